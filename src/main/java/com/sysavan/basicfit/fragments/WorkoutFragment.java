/*
 * Shows a daily workout as a gallery of exercises. The exercises are either drawn at random from
 * the exercises content provider according to the stored goal level, or taken as a preset list
 * from the fragment arguments. In both cases VerifyImages downloads any missing exercise images in
 * the background, then builds mWorkout and the gallery adapter on completion. The refresh button
 * swaps the selected exercise for another of the same fitness and move type and re-verifies
 * images. The start button passes mWorkout to the training screen, or shows NoProfileDialog when
 * no workout calculations are stored. Most callbacks read the host fields, which are cleared in
 * onDetach.
 */
package com.sysavan.basicfit.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.TrainingActivityNew;
import com.sysavan.basicfit.dialogs.NoProfileDialog;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.sysavan.basicfit.services.Asynk;
import com.sysavan.basicfit.utils.BitmapUtils;
import com.sysavan.basicfit.utils.Utils;
import com.sysavan.basicfit.utils.WorkoutConstants;
import com.seldator.productivity.LOG;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class WorkoutFragment extends Fragment {
   
    /**
     * Shared generator for the random picks in loadData and the refresh button; created in
     * onViewCreated, so loadData must not run before it.
     */
    private Random random;
    /**
     * Host as received in onAttach; getSharedPreferencesManager reads it, and onDetach clears it.
     */
    private Activity mActivity;
    /**
     * Host cast to HomeActivity in onViewCreated and read by listeners and background tasks;
     * cleared in onDetach, and ExerciseAdapter.getView may set it again.
     */
    private HomeActivity activity;
    private ExerciseAdapter gallery_adapter;
    private Gallery gallery;
    private RelativeLayout viewGroupLessons;
    private RelativeLayout viewFreeWheel;
    private RelativeLayout viewWorkoutMonth;
    /**
     * Replaced each time an image check finishes, and sent to the training screen under the
     * "workout" extra.
     */
    private Workout mWorkout;
    private final String TAG = WorkoutFragment.class.getSimpleName();
    /**
     * Set only on the preset-workout path, defaulting to "fragment_workout", and forwarded as the
     * "load_fragment" extra when training starts.
     */
    private String for_new_workout = null;
    
    private Button refreshButton; 
    private Button startExerciseButton;
    private TextView groupLessonButtonText; 
    private TextView freewhellButtonText; 
    private TextView workoutMonthButtonText; 
    /**
     * reloadData calls loadData only while this is true.
     */
    private boolean visibility = false;
    private TextView currentWeekDay;
    private TextView currentDayNumber;
    private TextView currentMonthName;
    private TextView exerciseDescription;
    private TextView exerciseTitle;
    
    /**
     * Order matters: loadData builds one slot per entry at the same index, FZ draws skip the last
     * entry, and querryDataBase treats the last entry as cardio.
     */
    public static String[] type_moves = {"Push", "Pull", "Lunge", "Squat", "Twist", "Bend", "Cardio"};

    /**
     * Index 1 is the default for every slot in loadData; index 0 is given to the slots picked for
     * the level's FZ count.
     */
    public static String[] type_fitness = {"FZ", "RF"};
    
    @Override
    public void onStart() {
        // Starts the analytics sessions for the host; the push-analytics call is wrapped so that
        // any failure is only printed.
        super.onStart();
        FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
        try {
			 UAirship.shared().getAnalytics().activityStarted(getActivity());	
		} catch (Exception e) {
			e.printStackTrace();
		}	
    }
    
    @Override
    public void onStop() {
        // Ends the same sessions opened in onStart, in the same order.
        super.onStop();
        FlurryAgent.onEndSession(getActivity());
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
        try {
			UAirship.shared().getAnalytics().activityStopped(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}	
    }

	@Override
    public void onDetach() {
        // Clearing both host references lets late callbacks and background work detect the detach
        // through their null checks.
        super.onDetach();
        activity = null;
        mActivity = null;
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_workout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a HomeActivity; the cast throws otherwise.
        activity = (HomeActivity)getActivity();
        random = new Random();
        
        gallery = (Gallery) view.findViewById(R.id.workout_images_gallery);
        // Adds the gallery to the sliding menu's ignored views, so the menu leaves its touches to
        // the gallery.
        activity.getCurrentSlidingMenu().addIgnoredView(gallery);
        
        exerciseDescription = (TextView) view.findViewById(R.id.exercise_hint_content);
        // Lets long focus text scroll inside the fixed-size description view.
        exerciseDescription.setMovementMethod(new ScrollingMovementMethod());
        exerciseTitle = (TextView) view.findViewById(R.id.exercise_description_title);
 
        exerciseTitle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                
				// Tapping the title toggles the description between shown and gone.
				if(exerciseDescription.getVisibility() == View.VISIBLE){
					exerciseDescription.setVisibility(View.GONE);
				} else {
					exerciseDescription.setVisibility(View.VISIBLE);
				}
			}
        	
        });

        startExerciseButton = (Button)view.findViewById(R.id.start_exercise_button);
        startExerciseButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){

				// With no stored workout calculations, a non-cancelable dialog blocks training.
				// Its rename callback is forwarded to homeButtonListener when one is set.
				if(activity.getSharedPreferencesManager().readWorkoutCalculations() == null){
					NoProfileDialog dialog = new NoProfileDialog();
					dialog.setCancelable(false);
					dialog.show(activity.getSupportFragmentManager(), TAG);
					dialog.setRenameHomeButtonListener(new NoProfileDialog.RenameHomeButtonListener(){
					    public void renameHomeButtonListener() {
	                        // If somebody is listening
	                        if (homeButtonListener != null) {
	                        	homeButtonListener.anotherRenameHomeButtonListener();
	                        }
					    }
					});
				} else{
					 // The stored counter is raised by one before each launch, so it counts
					 // started workouts.
					 int counter = activity.getSharedPreferencesManager().readWorkoutCounter();
					 activity.getSharedPreferencesManager().storeWorkoutCounter(++counter);
					 Intent trainingIntent = new Intent(activity, TrainingActivityNew.class);
					 trainingIntent.putExtra("workout", mWorkout);
					 trainingIntent.putExtra("load_fragment", for_new_workout);
					 startActivity(trainingIntent);
					 // Finishing the home screen leaves the training screen in its place.
					 activity.finish();
				}
			}
        	
        });
        
        refreshButton = (Button)view.findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(new View.OnClickListener(){
        @Override
		public void onClick(View v) {
    		   
        	// A negative position means nothing is selected, and then the refresh does nothing.
        	int position = gallery.getSelectedItemPosition();
    		if(position >= 0 ){
    			        			
    			// grab exercise from gallery
    			Exercise e = gallery_adapter.getItem(position);
    			// find other exercise with same fitness type and move type
    			Cursor c = querryDataBase(e.getFitness(), e.getMove());
    			// get a random value from exercises cursor
    			if( c != null && c.getCount() > 0){
    				// nextInt(MAX_VALUE) % count gives a row index from 0 to count-1; with 5 rows
    				// and a draw of 123 it is 3, and moveToFirst then move(3) lands on the fourth
    				// row.
    				int new_ex = (random.nextInt(Integer.MAX_VALUE) % c.getCount());
    				c.moveToFirst();
    				c.move(new_ex);
    				// override new setting on exercise
    				int col = c.getColumnIndex("title");
    				// getColumnIndex returns -1 for a column the cursor lacks, so each copy is
    				// guarded and missing fields keep their old values.
    				if(col >= 0)
    					e.setTitle(c.getString(col));
    				col = c.getColumnIndex("focus");
    				if(col >= 0)
    					e.setFocus(c.getString(col));
    				col = c.getColumnIndex("type");
    				if(col >= 0)
    					e.setType(c.getString(col));
    				col = c.getColumnIndex("image1");
    				if(col >= 0)
    					e.setImage1(c.getString(col));
    				col = c.getColumnIndex("image2");
    				if(col >= 0)
    					e.setImage2(c.getString(col));
    				col = c.getColumnIndex("exerciseid");
    				if(col >= 0)
    					e.setExerciseID(c.getString(col));
    				col = c.getColumnIndex("powercalc");
    				if(col >= 0)
    					e.setPowercalc(c.getString(col));
    				col = c.getColumnIndex("move");
    				if(col >= 0)
    					e.setMove(c.getString(col));
    				c.close();
    				// set exercises focus text
    				exerciseDescription.setText(Html.fromHtml(e.getFocus()));
    				// insert exercise to adapter
    				gallery_adapter.remove(gallery_adapter.getItem(position));
    				// Removing and inserting at the same position keeps the gallery order, with
    				// the changed exercise in its old slot.
    				gallery_adapter.insert(e, position);
    				// A snapshot of the adapter items, so the background work and the new Workout
    				// see the list as it is after the swap.
    				final ArrayList<Exercise> exercises = new ArrayList<Exercise>();
    				for(int i=0; i<gallery_adapter.getCount(); i++)
    					exercises.add(gallery_adapter.getItem(i));
    				
    		        Asynk<Void, Void, Void> asynk = new Asynk<Void, Void, Void>(){
    		        	@Override
    		    		protected Void doInBackground(Void... params) {
    		        		// Checks the images of every exercise, not only the swapped one; files
    		        		// already on disk are skipped.
    		        		verifyRequiredImages(exercises);
    		    			return null;
    		    		}
    		    		@Override
    		    		public void showDialog(){
    		    			// Shows a bare spinner, with empty title and message, while images
    		    			// download.
    		    			setDialog(new ProgressDialog(activity, R.style.Dialog_No_Border), "", "", Asynk.SPINNER);
    		    		}
    		    		@Override
    		    		protected void onPostExecute(Void result){
    		    			
    		    			dismissDialog();
    		    			// reset adapter data
    		    			gallery_adapter.notifyDataSetChanged();
    		    			// mWorkout is rebuilt from the snapshot so that training uses the
    		    			// refreshed exercises.
    		    			mWorkout = new Workout(exercises);
    		    		}
    		    		@Override
    		    		protected void onCancelled(){}
    		        };
    		        asynk.setCancelable(false);
    		        asynk.execute();
    			}
    			
    		}
		}
       });
        
        View includedView = view.findViewById(R.id.bottom_button_panel);
        HomeActivity.disableFreeWheelForSpain(getActivity(), includedView);
        
        groupLessonButtonText = (TextView)includedView.findViewById(R.id.group_lesson_bottom_button);
        viewGroupLessons = (RelativeLayout)includedView.findViewById(R.id.groupLesson_frame);
        viewGroupLessons.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Copied to a local and checked, since onDetach may have cleared the field.
                HomeActivity ha = activity;
                if (ha != null) {
                    ha.switchFragment("fragment_grouplesson", null);
                }
            }
        });
        freewhellButtonText = (TextView)includedView.findViewById(R.id.freewhell_bottom_button);
        viewFreeWheel = (RelativeLayout)includedView.findViewById(R.id.freewhell_frame);
        viewFreeWheel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HomeActivity ha = activity;
                if (ha != null) {
                    ha.switchFragment("fragment_freewheel", null);
                }
            }
        });
        workoutMonthButtonText = (TextView)includedView.findViewById(R.id.workoutMonth_bottom_button);
        viewWorkoutMonth = (RelativeLayout)includedView.findViewById(R.id.workoutMonth_frame);
        viewWorkoutMonth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	activity.onWorkoutOfTheMonthClicked(null);
            }
        });

        currentWeekDay = (TextView) view.findViewById(R.id.current_week_day);
        currentDayNumber = (TextView) view.findViewById(R.id.current_day_number);
        currentMonthName = (TextView) view.findViewById(R.id.current_month_name);
        // The header shows today's date: the weekday and month name come from Calendar fields, and
        // the day number is formatted as two digits, so the 7th reads "07".
        Calendar c = Calendar.getInstance();
        currentWeekDay.setText(Utils.getLocalizedDayOfWeek(activity, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        currentDayNumber.setText(Utils.convertMillisToDateString(System.currentTimeMillis(), "dd"));
        currentMonthName.setText(Utils.getMonthByNumber(activity, c.get(Calendar.MONTH)));
        
        /*
         * begin: set Custom typefaces
         */
        setCustomTypeFace();
        /*
         * end
         */
        
        Bundle b = getArguments();
        // With no arguments a random workout is built; otherwise the preset list under
        // "has_workout_of_the_month" is shown.
        if(b == null){// do random
        	loadData();
        } else {// do workout of the month
			try {
				// The refresh button is hidden because a preset list is not redrawn.
				refreshButton.setVisibility(View.INVISIBLE);
				ArrayList<Exercise> exes = b.getParcelableArrayList("has_workout_of_the_month");

				VerifyImages asynk = new VerifyImages(exes);
				asynk.setCancelable(false);
				asynk.execute();
	        	
				for_new_workout = b.getString("load_fragment");
				if(for_new_workout == null)
					for_new_workout = "fragment_workout";
			} catch (Exception e) {
				// Any failure on the preset path is only printed.
				e.printStackTrace();
			}
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the first non-null host; a later attach does not replace it until onDetach clears
        // the field.
        if (mActivity == null && activity != null) {
            mActivity = activity;
        }
    }

    /**
     * Public hook for redrawing the random workout, gated by visibility.
     */
    public void reloadData() {
        if (visibility) {
            loadData();
        }
    }
    
    /**
     * Nothing happens when no goals are stored. Otherwise one exercise slot is built per move
     * type, all with fitness index 1. Then as many of the first six slots as the level's FZ count
     * are switched to FZ. Each slot is then filled from a random matching provider row, and
     * VerifyImages completes the load.
     */
    private void loadData(){
    	
    	SharedPreferencesManager man = getSharedPreferencesManager();
    	Goals g = man.readGoals();
    	final ArrayList<Exercise> the_exercises = new ArrayList<Exercise>();
        if(g != null){

            if(the_exercises != null) 
                the_exercises.clear();
            int fzExercisesCnt = 0;

            // A level matching none of the cases leaves the FZ count at 0, so every slot stays at
            // fitness index 1.
            final int level = activity.getSharedPreferencesManager().readGoals().getLevel();
            switch(level){
		        case WorkoutConstants.LEVEL_BEGINNER:
		          fzExercisesCnt = WorkoutConstants.FZ_EXERCISES_BEGINNER;
		          break;
		        case WorkoutConstants.LEVEL_MID:
		        	  fzExercisesCnt = WorkoutConstants.FZ_EXERCISES_MID;
		          break;
		        case WorkoutConstants.LEVEL_ADVANCED:
		        	  fzExercisesCnt = WorkoutConstants.FZ_EXERCISES_ADVANCED;
		          break;
            }
            
            ArrayList<Exercise> exercises = new ArrayList<Exercise>();
            for(int i=0; i<type_moves.length ; i++){
                exercises.add(new Exercise());
                exercises.get(i).setFitness(type_fitness[1]);
                exercises.get(i).setMove(type_moves[i]);
            }
            
            for(int i=0; i<fzExercisesCnt; i++){
            	 // The modulus is one less than the number of moves, giving 0 to 5, so the Cardio
            	 // slot at index 6 is never made FZ. A draw that hits a slot already marked FZ is
            	 // redrawn. With a count of 2, draws of 3, 3 and 0 mark Squat and Push. The count
            	 // must not exceed six, because each draw needs a slot still unmarked.
            	 int rand = (random.nextInt(Integer.MAX_VALUE) % (type_moves.length - 1)); // Last = CARDIO
            	 while(true){
            		 if(exercises.get(rand).getFitness().equalsIgnoreCase(type_fitness[0]) == true){
            			 rand = (random.nextInt(Integer.MAX_VALUE) % (type_moves.length - 1));
            		 } else 
            			 break;
            	} 
            	exercises.get(rand).setFitness(type_fitness[0]);
            }
            
            for(Exercise e : exercises){
                String fitness = e.getFitness();
                String move = e.getMove();
    	  		
				// Rows come ordered by title and one is chosen at random as in the refresh button;
				// a slot with no matching rows keeps only its fitness and move.
				Cursor cursor = querryDataBase(fitness, move);
                if( cursor != null && cursor.getCount() > 0){
                    int ex = (random.nextInt(Integer.MAX_VALUE) % cursor.getCount());
                    cursor.moveToFirst();
                    cursor.move(ex);

                    int col = cursor.getColumnIndex("title");
                    if(col >= 0)
                        e.setTitle(cursor.getString(col));
                    col = cursor.getColumnIndex("focus");
                    if(col >= 0)
                        e.setFocus(cursor.getString(col));
                    col = cursor.getColumnIndex("type");
                    if(col >= 0)
                        e.setType(cursor.getString(col));
                    col = cursor.getColumnIndex("image1");
                    if(col >= 0)
                        e.setImage1(cursor.getString(col));
                    col = cursor.getColumnIndex("image2");
                    if(col >= 0)
                        e.setImage2(cursor.getString(col));
                    col = cursor.getColumnIndex("exerciseid");
                    if(col >= 0)
                        e.setExerciseID(cursor.getString(col));
                    col = cursor.getColumnIndex("powercalc");
                    if(col >= 0)
                        e.setPowercalc(cursor.getString(col));
                    col = cursor.getColumnIndex("move");
                    if(col >= 0)
                        e.setMove(cursor.getString(col));
                }
			     cursor.close();
            }
			// The filled slot list becomes both the workout and the gallery data once images are
			// checked.
			VerifyImages asynk = new VerifyImages(exercises);
			asynk.setCancelable(false);
			asynk.execute();
        }
    }

    /**
     * Cardio rows are matched on move alone, so the fitness argument is ignored for them; other
     * moves must match both fitness and move. Rows are ordered by title, the projection holds the
     * columns the callers copy, and the caller must close the returned cursor.
     */
    private Cursor querryDataBase(String fitness, String move){
      	
        String is_cardio = type_moves[type_moves.length-1];	

	    	Cursor cursor = null;
		if(is_cardio.equalsIgnoreCase(move))
			cursor = activity.getContentResolver()
            		.query(BFHCContentProvider.CONTENT_URI_EXERCISES,
            			new String[]{"_id", "title",  "focus", 
			                "type", "image1", 
             				"image2", "exerciseid", 
                    			"powercalc", "move"},
                       		"move = ?", new String[]{move}, 
                       		"title ASC");
        	else 
			cursor = activity.getContentResolver()
                	.query(BFHCContentProvider.CONTENT_URI_EXERCISES,
                    		new String[]{"_id", "title",  "focus", 
			                "type", "image1", 
             				"image2", "exerciseid", 
                    			"powercalc", "move"},
                       		"fitness = ? AND move = ?", new String[]{fitness, move}, 
                       		"title ASC");	
        		return cursor;
    }
    
    /**
     * Downloads missing images off the UI thread, then builds mWorkout and the gallery adapter
     * from the same list instance. ArrayAdapter keeps the list it is given, so the selection
     * listener's lookups in ex_for_verify and the refresh button's remove and insert all act on
     * one list.
     */
    private class VerifyImages extends Asynk<Void, Void, Void>{
    	
    	private ArrayList<Exercise> ex_for_verify;
    	
    	public VerifyImages(ArrayList<Exercise> exercises){
    		ex_for_verify = exercises;
    	}
    	
		@Override
		protected Void doInBackground(Void... params) {
			verifyRequiredImages(ex_for_verify);
			return null;
		}
		@Override
		public void showDialog(){
			setDialog(new ProgressDialog(activity, R.style.Dialog_No_Border), "", "", Asynk.SPINNER);
        }
		@Override
		protected void onPostExecute(Void result){
			dismissDialog();
			// The host may have detached during the download; then the gallery is left untouched.
			if(activity != null){
				mWorkout = new Workout(ex_for_verify);
				// Initialize adapter and sethook to gallery
				gallery_adapter = new ExerciseAdapter(activity, R.layout.workout_image_frame, ex_for_verify);
				gallery.setAdapter(gallery_adapter);
				gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Shows the focus text of the selected exercise; a null focus leaves the
						// previous text.
						String desc = ex_for_verify.get(position).getFocus();
						if(desc != null)
							exerciseDescription.setText(Html.fromHtml(desc));
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {}
				});
			}
		}
		@Override
		protected void onCancelled(){}
    }
    
    
    /**
     * For each exercise, checks the app files directory for image1 and image2, each with a ".jpeg"
     * suffix. A missing file is fetched through NetworkManager, written by BitmapUtils under that
     * name, and its stream closed. A null image name becomes "null.jpeg" through string
     * concatenation. An exception skips the rest of that exercise, including its second image, but
     * the loop goes on with the next one. The host is checked before each image because onDetach
     * may clear it mid-run.
     */
    private void verifyRequiredImages(ArrayList<Exercise> exercises){
    	if(exercises != null){
        	for(int i=0; i< exercises.size(); i++){
            	try {
					if(activity != null){
						File f = new File(activity.getFilesDir(), exercises.get(i).getImage1()+".jpeg");
	            		if(!f.exists()){
				        	LOG.x("grabbing-from-Workout-Fragment: " + f.getName());
			   				InputStream is1 = NetworkManager.getImageStreamByName(exercises.get(i).getImage1());
					        BitmapUtils.writeBitmapStreamToFile(activity, is1, 
					            				             String.valueOf(exercises.get(i).getImage1())+".jpeg");
					        if(is1 != null){
				    	    		try {is1.close();}catch(IOException e){e.printStackTrace();}
					        }
			    	    } else {Log.d(TAG, "exists-from-Workout-Fragment: "+f.getName());}
					}
				    if(activity != null){
					      File f = new File(activity.getFilesDir(), exercises.get(i).getImage2()+".jpeg");
				        if(!f.exists()){
				        	Log.d(TAG, "grabbing-from-Workout-Fragment: "+f.getName());
				        		InputStream is2 = NetworkManager.getImageStreamByName(exercises.get(i).getImage2());
					        	BitmapUtils.writeBitmapStreamToFile(activity, is2, 
					            				             String.valueOf(exercises.get(i).getImage2())+".jpeg");
					        	if(is2 != null){
					        		try {is2.close();}catch(IOException e){e.printStackTrace();}
					        	}
					    }else {Log.d(TAG, "exists-form-Workout-Fragment: "+f.getName());}
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
    	}
    }
    
    // Exercise Adapter
    public class ExerciseAdapter extends ArrayAdapter<Exercise> {

        /**
         * The same list object the adapter was built with, so positions match the adapter's items.
         */
        private List<Exercise> list;
        private int xml;

        public ExerciseAdapter(Context context, int layout, List<Exercise> items) {
            super(context, layout, items);
            list = items; 
            xml = layout;
        }
        
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {

        	// Recovers the host if it was cleared; without one, a blank View is returned.
        	if(activity == null)
    			activity = (HomeActivity)getActivity();
            
            View view = null;
			if(activity != null){
				view = activity.getLayoutInflater().inflate(xml, null);
				ImageView exerciseImage = (ImageView)view.findViewById(R.id.exercise_image);
				TextView exerciseTitle = (TextView)view.findViewById(R.id.exercise_name);
				exerciseTitle.setText(list.get(position).getTitle());
				// Loads the image1 file under the same ".jpeg" name that verifyRequiredImages
				// writes.
				exerciseImage.setImageBitmap(BitmapUtils.getBitmapFromFile(activity, 
						                                                   list.get(position).getImage1()+".jpeg"));
			}else{
				try{
					view = new View(getContext());
				} catch(Exception e){ e.printStackTrace();}
			}
    		return view;
    	}
    }
    
    /**
     * Implemented by whoever must react when NoProfileDialog asks to rename the home button; the
     * start button's dialog callback forwards to it.
     */
    public interface AnotherRenameHomeButtonListener{
		public void anotherRenameHomeButtonListener();
    }
    
    /**
     * Null while no one is listening; the dialog callback then does nothing.
     */
    private AnotherRenameHomeButtonListener homeButtonListener;
    
    public void setAnotherRenameHomeButtonListener(AnotherRenameHomeButtonListener listener){
		homeButtonListener = listener;
    }
    
    /**
     * Needs every view field already looked up, so it runs in onViewCreated after the bottom panel
     * and header views are found; each call loads the font anew from assets.
     */
    private void setCustomTypeFace() {
        currentWeekDay.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DIN-Bold.otf"));
        currentDayNumber.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DIN-Bold.otf"));
        currentMonthName.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DIN-Bold.otf"));
        exerciseDescription.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DIN-Bold.otf"));
        exerciseTitle.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DIN-Black.otf"));
        groupLessonButtonText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DIN-Black.otf"));
        freewhellButtonText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DIN-Black.otf"));
        workoutMonthButtonText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DIN-Black.otf"));
        startExerciseButton.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DIN-Black.otf"));
    }
    
    /**
     * Returns the application's shared preferences manager through the host from onAttach, or null
     * before attach, after detach, or when the application has none.
     */
    public SharedPreferencesManager getSharedPreferencesManager(){
        Activity hostActivity = mActivity;
    	if(hostActivity != null){
            BasicFitApplication app = (BasicFitApplication) hostActivity.getApplication();
            if(app != null){
                SharedPreferencesManager manager = app.getSharedPreferencesManager();
                if(manager != null)
                    return manager;
            }
        }
        return null;
    }
}
