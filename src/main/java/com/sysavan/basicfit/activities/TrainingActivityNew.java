/*
 * Runs one workout session: prepareExerciseFlow expands the Workout from the launching intent into
 * the_sets, one entry per set holding the exercise position to perform, and the screen walks that
 * array set by set. Each set is a CountDownTimerThread started from the start button after the
 * 3-2-1 dialog; its finish listener either ends the workout or calls showPauseDialog, which
 * advances the cursors and shows a break before onNextExerciseLaunched loads the exercise at
 * index. The timer callbacks, swipe-to-skip and break flow share the cursor fields, and dialog
 * work due while state is saved waits in scheduleWorkForWhenActivityResumes for onPostResume.
 */
package com.sysavan.basicfit.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.database.datasources.ExerciseWeightDataSource;
import com.sysavan.basicfit.dialogs.ExerciseBreakDialog;
import com.sysavan.basicfit.dialogs.FillWeightDialog;
import com.sysavan.basicfit.dialogs.SpecialExerciseDialog;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.ExerciseWeight;
import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.entities.WorkoutCalculation;
import com.sysavan.basicfit.fragments.WorkoutFragment;
import com.sysavan.basicfit.fragments.demo.ImageFrameFragment;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.services.CountDownTimerThread;
import com.sysavan.basicfit.utils.BitmapUtils;
import com.sysavan.basicfit.utils.OnSwipeTouchListener;
import com.sysavan.basicfit.utils.Utils;
import com.sysavan.basicfit.utils.WorkoutCalculationHelper;
import com.sysavan.basicfit.utils.WorkoutConstants;
import com.sysavan.basicfit.views.Buzzer;
import com.sysavan.basicfit.views.Buzzer321;
import com.seldator.productivity.PDate;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Progress is kept in three linked cursors: counter_index is the current entry of the_sets, index
 * is the exercise position that entry holds, and setsCounter counts finished sets per exercise
 * position. Any code that moves one of them has to move the others in step, as showPauseDialog and
 * the skip dialog both do.
 */
public class TrainingActivityNew extends FragmentActivity implements OnLaunchNextExerciseListener {

    public static final String TAG = TrainingActivityNew.class.getSimpleName();
    /**
     * Extra keys for the TrainingFinishedActivity intent, filled the same way by the stop button
     * and by goToTrainigFinishedActivity; only the latter adds WORKOUT_HAS_FINISHED.
     */
    public static final String TOTAL_TIME = "totalTime";
    public static final String CALORIES_BURNT = "caloriesBurnt";
    public static final String SETS = "sets";
    public static final String REPETITIONS = "repetitions";
    public static final String FOCUS = "focus";
    public static final String WEIGHT_LIFTED = "weightLifted";
    public static final String WORKOUT = "workout";
    public static final String WORKOUT_HAS_FINISHED = "workout_has_finished";
    /**
     * Tokens for scheduleWorkForWhenActivityResumes; onPostResume compares them ignoring case and
     * runs the matching action once.
     */
    private String GO_TO_TRAINIG_FINISHED_ACTIVITY = "goToTrainigFinishedActivity";
    private String SHOW_PAUSE_DIALOG = "showPauseDialog";
    private String DISMISS_PAUSE_DIALOG = "dismissPauseDialog";
    private String SHOW_ANOTHER_EX_DIALOG = "show_another_ex_dialog";
    private String DISMISS_ANOTHER_EX_DIALOG = "dismiss_another_ex_dialog";
    /**
     * Launching intent, read again after onCreate for the from_freewheel and load_fragment extras.
     */
    private Intent intent;
    private Drawable start;
    private Drawable pause;
    /**
     * Opened and closed around every single query or store, so it is never left open between
     * calls.
     */
    private ExerciseWeightDataSource exerciseWeightDataSource;
    /**
     * True only when the launching intent carries special_exercise; it changes how the calculation
     * is built, when a weight is required, how set totals are counted and which screen follows the
     * last set.
     */
    private boolean special_exercise;
    private Buzzer countdownBuzzer;
    private Buzzer321 buzzer321;
    /**
     * Taken from the SHOW_WORKOUT_SCREEN extra; when true, onBackPressed points HomeActivity at
     * the workout fragment before leaving.
     */
    private boolean FORCE_SHOW_WORKOUT = false;

    private Context context;

    /**
     * Starts from the flowcounter extra so a session can resume mid-workout; it rises by one each
     * time showPauseDialog advances and once per skip, whatever the number of entries skipped.
     */
    private int flowCounter; // Track the flow of the current exercise
    /**
     * One slot per exercise position in currentWorkout, counting sets completed for that exercise;
     * allocated in initialise, so every slot starts at zero.
     */
    private int[] setsCounter;
    /**
     * Break length picked in initialise from the training focus; the break dialog is given this
     * value minus one.
     */
    private int restTimeInterval;
    /**
     * Sets completed across the whole workout; the finish listener ends the workout when it equals
     * the_sets.length. A resumed traditional session presets it to flowCounter times the set
     * count, for example 2 earlier exercises of 3 sets give 6.
     */
    private int how_many_sets = 0; // Track the number of sets performed
    private Typeface fruti_roman;
    private Typeface fruti_condensed;
    int screenWidth;

    /**
     * Image names of the current exercise; the pager always has exactly these two pages.
     */
    private String[] movesImages = new String[2];
    /**
     * Total exercises and, below, those whose move equals "Cardio" ignoring case; both are fixed
     * once initialise has counted them.
     */
    private int exercisesNo = 0;
    private int exercisesCardioNo = 0;
    private int totalCaloriesBurnt = 0;
    /**
     * Stays -1 until initialise sets TYPE_TRADITIONAL or TYPE_CIRCUIT; a special exercise whose
     * goal type matches neither leaves it at -1, which every type check treats as neither schema.
     */
    private int selectedType = -1;

    // Layout references
    private ImageView startExercise = null;
    private ImageView stopExercise = null;
    private LinearLayout countdownFrame;
    private ViewPager mImagePager;
    private ImageAdapter mAdapter;
    private CirclePageIndicator mImageIndicator;
    private TextView countdownTimer;
    private TextView totalTimer;
    private TextView totalTimeTitle;
    private TextView currentTimeTitle;
    private TextView exerciseHeaderTitle;
    private TextView exerciseDescriptionTextView;
    private TextView weightInfoTextView;
    private TextView repetitionsInfoTextView;
    private TextView setsInfoTextView;
    private EditText weightDataEditText;
    private EditText repetitionsDataEditText;
    private EditText setsDataEditText;

    private TextView nextExerciseTitle;
    private ImageView nextExerciseImage;
    private TextView workout_x_of_x;

    // Countdown timer related variables
    private CountDownTimerThread timerThread;

    private WorkoutCalculation workoutCalculation;
    /**
     * Used when no goals are stored; otherwise onCreate replaces it with the stored focus, and it
     * feeds the calorie estimate.
     */
    private String workoutFocus = WorkoutCalculation.WorkoutFocus.SHAPE.getFocus();
    private Workout currentWorkout;
    private Exercise currentExercise;

    /**
     * Kept as fields so onPostResume can dismiss the dialog that was shown before the activity
     * went to the background.
     */
    private ExerciseBreakDialog exerciseBreakDialog;
    private SpecialExerciseDialog specialExerciseDialog;

    RelativeLayout next_exercise_frame;

    /**
     * Index into the_sets of the set being performed; each entry read from the_sets must use a
     * value below the_sets.length.
     */
    private int counter_index = 0;

    /**
     * Exercise position of the current set, normally the_sets[counter_index]; it selects the
     * setsCounter slot and the exercise that onNextExerciseLaunched loads.
     */
    private int index = 0;
    /**
     * Built by prepareExerciseFlow; for example, traditional with 3 sets over exercises 0 and 1
     * gives [0,0,0,1,1,1], while circuit gives [0,1,0,1,0,1].
     */
    private int[] the_sets;

