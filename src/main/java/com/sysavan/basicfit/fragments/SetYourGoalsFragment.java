/*
 * Lets the user choose a workout focus, training type, duration and level, enter weight, height
 * and age, and save them as goals. onViewCreated looks up the views and restores earlier choices,
 * either from saved goals or from profile preferences. Only after that does it attach the
 * listeners, which keep the selected* fields in step with the controls and re-run
 * maskTimeButtonsIfNecessary so that durations outside the range for the type and focus are
 * disabled. Pressing the host activity's save button validates the form, stores a workout
 * calculation and a Goals object, and sends the goals on a background task. When that task
 * finishes, the listener is told and a confirmation dialog is shown, or deferred to onResume if
 * instance state was already saved.
 */
package com.sysavan.basicfit.fragments;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.dialogs.FillAllFieldsDialog;
import com.sysavan.basicfit.dialogs.SavedConfirmationDialog;
import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.WorkoutCalculation;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.utils.WorkoutCalculationHelper;
import com.sysavan.basicfit.utils.WorkoutConstants;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by HomeActivity: several steps cast getActivity() to it to reach the preferences
 * manager, network manager, sliding menu and save button.
 */
public class SetYourGoalsFragment extends Fragment {

    /**
     * Used as the fragment manager tag for both dialogs this fragment shows.
     */
    public static final String TAG = SetYourGoalsFragment.class.getSimpleName();
    /**
     * Upper bound of levelBar; the release handler snaps progress into thirds of this range.
     */
    private final int PROGRESS_BAR_MAX = 100;
    /**
     * Static, so every instance shares one helper; onViewCreated replaces it, and the mask and
     * save paths recreate it when it is null.
     */
    private static WorkoutCalculationHelper calculationHelper;
    private RadioGroup timeRadioGroup;
    /**
     * Filled with every child of timeRadioGroup; isAllRequiredFieldsFilled and setCustomTypeFace
     * walk it.
     */
    private List<RadioButton> timeRadioButtonsList;
    private RadioButton time_15;
    private RadioButton time_30;
    private RadioButton time_45;
    private RadioButton time_60;
    private RadioButton time_75;
    private RadioButton time_90;
    /**
     * Duration in seconds, as the WorkoutConstants.TIME_* values hold it; the restore code divides
     * it by 60 to find the matching minute button.
     */
    private int selectedTime;
    private RadioGroup typeRadioGroup;
    /**
     * Starts as traditional, so the first mask pass has a type even before anything is restored.
     */
    private int selectedType = WorkoutConstants.TYPE_TRADITIONAL;
    private List<RadioButton> typeRadioButtonsList;
    private RadioGroup focusRadioGroup;
    private List<RadioButton> focusRadioButtonsList;
    /**
     * Holds one of the FOCUS_* constants; it stays 0 until a restore or a focus button sets it.
     */
    private int selectedFocus;
    private SeekBar levelBar;
    /**
     * Level constant chosen by snapping; it defaults to mid, matching the bar position set when no
     * goals are saved.
     */
    private int selectedLevel = WorkoutConstants.LEVEL_MID;
    private EditText userWeightField;
    private EditText userHeightField;
    private EditText userAgeField;
    /**
     * Set once instance state is saved and cleared in onResume; it tells the save task's result
     * handler whether a dialog may be shown now.
     */
    private boolean inBackgroung = false;
    /**
     * Raised when a save result arrives while in the background, so that onResume shows the
     * confirmation then.
     */
    private boolean scheduleForOnResume = false;
    /**
     * Single listener, replaced by each call to setOnGoalsSavedListener; it may be null, and the
     * result handler checks for that.
     */
    private OnGoalsSaved onGoalsSaved;
    private RadioButton balanceRadioButton;
    private TextView balance_text;
    private RadioButton perfomanceRadioButton;
    private TextView perfomance_text;
    private RadioButton shapeRadioButton;
    private TextView shape_text;

    /**
     * Callback for the save result; it receives the FOCUS_* constant, not the focus string stored
     * in Goals, and runs on the main thread after the send.
     */
    public interface OnGoalsSaved {
        
        public void onGoalsSaved(int focus);
    }

    public void setOnGoalsSavedListener(OnGoalsSaved l) {
        this.onGoalsSaved = l;
    }

