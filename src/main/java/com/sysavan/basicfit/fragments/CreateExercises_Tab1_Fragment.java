/*
 * Shows a QR scanner inside this tab and acts on scanned links that contain "basic-fit" and end in
 * a numeric exercise code. The scanner fragment is added in onResume and removed in onPause, so it
 * exists only while this tab is resumed. A seek bar stores the user's choice under "chosen_option"
 * in the "basicfit" preferences, and navigateTo reads that key after a scan. Option 0 starts
 * TrainingActivityNew with a workout built from the scanned exercise. Option 1 adds the exercise
 * to the temporary workout held by the application's SharedPreferencesManager, then shows
 * CreateWorkoutFragment.
 */
package com.sysavan.basicfit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.TrainingActivityNew;
import com.sysavan.basicfit.database.DatabaseOperationsHelper;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;

public class CreateExercises_Tab1_Fragment extends Fragment {

	private Fragment qr_fragment;
	private FragmentManager fragmentManager;
	int scannedID;
	SeekBar barWorkout;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.fragment_create_exercises_tab1, container, false);

		// Rescanning is switched back on each time the view is built, because a matching scan
		// switches it off while that scan is handled.
		CaptureActivity.setRescan(true);

		// The scanner is added to the activity's fragment manager, not the child manager, so
		// initQRScanner and deinitQRSCanner must add and remove it in pairs.
		fragmentManager = getActivity().getSupportFragmentManager();
		
		barWorkout = (SeekBar) v.findViewById(R.id.sb_workout);
		
		barWorkout.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only the position at the end of a touch is saved. The search tab uses the same
				// key, so a change on either tab applies to both.
				getActivity().getSharedPreferences("basicfit", Context.MODE_PRIVATE).edit().putInt("chosen_option", seekBar.getProgress()).apply();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		});
		
		// Restores the saved option. When nothing is saved, the default is 0 (train).
		barWorkout.setProgress(getActivity().getSharedPreferences("basicfit", Context.MODE_PRIVATE).getInt("chosen_option", 0));
		
		return v;
	}
		

	@Override
	public void onResume() {
		super.onResume();
		// A new scanner fragment and a new static listener are created on every resume, and
		// onPause removes the fragment again.
		initQRScanner();
		//disables seekbar when editing workout
		if(SharedPreferencesManager.isCreatingWorkout){
			// isCreatingWorkout is a static flag. While it is set, the bar stays at its saved
			// option and cannot be moved.
			barWorkout.setEnabled(false);
		} else {
			barWorkout.setEnabled(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		deinitQRSCanner();
	}

	private void navigateTo(){

		// The cases match the seek bar's progress values. Any other value does nothing.
		switch(getActivity().getSharedPreferences("basicfit", Context.MODE_PRIVATE).getInt("chosen_option", 0)){
		//open workout for training
		case 0:

			Intent trainingIntent = new Intent(getActivity(), TrainingActivityNew.class);
			Workout workout = DatabaseOperationsHelper.createWorkoutFromExercises(getWorkoutCursor(scannedID));
			trainingIntent.putExtra("workout", workout);
			trainingIntent.putExtra("load_fragment", "fragment_home");
			trainingIntent.putExtra("flowcounter", 0);
			startActivity(trainingIntent);

			break;
			//add to workout and return to creating workout
		case 1:

			ArrayList<Exercise> workoutTempList;

			// The stored exercises are copied into a new list, which is then changed and stored
			// back as a new Workout.
			if(getSharedPreferencesManager().getTempWorkout() != null){
				workoutTempList = new ArrayList<Exercise>(getSharedPreferencesManager().getTempWorkout().getExercises());	
			} else {
				workoutTempList = new ArrayList<Exercise>();
			}

			Exercise mExercise = DatabaseOperationsHelper.createExerciseFromCursor(getWorkoutCursor(scannedID));

			// Equal exercises are not added twice, but navigation still happens. Cardio exercises
			// go to the end and others to the front: adding B to [A, C1] gives [B, A, C1], and
			// then adding cardio C2 gives [B, A, C1, C2].
			if(!workoutTempList.contains(mExercise)){
				if(mExercise.getMove().equalsIgnoreCase("Cardio")){
					workoutTempList.add(mExercise);
				} else {
					workoutTempList.add(0, mExercise);
				}
				getSharedPreferencesManager().storeTempWorkout(new Workout(workoutTempList));
				getSharedPreferencesManager().isWorkoutSaved = false;
			}

			CreateWorkoutFragment fragment = new CreateWorkoutFragment();
			// The parent fragment's manager replaces the whole tab host in the home container, and
			// the back-stack entry lets Back return to the tabs.
			getParentFragment().getFragmentManager().beginTransaction().replace(R.id.home_activity_fragment_container, fragment, "fragment_my_workout").addToBackStack("fragment_my_workout").commit();
			break;

		}
	}

	private Cursor getWorkoutCursor(int id){

		// The scanned number is bound as text against the code column.
		Cursor cursor = getActivity().getContentResolver().query(
				BFHCContentProvider.CONTENT_URI_EXERCISES,
				new String[] { "exerciseid",
						"title",
						"move",
						"focus",
						"type",
						"image1",
						"image2",
						"powercalc",  
						"fitness"}, 
						"code = ?", new String[] {String.valueOf(id)}, null);

		return cursor;
	}

	public SharedPreferencesManager getSharedPreferencesManager() {
		Activity fa = getActivity();
		if (fa != null) {
			BasicFitApplication ap = (BasicFitApplication) fa.getApplication();
			if (ap != null) {
				SharedPreferencesManager sharedPreferencesManager = ap
						.getSharedPreferencesManager();
				if (sharedPreferencesManager != null) {
					return sharedPreferencesManager;
				}
			}
		}

		return null;
	}

	private void initQRScanner() {

		// CaptureActivity is added as a Fragment here, despite its name.
		qr_fragment = new CaptureActivity();
		fragmentManager.beginTransaction()
		.add(R.id.frame_qr_code, qr_fragment, CaptureActivity.TAG).commit();


		CaptureActivity.setOnScanCompletedListener(new CaptureActivity.ScanCompleted() {

			@Override
			public void scanCompleted(String link) {

				try {
					if(link != null){
						// Links without "basic-fit" are ignored, and the rescan flag is left on.
						if(link.contains("basic-fit")){
							CaptureActivity.setRescan(false);
							// The exercise code is the last path segment: for example,
							// ".../basic-fit/.../42" gives 42; a non-numeric segment, or a code that
							// no exercise has, is logged and scanning goes on.
							String arr[] = link.split("/");

							try{
								scannedID = Integer.parseInt(arr[arr.length - 1]);
								navigateTo();
							}catch(NumberFormatException e){e.printStackTrace(); CaptureActivity.setRescan(true);}
						}
					}
				} catch (Exception e) {e.printStackTrace(); CaptureActivity.setRescan(true);}
			}
		});
	}

	private void deinitQRSCanner() {
		((CaptureActivity) qr_fragment).deinit();
		fragmentManager.beginTransaction().remove(qr_fragment).commit();
	}
}