    /**
     * Set true in onSaveInstanceState and false in onPostResume; while true the timer callbacks
     * defer dialog and navigation work instead of doing it.
     */
    private boolean isInBackground = false;

    /**
     * Holds one pending token only, so a later deferral replaces an earlier one that has not yet
     * run.
     */
    private String scheduleWorkForWhenActivityResumes = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = TrainingActivityNew.this;
        setContentView(R.layout.activity_training_new);
        // Initialize some things before starting the countdown
        CountDownTimerThread.initializePowerManagment(context);
        this.intent = getIntent();
        // A missing intent or extra counts as a normal workout.
        this.special_exercise = (intent != null && intent.getBooleanExtra("special_exercise", false));
        // Stored goals override the default SHAPE focus used for calories and the summary screen.
        Goals userGoals = getSharedPreferencesManager().readGoals();
        if (userGoals != null) {
            workoutFocus = userGoals.getFocus();
        }

        // Half of this width is the threshold a swipe on the next-exercise frame must pass before
        // the skip dialog opens.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        exerciseHeaderTitle = (TextView) findViewById(R.id.exercise_header_title);

        exerciseDescriptionTextView = (TextView) findViewById(R.id.training_exercise_description);
        weightInfoTextView = (TextView) findViewById(R.id.training_weight_info);
        repetitionsInfoTextView = (TextView) findViewById(R.id.training_repetitions_info);
        setsInfoTextView = (TextView) findViewById(R.id.training_sets_info);

        weightDataEditText = (EditText) findViewById(R.id.training_weight_data);
        repetitionsDataEditText = (EditText) findViewById(R.id.training_repetitions_data);
        setsDataEditText = (EditText) findViewById(R.id.training_sets_data);

        totalTimeTitle = (TextView) findViewById(R.id.total_time_text);
        currentTimeTitle = (TextView) findViewById(R.id.countdown_time_text);

        start = getResources().getDrawable(R.drawable.btn_start_new);
        pause = getResources().getDrawable(R.drawable.btn_pause_new);

        startExercise = (ImageView) findViewById(R.id.launch_countdown_button);
        // Toggles the countdown: a running timer is paused along with its buzzer, otherwise the
        // set starts through the 3-2-1 dialog, unless a weight is still required.
        startExercise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    if (timerThread.timerIsRunning()) {
                        startExercise.setImageDrawable(start);
                        timerThread.timerPause();
                        countdownBuzzer.pause();
                    } else{
                        // An empty weight blocks the start with a non-cancelable FillWeightDialog,
                        // except when a normal workout is on its last exercise position; for
                        // example, with 5 exercises an entry of 4 starts without a weight.
                        if(weightDataEditText.getText().length() == 0) {
                            if (special_exercise || the_sets[counter_index] != exercisesNo - 1){
                                try {
                                    DialogFragment fillWeightDialog = new FillWeightDialog();
                                    fillWeightDialog.setCancelable(false);
                                    fillWeightDialog.show(getSupportFragmentManager(), TAG);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                show321start();
                                // The pause icon is shown as soon as the start is requested, even
                                // while the 3-2-1 dialog is still counting.
                                startExercise.setImageDrawable(pause);
                            }
                        }else{
                            show321start();
                            startExercise.setImageDrawable(pause);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        stopExercise = (ImageView) findViewById(R.id.stop_countdown_button);
        // Ends the session early: pauses the timer and buzzers, turns off the next 3-2-1, and
        // opens the summary with the totals so far. It sends no WORKOUT_HAS_FINISHED and does not
        // finish this activity, so back returns here.
        stopExercise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (timerThread.timerIsRunning()) {
                    startExercise.setImageDrawable(start);
                    timerThread.timerPause();
                    if (countdownBuzzer != null) {
                        countdownBuzzer.pause();
                    }
                    if (buzzer321 != null) {
                        buzzer321.setShouldShow(false);
                    }
                }
                // Calories come from the total time spent and the focus, both read at the moment
                // of stopping.
                totalCaloriesBurnt = Utils.caloriesBurnt(CountDownTimerThread.getTotalTimeSpent(), workoutFocus);
                Intent finishTrainingIntent = new Intent(TrainingActivityNew.this,
                        TrainingFinishedActivity.class);
                finishTrainingIntent.putExtra(TOTAL_TIME, CountDownTimerThread.getTotalTimeSpent());
                finishTrainingIntent.putExtra(CALORIES_BURNT, totalCaloriesBurnt);
                finishTrainingIntent.putExtra(SETS, CountDownTimerThread.getTotalSetsPerformed());
                finishTrainingIntent.putExtra(REPETITIONS, CountDownTimerThread.getTotalRepetitionsPerformed());
                finishTrainingIntent.putExtra(FOCUS, workoutFocus);
                finishTrainingIntent.putExtra(WEIGHT_LIFTED, CountDownTimerThread.getTotalWeightLifted());
                finishTrainingIntent.putExtra(WORKOUT, currentWorkout);
                startActivity(finishTrainingIntent);
            }
        });
        countdownFrame = (LinearLayout) findViewById(R.id.countdown_frame);
        countdownTimer = (TextView) countdownFrame.findViewById(R.id.countdown_timer);
        totalTimer = (TextView) countdownFrame.findViewById(R.id.total_timer);

        mImagePager = (ViewPager) findViewById(R.id.moves_images_pager);
        mImageIndicator = (CirclePageIndicator) findViewById(R.id.moves_indicator);

