/*
 * Runs one guided training session by stepping through a precomputed list of exercise sets. Each
 * set gets a countdown, and between sets a rest dialog appears; the session ends on a summary
 * screen. onCreate wires the views and the two buttons, then initialise reads the workout from the
 * launching intent, picks the set, repetition and time figures, prefills the stored weight and
 * builds the_sets through prepareExerciseFlow. The start button runs an optional 3-2-1 intro and
 * then startTheCountdownTimer, whose finish listener counts sets and either shows the rest dialog
 * or ends the session. The onNextExerciseLaunched callback advances flowCounter and reloads the
 * screen for the next step. Dialogs or navigation due while the activity is in the background are
 * parked in scheduleWorkForWhenActivityResumes and replayed by onPostResume.
 */
package com.sysavan.basicfit.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.seldator.productivity.ActivitiesStack;
import com.sysavan.basicfit.utils.Utils;
import com.sysavan.basicfit.utils.WorkoutCalculationHelper;
import com.sysavan.basicfit.utils.WorkoutConstants;
import com.sysavan.basicfit.views.Buzzer;
import com.sysavan.basicfit.views.Buzzer321;
import com.seldator.productivity.LOG;
import com.seldator.productivity.PDate;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrainingActivity extends FragmentActivity implements OnLaunchNextExerciseListener
{

	public static final String	TAG					= TrainingActivity.class.getSimpleName();

	/**
	 * Count of countdowns finished so far; the finish listener compares it with the_sets.length to
	 * decide whether the session is over.
	 */
	private int					how_many_sets;

	private ViewPager			mImagePager;

	private ImageAdapter		mAdapter;

	private CirclePageIndicator	mImageIndicator;
	
	private SpecialExerciseDialog specialExerciseDialog;

	private TextView			exerciseHeaderTitle, exerciseDescriptionTextView, weightInfoTextView, repetitionsInfoTextView,
			setsInfoTextView;

	private EditText			weightDataEditText, repetitionsDataEditText, setsDataEditText;

	private Button				startExercise, stopExercise;

	private TextView			countdownTimer;

	private RelativeLayout		countdownFrame;

	private Buzzer				countdownBuzzer;

	private Buzzer321			buzzer321;

	private CountDownTimerThread	timerThread;

	/**
	 * The current exercise's two image strings; ImageAdapter reads them by page position, so the
	 * pager shows exactly two pages.
	 */
	private String[]			movesImages			= new String[2];

	private Exercise			currentExercise;

	/**
	 * Index into the_sets of the step on screen; reset to 0 in initialise and raised by one in
	 * onNextExerciseLaunched before the next exercise is loaded.
	 */
	private int					flowCounter;

	/**
	 * Rest length chosen from the training focus; showPauseDialog hands the dialog this value
	 * minus one.
	 */
	private int					restTimeInterval;

	/**
	 * Workout positions in play order, one entry per set, as built by prepareExerciseFlow;
	 * EXERCISE_CARDIO may appear only as the last entry.
	 */
	private int[]				the_sets;

	/**
	 * Per-exercise count of sets reached, indexed by workout position; shown as the first number
	 * of the sets field and stored on the exercise by setTheSets.
	 */
	private int[]				setsCounter;

	private Workout				currentWorkout;

	private ExerciseWeightDataSource	exerciseWeightDataSource;

	private WorkoutCalculation	workoutCalculation;

	private int					totalCaloriesBurnt		= 0;

	/**
	 * Defaults to the SHAPE focus until stored goals override it in onCreate; used for the calorie
	 * estimate and passed on to the summary.
	 */
	private String				workoutFocus			= WorkoutCalculation.WorkoutFocus.SHAPE.getFocus();

	/**
	 * True from onSaveInstanceState until onPostResume; while it is set, timer callbacks record
	 * their next action instead of showing dialogs or starting activities.
	 */
	private boolean				isInBackground			= false;

	/**
	 * Holds one of the private action keys below, or null; each assignment overwrites the last, so
	 * only the most recent pending action is replayed.
	 */
	private String				scheduleWorkForWhenActivityResumes	= null;
	// keys for the Intent extras
	public static final String		TOTAL_TIME				= "totalTime";
	public static final String		CALORIES_BURNT			= "caloriesBurnt";
	public static final String		SETS					= "sets";
	public static final String		REPETITIONS				= "repetitions";
	public static final String		FOCUS					= "focus";
	public static final String		WEIGHT_LIFTED			= "weightLifted";
	public static final String		WORKOUT					= "workout";
	public static final String		WORKOUT_HAS_FINISHED		= "workout_has_finished";
	/**
	 * Private action keys stored in scheduleWorkForWhenActivityResumes and compared, ignoring
	 * case, in onPostResume.
	 */
	private final String GO_TO_TRAINIG_FINISHED_ACTIVITY = "goToTrainigFinishedActivity";
	private final String SHOW_PAUSE_DIALOG	= "showPauseDialog";
	private final String DISMISS_PAUSE_DIALOG = "dismissPauseDialog";
	private final String SHOW_ANOTHER_EX_DIALOG	= "show_another_ex_dialog";
	private final String DISMISS_ANOTHER_EX_DIALOG = "dismiss_another_ex_dialog";
	
	private ExerciseBreakDialog exerciseBreakDialog;
	
	private Activity activity = this;

	private Context context = this;

	private Intent intent;
	
	/**
	 * Read once from the "special_exercise" extra; true for a single-exercise session whose
	 * figures come from the stored goals rather than the stored workout calculation.
	 */
	private boolean special_exercise;

	// marks the final cardio step in the_sets; no exercise index is negative
	private final int EXERCISE_CARDIO = -1;

	/**
	 * Counts calls to setTheTime; only its log line reads it.
	 */
	int setTimeCount;
	
	/**
	 * Workout position of the current exercise, set by loadNextStep; it stays 0 until the first
	 * advance.
	 */
	private int index;


	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_training_new );

		// Must run before any CountDownTimerThread is used; onBackPressed releases it.
		CountDownTimerThread.initializePowerManagment( context );

		intent					= getIntent();

		// Treats a missing intent or extra as a regular, non-special session.
		special_exercise			= intent != null && intent.getBooleanExtra( "special_exercise", false );

		Goals g					= getSharedPreferencesManager().readGoals();

		if ( g != null )
		{
			// A stored goal replaces the default focus; with no goals, SHAPE stays in force.
			workoutFocus = g.getFocus();
		}

		exerciseHeaderTitle = ( TextView ) findViewById( R.id.exercise_header_title );

		exerciseDescriptionTextView = ( TextView ) findViewById( R.id.training_exercise_description );

		weightInfoTextView = ( TextView ) findViewById( R.id.training_weight_info );

		repetitionsInfoTextView = ( TextView ) findViewById( R.id.training_repetitions_info );

		setsInfoTextView = ( TextView ) findViewById( R.id.training_sets_info );

		weightDataEditText = ( EditText ) findViewById( R.id.training_weight_data );

		repetitionsDataEditText = ( EditText ) findViewById( R.id.training_repetitions_data );

		setsDataEditText = ( EditText ) findViewById( R.id.training_sets_data );

		startExercise = ( Button ) findViewById( R.id.launch_countdown_button );

		// One button both pauses and starts: a running timer is paused, a missing weight blocks
		// the start, and otherwise the start sequence runs.
		startExercise.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				try
				{
					// is timer running?
					if ( timerThread.timerIsRunning() )
					{
						timerThread.timerPause();
						startExercise.setText( getResources().getString(
								R.string.training_activity_launch_button_resumed ) );
						countdownBuzzer.pause();
					}
					// a weight is required unless the current set is cardio
					else if ( weightDataEditText.getText().length() == 0
							&& ( special_exercise || (the_sets[flowCounter] != EXERCISE_CARDIO )) )
					{
						// The reminder dialog can't be cancelled, and nothing else starts; the
						// user has to press start again once a weight is entered.
						try
						{
							DialogFragment dialog = new FillWeightDialog();
							dialog.setCancelable( false );
							dialog.show( getSupportFragmentManager(), TAG );
						}
						catch ( Exception ex )
						{
							ex.printStackTrace();
						}

					}
					else
					{

						// show321start decides whether the 3-2-1 intro plays before the countdown
						// resumes.
						show321start();
					}
				}
				catch ( Exception ex )
				{
					ex.printStackTrace();
				}
			}
		} );

		stopExercise = ( Button ) findViewById( R.id.stop_countdown_button );

		// Ends the session early: it pauses any running timer and builds the summary from the
		// totals CountDownTimerThread holds in static fields. Unlike goToTrainigFinishedActivity
		// it sets neither WORKOUT_HAS_FINISHED nor special_exercise. It does not call finish; it
		// pushes this activity onto ActivitiesStack instead.
		stopExercise.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				try
				{
					if ( timerThread.timerIsRunning() )
					{
						startExercise.setText( getResources().getString(
								R.string.training_activity_launch_button_resumed ) );
						timerThread.timerPause();
						countdownBuzzer.pause();

						if ( buzzer321 != null )
						{
							// With shouldShow off, a later start press goes straight to the
							// countdown through show321start, with no intro.
							buzzer321.setShouldShow( false );
							LOG.x( "buzzer should NOT show" );
						}
					}

					// The calories are worked out from the total time and the focus at the moment
					// the stop button is pressed.
					totalCaloriesBurnt = Utils.caloriesBurnt( CountDownTimerThread.getTotalTimeSpent(), workoutFocus );

					Intent goToTrainingFinishedActivity = new Intent( getApplicationContext(),
							TrainingFinishedActivity.class );
					goToTrainingFinishedActivity.putExtra( TOTAL_TIME, CountDownTimerThread.getTotalTimeSpent() );
					goToTrainingFinishedActivity.putExtra( CALORIES_BURNT, totalCaloriesBurnt );
					goToTrainingFinishedActivity.putExtra( SETS, CountDownTimerThread.getTotalSetsPerformed() );
					goToTrainingFinishedActivity.putExtra( REPETITIONS,
							CountDownTimerThread.getTotalRepetitionsPerformed() );
					goToTrainingFinishedActivity.putExtra( FOCUS, workoutFocus );
					goToTrainingFinishedActivity.putExtra( WEIGHT_LIFTED, CountDownTimerThread.getTotalWeightLifted() );
					goToTrainingFinishedActivity.putExtra( WORKOUT, currentWorkout );
					
					// The launching intent's "load_fragment" value is passed on unchanged to the
					// summary screen.
					String comming_from = intent.getStringExtra( "load_fragment" );
					goToTrainingFinishedActivity.putExtra( "load_fragment", comming_from );
					
					ActivitiesStack.getInstance().add( activity );
					startActivity( goToTrainingFinishedActivity );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
		} );

		// start of countdown timer
		countdownFrame = ( RelativeLayout ) findViewById( R.id.countdown_frame );
		countdownTimer = ( TextView ) countdownFrame.findViewById( R.id.countdown_timer );
		// end of countdown timer

		// start of images pager
		mImagePager = ( ViewPager ) findViewById( R.id.moves_images_pager );
		mImageIndicator = ( CirclePageIndicator ) findViewById( R.id.moves_indicator );

		// Asks the parent not to steal the gesture so horizontal swipes reach the image pager;
		// returning false still lets the pager handle the event itself.
		mImagePager.setOnTouchListener( new View.OnTouchListener()
		{

			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				mImagePager.getParent().requestDisallowInterceptTouchEvent( true );
				return false;
			}
		} );
		// end of images pager

		initialise();
		
	}

	/**
	 * Sets up the first step of the session. It relies on the views found in onCreate and on the
	 * intent field. Any exception stops the setup at that point, and the catch at the end hides
	 * it.
	 */
	private void initialise()
	{
		try
		{
			flowCounter = 0;

			if ( intent != null )
			{
				currentWorkout = intent.getParcelableExtra( WORKOUT );
			}

			// Regular sessions use the stored calculation; special ones derive a calculation from
			// the stored goals through WorkoutCalculationHelper.
			if ( !special_exercise )
			{
				workoutCalculation = getSharedPreferencesManager().readWorkoutCalculations();
			}
			else
			{
				Goals g = getSharedPreferencesManager().readGoals();

				if ( g != null )
				{
					// The type maps to a schema constant, and the focus picks both a duration and
					// a focus constant: BALANCE gives TIME_90, ENDURANCE gives TIME_60 with
					// FOCUS_PERFORMANCE, SHAPE gives TIME_75. Unmatched values stay -1 and are
					// passed on as they are.
					int selectedType = -1, selectedTime = -1, selectedFocus = -1;

					if ( WorkoutCalculation.WorkoutSchema.TRADITIONAL.getSchema()
							.equalsIgnoreCase( g.getType() ) )
					{
						selectedType = WorkoutConstants.TYPE_TRADITIONAL;
					}
					else if ( WorkoutCalculation.WorkoutSchema.CURCULAR.getSchema()
							.equalsIgnoreCase( g.getType() ) )
					{
						selectedType = WorkoutConstants.TYPE_CIRCUIT;
					}

					if ( WorkoutCalculation.WorkoutFocus.BALANCE.getFocus().equalsIgnoreCase( g.getFocus() ) )
					{
						selectedTime = WorkoutConstants.TIME_90;
						selectedFocus = WorkoutConstants.FOCUS_BALANCE;
					}
					else if ( WorkoutCalculation.WorkoutFocus.ENDURANCE.getFocus().equalsIgnoreCase( g.getFocus() ) )
					{
						selectedTime = WorkoutConstants.TIME_60;
						selectedFocus = WorkoutConstants.FOCUS_PERFORMANCE;
					}
					else if ( WorkoutCalculation.WorkoutFocus.SHAPE.getFocus().equalsIgnoreCase( g.getFocus() ) )
					{
						selectedTime = WorkoutConstants.TIME_75;
						selectedFocus = WorkoutConstants.FOCUS_SHAPE;
					}

					WorkoutCalculationHelper workoutCalculationHelper = new WorkoutCalculationHelper();
					workoutCalculation = workoutCalculationHelper.calculateTrainingTime( selectedType, selectedFocus,
							selectedTime );
				}
			}

			// If no goals are stored in a special session, workoutCalculation is still unset here,
			// and the catch at the end of this method skips the rest of the setup.
			if ( WorkoutCalculation.WorkoutFocus.SHAPE.getFocus().equals( workoutCalculation.getTrainingFocus() ) )
			{
				restTimeInterval = WorkoutConstants.REST_SHAPE;
			}
			else if ( WorkoutCalculation.WorkoutFocus.BALANCE.getFocus().equals( workoutCalculation.getTrainingSchema() ) )
			{
				restTimeInterval = WorkoutConstants.REST_BALANCE;
			}
			else
			{
				restTimeInterval = WorkoutConstants.REST_PERFORMANCE;
			}

			// get exercise id- weight texts
			String exerciseID = null;
			// Only the first exercise is loaded now; later ones are loaded by
			// onNextExerciseLaunched.
			if ( currentWorkout != null )
			{
				currentExercise = currentWorkout.getExerciseFromArray( 0 );

				if ( currentExercise != null )
				{
					exerciseID = currentExercise.getExerciseID();
				}
			}

			// retrieve last savedweight from db

			String weight = "";

			// The data source is opened only for the lookup and closed right after; without an
			// exercise ID the weight field is cleared to an empty string.
			exerciseWeightDataSource = new ExerciseWeightDataSource( context );
			exerciseWeightDataSource.open();
			if ( exerciseID != null )
			{
				weight = exerciseWeightDataSource.query( "exerciseweight_table",
						new String[] { "exercise_weight" },
						"exercise_id=?", new String[] { exerciseID }, null, null, null );
			}
			exerciseWeightDataSource.close();

			weightDataEditText.setText( weight );

			// initialize images
			mAdapter = new ImageAdapter( getSupportFragmentManager() );
			mImagePager.setAdapter( mAdapter );

			mImageIndicator.setViewPager( mImagePager );

			mImageIndicator.setRadius( 9.0f );

			// initialize descriptions
			if ( currentExercise != null )
			{
				try
				{
					exerciseHeaderTitle.setText( currentExercise.getTitle() );
					exerciseDescriptionTextView.setText( Html.fromHtml( currentExercise.getFocus() ) );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
			// Fills the two page images for the first exercise; ImageAdapter reads this array when
			// it builds its pages.
			movesImages[0] = currentWorkout.getExerciseFromArray( 0 ).getImage1();
			movesImages[1] = currentWorkout.getExerciseFromArray( 0 ).getImage2();

			int timeForOneSet = 0;

			// One slot per exercise in the workout. The first starts at 1 because its first set is
			// the one about to run; the others start at 0 and are raised when their steps come up.
			setsCounter = new int[currentWorkout.size()];

			for ( int i = 0; i < setsCounter.length; i++ )
			{
				if ( i == 0 )
				{
					setsCounter[i] = 1;
				}
				else
				{
					setsCounter[i] = 0;
				}
			}

			LOG.x( "SETSCOUNTER: " + Arrays.toString( setsCounter ) );

			if ( special_exercise )
			{
				String last_exercise = currentWorkout.getExerciseFromArray( 0 ).getMove();
				
				// The last entry of WorkoutFragment.type_moves is the cardio move name, compared
				// ignoring case.
				if ( WorkoutFragment.type_moves[WorkoutFragment.type_moves.length-1].equalsIgnoreCase(last_exercise) ) //Cardio
				{
					// Filling in "0" keeps the start button's empty-weight check from blocking,
					// even though the field is then hidden.
					weightDataEditText.setText( "0" );

					// if this is CARDIO, disable repetitions and sets controls

					weightDataEditText.setVisibility( View.GONE );
					weightInfoTextView.setVisibility( View.GONE );
					repetitionsDataEditText.setVisibility( View.GONE );
					repetitionsInfoTextView.setVisibility( View.GONE );
					setsDataEditText.setVisibility( View.GONE );
					setsInfoTextView.setVisibility( View.GONE );
					
					timeForOneSet = workoutCalculation.getCardioTime();

				}
				else
				{
					// For non-cardio moves the set length is repetitions times
					// REPETITION_DURATION; for example 12 repetitions at a duration of 3 give 36.
					repetitionsDataEditText.setText( String.valueOf( workoutCalculation.getRepetitions() ) );

					setsDataEditText.setText( "1 " + getResources().getString( R.string.sets_counter_divider ) + " "
							+ String.valueOf( workoutCalculation.getCurrentSets() ) );
					timeForOneSet = workoutCalculation.getRepetitions() * WorkoutConstants.REPETITION_DURATION;
				}
				// Seeds the exercise's time from the timer's per-exercise value and its sets from
				// setsCounter[0], because index is still 0 here.
				currentExercise.setTime( String.valueOf( CountDownTimerThread.getTime_per_exercise() ) );
				int the_current_set = setsCounter[index];
				currentExercise.setSets( the_current_set );
			}
			else
			{
				repetitionsDataEditText.setText( String.valueOf( workoutCalculation.getRepetitions() ) );

				setsDataEditText.setText( "1 " + getResources().getString( R.string.sets_counter_divider ) + " "
						+ String.valueOf( workoutCalculation.getCurrentSets() ) );
				timeForOneSet = workoutCalculation.getRepetitions() * WorkoutConstants.REPETITION_DURATION;
			}
			
			// Sets the first exercise's count to 1 again, whichever branch ran above.
			setsCounter[0] = 1;
			// initialize countdown
			countdownTimer.setText( Utils.formatExerciseTimeToMinutes( timeForOneSet ) );

			// the_sets must exist before any countdown ends or the start button is pressed, since
			// both read the_sets[flowCounter].
			prepareExerciseFlow( workoutCalculation.getTrainingSchema() );

			// initialize the countdown thread
			initializeExerciseCountdown( timeForOneSet );

			// initialize the buzzer
			initializeBuzzer( timeForOneSet );

			setCustomTypeFace();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
		
	}

	/**
	 * Reuses the Buzzer already placed in the countdown frame, looked up by Buzzer.ID, and resets
	 * its duration. Otherwise it builds one, adds it to the frame and brings the countdown text to
	 * the front so the text draws above the buzzer.
	 */
	private void initializeBuzzer( int timeForOneSet )
	{
		try
		{
			if ( countdownFrame != null && countdownTimer != null )
			{
				// reuse the buzzer view if it was already added to the frame
				countdownBuzzer = ( Buzzer ) countdownFrame.findViewById( Buzzer.ID );

				if ( countdownBuzzer != null )
				{
					countdownBuzzer.reinitialise( timeForOneSet );
				}
				else
				{
					countdownBuzzer = new Buzzer( context );
					countdownBuzzer.initialise( activity, countdownTimer, timeForOneSet );
					countdownFrame.addView( countdownBuzzer );
					countdownTimer.bringToFront();
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Tells ExerciseBreakDialog that the activity is visible again; onStop sets the same flag
		// to true.
		ExerciseBreakDialog.onStopCalled(false);
		FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY" );
		EasyTracker.getInstance( this ).activityStart( this );

		try
		{
			// A failure in this analytics call is caught so it can't stop the activity from
			// starting.
			UAirship.shared().getAnalytics().activityStarted( this );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		ExerciseBreakDialog.onStopCalled(true);
		FlurryAgent.onEndSession( this );
		EasyTracker.getInstance( this ).activityStop( this );

		try
		{
			UAirship.shared().getAnalytics().activityStopped( this );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	// runs the work that was postponed while the activity was in the background
	@Override
	protected void onPostResume()
	{
		// Replays the action parked while the activity was in the background, now that dialogs and
		// activity starts are allowed again.
		super.onPostResume();
		
		try
		{
			isInBackground = false;
			
			if ( scheduleWorkForWhenActivityResumes != null )
			{
				if ( scheduleWorkForWhenActivityResumes.equalsIgnoreCase( GO_TO_TRAINIG_FINISHED_ACTIVITY ) )
				{
					goToTrainigFinishedActivity();
				}
				else if ( scheduleWorkForWhenActivityResumes.equalsIgnoreCase( SHOW_PAUSE_DIALOG ) )
				{
					showPauseDialog();
				}
				else if ( scheduleWorkForWhenActivityResumes.equalsIgnoreCase( DISMISS_PAUSE_DIALOG ) )
				{
					try
					{
						// The break dialog is dismissed only if its own countdown has already run
						// out; otherwise it stays open.
						if ( exerciseBreakDialog != null && exerciseBreakDialog.isCountDownFinished() )
						{
							exerciseBreakDialog.dismiss();
						}
					}
					catch ( Exception exception )
					{
						exception.printStackTrace();
					}
				}
				else if ( scheduleWorkForWhenActivityResumes.equalsIgnoreCase( SHOW_ANOTHER_EX_DIALOG ) )
				{
					specialExercisePopUp();
				}
				else if ( scheduleWorkForWhenActivityResumes.equalsIgnoreCase( DISMISS_ANOTHER_EX_DIALOG ) )
				{
					try
					{
						if ( specialExerciseDialog != null )
						{
							specialExerciseDialog.dismiss();
						}
					}
					catch ( Exception exception )
					{
						exception.printStackTrace();
					}
				}
				// The key is cleared after its branch has run. A key set by that branch itself,
				// such as DISMISS_PAUSE_DIALOG from showPauseDialog or specialExercisePopUp, is
				// cleared too.
				scheduleWorkForWhenActivityResumes = null;
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		// From here on the finish listener defers its work; showing a fragment dialog after state
		// is saved would fail.
		isInBackground = true;
	}

	/**
	 * Creates a fresh timer for one set. The tick and finish listeners are set through static
	 * setters on CountDownTimerThread, not on the new instance. Both post their work with
	 * runOnUiThread because they update views.
	 */
	private void initializeExerciseCountdown( int timeForOneSet )
	{
		timerThread = new CountDownTimerThread( timeForOneSet );

		CountDownTimerThread.setOnTickListener( new CountDownTimerThread.OnTickListener()
		{
			@Override
			public void onTickListener()
			{
				runOnUiThread( new Runnable()
				{

					@Override
					public void run()
					{
						try
						{
							countdownTimer.setText( Utils.formatExerciseTimeToMinutes( CountDownTimerThread
									.getTimeLeft() ) );
						}
						catch ( Exception ex )
						{
							ex.printStackTrace();
						}
					}
				} );
			}
		} );

		CountDownTimerThread.setOnCountDownFinishedListener( new CountDownTimerThread.OnCountDownFinishedListener()
		{
			@Override
			public void onCountDownFinishedListener()
			{
				runOnUiThread( new Runnable()
				{

					@Override
					public void run()
					{
						try
						{							
							// Example: 3 non-cardio exercises at 3 sets plus a cardio step give
							// the_sets a length of 10, so the session ends when this counter
							// reaches 10.
							how_many_sets++;
							LOG.x("how_many_sets: "+how_many_sets);
							
							boolean should_finish = false;
							
							if (special_exercise)
							{
								if ( how_many_sets == the_sets.length )
								{
									should_finish = true;
								}
								// Special sessions add to the totals for every set, the last one
								// included; regular sessions add only when more steps remain, in
								// the else branch below.
								CountDownTimerThread.incrementTotalSetsPerformed( 1 );
								CountDownTimerThread.incrementTotalRepetitionsPerformed( workoutCalculation.getRepetitions() );
							}
							else
							{
								if ( how_many_sets == the_sets.length )
								{
									should_finish = true;
								}
							}
							
							LOG.x( "setting the kg1: " + currentExercise.getKg() );
							
							// An empty or non-numeric weight counts as 0, because the parse
							// failure is caught.
							int weight = 0;
							try
							{
								weight = Integer.parseInt( weightDataEditText.getText().toString() );
							}
							catch ( Exception e )
							{
								e.printStackTrace();
							}
							
							int old_kg = 0;
							
							if ( currentExercise.getKg() != null )
							{
								old_kg = Integer.parseInt( currentExercise.getKg() );
							}
							
							// The exercise's kg value builds up across sets: 20 entered over three
							// sets is stored as "20", "40", then "60".
							weight += old_kg;
							
							currentExercise.setKg( String.valueOf( weight ) );
							
							LOG.x( "setting the kg2: " + currentExercise.getKg() );
							
							countdownTimer.setText( "0:00" );
							startExercise.setText( getResources().getString(
									R.string.training_activity_launch_button_started ) );
							
							if ( should_finish )
							{
								LOG.x("should finish");
								// Freewheel sessions ask whether to start another exercise; every
								// other session goes to the summary. Both are deferred while the
								// activity is in the background.
								if ( special_exercise && intent != null &&
										intent.getBooleanExtra( "from_freewheel", false ) )
								{
									// show dialog that asks if the user wants to continue with another freewheel
									// exercise
									if ( !isInBackground )
									{
										specialExercisePopUp();
									}
									else
									{
										scheduleWorkForWhenActivityResumes = SHOW_ANOTHER_EX_DIALOG;
									}
								}
								else
								{
									// the workout has finished do the end of workout stuff
									if ( !isInBackground )
									{
										goToTrainigFinishedActivity();
									}
									else
									{
										scheduleWorkForWhenActivityResumes = GO_TO_TRAINIG_FINISHED_ACTIVITY;
									}
								}
							}
							else
							{
								LOG.x("there are more exercises");
								if ( !special_exercise )
								{
									CountDownTimerThread.incrementTotalSetsPerformed( 1 );
									CountDownTimerThread.incrementTotalRepetitionsPerformed( workoutCalculation.getRepetitions() );
								}

								// and do the move flow
								if ( !isInBackground )
								{
									showPauseDialog();
								}
								else
								{
									scheduleWorkForWhenActivityResumes = SHOW_PAUSE_DIALOG;
								}
							}
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						}
					}
				} );
			}
		} );
	}

	/**
	 * Example: a rest interval of 60 reaches the dialog as 59. The dialog can't be cancelled, and
	 * DISMISS_PAUSE_DIALOG is recorded so a later onPostResume can close it once its countdown is
	 * over.
	 */
	private void showPauseDialog()
	{
		try
		{
			// show pause dialog
			Bundle b = new Bundle();
			b.putInt( "restTimeInterval", restTimeInterval - 1 );
			exerciseBreakDialog = new ExerciseBreakDialog();
			exerciseBreakDialog.setArguments( b );
			exerciseBreakDialog.setCancelable( false );
			exerciseBreakDialog.show( getSupportFragmentManager(), TAG );
			scheduleWorkForWhenActivityResumes = DISMISS_PAUSE_DIALOG;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * setTheTime runs first so the last set's time is on currentExercise before the workout is put
	 * into the intent. finish then removes this screen so back navigation doesn't return to the
	 * session.
	 */
	private void goToTrainigFinishedActivity()
	{
		try
		{
			setTheTime();
			totalCaloriesBurnt = Utils.caloriesBurnt( CountDownTimerThread.getTotalTimeSpent(), workoutFocus );

			Intent goToTrainingFinishedActivity = new Intent( getApplicationContext(),
					TrainingFinishedActivity.class );
			goToTrainingFinishedActivity.putExtra( TOTAL_TIME, CountDownTimerThread.getTotalTimeSpent() );
			goToTrainingFinishedActivity.putExtra( CALORIES_BURNT, totalCaloriesBurnt );
			goToTrainingFinishedActivity.putExtra( SETS, CountDownTimerThread.getTotalSetsPerformed() );
			goToTrainingFinishedActivity.putExtra( REPETITIONS, CountDownTimerThread.getTotalRepetitionsPerformed() );
			goToTrainingFinishedActivity.putExtra( FOCUS, workoutFocus );
			goToTrainingFinishedActivity.putExtra( WEIGHT_LIFTED, CountDownTimerThread.getTotalWeightLifted() );
			goToTrainingFinishedActivity.putExtra( WORKOUT, currentWorkout );
			goToTrainingFinishedActivity.putExtra( WORKOUT_HAS_FINISHED, true );

			String comming_from = intent.getStringExtra( "load_fragment" );
			
			goToTrainingFinishedActivity.putExtra( "load_fragment", comming_from );
			goToTrainingFinishedActivity.putExtra( "special_exercise", special_exercise );
			
			startActivity( goToTrainingFinishedActivity );
			
			finish();

		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the_sets from the workout and the set count; if currentWorkout is null, the_sets is
	 * left unchanged.
	 */
	private void prepareExerciseFlow( String trainingSchema )
	{
		try
		{
			if ( currentWorkout != null )
			{
				// Whether the last exercise is the cardio move decides whether it gets one
				// trailing step instead of a full set count.
				Exercise last_exercise = currentWorkout.getExerciseFromArray( currentWorkout.size() - 1 );

				String what_the_cardio = "";
				String last_move = "";
				if ( last_exercise != null )
				{
					what_the_cardio = WorkoutFragment.type_moves[WorkoutFragment.type_moves.length-1];
					last_move = last_exercise.getMove();
				}
				
				if ( what_the_cardio.equalsIgnoreCase( last_move ) && currentWorkout.size() > 1)
				{
					LOG.x("regular exercise");
					// the last exercise is cardio, so we start building layers
					int i = 0;

					int total_exercises_no = currentWorkout.size() - 1;

					// every set of every non-cardio exercise, plus the final cardio
					int set_count = total_exercises_no * workoutCalculation.getCurrentSets() + 1;

					the_sets = new int[set_count];

					// Traditional order runs all sets of one exercise before the next: 2 exercises
					// at 3 sets plus cardio give [0,0,0,1,1,1,-1].
					if ( trainingSchema.equals( WorkoutCalculation.WorkoutSchema.TRADITIONAL.getSchema() ) )
					{
						for ( int a = 0; a < total_exercises_no; a++ )
						{
							for ( int j = 0; j < workoutCalculation.getCurrentSets(); j++ )
							{
								the_sets[i] = a;
								i++;
							}
						}
						the_sets[i] = EXERCISE_CARDIO;
					}
					else
					{
						// Circuit order runs rounds through every exercise: the same workout gives
						// [0,1,0,1,0,1,-1].
						for ( int j = 0; j < workoutCalculation.getCurrentSets(); j++ )
						{
							for ( int a = 0; a < total_exercises_no; a++ )
							{
								the_sets[i] = a;
								i++;
							}
						}
						the_sets[i] = EXERCISE_CARDIO;
					}
				}
				else if ( what_the_cardio.equalsIgnoreCase( last_move ) && currentWorkout.size() == 1 )
				{
					LOG.x( "just cardio exercise" );
					// A workout made only of cardio gets the single plain step 0, so the session
					// finishes after one countdown.
					int total_exercises_no = currentWorkout.size();
					the_sets = new int[total_exercises_no];
					the_sets[0] = 0;
				}
				else
				{
					LOG.x("different exercise");
					// the last exercise is not cardio, so we start building layers
					int i = 0;

					int total_exercises_no = currentWorkout.size();

					// every set of every exercise
					int set_count = total_exercises_no * workoutCalculation.getCurrentSets();

					the_sets = new int[set_count];

					// With no cardio at the end, every exercise gets the full set count and no
					// EXERCISE_CARDIO marker is added.
					if ( trainingSchema.equals( WorkoutCalculation.WorkoutSchema.TRADITIONAL.getSchema() ) )
					{
						for ( int a = 0; a < total_exercises_no; a++ )
						{
							for ( int j = 0; j < workoutCalculation.getCurrentSets(); j++ )
							{
								the_sets[i] = a;
								i++;
							}
						}
					}
					else
					{
						for ( int j = 0; j < workoutCalculation.getCurrentSets(); j++ )
						{
							for ( int a = 0; a < total_exercises_no; a++ )
							{
								the_sets[i] = a;
								i++;
							}
						}
					}

				}
				
				for ( int i = 0; i < the_sets.length; i++ )
				{
					LOG.x("i: "+the_sets[i]);
					
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adds the timer's per-exercise time plus one to the exercise's stored time. For example "30"
	 * stored and "45" per exercise give "76"; a null value on either side counts as 0.
	 */
	private void setTheTime()
	{
		try
		{
			setTimeCount++;
			
			LOG.x("setTheTime: " + setTimeCount);
			
			int old_time = 0;
			
			if ( currentExercise.getTime() != null )
			{
				old_time = Integer.parseInt( currentExercise.getTime() );
				LOG.x("old: " + old_time);
			}
			
			int timeForOneSet = 0;
			
			if (CountDownTimerThread.getTime_per_exercise() != null)
			{
				timeForOneSet = Integer.parseInt( CountDownTimerThread.getTime_per_exercise() );
				LOG.x("neew: " + (timeForOneSet+1));
			}
			old_time +=timeForOneSet+1;
			currentExercise.setTime(String.valueOf(old_time));
			LOG.x("old + neew: " + currentExercise.getTime());
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stores on the current exercise how many of its sets have been reached, read from setsCounter
	 * at its position.
	 */
	private void setTheSets()
	{
		try
		{
			int the_current_set = setsCounter[index];
			currentExercise.setSets( the_current_set );
			LOG.x("the exercise sets: "+the_current_set);
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Turns the_sets[flowCounter] into a workout position. For example, in a 3-exercise workout a
	 * -1 entry becomes 2. If flowCounter is past the end, the caught exception leaves the result
	 * at 0.
	 */
	private int loadNextStep()
	{
		int next_exercise_index_counter = 0;
		try
		{
			next_exercise_index_counter = the_sets[flowCounter];

			// the cardio step is the workout's last exercise
			if ( next_exercise_index_counter == EXERCISE_CARDIO )
			{
				next_exercise_index_counter = currentWorkout.size() - 1;
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		return next_exercise_index_counter;
	}
	
	/**
	 * Advances to the next step. The outgoing exercise's time and sets are recorded before
	 * flowCounter moves and currentExercise is replaced. Re-arming buzzer321 makes the 3-2-1 intro
	 * play for the new step.
	 */
	@Override
	public void onNextExerciseLaunched()
	{
		try
		{
			if ( buzzer321 != null )
			{
				buzzer321.setShouldShow( true );
				LOG.x("buzzer should show");
			}
			if ( currentExercise != null )
			{
				setTheTime();
				setTheSets();
			}
			
			flowCounter++;

			index = loadNextStep();
			LOG.x("index: " + index);

			currentExercise = currentWorkout.getExerciseFromArray( index );

			// get the last weigth stored according to this exercise
			// retrieve last savedweight from db
			exerciseWeightDataSource.open();
			String weight = exerciseWeightDataSource.query( "exerciseweight_table",
					new String[] { "exercise_weight" },
					"exercise_id=?",
					new String[] { currentExercise.getExerciseID() }, null, null, null );
			exerciseWeightDataSource.close();

			weightDataEditText.setText( weight );
			weightDataEditText.setEnabled( true );

			movesImages[0] = currentExercise.getImage1();
			movesImages[1] = currentExercise.getImage2();

			// Because getItemPosition returns POSITION_NONE, this rebuilds both pages with the new
			// images.
			mAdapter.notifyDataSetChanged();

			exerciseHeaderTitle.setText( currentExercise.getTitle() );
			exerciseDescriptionTextView.setText( Html.fromHtml( currentExercise.getFocus() ) );

			// initialize repetitions
			repetitionsDataEditText.setText( String.valueOf( workoutCalculation.getRepetitions() ) );

			// initialize sets
			
			if ( the_sets[flowCounter] != EXERCISE_CARDIO )
			{
				LOG.x("the_sets[flowCounter] != EXERCISE_CARDIO" );
				LOG.x("---------------------------------");
				// Example in traditional order with 3 sets: the second step of exercise 0 raises
				// its count from 1 to 2 and shows "2 of 3", using the divider string between the
				// numbers.
				setsCounter[index]++;

				setsDataEditText.setText( String.valueOf( setsCounter[index] ) + " "
						+ getResources().getString( R.string.sets_counter_divider ) + " "
						+ String.valueOf( workoutCalculation.getCurrentSets() ) );

				int timeForOneSet = workoutCalculation.getRepetitions() * WorkoutConstants.REPETITION_DURATION;
				initializeExerciseCountdown( timeForOneSet );
				initializeBuzzer( timeForOneSet );
				countdownTimer.setText( Utils.formatExerciseTimeToMinutes( timeForOneSet ) );
			}
			else if ( the_sets[flowCounter] == EXERCISE_CARDIO )
			{
				LOG.x("the_sets[flowCounter] == EXERCISE_CARDIO" );
				LOG.x("---------------------------------");
				// this is for the last move as CARDIO and different routine
				
				// first we need to setup the timers
				int timeForOneSet = workoutCalculation.getCardioTime();
				initializeExerciseCountdown( timeForOneSet );
				initializeBuzzer( timeForOneSet );

				weightDataEditText.setText( "0" );

				// if this is CARDIO, disable repetitions and sets controls

				weightDataEditText.setVisibility( View.GONE );
				weightInfoTextView.setVisibility( View.GONE );
				repetitionsDataEditText.setVisibility( View.GONE );
				repetitionsInfoTextView.setVisibility( View.GONE );
				setsDataEditText.setVisibility( View.GONE );
				setsInfoTextView.setVisibility( View.GONE );
				countdownTimer.setText( Utils.formatExerciseTimeToMinutes( timeForOneSet ) );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Serves the two move images as ImageFrameFragment pages, passing the image string under the
	 * argument names that fragment reads.
	 */
	private class ImageAdapter extends FragmentStatePagerAdapter
	{
		public ImageAdapter( FragmentManager fm )
		{
			super( fm );
		}

		@Override
		public Fragment getItem( int position )
		{
			Bundle b = new Bundle();
			b.putString( "arg_what_bitmap", "arg_bitmap_string" );
			b.putString( "arg_bitmap_string", movesImages[position] );
			b.putString( "arg_desc", null );
			b.putString( "arg_tite", null );

			ImageFrameFragment f = new ImageFrameFragment();
			f.setArguments( b );

			return f;
		}

		@Override
		public int getCount()
		{
			return movesImages.length;
		}

		@Override
		public int getItemPosition( Object object )
		{
			// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
			// so a new exercise's images replace the old ones.
			return POSITION_NONE;
		}
	}

	private SharedPreferencesManager getSharedPreferencesManager()
	{
		return ( ( BasicFitApplication ) getApplication() ).getSharedPreferencesManager();
	}

	/**
	 * Loads each font from the app's assets; if one fails, the catch skips the fonts after it.
	 */
	private void setCustomTypeFace()
	{
		try
		{
			// all texts
			exerciseHeaderTitle.setTypeface( Typeface.createFromAsset( getAssets(), "fonts/DIN-Bold.otf" ) );
			exerciseDescriptionTextView
					.setTypeface( Typeface.createFromAsset( getAssets(), "fonts/DIN-Medium.otf" ) );
			weightInfoTextView.setTypeface( Typeface.createFromAsset( getAssets(), "fonts/DIN-Bold.otf" ) );
			repetitionsInfoTextView.setTypeface( Typeface.createFromAsset( getAssets(), "fonts/DIN-Bold.otf" ) );
			setsInfoTextView.setTypeface( Typeface.createFromAsset( getAssets(), "fonts/DIN-Black.otf" ) );
			countdownTimer.setTypeface( Typeface.createFromAsset( getAssets(), "fonts/DIN-Black.otf" ) );
			startExercise.setTypeface( Typeface.createFromAsset( getAssets(), "fonts/DIN-Black.otf" ) );
			stopExercise.setTypeface( Typeface.createFromAsset( getAssets(), "fonts/DIN-Black.otf" ) );

		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed runs before the cleanup, then the power management is released, the
		// timer is cancelled and the existing HomeActivity is brought back with CLEAR_TOP.
		super.onBackPressed();
		try
		{
			CountDownTimerThread.releasePowerManagment();
			timerThread.timerCancel();
			
			// go back on the main activity instance
			Intent i = new Intent( context, HomeActivity.class );
			i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			
			startActivity( i );
			finish();
			
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks a freewheel user what comes next. "Another exercise" reopens HomeActivity on the
	 * freewheel fragment with CLEAR_TOP and NEW_TASK; "no thanks" goes to the summary.
	 */
	private void specialExercisePopUp()
	{
		try
		{
			// dialog for freewheel: ask the user whether to pick another exercise or end the training

			specialExerciseDialog = new SpecialExerciseDialog();
			specialExerciseDialog.setCancelable( false );
			specialExerciseDialog
					.setOnAnotherExerciseListener( new SpecialExerciseDialog.OnAnotherExerciseListener()
					{
						@Override
						public void onAnotherExerciseListener()
						{
							try
							{
								Intent goToTrainingFinishedActivity = new Intent( getApplicationContext(),
										HomeActivity.class );
								goToTrainingFinishedActivity.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
								goToTrainingFinishedActivity.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

								goToTrainingFinishedActivity
										.putExtra( "load_fragment", "fragment_freewheel" );
								startActivity( goToTrainingFinishedActivity );
								finish();
							}
							catch ( Exception ex )
							{
								ex.printStackTrace();
							}
						}
					} );

			specialExerciseDialog.setOnNoThanksListener( new SpecialExerciseDialog.OnNoThanksListener()
			{
				@Override
				public void onNoThanksListener()
				{
					goToTrainigFinishedActivity();
				}
			} );

			specialExerciseDialog.show( getSupportFragmentManager(), TAG );
			scheduleWorkForWhenActivityResumes = DISMISS_PAUSE_DIALOG;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	/**
	 * The intro plays when there is no buzzer321 yet (the first start) or when it is flagged to
	 * show, as onNextExerciseLaunched sets; after the stop button clears the flag, the countdown
	 * resumes straight away.
	 */
	private void show321start()
	{
		try
		{
			if ( buzzer321 != null && !buzzer321.shouldShow() )
			{
				startTheCountdownTimer();
			}
			else
			{
				showBuzzer321();
			}
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * A new Buzzer321 is built for each intro. The calls then run in this order: showing the
	 * dialog starts the buzzer, the buzzer finishing dismisses the dialog, and the dismissal
	 * starts the countdown.
	 */
	private void showBuzzer321()
	{
		try
		{
			buzzer321 = new Buzzer321( context );
			buzzer321.initialise( activity, R.layout.dialog_321, 4 );

			final AlertDialog start_alert = new AlertDialog.Builder( new ContextThemeWrapper( context,
					R.style.CustomDialogTheme ) )
					.setView( buzzer321.getView() )
					.setCancelable( false ).create();

			buzzer321.setOnBuzzerFinishedListener( new Buzzer321.OnBuzzerFinished()
			{
				@Override
				public void onBuzzerFinished()
				{
					try
					{
						if ( start_alert != null && start_alert.isShowing() )
						{
							start_alert.dismiss();
						}
					}
					catch ( Exception ex )
					{
						ex.printStackTrace();
					}
				}
			} );

			start_alert.setOnShowListener( new DialogInterface.OnShowListener()
			{
				@Override
				public void onShow( DialogInterface dialog )
				{
					buzzer321.start();
				}
			} );

			start_alert.setOnDismissListener( new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss( DialogInterface dialog )
				{
					startTheCountdownTimer();
				}
			} );
			
			start_alert.show();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts one set: it starts the buzzer, reads and locks the weight, stores the weight for
	 * non-cardio or special steps, and stamps the exercise's start time only the first time.
	 */
	private void startTheCountdownTimer()
	{
		try
		{
			countdownBuzzer.start();

			int weight = 0;
			try
			{
				weight = Integer.parseInt( weightDataEditText.getText().toString() );
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}

			weightDataEditText.setEnabled( false );

			boolean increment_weight = false;

			// is the current move a cardio? if not
			// store the weight
			if ( special_exercise || (the_sets[flowCounter] != EXERCISE_CARDIO) )
			{
				increment_weight = true;
				// save the weight for later re-use
				ExerciseWeight exerciseWeight = new ExerciseWeight();
				if ( currentExercise != null )
				{
					exerciseWeight.setExerciseID( currentExercise.getExerciseID() );
				}
				exerciseWeight.setExerciseWeight( weight );
				List<ExerciseWeight> exerciseWeightList = new ArrayList<ExerciseWeight>();
				exerciseWeightList.add( exerciseWeight );
				exerciseWeightDataSource.open();
				exerciseWeightDataSource.storeDataToDatabase( context, exerciseWeightList );
				exerciseWeightDataSource.close();
			}

			if ( currentExercise != null )
			{
				if ( currentExercise.getStartTime() == null )
				{
					currentExercise.setStartTime( PDate.getUNIXNowInSecs().as_string );
					LOG.x( "PULS: " + currentExercise.getStartTime() );
				}
			}

			// timerResume returns the timer instance that is then executed, and the field is
			// replaced with it, so later pause checks act on that instance.
			timerThread = timerThread.timerResume( increment_weight, weight );
			timerThread.execute();
			startExercise.setText( getResources().getString(
					R.string.training_activity_launch_button_paused ) );
			
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
}
