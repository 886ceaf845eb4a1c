/*
 * Lets the user search exercises by title and then train the chosen exercise or add it to the
 * workout being built. Typed text filters a SimpleCursorAdapter, whose FilterQueryProvider runs a
 * LIKE query on the exercises content provider. Tapping a suggestion fills the field and records
 * the title, and the search button then runs navigateTo. navigateTo reads "chosen_option" from the
 * "basicfit" preferences: 0 trains the exercise in TrainingActivityNew, and 1 adds it to the
 * temporary workout and opens CreateWorkoutFragment. The suggestion list shows while the field has
 * focus or is clicked.
 */
package com.sysavan.basicfit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.TrainingActivityNew;
import com.sysavan.basicfit.database.DatabaseOperationsHelper;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.provider.BFHCContentProvider;

import java.util.ArrayList;

public class CreateExercises_Tab3_Fragment extends Fragment {

	private Typeface fruti_bold;
	ArrayList<Exercise> exercises;
	SimpleCursorAdapter adapter;
	ListView listSugestions;
	/**
	 * Set only by tapping a suggestion; typing alone never sets it. Clearing the field after
	 * navigation leaves it set, so a later button press reuses the last pick.
	 */
	String chosenExerciseTitle;
	EditText etSearch;
	SeekBar barWorkout;
	Cursor mCursor;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_create_exercises_tab3, container, false);

		TextView tvDescription = (TextView) v.findViewById(R.id.tv_description);
		TextView tvTitle = (TextView) v.findViewById(R.id.lb_search_title);
		TextView tvSearch = (TextView) v.findViewById(R.id.tv_search);
		etSearch = (EditText) v.findViewById(R.id.et_search_ex);
		listSugestions = (ListView) v.findViewById(R.id.list_autocomplete);
		RelativeLayout btnSerach = (RelativeLayout) v.findViewById(R.id.btn_search);
		barWorkout = (SeekBar) v.findViewById(R.id.sb_workout);
		
		// An empty filter becomes the pattern "%%", which matches every title, so the list starts
		// with all exercises sorted by title.
		mCursor = getCursor("");
		
		// SimpleCursorAdapter needs an "_id" column, which is why getCursor selects "_id" along
		// with "title".
		String[] from = new String[]{"title"};
		int[] to = new int[]{R.id.tv_item_title};
		
		// Flag 0 turns off automatic requery, so only filtering changes the cursor.
		adapter = new SimpleCursorAdapter(getActivity(), R.layout.list_item_search_exercise, mCursor, from, to, 0);
		
		listSugestions.setAdapter(adapter);
		listSugestions.setTextFilterEnabled(true);
		
		fruti_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_bold.ttf");

		tvTitle.setTypeface(fruti_bold);
		tvSearch.setTypeface(fruti_bold);

		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					listSugestions.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE hides the list but keeps its space in the layout.
					listSugestions.setVisibility(View.INVISIBLE);
				}
			}
		});

		etSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listSugestions.setVisibility(View.VISIBLE);
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The whole current text is sent to the filter. The filter runs runQuery off the
				// UI thread and then swaps the new cursor into the adapter.
				adapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		adapter.setFilterQueryProvider(new FilterQueryProvider() {

			@Override
			public Cursor runQuery(CharSequence constraint) {
				// Each keystroke replaces mCursor, closed in onDestroy; the adapter swaps and closes
				// the previous one.
				mCursor = getCursor(constraint.toString());
				return mCursor;
			}
		});

		listSugestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Column 1 is "title", matching the projection order in getCursor. The row is read
				// from the cursor the list shows, not from a query still running for the filter.
				Cursor mCursor = adapter.getCursor();
				// Guards against a tap when the cursor has no rows.
				if(mCursor.getCount() > 0){
					mCursor.moveToPosition(position);
					chosenExerciseTitle = mCursor.getString(1);
					etSearch.setText(chosenExerciseTitle);
					listSugestions.setVisibility(View.INVISIBLE);
				}
			}
		});

		btnSerach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation runs before the field is cleared. Clearing it sends "" to the filter,
				// which brings back the full list.
				navigateTo();
				etSearch.setText("");
			}
		});
		
		barWorkout.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Same key as the scanner tab, so both tabs share one choice.
				getActivity().getSharedPreferences("basicfit", Context.MODE_PRIVATE).edit().putInt("chosen_option", seekBar.getProgress()).apply();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		});
		
		barWorkout.setProgress(getActivity().getSharedPreferences("basicfit", Context.MODE_PRIVATE).getInt("chosen_option", 0));
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		//disables seekbar when editing workout
		if(SharedPreferencesManager.isCreatingWorkout){
			barWorkout.setEnabled(false);
		} else {
			barWorkout.setEnabled(true);
		}
	}
	
	private void navigateTo(){
		
		// Nothing is done except showing the toast until a suggestion has been tapped.
		if(chosenExerciseTitle == null){
			Toast.makeText(getActivity(), "Please select an exercise!", Toast.LENGTH_SHORT).show();
		} else {
			switch(getActivity().getSharedPreferences("basicfit", Context.MODE_PRIVATE).getInt("chosen_option", 0)){
			//open workout for training
			case 0:

				Intent trainingIntent = new Intent(getActivity(), TrainingActivityNew.class);
				// The title is matched exactly, so only the chosen exercise is trained.
				Workout workout = DatabaseOperationsHelper.createWorkoutFromExercises(getWorkoutCursor(chosenExerciseTitle));
				trainingIntent.putExtra("workout", workout);
				trainingIntent.putExtra("load_fragment", "fragment_home");
				trainingIntent.putExtra("flowcounter", 0);
				startActivity(trainingIntent);

				break;
				//add to workout and return to creating workout
			case 1:

				ArrayList<Exercise> workoutTempList;

				if(getSharedPreferencesManager().getTempWorkout() != null){
					workoutTempList = new ArrayList<Exercise>(getSharedPreferencesManager().getTempWorkout().getExercises());
				} else {
					workoutTempList = new ArrayList<Exercise>();
				}

				Exercise mExercise = DatabaseOperationsHelper.createExerciseFromCursor(getWorkoutCursor(chosenExerciseTitle));

				// Equal exercises are not added twice. Cardio goes to the end and others to the
				// front: adding B to [A, C1] gives [B, A, C1].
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
				// Uses the parent fragment's manager so the whole tab host is replaced, and the
				// back-stack entry returns to it.
				getParentFragment().getFragmentManager().beginTransaction().replace(R.id.home_activity_fragment_container, fragment, "fragment_my_workout").addToBackStack("fragment_my_workout").commit();
				break;

			}
		}
	}

	private Cursor getCursor(String title){
		// The text is wrapped in %, so "press" becomes "%press%" and matches any title that
		// contains it. A typed % or _ also acts as a LIKE wildcard.
		String select = "(title LIKE ?)";

		Cursor cursor = getActivity().getContentResolver().query(
				BFHCContentProvider.CONTENT_URI_EXERCISES,
				new String[] { "_id",
				"title"}, select, new String[] {"%" + title + "%"},
				"title ASC");

		return cursor;
	}
	
	private Cursor getWorkoutCursor(String title){
		// Exact match, so a title taken from the suggestion list finds its own row.
		String select = "(title = ?)";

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
				"fitness"}, select, new String[] {title},
				"title ASC");

		return cursor;
	}
	
	/**
	 * Returns null when the fragment has no activity or the application holds no manager.
	 */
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


	public void onDestroy() {
		super.onDestroy();
		// Closes whichever cursor mCursor held last: the initial query or the latest filter
		// result.
		mCursor.close();
	}
}
