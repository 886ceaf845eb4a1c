/*
 * Shows a draggable list that starts with the saved workout names, followed by one row per
 * training start date. Tapping a date row opens that training's details, and a workout row's start
 * button loads that workout. onCreate wires the drag controller and listeners and, when a profile
 * is stored, runs GetExerciseHistory. That task fetches history in the background, reads it from
 * the content provider, then builds the date rows and installs the adapter over items on the UI
 * thread. Drags, removals and taps all map a date row to its training in hItems through
 * historyIndex, so items and hItems must change together.
 */
package com.sysavan.basicfit.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.entities.ExerciseHistory;
import com.sysavan.basicfit.entities.Profile;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.sysavan.basicfit.services.Asynk;
import com.sysavan.basicfit.sort.SortExerciseHistory;
import com.sysavan.basicfit.utils.Utils;
import com.seldator.productivity.LOG;
import com.seldator.productivity.PDate;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HistoryActivity extends Activity {

	/**
	 * Created in onPostExecute with items as its backing list, so remove and insert through it
	 * also reorder items.
	 */
	ArrayAdapter<String> mAdapter;
	/**
	 * Holds the workoutsNo workout names first, then the date strings, until a drag moves a row.
	 * The date rows keep the order of hItems, so a date row's count of date rows above it indexes
	 * hItems.
	 */
	ArrayList<String> items;
	/**
	 * Count of workout-name rows: set from the stored workouts set and lowered by one when a
	 * workout is deleted.
	 */
	int workoutsNo;
	Typeface fruti_bold;
	private DragSortController mController;
	private DragSortListView mDragList;
	private ImageView btn_back;
	/**
	 * One training per date row, in the same order. It is replaced by the task's result in
	 * onPostExecute.
	 */
	List<ExerciseHistory> hItems;
	private SharedPreferences preferences;

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Example: in [A, B, d0, d1, d2], dragging d2 from 4 to 2 gives training 2 (two date
			// rows above it). The list becomes [A, B, d2, d0, d1], and hItems entry 2 moves to
			// historyIndex(2) = 0.
			if (from != to) {
				String item = mAdapter.getItem(from);
				// Counted before the remove, while the row still sits at from.
				int training = historyIndex(from);
				mAdapter.remove(item);
				mAdapter.insert(item, to);
				// A moved date row takes its training along, so hItems keeps the date rows' order.
				if(!isNameOfWorkout(item))
					hItems.add(historyIndex(to), hItems.remove(training));
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(final int which) {
			// Only workout rows can be deleted, and only after a yes. For a date row or a no,
			// items stays unchanged, so notifying draws the removed row back in place.
			if(isNameOfWorkout(items.get(which))){
				AlertDialog.Builder builder = new AlertDialog.Builder(HistoryActivity.this);
				builder.setMessage(getString(R.string.popup_delete_exercise));
				builder.setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int button) {
						SharedPreferencesManager manager = getSharedPreferencesManager();
						// The name is read from items before the row is removed, so the stored
						// workout with that name is deleted first.
						manager.removeWorkout(items.get(which));
						items.remove(which);
						workoutsNo--;
						mAdapter.notifyDataSetChanged();
						mDragList.setSelection(which-1);
					}
				}); 
				builder.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int button) {
						mAdapter.notifyDataSetChanged();
						mDragList.setSelection(which);
					}
				});
				builder.show();
			}else{
				mAdapter.notifyDataSetChanged();
				mDragList.setSelection(which);
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_activity);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		
		mDragList = (DragSortListView)findViewById(R.id.drag_list);
		btn_back = (ImageView)findViewById(R.id.history_button_back);
		items = new ArrayList<String>();
		hItems = new ArrayList<ExerciseHistory>();

		// Loaded once here and reused by every row in Adapter.getView.
		fruti_bold = Typeface.createFromAsset(getAssets(),"fonts/frutiger_lt_std_bold.ttf");

		// The same controller serves as float view manager and touch listener, so it alone decides
		// when a touch starts a drag or a removal.
		mController = buildController(mDragList);
		mDragList.setFloatViewManager(mController);
		mDragList.setOnTouchListener(mController);
		mDragList.setDragEnabled(true);
		mDragList.setDropListener(onDrop);
		mDragList.setRemoveListener(onRemove);

		
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mDragList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// A plain tap on a workout-name row does nothing; those rows act through their
				// start button instead.
				if(!isNameOfWorkout(items.get(position))){
					// Date rows may sit among the workout names after a drag; see the field comment.
					ExerciseHistory eh = hItems.get(historyIndex(position));
					Intent i = new Intent(HistoryActivity.this, TrainingHistoryActivity.class);
					// The whole ExerciseHistory goes into the extra, which putExtra accepts only
					// as a Serializable or Parcelable.
					i.putExtra("result", eh);
					startActivity(i);
				}
			}
		});
		
		// History loads only for a stored profile. Without one, the task never runs and the list
		// gets no adapter.
		Profile currentProfile = getSharedPreferencesManager().readProfile();
		if(currentProfile != null){
			new GetExerciseHistory().execute();
		}
	}

	private NetworkManager getNetworkManager() {
		return ((BasicFitApplication) getApplication()).getNetworkManager();
	}
	
	/*
	 * Sort the trainings list and merge the trainings started within 30 minutes
	 * of a session's first training into that one session
	 */
	private List<ExerciseHistory> sortAndTrim(List<ExerciseHistory> in){
		if(in != null && in.size() > 1){
			List<ExerciseHistory> list = new ArrayList<>();
			Collections.sort(in, new SortExerciseHistory());
			ExerciseHistory base = in.get(0);
			long timeBase = Long.parseLong(base.getTimeStart());
			final int size = in.size();
			
			LOG.x("in.size(): " + size);
			LOG.x("base: " + timeBase);
			long sessionWindow = 60 * 30; // 30 min, in seconds
			LOG.x("sessionWindow: " + sessionWindow);
			for(int i = 1 ; i < size ; i++){
				ExerciseHistory current = in.get(i); 
				LOG.x("scadere: " + (Long.parseLong(current.getTimeStart()) - timeBase));
				if((Long.parseLong(current.getTimeStart()) - timeBase) > sessionWindow){ // bigger than the x minutes -> one session
					LOG.x("mai mare");
					list.add(base);
					base = current;
					timeBase = Long.parseLong(base.getTimeStart());
					if(i == (size - 1) ){
						list.add(base);
						LOG.x("last big one added");
					}
				}else{
					// smaller than the x minutes -> intermediary trainings in one session
					LOG.x("mai mic");
					base = ExerciseHistory.add(base, current);
					if(i == (size - 1) ){
						list.add(base);
						LOG.x("last small one added");
					}
				}
			}
			return list;
		}else{
			return in;
		}
	}

	private class GetExerciseHistory extends Asynk<Void, Void, List<ExerciseHistory>>{

		@Override
		protected List<ExerciseHistory> doInBackground(Void... params) {

			NetworkManager networkManager = getNetworkManager();
			// This call starts the fetch; the loop below polls its finished flag every 500 ms
			// before the provider is read.
			networkManager.getExerciseHistory(HistoryActivity.this);
			
			while (!networkManager.hasGettingExerciseHistoryFinished()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				LOG.x("sleeping... waiting to finish getting the exercise history");
			}
			
			// Every row read below is tagged with the saved current user.
			String user = preferences.getString("current_user", "");

			// Get the data now
			Cursor c = getContentResolver().query(BFHCContentProvider.CONTENT_URI_EXERCISES_HISTORY, null, null, null, null);

			List<ExerciseHistory> eh_list = new ArrayList<ExerciseHistory>();
			if(c!=null && c.moveToFirst()) {
				LOG.x("history from server size : " + c.getCount());
				do{
					ExerciseHistory eh = new ExerciseHistory();
					eh.setUser(user);
					// A column missing from the cursor gives index -1 and leaves that field unset
					// instead of failing.
					int col = c.getColumnIndex("exerciseid");
					if(col >= 0)
						eh.setExerciseID(c.getString(col));

					col = c.getColumnIndex("focus_type");
					if(col >= 0)
						eh.setFocusType(c.getString(col));
					
					col = c.getColumnIndex("kilo");
					if(col >= 0)
						eh.setKilo(c.getString(col));

					col = c.getColumnIndex("repetitions");
					if(col >= 0)
						eh.setRepetitions(c.getString(col));

					col = c.getColumnIndex("sets");
					if(col >= 0)
						eh.setSets(c.getString(col));

					col = c.getColumnIndex("time_spend");
					if(col >= 0)
						eh.setTimeSpend(c.getString(col));

					col = c.getColumnIndex("time_start");
					if(col >= 0)
						eh.setTimeStart(c.getString(col));
					
					// time_spend must parse as an int here; a missing or non-numeric value throws
					// and ends the task with an exception.
					int calories = Utils.caloriesBurnt(Integer.parseInt(eh.getTimeSpend()), eh.getFocusType());
					LOG.x("calories: " + calories);
					eh.setCalories(String.valueOf(calories));
					eh_list.add(eh);
				}while(c.moveToNext());
				c.close();
			}else{
				LOG.x("history activity, cursor was null");
			}

			// Workout names go into items here, before onPostExecute appends the date rows, which
			// puts them at the top of the list.
			Set<String> setWorkouts = preferences.getStringSet("workouts_set", null);
			if(setWorkouts!=null){
				workoutsNo = setWorkouts.size();
				for (Iterator iterator = setWorkouts.iterator(); iterator.hasNext();) {
					String s = (String) iterator.next();
					items.add(s);
				}
			}
			
			Log.i("TAG LIST TO BE SORTED" , String.valueOf(eh_list.size()));
			return eh_list;
		}

		@Override
		public void showDialog() {
			ProgressDialog dialog = new ProgressDialog(HistoryActivity.this);
			setDialog(dialog, "", "", SPINNER);
		}

		@Override
		protected void onPostExecute(List<ExerciseHistory> result) {
			// The spinner is dismissed before the list is filled.
			dismissDialog();
			if(result != null){
				Log.e("history activity - onPostExecute - result.size() : " , String.valueOf(result.size()));
				// Fill a list with the start date of each training
				hItems = result;
				for (Iterator iterator = result.iterator(); iterator.hasNext();) {
					ExerciseHistory eh = (ExerciseHistory) iterator.next();

					String time = eh.getTimeStart();
					// time_start holds seconds. Multiplying by 1000 gives the milliseconds passed
					// to PDate, so 1400000000 becomes 1400000000000.
					long long_time = Long.parseLong(time)*1000;
					
					String day = PDate.get(long_time, Calendar.DATE).as_string;
					String month = PDate.get(long_time, java.util.Calendar.MONTH).as_string;
					String year = PDate.get(long_time, Calendar.YEAR).as_string;
					
					String hour = PDate.get(long_time, Calendar.HOUR_OF_DAY).as_string;
					String minute = PDate.get(long_time, Calendar.MINUTE).as_string;
					
					// A date row always contains '-' and ':', which is how isNameOfWorkout tells
					// it apart from a workout name.
					items.add("" + day + "-" + month + "-" + year+ "  " + hour + ":" + minute + "");
				}
			}else{
				Log.e("TAG HISTORY RESULTS",  "history activity - onPostExecute - result == null");
			}
			
			// The adapter is built only after both the workout names and the dates are in items.
			mAdapter = new Adapter(HistoryActivity.this, R.layout.list_item_history, R.id.tv_item_title, items);
			mDragList.setAdapter(mAdapter);
		}

		@Override
		protected void onCancelled() {
			dismissDialog();
		}
	}
	
	/** The number of date rows above the row at position, which is its training's index in hItems. */
	private int historyIndex(int position){
		// Example: for [A, d0, B, d1], position 3 has one date row above it and maps to hItems
		// index 1.
		int index = 0;
		for(int i = 0; i < position; i++){
			if(!isNameOfWorkout(items.get(i)))
				index++;
		}
		return index;
	}

	private boolean isNameOfWorkout(String item){
		// A workout name containing '-' or ':' would be treated as a date row.
		return (!item.contains("-") && !item.contains(":"));
	}
	
	private class Adapter extends ArrayAdapter<String> {
		public Adapter(Context context, int resource, int textViewResourceId,
				List<String> objects) {
			super(context, resource, textViewResourceId, objects);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old state, so every view below is set on each call,
			// including the visibility left from the other kind of row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_history, parent, false);
			}

			TextView tvItem = (TextView) convertView.findViewById(R.id.tv_item_title);
			TextView tvStart = (TextView) convertView.findViewById(R.id.tv_start);
			RelativeLayout layStart = (RelativeLayout) convertView.findViewById(R.id.lay_start_workout);
			ImageView icPerson = (ImageView) convertView.findViewById(R.id.ic_person);
			
			// make the user icon and the focus layer disappear if it is only an item
			if(isNameOfWorkout(items.get(position))){
				icPerson.setVisibility(View.VISIBLE);
				layStart.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the views' space, so date rows keep the same layout as workout
				// rows.
				icPerson.setVisibility(View.INVISIBLE);
				layStart.setVisibility(View.INVISIBLE);
			}
			
			tvItem.setTypeface(fruti_bold);
			tvStart.setTypeface(fruti_bold);

			tvItem.setText(items.get(position));
			// position is fixed when the row is bound, and the listener reads the workout name at
			// that position when clicked.
			tvStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferencesManager shared = getSharedPreferencesManager();
					// The saved workout named by this row becomes the stored current workout
					// before HomeActivity starts.
					getSharedPreferencesManager().storeWorkout(shared.getSavedWorkout(items.get(position)));
					
					// load the current chosen workout
					Intent i = new Intent(HistoryActivity.this, HomeActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Set before startActivity so HomeActivity can read which fragment to show.
					// CLEAR_TOP closes activities above an existing HomeActivity, and finish
					// removes this screen.
					HomeActivity.FRAGMENT_TO_LOAD = "fragment_workout";
					startActivity(i);
					finish();
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Returns null when the application or its manager is null.
	 */
	public SharedPreferencesManager getSharedPreferencesManager() {
		BasicFitApplication ap = (BasicFitApplication)getApplication();
		if(ap != null){
			SharedPreferencesManager sharedPreferencesManager = ap.getSharedPreferencesManager();
			if(sharedPreferencesManager != null){
				return sharedPreferencesManager;
			}
		}
		return null;
	}
	
	public DragSortController buildController(DragSortListView dslv) {
		// A drag starts only on a long press on the view with id mdragview. Both reordering and
		// removal are turned on.
		DragSortController controller = new MyDSController(dslv);
		controller.setDragHandleId(R.id.mdragview);
		controller.setRemoveEnabled(true);
		controller.setSortEnabled(true);
		controller.setDragInitMode(DragSortController.ON_LONG_PRESS);
		return controller;
	}

	private class MyDSController extends DragSortController {
		/**
		 * Kept so startDragPosition can measure the list's width.
		 */
		DragSortListView mDslv;
		public MyDSController(DragSortListView dslv) {
			super(dslv);
			setDragHandleId(R.id.mdragview);
			mDslv = dslv;
		}

		@Override
		public void onDestroyFloatView(View floatView) {
			// Do Nothing
		}

		// touching beyond the list's width causes drag to be ignored.
		@Override
		public int startDragPosition(MotionEvent ev) {
			// Gets Position that would start a drag with this MotionEvent
			int res = super.dragHandleHitPosition(ev);
			// Get the width of the list
			int width = mDslv.getWidth();
			// If touching beyond the width, don't do anything
			if ((int)ev.getX() >= width){
				return DragSortController.MISS;
			}
			return res;
		}
	}


}