        // Asks the parent not to steal the gesture so the image pager can be swiped inside a
        // scrolling layout; returning false lets the pager handle the touch itself.
        mImagePager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mImagePager.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        initialise();
    }

    private void initialise() {

        // Requires the launching intent to have extras and a workout parcel; the workout's size
        // and moves are read straight away.
        this.flowCounter = intent.getExtras().getInt("flowcounter", 0);
        FORCE_SHOW_WORKOUT = intent.getExtras().getBoolean("SHOW_WORKOUT_SCREEN", false);
        //initialize a new workout
        this.currentWorkout = intent.getParcelableExtra("workout");
        this.exercisesNo = this.currentWorkout.size();
        // Cardio exercises are counted by move name; later steps assume they are the last
        // positions of the workout.
        for(Exercise e: currentWorkout.getExercises()){
            if(e.getMove().equalsIgnoreCase("Cardio")){
                exercisesCardioNo++;
            }
        }

        // A normal workout reads the stored calculation and the type saved under Training_Type,
        // defaulting to traditional.
        if (!special_exercise) {
            this.workoutCalculation = getSharedPreferencesManager().readWorkoutCalculations();
            selectedType = PreferenceManager.getDefaultSharedPreferences(this).getInt("Training_Type", WorkoutConstants.TYPE_TRADITIONAL);
        } else {
            Goals userGoals = getSharedPreferencesManager().readGoals();
            if (userGoals != null) {
                // A special exercise rebuilds the calculation from the stored goals, and assigns
                // workoutCalculation only when goals are stored.
                if (userGoals.getType().equalsIgnoreCase(WorkoutCalculation.WorkoutSchema.TRADITIONAL.getSchema())) {
                    selectedType = WorkoutConstants.TYPE_TRADITIONAL;
                } else if(userGoals.getType().equalsIgnoreCase(WorkoutCalculation.WorkoutSchema.CURCULAR.getSchema())){
                    selectedType = WorkoutConstants.TYPE_CIRCUIT;
                }
                int selectedTime = -1;
                int selectedFocus = -1;
                // Each goal focus maps to a fixed time and focus constant: balance uses TIME_90,
                // endurance TIME_60 with FOCUS_PERFORMANCE, and shape TIME_75.
                if(userGoals.getFocus().equalsIgnoreCase(WorkoutCalculation.WorkoutFocus.BALANCE.getFocus())) {
                    selectedTime = WorkoutConstants.TIME_90;
                    selectedFocus = WorkoutConstants.FOCUS_BALANCE;
                }else if(userGoals.getFocus().equalsIgnoreCase(WorkoutCalculation.WorkoutFocus.ENDURANCE.getFocus())){
                    selectedTime = WorkoutConstants.TIME_60;
                    selectedFocus = WorkoutConstants.FOCUS_PERFORMANCE;
                }else if(userGoals.getFocus().equalsIgnoreCase(WorkoutCalculation.WorkoutFocus.SHAPE.getFocus())){
                    selectedTime = WorkoutConstants.TIME_75;
                    selectedFocus = WorkoutConstants.FOCUS_SHAPE;
                }
                WorkoutCalculationHelper calculationHelper = new WorkoutCalculationHelper();
                workoutCalculation = calculationHelper.calculateTrainingTime(selectedType, selectedFocus, selectedTime);
            }
        }

        // For a resumed traditional session, every set of each earlier exercise counts as done,
        // since those blocks come first in the_sets.
        if(selectedType == WorkoutConstants.TYPE_TRADITIONAL){
            how_many_sets = flowCounter * workoutCalculation.getCurrentSets();
        }
        // the_sets has to exist before the resume cursors below index into it.
        prepareExerciseFlow(this.workoutCalculation.getTrainingSchema());

        // Traditional blocks hold getCurrentSets entries per exercise, so flowCounter 2 with 3
        // sets resumes at entry 6; circuit resumes at entry flowCounter.
        if(flowCounter > 0){
            if(selectedType == WorkoutConstants.TYPE_TRADITIONAL){
                counter_index = flowCounter * workoutCalculation.getCurrentSets();
            }else if(selectedType == WorkoutConstants.TYPE_CIRCUIT){
                counter_index = flowCounter;
            }

            index = the_sets[counter_index];
        }

        // Any focus other than shape or balance gets the performance rest time.
        if (workoutCalculation.getTrainingFocus().equals(WorkoutCalculation.WorkoutFocus.SHAPE.getFocus())) {
            this.restTimeInterval = WorkoutConstants.REST_SHAPE;
        } else if(workoutCalculation.getTrainingFocus().equals(WorkoutCalculation.WorkoutFocus.BALANCE.getFocus())) {
            this.restTimeInterval = WorkoutConstants.REST_BALANCE;
        } else {
            this.restTimeInterval = WorkoutConstants.REST_PERFORMANCE;
        }
        String id = null;
        // The saved weight for the current exercise pre-fills the field; with no exercise or id
        // the field is set empty, which triggers the weight dialog on start.
        this.currentExercise = this.currentWorkout.getExerciseFromArray(this.flowCounter);
        if(this.currentExercise != null) {
            id = this.currentExercise.getExerciseID();
        }
        exerciseWeightDataSource = new ExerciseWeightDataSource(context);
        exerciseWeightDataSource.open();
        String weight = "";
        if(id != null){
            weight = exerciseWeightDataSource.query("exerciseweight_table", new String[]{"exercise_weight"}, "exercise_id=?", new String[]{id}, null, null, null);
        }
        exerciseWeightDataSource.close();
        weightDataEditText.setText(weight);

        // The adapter reads movesImages when the pager builds its pages, so the names set further
        // down are what it shows.
        mAdapter = new ImageAdapter(getSupportFragmentManager());
        // set the adapter on the pager
        mImagePager.setAdapter(mAdapter);
        mImageIndicator.setViewPager(mImagePager);
        mImageIndicator.setRadius(9);

        nextExerciseTitle = (TextView) findViewById(R.id.next_exercise_title);
        nextExerciseImage = (ImageView) findViewById(R.id.next_exercise_image);

        workout_x_of_x = (TextView) findViewById(R.id.workout_x_of_x);

        if (currentExercise != null) {
            exerciseHeaderTitle.setText(this.currentExercise.getTitle());
            exerciseDescriptionTextView.setText(Html.fromHtml(this.currentExercise.getFocus()));

            // The next-exercise strip and swipe-to-skip exist only while another exercise follows
            // flowCounter; on the last one the strip is hidden instead.
            if (flowCounter < currentWorkout.size() - 1) // Not last one from current workout
            {
                next_exercise_frame = (RelativeLayout) findViewById(R.id.next_exercise_frame);

                next_exercise_frame.setOnTouchListener(new OnSwipeTouchListener(context) {
                    @SuppressLint("NewApi")
                    public void onSwipeLeft() {
                        // The frame slides by the negated DISTANCE_X and back when that animation
                        // ends; the skip dialog is offered only when this value exceeds half the
                        // screen width.
                        float distance_swipped = -DISTANCE_X;
                        Animator.AnimatorListener animXListener = new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Returns the frame to its resting position after the slide-out,
                                // whether or not the dialog opens.
                                ObjectAnimator animX = ObjectAnimator.ofFloat(next_exercise_frame, "translationX", -distance_swipped, 0);
                                animX.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        };

                        ObjectAnimator animX = ObjectAnimator.ofFloat(next_exercise_frame, "translationX", 0, -distance_swipped);
                        animX.addListener(animXListener);
                        animX.start();

                        if(distance_swipped > screenWidth/2)
                        {
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setMessage(getString(R.string.popup_next_exercise));
                            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Stops timing and silences both buzzers before moving, so no
                                    // countdown runs for the exercise being left.
                                    if(timerThread.timerIsRunning()){
                                        timerThread.timerPause();
                                        if (countdownBuzzer != null) {
                                            countdownBuzzer.pause();
                                        }
                                        if (buzzer321 != null) {
                                            buzzer321.setShouldShow(false);
                                        }
                                    }

                            // Skipping jumps past every remaining the_sets entry for the current
                            // exercise, when an entry of another exercise follows them. Each
                            // skipped entry counts as a performed set, so the finish check
                            // how_many_sets == the_sets.length still ends up true.
                            int next_entry = counter_index;
                            while(next_entry < the_sets.length && the_sets[next_entry] == the_sets[counter_index]){
                                next_entry++;
                            }
                            // When no entry of another exercise follows, the Yes answer changes
                            // nothing.
                            if(next_entry < the_sets.length){
                                flowCounter++;
                                int old_Index = the_sets[counter_index];

                                    // Example: traditional with 3 sets, the_sets [0,0,0,1,1,1,2]
                                    // and one set done gives counter_index 1 and how_many_sets 1;
                                    // two passes bring both to 3 and setsCounter[0] to 3. The
                                    // check above keeps this loop inside the array.
                                    while(old_Index == the_sets[counter_index]){
                                        how_many_sets++; // Add current set
                                        counter_index++;
                                        setsCounter[index]++;
                                    }

                                // A traditional skip marks the left exercise done at once; circuit
                                // marks it only when its set count has reached the target.
                                index = the_sets[counter_index];
                                   if(selectedType != WorkoutConstants.TYPE_CIRCUIT  || (selectedType == WorkoutConstants.TYPE_CIRCUIT && setsCounter[getLastIndex(index - 1)] == workoutCalculation.getCurrentSets())) {
                                        List<Exercise> doneExercises = currentWorkout.getExercises();
                                        doneExercises.get(getLastIndex(index - 1)).setDone(true);
                                        Workout mWorkout = new Workout(doneExercises);
                                         getSharedPreferencesManager().storeWorkout(mWorkout);
                          }

                                // After a circuit skip, the same cardio redirection as in
                                // showPauseDialog keeps cardio for the end of the round.
                                if (selectedType == WorkoutConstants.TYPE_CIRCUIT) { // Check if last move is cardio to finalize.

                                    // areAllExercisesDoneExceptCardio only checks positions before
                                    // the cardio block, so this choice relies on cardio being at
                                    // the end.
                                    if (!areAllExercisesDoneExceptCardio()) {

                                        if (currentWorkout.getExerciseFromArray(index).getMove().equalsIgnoreCase("Cardio")) {
                                            // Cardio is next while other exercises remain, so jump back in the_sets
                                            counter_index = the_sets[(workoutCalculation.getCurrentSets() - 1) * (exercisesNo - 1)];
                                            // Update index of current exercise too
                                            index = the_sets[counter_index];
                                        }
                                    } else {
                                        // Jump to the cardio exercises at the end of the_sets array
                                        counter_index = the_sets.length - exercisesCardioNo;
                                        // Update index of current exercise too
                                        index = the_sets[counter_index];

                                    }
                                }

                        Log.d("TAG FLOWCOUNTER 2", String.valueOf(flowCounter));
                        Log.d("TAG INDEX 2", String.valueOf(index));
                        Log.d("TAG COUNTER_INDEX 2", String.valueOf(counter_index));
                        Log.d("TAG THE_SETS 2 ", Arrays.toString(the_sets));
                        Log.d("TAG SETSCOUNTER 2 ",Arrays.toString(setsCounter));

                        Log.i("TAG TIMER FINISHED. SETS DONE 2: ", String.valueOf(how_many_sets) + "/" + String.valueOf(the_sets.length));
                                // Loads the exercise at the new index with a fresh timer; the
                                // 3-2-1 dialog will show again on the next start.
                                onNextExerciseLaunched();
                            }
                                }
                                });
                            // No closes the dialog and leaves every cursor unchanged.
                            alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which) {
                                 dialog.cancel();   }
                             });
                                alert.show();

                            }
                        }
                    }
                );

            // The next title and image come from position flowCounter + 1, and the counter text
            // gets flowCounter + 1 and the workout size, so position 0 of 5 gives the values 1 and
            // 5.
            nextExerciseTitle.setText(context.getString(R.string.workout_next_workout_is) + currentWorkout.getExerciseFromArray(this.flowCounter + 1).getTitle());
            Bitmap exerciseBitmap = BitmapUtils.getBitmapFromFile(context, currentWorkout.getExerciseFromArray(this.flowCounter + 1).getImage1() + ".jpeg");
            nextExerciseImage.setImageBitmap(exerciseBitmap);

            String workout_x = String.format(context.getString(R.string.workout_workout_x_of_x), ((this.flowCounter + 1)), (currentWorkout.size()));

            workout_x_of_x.setText(workout_x);
            } else { // Last position !
                // On the last exercise the strip views are made invisible, keeping their layout
                // space.
                Log.e("Last position", "Last position");

                nextExerciseTitle.setVisibility(View.INVISIBLE);
                nextExerciseImage.setVisibility(View.INVISIBLE);
                workout_x_of_x.setVisibility(View.INVISIBLE);
            }
        }

        this.movesImages[0] = currentWorkout.getExerciseFromArray(this.flowCounter).getImage1();
        this.movesImages[1] = currentWorkout.getExerciseFromArray(this.flowCounter).getImage2();


        // Created after the_sets, so the resume cursors above never read it; every slot begins at
        // zero sets.
        setsCounter = new int[currentWorkout.size()];
        for(int i = 0; i < setsCounter.length; i++){
            if(i==0){
            }else{
               setsCounter[i] = 0;
            }
        }

        int timeForOneSet;
        // A special cardio exercise has no weight, repetitions or sets; the weight is set to 0 so
        // the empty-weight check cannot block the start, and the fields are removed from the
        // layout.
        if(special_exercise){
            String move = currentWorkout.getExerciseFromArray(flowCounter).getMove();
            if(move.equalsIgnoreCase(WorkoutFragment.type_moves[WorkoutFragment.type_moves.length - 1])){
                weightDataEditText.setText("0");
                weightDataEditText.setVisibility(View.GONE);
                weightInfoTextView.setVisibility(View.GONE);
                repetitionsDataEditText.setVisibility(View.GONE);
                repetitionsInfoTextView.setVisibility(View.GONE);
                setsDataEditText.setVisibility(View.GONE);
                setsInfoTextView.setVisibility(View.GONE);

                // Cardio sets last the calculation's cardio time, while other sets last
                // repetitions times REPETITION_DURATION.
                timeForOneSet = workoutCalculation.getCardioTime();
            }else{
                workoutCalculation.getRepetitions();
                repetitionsDataEditText.setText(String.valueOf(this.workoutCalculation.getRepetitions()));
                setsDataEditText.setText("1" + " " + getResources().getString(R.string.sets_counter_divider) + " " + String.valueOf(this.workoutCalculation.getCurrentSets()));
                timeForOneSet = this.workoutCalculation.getRepetitions() * WorkoutConstants.REPETITION_DURATION;
            }
            // A special exercise gets its time and set count stamped on the exercise before it
            // starts.
            currentExercise.setTime(String.valueOf(CountDownTimerThread.getTime_per_exercise()));
            currentExercise.setSets(setsCounter[index]);

        }else{
            // The set display always starts at set 1 of getCurrentSets, since initialise runs
            // before any set finishes.
            repetitionsDataEditText.setText(String.valueOf(this.workoutCalculation.getRepetitions()));
            setsDataEditText.setText("1" + " " + getResources().getString(R.string.sets_counter_divider) + " " + String.valueOf(this.workoutCalculation.getCurrentSets()));
            timeForOneSet = this.workoutCalculation.getRepetitions() * WorkoutConstants.REPETITION_DURATION;

            String move = currentWorkout.getExerciseFromArray(flowCounter).getMove();
            if (move.equalsIgnoreCase("Cardio")) {
                timeForOneSet = this.workoutCalculation.getCardioTime();
                // Normal cardio gets weight "1" so the empty-weight check passes; its fields
                // become invisible but keep their space.
                weightDataEditText.setText("1");
                weightDataEditText.setVisibility(View.INVISIBLE);
                weightInfoTextView.setVisibility(View.INVISIBLE);
                repetitionsDataEditText.setVisibility(View.INVISIBLE);
                repetitionsInfoTextView.setVisibility(View.INVISIBLE);
                setsDataEditText.setVisibility(View.INVISIBLE);
                setsInfoTextView.setVisibility(View.INVISIBLE);
            }
        }

        // Shows the full set time before starting and builds the timer for that interval.
        countdownTimer.setText(Utils.formatExerciseTimeToMinutes(timeForOneSet));
        initializeExerciseCountdown(timeForOneSet);
        // Set custom fonts for text views
        setCustomTypeFace();

        Log.d("TAG FLOWCOUNTER 1", String.valueOf(flowCounter));
        Log.d("TAG INDEX 1", String.valueOf(index));
        Log.d("TAG COUNTER_INDEX 1", String.valueOf(counter_index));
        Log.d("TAG THE_SETS 1: ", Arrays.toString(the_sets));
        Log.d("TAG SETSCOUNTER 1: ",Arrays.toString(setsCounter));
    }

    /**
     * Reuses the Buzzer already inside the countdown frame, found by Buzzer.ID, and resets its
     * interval; otherwise it adds a new hidden one and brings the timer text back on top of it.
     * Any failure is only logged.
     */
    private void initializeBuzzer(int interval) {
        try {
            if (countdownFrame != null && countdownTimer != null) {
                countdownBuzzer = (Buzzer) countdownFrame.findViewById(Buzzer.ID);
                if (countdownBuzzer != null) {
                    countdownBuzzer.reinitialise(interval);
                } else {
                    countdownBuzzer = new Buzzer(context);
                    countdownBuzzer.initialise(this, countdownTimer, interval);
                    countdownFrame.addView(countdownBuzzer);
                    countdownBuzzer.setVisibility(View.GONE);
                    countdownTimer.bringToFront();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Analytics session tracking
    @Override
    protected void onStart() {
        // ExerciseBreakDialog is told false on start and true on stop, and the analytics sessions
        // open and close in step with the activity; failures in the push analytics call are logged
        // and ignored.
        super.onStart();
        ExerciseBreakDialog.onStopCalled(false);
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        EasyTracker.getInstance(this).activityStart(this);
        try {
            UAirship.shared().getAnalytics().activityStarted(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        ExerciseBreakDialog.onStopCalled(true);
        FlurryAgent.onEndSession(this);
        EasyTracker.getInstance(this).activityStop(this);
        try {
            UAirship.shared().getAnalytics().activityStopped(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replays the one deferred action, then clears the token so it runs only once. A deferred
     * break-dialog dismissal happens only if the break countdown has finished.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        try {
            isInBackground = false;
            if (scheduleWorkForWhenActivityResumes != null) {
                if (scheduleWorkForWhenActivityResumes.equalsIgnoreCase(GO_TO_TRAINIG_FINISHED_ACTIVITY)) {
                    goToTrainigFinishedActivity();
                } else if (scheduleWorkForWhenActivityResumes.equalsIgnoreCase(SHOW_PAUSE_DIALOG)) {
                    showPauseDialog();
                    Log.i("TAG DIALOG1", "Started from line 647");
                } else if (scheduleWorkForWhenActivityResumes.equalsIgnoreCase(DISMISS_PAUSE_DIALOG)) {
                    try {
                        if (exerciseBreakDialog != null && exerciseBreakDialog.isCountDownFinished()) {
                            exerciseBreakDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (scheduleWorkForWhenActivityResumes.equalsIgnoreCase(SHOW_ANOTHER_EX_DIALOG)) {
                    specialExercisePopUp();
                } else if (scheduleWorkForWhenActivityResumes.equalsIgnoreCase(DISMISS_ANOTHER_EX_DIALOG)) {
                    try {
                        if (specialExerciseDialog != null) {
                            specialExerciseDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                scheduleWorkForWhenActivityResumes = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the activity as backgrounded, since showing a DialogFragment or committing fragment
     * work after state is saved throws in Android.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        isInBackground = true;
    }

// Initializing the countdown for a single exercise with the right amount of time needed for a single set.
    private void initializeExerciseCountdown(int interval) {
        timerThread = new CountDownTimerThread(interval);
        CountDownTimerThread.setOnTickListener(new CountDownTimerThread.OnTickListener() {

            @Override
            public void onTickListener() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            countdownTimer.setText(Utils.formatExerciseTimeToMinutes(CountDownTimerThread.getTimeLeft()));
                            totalTimer.setText(Utils.formatExerciseTimeToMinutes(CountDownTimerThread.getTotalTimeSpent()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // The set is counted before the finish test, so the set that makes how_many_sets equal to
        // the_sets.length ends the workout.
        CountDownTimerThread.setOnCountDownFinishedListener(new CountDownTimerThread.OnCountDownFinishedListener() {

            @Override
            public void onCountDownFinishedListener() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            how_many_sets++; // Add current set
                            boolean should_finish;
                            // A special exercise adds each set and its repetitions to the totals,
                            // the last set included; a normal workout adds them only in the branch
                            // that follows a non-final set.
                            if (special_exercise) {
                                should_finish = how_many_sets == the_sets.length;
                                CountDownTimerThread.incrementTotalSetsPerformed(1);
                                CountDownTimerThread.incrementTotalRepetitionsPerformed(workoutCalculation.getRepetitions());
                            } else {
                                should_finish = (how_many_sets == the_sets.length);
                            }

                            // An unparsable weight counts as 0 kg; the exercise accumulates the
                            // sum, so a stored "40" plus a field of "20" becomes "60". A stored
                            // value that is not a number throws to the outer catch, which skips
                            // the rest of this handler.
                            int kg = 0;
                            try {
                                kg = Integer.parseInt(weightDataEditText.getText().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int old = 0;
                            if (currentExercise.getKg() != null) {
                                old = Integer.parseInt(currentExercise.getKg());
                            }
                            currentExercise.setKg(String.valueOf(kg + old));
                            countdownTimer.setText("0:00");
                            Log.i("TAG TIMER FINISHED. SETS DONE: ", String.valueOf(how_many_sets) + "/" + String.valueOf(the_sets.length));

                            if (should_finish) {
                                // The workout's last set ends here, not in showPauseDialog, so it
                                // is counted and recorded here.
                                setsCounter[index]++;
                                setTheTime();
                                setTheSets();
                                // A special exercise started from the freewheel screen offers
                                // another exercise instead of the summary; both routes are
                                // deferred while the activity is backgrounded.
                                if (special_exercise && intent != null && intent.getBooleanExtra("from_freewheel", false)) {
                                    if (!isInBackground) {
                                        specialExercisePopUp();
                                    } else {
                                        scheduleWorkForWhenActivityResumes = SHOW_ANOTHER_EX_DIALOG;
                                    }
                                } else if (!isInBackground) {
                                    goToTrainigFinishedActivity();
                                } else {
                                    scheduleWorkForWhenActivityResumes = GO_TO_TRAINIG_FINISHED_ACTIVITY;
                                }
                            } else {
                                if (!special_exercise) {
                                    CountDownTimerThread.incrementTotalSetsPerformed(1);
                                    CountDownTimerThread.incrementTotalRepetitionsPerformed(workoutCalculation.getRepetitions());
                                }
                                // Any other set ends in a break, shown now or once the activity
                                // resumes.
                                if (!isInBackground) {
                                    showPauseDialog();
                                    Log.i("TAG DIALOG2", "Started from line 776");
                                } else {
                                    scheduleWorkForWhenActivityResumes = SHOW_PAUSE_DIALOG;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses index + 1, so the caller must know another exercise follows index; the counter text
     * shows index + 1 as the current position.
     */
    private void setNextExerciseText() {
        Log.i("TAG INDEX NEXT", String.valueOf(index+1));
        nextExerciseTitle.setText(getString(R.string.workout_next_workout_is) + currentWorkout.getExerciseFromArray(index+1).getTitle());
        Bitmap exerciseBitmap = BitmapUtils.getBitmapFromFile(this, currentWorkout.getExerciseFromArray(index+1).getImage1() + ".jpeg");
        nextExerciseImage.setImageBitmap(exerciseBitmap);

        String workout_x = String.format(getString(R.string.workout_workout_x_of_x), (index + 1), (currentWorkout.size()));

        workout_x_of_x.setText(workout_x);
    }

    /**
     * Counts the finished set. A traditional exercise that has reached its set count is recorded
     * and saved, and saveWorkoutAsync then leaves the screen, so a traditional session covers one
     * exercise per launch. Otherwise the cursors advance one entry and a break is shown.
     */
    private void showPauseDialog() {

        setsCounter[index]++;
        if (setsCounter[index] == workoutCalculation.getCurrentSets() && selectedType == WorkoutConstants.TYPE_TRADITIONAL) {
            Log.e("TAG SALVARE INDEX", "This should indeed get call");

            setTheTime();
            setTheSets();
            new saveWorkoutAsync(index, true).execute();
        } else {

            // Circuit example: 3 exercises, 2 sets, the_sets [0,1,2,0,1,2]; after the set at entry
            // 0, counter_index becomes 1 and index becomes 1.
            flowCounter++;
            counter_index++;

            index = the_sets[counter_index];
            // In circuit the previous exercise is marked done and stored only once its count has
            // reached getCurrentSets, which happens during its last round.
            if (selectedType == WorkoutConstants.TYPE_CIRCUIT && setsCounter[getLastIndex(index - 1)] == workoutCalculation.getCurrentSets()) {
                List<Exercise> doneExercises = currentWorkout.getExercises();
                doneExercises.get(getLastIndex(index - 1)).setDone(true);
                Workout mWorkout = new Workout(doneExercises);
                getSharedPreferencesManager().storeWorkout(mWorkout);
             }


            // A cardio entry reached while other exercises remain sends the cursor back, and once
            // every non-cardio exercise is done the cursor jumps to the first cardio entry at the
            // end of the_sets.
            if (selectedType == WorkoutConstants.TYPE_CIRCUIT) { // Check if last move is cardio to finalize.
                Log.i("TAG CIRCUIT TIME FINISH", "All exercises except cardio done: " +  String.valueOf(areAllExercisesDoneExceptCardio()));
                if (!areAllExercisesDoneExceptCardio()) {

                    if (currentWorkout.getExerciseFromArray(index).getMove().equalsIgnoreCase("Cardio")) {
                        // Cardio is next while other exercises remain, so jump back in the_sets
                        counter_index = the_sets[(workoutCalculation.getCurrentSets() - 1) * (exercisesNo - 1)];
                        // Update index of current exercise too
                        index = the_sets[counter_index];
                    }
                } else {
                    // Jump to the cardio exercises at the end of the_sets array
                    counter_index = the_sets.length - exercisesCardioNo;
                    // Update index of current exercise too
                    index = the_sets[counter_index];
                    Log.e("TAG IMPORTANT", String.valueOf(the_sets.length) + " " + String.valueOf(exercisesCardioNo) + " " + String.valueOf(the_sets[the_sets.length - exercisesCardioNo]));

                }
            }

            Log.d("TAG FLOWCOUNTER", String.valueOf(flowCounter));
            Log.d("TAG INDEX", String.valueOf(index));
            Log.d("TAG COUNTER_INDEX", String.valueOf(counter_index));
            Log.d("TAG THE_SETS: ", Arrays.toString(the_sets));
            Log.d("TAG SETSCOUNTER: ",Arrays.toString(setsCounter));


            // SHOW BREAK
            try {
                // The break gets one second less than the rest interval and cannot be cancelled;
                // the token asks a later resume to close it if its countdown is done.
                Bundle b = new Bundle();
                b.putInt("restTimeInterval", restTimeInterval - 1);
                exerciseBreakDialog = new ExerciseBreakDialog();
                exerciseBreakDialog.setArguments(b);
                exerciseBreakDialog.setCancelable(false);
                exerciseBreakDialog.show(getSupportFragmentManager(), TAG);
                scheduleWorkForWhenActivityResumes = DISMISS_PAUSE_DIALOG;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when every exercise is marked done, which also holds for an empty workout.
     */
    private boolean areAllExercisesDone(){
        boolean result = true;
        for(int i = 0; i < currentWorkout.size(); i++){
            if(!currentWorkout.getExerciseFromArray(i).getDone()){
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Checks only the positions before the last exercisesCardioNo, which matches the order
     * prepareExerciseFlow uses when cardio comes last.
     */
    private boolean areAllExercisesDoneExceptCardio(){
        boolean result = true;
        for(int i = 0; i < currentWorkout.size() - exercisesCardioNo; i++){
            if(!currentWorkout.getExerciseFromArray(i).getDone()){
                result = false;
                break;
            }
        }
        return result;
    }
    /**
     * Marks one exercise done, stores the whole workout and sets EXRECISE_FINISHED_FLAG off the
     * main thread; with shouldReturn true, it then leaves this screen once that work is done.
     */
    class saveWorkoutAsync extends AsyncTask<Void,Void,Void>{

        int mIndex;
        boolean shouldReturn;

        public saveWorkoutAsync(int exerciseIndex,boolean ret){
            this.mIndex = exerciseIndex;
            this.shouldReturn = ret;
        }
        @Override
        protected Void doInBackground(Void... params) {
            List<Exercise> doneExercises = currentWorkout.getExercises();
            doneExercises.get(mIndex).setDone(true);
            Workout mWorkout = new Workout(doneExercises);
            getSharedPreferencesManager().storeWorkout(mWorkout);

            PreferenceManager.getDefaultSharedPreferences(TrainingActivityNew.this).edit().putBoolean("EXRECISE_FINISHED_FLAG", true).apply();
            Log.d("TAG SAVE EXERCISE", String.valueOf(mIndex));
            for(Exercise e: doneExercises){
                Log.i("TAG EXERCISES", String.valueOf(e.getDone()));
            }
            return null;
        }

        /**
         * Runs on the main thread after saving: a finished workout goes to the summary, and
         * otherwise back returns to the screen that launched this one.
         */
        @Override
        public void onPostExecute(Void params) {
            if(shouldReturn) {
                if(areAllExercisesDone()){
                    goToTrainigFinishedActivity();
                }else{
                    onBackPressed();
                }
            }
        }
    }
    /**
     * Passes totals and the workout, whose last exercise's time and sets are already recorded, to
     * the summary screen and finishes this activity, so back does not return to the finished workout.
     */
    private void goToTrainigFinishedActivity() {
        try {

            {
                totalCaloriesBurnt = Utils.caloriesBurnt(CountDownTimerThread.getTotalTimeSpent(), workoutFocus);
                // load_fragment and special_exercise are forwarded from the launching intent, so
                // the summary screen knows where to return; an absent load_fragment is passed as
                // null.
                Intent finishTrainingIntent = new Intent(getApplicationContext(), TrainingFinishedActivity.class);
                finishTrainingIntent.putExtra(TOTAL_TIME, CountDownTimerThread.getTotalTimeSpent());
                finishTrainingIntent.putExtra(CALORIES_BURNT, totalCaloriesBurnt);
                finishTrainingIntent.putExtra(SETS, CountDownTimerThread.getTotalSetsPerformed());
                finishTrainingIntent.putExtra(REPETITIONS, CountDownTimerThread.getTotalRepetitionsPerformed());
                finishTrainingIntent.putExtra(FOCUS, workoutFocus);
                finishTrainingIntent.putExtra(WEIGHT_LIFTED, CountDownTimerThread.getTotalWeightLifted());
                finishTrainingIntent.putExtra(WORKOUT, currentWorkout);
                finishTrainingIntent.putExtra(WORKOUT_HAS_FINISHED, true);
                String loadFragment = intent.getStringExtra("load_fragment");
                finishTrainingIntent.putExtra("load_fragment", loadFragment);
                finishTrainingIntent.putExtra("special_exercise", special_exercise);
                startActivity(finishTrainingIntent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the_sets in one of three layouts. When the last exercise is cardio and others exist,
     * each non-cardio exercise repeats getCurrentSets times and each cardio exercise appears once
     * at the end: 3 exercises and 2 sets give [0,0,1,1,2] for traditional and [0,1,0,1,2]
     * otherwise. A lone cardio exercise gives [0], and a workout without final cardio repeats
     * every exercise.
     */
    private void prepareExerciseFlow(String trainingSchema) {

        if(currentWorkout != null) {
            Exercise lastExercise = this.currentWorkout.getExerciseFromArray(this.currentWorkout.size() - 1);

            // START preparing workout flow
            String cardio = "";
            String last_move = "";
            if (lastExercise != null) {
                cardio = WorkoutFragment.type_moves[WorkoutFragment.type_moves.length - 1];
                last_move = lastExercise.getMove();
            }

            if (cardio.equalsIgnoreCase(last_move) && this.currentWorkout.size() > 1) {
                int counter = 0;

                int no_of_exercises = this.exercisesNo - exercisesCardioNo;
                int size = no_of_exercises * this.workoutCalculation.getCurrentSets() + this.exercisesCardioNo;

                this.the_sets = new int[size];

                // Any schema other than TRADITIONAL, compared case-sensitively, is laid out as
                // interleaved rounds.
                if (trainingSchema.equals(WorkoutCalculation.WorkoutSchema.TRADITIONAL.getSchema())) {

                    for (int j = 0; j < no_of_exercises; j++) {
                        for (int k = 0; k < this.workoutCalculation.getCurrentSets(); k++) {

                            this.the_sets[counter] = j;
                            counter++;
                        }
                    }
                    //now add cardio
                    for (int l = no_of_exercises; l < this.exercisesNo; l++) {
                        the_sets[counter] = l;
                        counter++;
                    }

                } else {

                    for (int k = 0; k < this.workoutCalculation.getCurrentSets(); k++) {
                        for (int j = 0; j < no_of_exercises; j++) {
                            this.the_sets[counter] = j;
                            counter++;
                        }
                    }
                    //now add cardio
                    for (int l = no_of_exercises; l < this.exercisesNo; l++) {
                        the_sets[counter] = l;
                        counter++;
                    }

                }
            }else if(cardio.equalsIgnoreCase(last_move) && this.currentWorkout.size() == 1){
                int size = this.currentWorkout.size();
                the_sets = new int[size];
                the_sets[0] = 0;
            }else{

                int counter = 0;

                int no_of_exercises = this.currentWorkout.size();
                int size = no_of_exercises * this.workoutCalculation.getCurrentSets();

                this.the_sets = new int[size];

                if (trainingSchema.equals(WorkoutCalculation.WorkoutSchema.TRADITIONAL.getSchema())) {

                    for (int j = 0; j < no_of_exercises; j++) {

                        for (int k = 0; k < this.workoutCalculation.getCurrentSets(); k++) {
                            this.the_sets[counter] = j;
                            counter++;
                        }
                    }
                } else {
                    for (int k = 0; k < this.workoutCalculation.getCurrentSets(); k++) {

                        for (int j = 0; j < no_of_exercises; j++) {
                            this.the_sets[counter] = j;
                            counter++;
                        }
                    }
                }
            }

            for(int i = 0; i < this.the_sets.length; i++)
            {
            }
        }
    }

    /**
     * Adds the per-exercise time from CountDownTimerThread, plus one second, to the exercise's
     * recorded time: "120" and "45" give "166". If either value cannot be parsed, the time is left
     * unchanged.
     */
    private void setTheTime(){
        try {
            int old = 0;
            if (currentExercise.getTime() != null) {
                old = Integer.parseInt(currentExercise.getTime());
            }

            int newTime = 0;
            if (CountDownTimerThread.getTime_per_exercise() != null) {
                newTime = Integer.parseInt(CountDownTimerThread.getTime_per_exercise());
            }
            currentExercise.setTime(String.valueOf(old + newTime + 1)); // adds one extra second
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The set count is looked up by the exercise's position in the workout list, found with
     * indexOf.
     */
    private void setTheSets(){
        // index may already point at the next exercise, so the sets are those of currentExercise.
        int sets = setsCounter[currentWorkout.getExercises().indexOf(currentExercise)];
        currentExercise.setSets(sets);
    }

    /**
     * Records time and sets for the outgoing exercise, then loads the exercise at index: its saved
     * weight, images, texts and set display. It also builds a fresh timer, and re-arms the 3-2-1
     * dialog for the next start.
     */
    @Override
    public void onNextExerciseLaunched() {
        if (buzzer321 != null) {
            buzzer321.setShouldShow(true);
        }
        if(currentExercise!= null)
        {
            setTheTime();
            setTheSets();
        }
        int timeForOneSet = 0;
        this.currentExercise = currentWorkout.getExerciseFromArray(this.index);
        exerciseWeightDataSource.open();
        String weight = exerciseWeightDataSource.query("exerciseweight_table", new String[]{"exercise_weight"}, "exercise_id=?", new String[]{currentExercise.getExerciseID()}, null, null, null);
        exerciseWeightDataSource.close();
        weightDataEditText.setText(weight);
        weightDataEditText.setEnabled(true);
        // Re-initialize exercise pictures
        movesImages[0] = currentExercise.getImage1();
        movesImages[1] = currentExercise.getImage2();
        // getItemPosition returns POSITION_NONE, so this call makes the pager rebuild both pages
        // with the new image names.
        mAdapter.notifyDataSetChanged();

        exerciseHeaderTitle.setText(currentExercise.getTitle());
        exerciseDescriptionTextView.setText(Html.fromHtml(currentExercise.getFocus()));

        repetitionsDataEditText.setText(String.valueOf(this.workoutCalculation.getRepetitions()));
        // When index is not the last exercise position, a circuit exercise whose sets are all done
        // is saved without leaving the screen, and the next-exercise strip is updated; the last
        // position removes the strip instead.
        if(the_sets[counter_index] != exercisesNo - 1) {

            if(setsCounter[getLastIndex(index - 1)] == workoutCalculation.getCurrentSets() && selectedType == WorkoutConstants.TYPE_CIRCUIT){
                new saveWorkoutAsync(getLastIndex(index - 1),false).execute();
            }
            setNextExerciseText();
            countdownTimer.setText(Utils.formatExerciseTimeToMinutes(timeForOneSet));
        }else if(the_sets[counter_index] == exercisesNo - 1) {
            Log.e("Last position II","Last position II");
            nextExerciseTitle.setVisibility(View.GONE);
            nextExerciseImage.setVisibility(View.GONE);
            workout_x_of_x.setVisibility(View.GONE);
        }
        // Shows the upcoming set number: one finished set out of 3 displays set 2 of 3.
        setsDataEditText.setText(String.valueOf(setsCounter[index] + 1) + " " + getResources().getString(R.string.sets_counter_divider) + " " + String.valueOf(this.workoutCalculation.getCurrentSets()));

        // Cardio hides its fields and sets the weight to "0" so the empty-weight check passes;
        // other moves restore the saved weight and show the fields again.
        if (currentExercise.getMove().equalsIgnoreCase("Cardio")) {
            timeForOneSet = this.workoutCalculation.getCardioTime();
            weightDataEditText.setText("0");
            weightDataEditText.setVisibility(View.INVISIBLE);
            weightInfoTextView.setVisibility(View.INVISIBLE);
            repetitionsDataEditText.setVisibility(View.INVISIBLE);
            repetitionsInfoTextView.setVisibility(View.INVISIBLE);
            setsDataEditText.setVisibility(View.INVISIBLE);
            setsInfoTextView.setVisibility(View.INVISIBLE);
        } else {
            timeForOneSet = this.workoutCalculation.getRepetitions() * WorkoutConstants.REPETITION_DURATION;
            weightDataEditText.setText(weight);
            weightDataEditText.setVisibility(View.VISIBLE);
            weightInfoTextView.setVisibility(View.VISIBLE);
            repetitionsDataEditText.setVisibility(View.VISIBLE);
            repetitionsInfoTextView.setVisibility(View.VISIBLE);
            setsDataEditText.setVisibility(View.VISIBLE);
            setsInfoTextView.setVisibility(View.VISIBLE);
        }

        initializeExerciseCountdown(timeForOneSet);
        countdownTimer.setText(Utils.formatExerciseTimeToMinutes(timeForOneSet));

    }

    /**
     * The result depends on the field index, not on the parameter: it is index − 1, or, when index
     * is 0, 0 at the very start and otherwise the last non-cardio position. For example, 5
     * exercises with 1 cardio give 3.
     */
    private int getLastIndex(int lastExIndex){
        int result = 0;
        if(index - 1 < 0){
            if(flowCounter == 0){
                result = 0;
            }else{
                result = (exercisesNo - 1) - exercisesCardioNo;
            }
        }else{
            result = index - 1;
        }
        return result;
    }

    /**
     * Casts the Application to BasicFitApplication, so the app must run with that application
     * class.
     */
    private SharedPreferencesManager getSharedPreferencesManager() {
        return ((BasicFitApplication) getApplication()).getSharedPreferencesManager();
    }

    /**
     * The fonts are loaded from assets each time this is called; a failure leaves any remaining
     * views with their default fonts.
     */
    private void setCustomTypeFace() {
        try {
            // Set custom fonts
            fruti_roman = Typeface.createFromAsset(getAssets(), "fonts/frutiger_lt_std_roman.ttf");
            fruti_condensed = Typeface.createFromAsset(getAssets(), "fonts/frutiger_lt_std_extra_black_condensed.ttf");

            exerciseHeaderTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Black.otf"));
            exerciseDescriptionTextView.setTypeface(fruti_roman);
            weightInfoTextView.setTypeface(fruti_condensed);
            repetitionsInfoTextView.setTypeface(fruti_condensed);
            setsInfoTextView.setTypeface(fruti_condensed);
            countdownTimer.setTypeface(fruti_condensed);
            totalTimer.setTypeface(fruti_condensed);
            totalTimeTitle.setTypeface(fruti_condensed);
            currentTimeTitle.setTypeface(fruti_condensed);

            currentTimeTitle.getPaint().setSubpixelText(true);
            totalTimeTitle.getPaint().setSubpixelText(true);
            weightInfoTextView.getPaint().setSubpixelText(true);
            repetitionsInfoTextView.getPaint().setSubpixelText(true);
            setsInfoTextView.getPaint().setSubpixelText(true);
            exerciseDescriptionTextView.getPaint().setSubpixelText(true);
            nextExerciseTitle.getPaint().setSubpixelText(true);
            workout_x_of_x.getPaint().setSubpixelText(true);
            exerciseHeaderTitle.getPaint().setSubpixelText(true);
            countdownTimer.getPaint().setSubpixelText(true);
            totalTimer.getPaint().setSubpixelText(true);

            weightInfoTextView.getPaint().setAntiAlias(true);
            repetitionsInfoTextView.getPaint().setAntiAlias(true);
            setsInfoTextView.getPaint().setAntiAlias(true);
            exerciseDescriptionTextView.getPaint().setAntiAlias(true);
            nextExerciseTitle.getPaint().setAntiAlias(true);
            workout_x_of_x.getPaint().setAntiAlias(true);
            currentTimeTitle.getPaint().setAntiAlias(true);
            totalTimeTitle.getPaint().setAntiAlias(true);

            nextExerciseTitle.setTypeface(fruti_condensed);
            workout_x_of_x.setTypeface(fruti_condensed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves one page per entry of movesImages and rebuilds every page on notifyDataSetChanged, so
     * swapped images appear at once.
     */
    private class ImageAdapter extends FragmentStatePagerAdapter {

        public ImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // This fragment will contain the actual image that is shown
            Bundle b = new Bundle();
            // arg_what_bitmap names the key, arg_bitmap_string, under which the image name is
            // passed to the fragment; the title and description are left empty.
            b.putString("arg_what_bitmap", "arg_bitmap_string");
            b.putString("arg_bitmap_string", movesImages[position]);
            b.putString("arg_desc", null);
            b.putString("arg_tite", null);
            ImageFrameFragment f = new ImageFrameFragment();
            f.setArguments(b);
            return f;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Total number of image slides
            return movesImages.length;
        }
    }

    /**
     * A forced workout screen sets HomeActivity's fragment to the workout before leaving. After
     * the normal back handling, power management is released and the timer is cancelled; failures
     * there are logged. saveWorkoutAsync also uses this method to leave after a traditional
     * exercise.
     */
    @Override
    public void onBackPressed() {
        if(FORCE_SHOW_WORKOUT){
            HomeActivity.FRAGMENT_TO_LOAD = "fragment_workout";
        }
        super.onBackPressed();
        try {
            // Release power managment
            CountDownTimerThread.releasePowerManagment();
            timerThread.timerCancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Offers another special exercise or the summary. Another exercise clears the stack back to
     * HomeActivity with the freewheel fragment and finishes this screen, and no thanks opens the
     * summary.
     */
    private void specialExercisePopUp() {
        try {

            specialExerciseDialog = new SpecialExerciseDialog();
            specialExerciseDialog.setCancelable(false);
            specialExerciseDialog.setOnAnotherExerciseListener(new SpecialExerciseDialog.OnAnotherExerciseListener() {

                @Override
                public void onAnotherExerciseListener() {
                    try {
                        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("load_fragment", "fragment_freewheel");
                        startActivity(i);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            specialExerciseDialog.setOnNoThanksListener(new SpecialExerciseDialog.OnNoThanksListener() {

                @Override
                public void onNoThanksListener() {
                    goToTrainigFinishedActivity();
                }
            });
            specialExerciseDialog.show(getSupportFragmentManager(), TAG);
            scheduleWorkForWhenActivityResumes = DISMISS_PAUSE_DIALOG;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The 3-2-1 dialog is skipped only when an existing buzzer321 reports shouldShow false, as
     * after the stop button or a skip; the first start, with no buzzer yet, always shows it.
     */
    private void show321start() {
        try {
            if (buzzer321 != null && !buzzer321.shouldShow()) {
                startTheCountdownTimer();
            } else {
                showBuzzer321();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new Buzzer321 each time, inside a non-cancelable dialog. Showing the dialog starts
     * the buzzer, the buzzer's end dismisses the dialog, and the dismissal starts the timer, so
     * timing begins only once the dialog is gone.
     */
    private void showBuzzer321() {
        try {

            buzzer321 = new Buzzer321(context);
            buzzer321.initialise(this, R.layout.dialog_321, 4);
            final AlertDialog start_alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.CustomDialogTheme)).setView(buzzer321.getView()).setCancelable(false).create();
            buzzer321.setOnBuzzerFinishedListener(new Buzzer321.OnBuzzerFinished() {

                @Override
                public void onBuzzerFinished() {
                    try {
                        if(start_alert!= null && start_alert.isShowing()) {
                            start_alert.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            start_alert.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                        buzzer321.start();
                }
            });
            start_alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    startTheCountdownTimer();
                }
            });
            start_alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks the weight field, saves the weight for every special exercise and for any position but
     * the last exercise, and stamps the start time only on the first start. It then resumes the
     * timer with that weight, which counts as 0 if the field is not a number.
     */
    private void startTheCountdownTimer() {
        int kg = 0;
        try {
            kg = Integer.parseInt(weightDataEditText.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            weightDataEditText.setEnabled(false);

            boolean increment_weight = false;

            if (special_exercise || the_sets[counter_index] != exercisesNo - 1) {
                increment_weight = true;
                ExerciseWeight exerciseWeight = new ExerciseWeight();
                if (currentExercise != null) {
                    exerciseWeight.setExerciseID(currentExercise.getExerciseID());
                }

                exerciseWeight.setExerciseWeight(kg);

                List<ExerciseWeight> exerciseWeightList = new ArrayList<ExerciseWeight>();
                exerciseWeightList.add(exerciseWeight);

                exerciseWeightDataSource.open();
                exerciseWeightDataSource.storeDataToDatabase(context, exerciseWeightList);
                exerciseWeightDataSource.close();
            }
            if (currentExercise != null && currentExercise.getStartTime() == null) {
                currentExercise.setStartTime(PDate.getUNIXNowInSecs().as_string);
            }
            // timerResume returns the timer instance to execute, and that instance replaces the
            // field so later pause and cancel calls reach it.
            timerThread = timerThread.timerResume(increment_weight, kg);
            timerThread.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