    /**
     * Mirrors onStop: each analytics library is told that the host activity started.
     */
    @Override
    public void onStart() {
        super.onStart();
        
        //Start the flurry session
        FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
        // An exception from Urban Airship analytics is only printed, so onStart still completes.
        try {
            UAirship.shared().getAnalytics().activityStarted(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        //End the flurry session
        FlurryAgent.onEndSession(getActivity());
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
        // As in onStart, a failure here is printed and not rethrown.
        try {
            UAirship.shared().getAnalytics().activityStopped(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_goals, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // A fresh helper for each new view; the mask calls below depend on it.
        calculationHelper = new WorkoutCalculationHelper();


        // Focus buttons and their labels are looked up inside this group, but the group gets no
        // listener; instead, each button's own listener unchecks the other two.
        focusRadioGroup = (RadioGroup) v.findViewById(R.id.radioGroup_focus);
        focusRadioButtonsList = new ArrayList<RadioButton>();

        balance_text = (TextView) focusRadioGroup.findViewById(R.id.goals_balance_text);
        perfomance_text = (TextView) focusRadioGroup.findViewById(R.id.goals_performance_text);
        shape_text = (TextView) focusRadioGroup.findViewById(R.id.goals_shape_text);

        balanceRadioButton = (RadioButton) focusRadioGroup.findViewById(R.id.balance_radio);
        focusRadioButtonsList.add(balanceRadioButton);


        perfomanceRadioButton = (RadioButton) focusRadioGroup.findViewById(R.id.perfomance_radio);
        focusRadioButtonsList.add(perfomanceRadioButton);


        shapeRadioButton = (RadioButton) focusRadioGroup.findViewById(R.id.shape_radio);
        focusRadioButtonsList.add(shapeRadioButton);


        typeRadioGroup = (RadioGroup) v.findViewById(R.id.radioGroup_type);


        timeRadioGroup = (RadioGroup) v.findViewById(R.id.radioGroup_time);

        // Time buttons are kept as fields so maskTimeButtonsIfNecessary can enable or disable each
        // one.
        time_15 = (RadioButton) timeRadioGroup.findViewById(R.id.time_15);
        time_30 = (RadioButton) timeRadioGroup.findViewById(R.id.time_30);
        time_45 = (RadioButton) timeRadioGroup.findViewById(R.id.time_45);
        time_60 = (RadioButton) timeRadioGroup.findViewById(R.id.time_60);
        time_75 = (RadioButton) timeRadioGroup.findViewById(R.id.time_75);
        time_90 = (RadioButton) timeRadioGroup.findViewById(R.id.time_90);

        levelBar = (SeekBar) v.findViewById(R.id.user_level);
        levelBar.setMax(PROGRESS_BAR_MAX);

        levelBar.setThumbOffset(10);

        userWeightField = (EditText) v.findViewById(R.id.userWeight);
        userHeightField = (EditText) v.findViewById(R.id.userHeight);
        userAgeField = (EditText) v.findViewById(R.id.userAge);

        // Final so that the type listener below can write Training_Type through it.
        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Saved goals are looked up per user, with the key formed by joining "goals" and the
        // current_user value.
        String s = "goals"
                + p.getString("current_user","");
        // With goals stored, their values are copied into the controls; otherwise focus and time
        // come from the profile_* preferences. The listeners are attached after both branches, so
        // these setChecked calls do not run them, and the selected* fields and label highlights
        // are set by hand.
        if (p.contains(s)){
            SharedPreferencesManager spManager = ((HomeActivity)getActivity()).getSharedPreferencesManager();
            Goals g = spManager.readGoals();

            // readGoals may return null; then nothing is restored here, and only the mask pass
            // after the listeners runs.
            if (g != null) {
                Log.e("Restoring focus", "Focus is " + g.getFocus());

                // Focus strings are matched ignoring case, and ENDURANCE maps to
                // FOCUS_PERFORMANCE. A string matching none of them leaves selectedFocus unset and
                // checks no focus button here.
                if (WorkoutCalculation.WorkoutFocus.BALANCE.getFocus().equalsIgnoreCase(g.getFocus())){

                    selectedFocus=WorkoutConstants.FOCUS_BALANCE;

                    balance_text.setBackgroundResource(R.drawable.goals_text_background_orange);
                    balanceRadioButton.setChecked(true);
                } else if (WorkoutCalculation.WorkoutFocus.ENDURANCE.getFocus().equalsIgnoreCase(g.getFocus())){
                    selectedFocus=WorkoutConstants.FOCUS_PERFORMANCE;

                    perfomance_text.setBackgroundResource(R.drawable.goals_text_background_orange);
                    perfomanceRadioButton.setChecked(true);
                } else if (WorkoutCalculation.WorkoutFocus.SHAPE.getFocus().equalsIgnoreCase(g.getFocus())){
                    selectedFocus=WorkoutConstants.FOCUS_SHAPE;

                    shape_text.setBackgroundResource(R.drawable.goals_text_background_orange);
                    shapeRadioButton.setChecked(true);
                }
                // The bar's listener is attached later, so selectedLevel is restored with it.
                levelBar.setProgress(g.getLevel());
                selectedLevel = g.getLevel();

                // Type strings are matched the same way; an unmatched string leaves selectedType
                // at its field default and checks no type button here.
                if (WorkoutCalculation.WorkoutSchema.TRADITIONAL.getSchema().equalsIgnoreCase(
                        g.getType())){
                    selectedType = WorkoutConstants.TYPE_TRADITIONAL;
                    RadioButton trainingTypeRadioButton = (RadioButton) typeRadioGroup
                            .findViewById(R.id.traditional_training);
                    trainingTypeRadioButton.setChecked(true);
                } else if (WorkoutCalculation.WorkoutSchema.CURCULAR.getSchema().equalsIgnoreCase(
                        g.getType())){
                    selectedType = WorkoutConstants.TYPE_CIRCUIT;
                    RadioButton training_typeRadioButton = (RadioButton) typeRadioGroup
                            .findViewById(R.id.circular_training);
                    training_typeRadioButton.setChecked(true);
                }

                // Numbers are shown as plain text so the save path can parse them back with
                // Integer.valueOf.
                userWeightField.setText(String.valueOf(g.getCurrentKilo()));
                userHeightField.setText(String.valueOf(g.getCurrentCM()));
                userAgeField.setText(String.valueOf(g.getAge()));


                // Masking runs after focus and type are restored and before a time button is
                // checked, so the enabled states match the restored choices.
                maskTimeButtonsIfNecessary();

                // Stored time is in seconds, and dividing by 60 picks the button: 2700/60 = 45
                // checks time_45. A value that is not one of the six cases checks no time button,
                // while selectedTime still keeps the stored value.
                int time = g.getTime()/60;
                selectedTime = g.getTime();

                Log.i("TAG GOALS TIME", String.valueOf(time));
                switch (time){
                    case 15 : time_15.setChecked(true); break;
                    case 30: time_30.setChecked(true);break;
                    case 45: time_45.setChecked(true);break;
                    case 60: time_60.setChecked(true); break;
                    case 75: time_75.setChecked(true);break;
                    case 90: time_90.setChecked(true); break;
                }
            }
        }
        else{
            //restore last user settings
            selectedFocus = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("profile_focus",WorkoutConstants.FOCUS_SHAPE);
            // The button of the restored focus is checked: 101 balance, 100 endurance, else shape.
            (selectedFocus == WorkoutConstants.FOCUS_BALANCE ? balanceRadioButton : selectedFocus == WorkoutConstants.FOCUS_PERFORMANCE ? perfomanceRadioButton : shapeRadioButton).setChecked(true);
            (selectedFocus == WorkoutConstants.FOCUS_BALANCE ? balance_text : selectedFocus == WorkoutConstants.FOCUS_PERFORMANCE ? perfomance_text : shape_text).setBackgroundResource(R.drawable.goals_text_background_orange);

            // Type always starts as traditional here, whatever was written earlier under
            // Training_Type.
            selectedType = WorkoutConstants.TYPE_TRADITIONAL;
            RadioButton trainingTypeRadioButton = (RadioButton) typeRadioGroup
                    .findViewById(R.id.traditional_training);
            trainingTypeRadioButton.setChecked(true);
            maskTimeButtonsIfNecessary();
            // The default time is 2700 seconds, 45 minutes; the button of the restored time is
            // checked next, as for saved goals above.
            selectedTime = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("profile_time", WorkoutConstants.TIME_45);
            // Same seconds-to-minutes match as for saved goals; a value outside the six cases
            // leaves no time button checked.
            switch (selectedTime/60){
                case 15 : time_15.setChecked(true); break;
                case 30: time_30.setChecked(true);break;
                case 45: time_45.setChecked(true);break;
                case 60: time_60.setChecked(true); break;
                case 75: time_75.setChecked(true);break;
                case 90: time_90.setChecked(true); break;
            }
            // The bar shows the mid level, matching the initial selectedLevel.
            levelBar.setProgress(WorkoutConstants.LEVEL_MID);
        }

        //Sets the correct focus
        balanceRadioButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // On check, this highlights the balance label, whitens the other two, unchecks
                    // the other buttons, records the focus and recomputes which durations are
                    // allowed. Unchecking runs the other buttons' listeners with isChecked false,
                    // and they then do nothing.
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            
                            balance_text.setBackgroundResource(R.drawable.goals_text_background_orange);
                            perfomance_text.setBackgroundResource(R.drawable.goals_text_background_white);
                            shape_text.setBackgroundResource(R.drawable.goals_text_background_white);
                            perfomanceRadioButton.setChecked(false);
                            shapeRadioButton.setChecked(false);
                            selectedFocus = WorkoutConstants.FOCUS_BALANCE;
                            maskTimeButtonsIfNecessary();
                        }
                    }
                });

        perfomanceRadioButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // Same steps as the balance listener, for the performance button and
                    // FOCUS_PERFORMANCE.
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            
                            balance_text.setBackgroundResource(R.drawable.goals_text_background_white);
                            perfomance_text.setBackgroundResource(R.drawable.goals_text_background_orange);
                            shape_text.setBackgroundResource(R.drawable.goals_text_background_white);
                            balanceRadioButton.setChecked(false);
                            shapeRadioButton.setChecked(false);
                            selectedFocus = WorkoutConstants.FOCUS_PERFORMANCE;
                            maskTimeButtonsIfNecessary();
                        }
                    }
                });

        shapeRadioButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // Same steps as the balance listener, for the shape button and FOCUS_SHAPE.
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            
                            balance_text.setBackgroundResource(R.drawable.goals_text_background_white);
                            perfomance_text.setBackgroundResource(R.drawable.goals_text_background_white);
                            shape_text.setBackgroundResource(R.drawable.goals_text_background_orange);
                            balanceRadioButton.setChecked(false);
                            perfomanceRadioButton.setChecked(false);
                            selectedFocus = WorkoutConstants.FOCUS_SHAPE;
                            maskTimeButtonsIfNecessary();
                        }
                    }
                });

        // Every child of typeRadioGroup is cast to RadioButton, so the group in the layout may
        // hold only radio buttons.
        typeRadioButtonsList = new ArrayList<RadioButton>();
        for (int i = 0; i < typeRadioGroup.getChildCount(); i++) {
            View view = typeRadioGroup.getChildAt(i);
            typeRadioButtonsList.add((RadioButton) view);
        }
        // Attached after the restore, so it runs only for changes made from here on.
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id matching neither case keeps the previous selectedType, yet that value is
                // still written and the mask rerun.
                switch (checkedId) {
                    case R.id.traditional_training:
                        selectedType = WorkoutConstants.TYPE_TRADITIONAL;
                        break;
                    case R.id.circular_training:
                        selectedType = WorkoutConstants.TYPE_CIRCUIT;
                        break;
                }
                // apply() writes the choice under Training_Type asynchronously; this fragment does
                // not read that key back.
                p.edit().putInt("Training_Type", selectedType).apply();
                maskTimeButtonsIfNecessary();
            }
        });


        //Group the time radio buttons
        timeRadioButtonsList = new ArrayList<RadioButton>();
        // Same rule as for the type group: each child must be a RadioButton.
        for (int i = 0; i < timeRadioGroup.getChildCount(); i++) {
            View view = timeRadioGroup.getChildAt(i);
            timeRadioButtonsList.add((RadioButton) view);
        }

        //Set the time
        timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to its duration in seconds; any other id leaves
                // selectedTime unchanged.
                switch (checkedId) {
                    case R.id.time_15:
                        selectedTime = WorkoutConstants.TIME_15;
                        break;
                    case R.id.time_30:
                        selectedTime = WorkoutConstants.TIME_30;
                        break;
                    case R.id.time_45:
                        selectedTime = WorkoutConstants.TIME_45;
                        break;
                    case R.id.time_60:
                        selectedTime = WorkoutConstants.TIME_60;
                        break;
                    case R.id.time_75:
                        selectedTime = WorkoutConstants.TIME_75;
                        break;
                    case R.id.time_90:
                        selectedTime = WorkoutConstants.TIME_90;
                        break;
                }
            }

         
        });

        ((HomeActivity) getActivity()).getCurrentSlidingMenu().addIgnoredView(
                levelBar);

        //Snap seekbar
        levelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            

            // Snaps the released thumb to one of three stops: 0 to 33 is beginner, 34 to 66 is
            // mid, and above 66 is advanced. For example, a release at 50 sets LEVEL_MID. Only the
            // release is handled, so dragging changes no field until the finger lifts.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();

                if (progress <= 33) {
                    levelBar.setProgress(WorkoutConstants.LEVEL_BEGINNER);
                    selectedLevel = WorkoutConstants.LEVEL_BEGINNER;
                } else if ((progress > 33) && (progress <= 66)) {
                    levelBar.setProgress(WorkoutConstants.LEVEL_MID);
                    selectedLevel = WorkoutConstants.LEVEL_MID;
                } else {
                    // Advanced moves the thumb to the bar maximum, while beginner and mid use
                    // their level constants directly as the progress.
                    levelBar.setProgress(levelBar.getMax());
                    selectedLevel = WorkoutConstants.LEVEL_ADVANCED;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
            }
        });


        // Covers the path where saved goals exist but readGoals returned null, which skipped both
        // earlier mask calls.
        maskTimeButtonsIfNecessary();

        // Must follow the two list-building loops, because it walks the time and type button
        // lists.
        setCustomTypeFace(v);

        HomeActivity ha = (HomeActivity) getActivity();
        // When there is no activity, no save handler is installed.
        if (ha != null) {
            ha.setOnSaveButtonClickListener(new HomeActivity.OnSaveButtonClick() {
                @Override
                public void onSaveButtonClicked() {


                    // Validation only checks that each choice is made and that some text exists;
                    // the text must still parse as an integer below.
                    if (isAllRequiredFieldsFilled()) {
                        if (calculationHelper == null){
                            calculationHelper = new WorkoutCalculationHelper();
                        }
                        //store workout selections
                        WorkoutCalculation calculation = calculationHelper
                                .calculateTrainingTime(selectedType,
                                        selectedFocus, selectedTime);

                        SharedPreferencesManager spManager = ((HomeActivity) getActivity())
                                .getSharedPreferencesManager();
                        spManager.storeWorkoutCalculation(calculation);

                        final Goals userGoals = new Goals();
                        String trainingSchema = "";

                        // Any type other than traditional is stored as the CURCULAR schema.
                        if (selectedType == WorkoutConstants.TYPE_TRADITIONAL) {
                            trainingSchema = WorkoutCalculation.WorkoutSchema.TRADITIONAL
                                    .getSchema();
                        } else {
                            trainingSchema = WorkoutCalculation.WorkoutSchema.CURCULAR
                                    .getSchema();
                        }
                        userGoals.setType(trainingSchema);

                        // No case runs for a value outside the three constants, which leaves the
                        // Goals focus unset.
                        switch (selectedFocus) {
                            case WorkoutConstants.FOCUS_PERFORMANCE:
                                userGoals
                                        .setFocus(WorkoutCalculation.WorkoutFocus.ENDURANCE
                                                .getFocus());
                                break;
                            case WorkoutConstants.FOCUS_BALANCE:
                                userGoals
                                        .setFocus(WorkoutCalculation.WorkoutFocus.BALANCE
                                                .getFocus());
                                break;
                            case WorkoutConstants.FOCUS_SHAPE:
                                userGoals
                                        .setFocus(WorkoutCalculation.WorkoutFocus.SHAPE
                                                .getFocus());
                                break;
                        }
                        // Level is stored as its constant and time as seconds, the same forms the
                        // restore code reads back.
                        userGoals.setLevel(selectedLevel);
                        userGoals.setTime(selectedTime);

                        int weight = Integer.valueOf(userWeightField.getText().toString());
                        userGoals.setCurrentKilo(weight);
                        // Goal weight and goal BMI are written as zero; this screen collects only
                        // current values.
                        userGoals.setGoalKilo(0);
                        int heightCM = Integer.valueOf(userHeightField
                                .getText().toString());
                        userGoals.setCurrentCM(heightCM);
                        // Height in metres, from an int divided by a float and then widened to
                        // double. For example, 175 cm gives 1.75, and with 70 kg the BMI is 70 /
                        // (1.75 * 1.75), about 22.86. A height of 0 divides by zero in floating
                        // point, giving an infinite or NaN BMI rather than an exception.
                        double heightM = heightCM / 100.0F;
                        userGoals
                                .setCurrentBMI(weight
                                        / (heightM * heightM));
                        userGoals.setGoalBMI(0.0);

                        userGoals.setAge(Integer.valueOf(userAgeField.getText()
                                .toString()));

                        // Goals are stored locally before the background send starts, so the
                        // restore path above finds them on the next view.
                        spManager.storeGoals(userGoals);

                        // Fetched on the main thread, because getActivity() may already be null by
                        // the time the background task runs.
                        final NetworkManager networkManager = ((HomeActivity) getActivity())
                                .getNetworkManager();

                        new AsyncTask<Void, Void, Void>(){

                            @Override
                            protected Void doInBackground(Void... params) {
                                // Skips the send if the fragment was detached in the meantime;
                                // onPostExecute still runs afterwards.
                                if (getActivity() != null) {
                                    networkManager.sendUserGoals(SetYourGoalsFragment.this.getActivity(), userGoals);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);

                                // Runs on the main thread after doInBackground, whether or not the
                                // send took place.
                                if (onGoalsSaved != null){
                                    onGoalsSaved.onGoalsSaved(selectedFocus);
                                }

                                // There are three cases. In the foreground and attached, the
                                // dialog shows now. In the foreground but detached, it is dropped.
                                // After state is saved, it is deferred to onResume, because
                                // DialogFragment.show commits a fragment transaction, which is not
                                // allowed after onSaveInstanceState.
                                if (!inBackgroung && isAdded()) {
                                    showConfirmationDialog();
                                } else {
                                    if (!inBackgroung && !isAdded()) {
                                        return;
                                    }
                                    scheduleForOnResume = true;
                                }
                            }
                        }.execute();
                    } else {

                        try {                            
                            // Missing input shows a warning dialog instead of saving; any
                            // exception while showing it is only printed.
                            String dialogMessage = getActivity().getResources().getString(R.string.set_goals_fragment_dlg_fill_all_fields_warning_title);
                            Bundle b = new Bundle();
                            b.putString("dialogMessage", dialogMessage);
                            FillAllFieldsDialog alert = new FillAllFieldsDialog();
                            alert.setArguments(b);
                            alert.show(getActivity().getSupportFragmentManager(), TAG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Enables each time button whose window in seconds overlaps the helper's minimum-to-maximum
     * range for the current type and focus. For example, with min 3600 and max 4500: time_90 needs
     * max >= 4800, so it is off; time_75 needs min <= 4800 and max >= 3900, so it is on; time_60
     * is on; time_45 needs min <= 3000, so it is off; time_30 and time_15 are off.
     */
    private void maskTimeButtonsIfNecessary() {
        if (calculationHelper == null){
            calculationHelper = new WorkoutCalculationHelper();
        }
        
        int minimumTime = calculationHelper.calculateMinimumTimeForWorkout(selectedType, selectedFocus);
        int maximumTime = calculationHelper.calculateMaximumTimeForWorkout(selectedType, selectedFocus);

        if (minimumTime <= 5700 && maximumTime >= 4800) {
            time_90.setEnabled(true);
        } else {
            time_90.setEnabled(false);
        }

        if (minimumTime <= 4800 && maximumTime >= 3900) {
            time_75.setEnabled(true);
        } else {
            time_75.setEnabled(false);
        }

        if (minimumTime <= 3900 && maximumTime >= 3000) {
            time_60.setEnabled(true);
        } else {
            time_60.setEnabled(false);
        }

        if (minimumTime <= 3000 && maximumTime >= 2100) {
            time_45.setEnabled(true);
        } else {
            time_45.setEnabled(false);
        }

        if (minimumTime <= 2100 && maximumTime >= 1200) {
            time_30.setEnabled(true);
        } else {
            time_30.setEnabled(false);
        }
        if (minimumTime <= 1200 && maximumTime >= 300) {
            time_15.setEnabled(true);
        } else {
            time_15.setEnabled(false);
        }
    }

    /**
     * Shows the saved confirmation, with "from" set to goals in its arguments. Any exception, such
     * as a null activity after detaching, is printed and ignored.
     */
    private void showConfirmationDialog() {
        try {
            Bundle b = new Bundle();
            b.putString("message", getResources().getString(R.string.set_goals_fragment_dlg_goals_saved_message));
            b.putString("from", "goals");
            SavedConfirmationDialog alert = new SavedConfirmationDialog();
            alert.setArguments(b);
            alert.show(getActivity().getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows a confirmation that was deferred while in the background. The flag is cleared in
        // both branches, so it fires at most once, and inBackgroung is reset so later results show
        // at once.
        if (scheduleForOnResume && isAdded()) {
            scheduleForOnResume = false;

            showConfirmationDialog();
        } else {
            scheduleForOnResume = false;
        }
        inBackgroung = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until onResume, a finished save only schedules its dialog instead of showing
        // it.
        inBackgroung = true;
    }

    /**
     * Returns true only when each of the focus, type and time lists has a checked button and the
     * weight, height and age fields are non-empty. Text is not checked for digits, and whitespace
     * counts as filled.
     */
    private boolean isAllRequiredFieldsFilled() {
        boolean isTimeSelected = false;
        boolean isTypeSelected = false;
        boolean isFocusSelected = false;

        for (View view : timeRadioButtonsList) {
            if (((RadioButton) view).isChecked()) {
                isTimeSelected = true;
            }
        }

        for (View view : typeRadioButtonsList) {
            if (((RadioButton) view).isChecked()) {
                isTypeSelected = true;
            }
        }

        for (View view : focusRadioButtonsList) {
            if (((RadioButton) view).isChecked()) {
                isFocusSelected = true;
            }
        }

        if (!isFocusSelected || !isTypeSelected || !isTimeSelected || userWeightField.getText().length() == 0 || userHeightField.getText().length() == 0 || userAgeField.getText().length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    
    /**
     * Applies the bundled fonts: Black to the titles and Bold to every time and type button. Each
     * call loads a new Typeface from assets. It must run after both button lists are built, or the
     * loops find nothing to style.
     */
    private void setCustomTypeFace(View v) {
        
        TextView fTitle = (TextView) v.findViewById(R.id.goals_focus_title);
        fTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/DIN-Black.otf"));

        TextView lTitle = (TextView) v.findViewById(R.id.goals_level_title);
        lTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/DIN-Black.otf"));

        TextView beTitle = (TextView) v.findViewById(R.id.beginner_level_title);
        beTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/DIN-Black.otf"));

        TextView adTitle = (TextView) v.findViewById(R.id.advanced_level_title);
        adTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/DIN-Black.otf"));

        TextView tiTitle = (TextView) v.findViewById(R.id.goals_time_title);
        tiTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/DIN-Black.otf"));

        for (View view : timeRadioButtonsList) {
            ((RadioButton) view).setTypeface(Typeface.createFromAsset(
                    getActivity().getAssets(), "fonts/DIN-Bold.otf"));
        }

        for (View view : typeRadioButtonsList) {
            ((RadioButton) view).setTypeface(Typeface.createFromAsset(
                    getActivity().getAssets(), "fonts/DIN-Bold.otf"));
        }

        TextView trTitle = (TextView) v.findViewById(R.id.goals_type_title);
        trTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/DIN-Black.otf"));

        TextView profileTitle = (TextView) v
                .findViewById(R.id.goals_profile_title);
        profileTitle.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/DIN-Black.otf"));

        TextView weigthTitle = (TextView) v
                .findViewById(R.id.user_weight_title);
        weigthTitle.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/DIN-Black.otf"));

        TextView heightTitle = (TextView) v
                .findViewById(R.id.user_height_title);
        heightTitle.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/DIN-Black.otf"));

        TextView ageTitle = (TextView) v.findViewById(R.id.user_age_title);
        ageTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/DIN-Black.otf"));
    }

}
