/*
 * Shows a searchable exercise list next to a QR scanner, and opens training for one exercise
 * chosen by tapping a row or scanning a code. A search and a scan both leave a Cursor in the
 * shared cursor field. goToTraining reads one row from it into an Exercise, downloads any missing
 * images on a background task, then starts TrainingActivityNew. The scanner fragment is added in
 * onResume and removed in onPause, and it is also deinitialised when the fragment is hidden or its
 * view is destroyed. The rescan flag on CaptureActivity stops new scans while one is being handled
 * and turns them back on when nothing opens.
 */
package com.sysavan.basicfit.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.TrainingActivityNew;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.sysavan.basicfit.services.Asynk;
import com.sysavan.basicfit.utils.BitmapUtils;
import com.seldator.productivity.LOG;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.zxing.client.android.CaptureActivity;
import com.urbanairship.UAirship;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FreeWheelFragment extends Fragment{

	/**
	 * Intent extra key, set to true on the training intent so the receiver can tell it was
	 * launched from this screen.
	 */
	public static final String FROM_FREEWHEEL = "from_freewheel";
	/**
	 * Written by a search, by a scan lookup and by each row tap; goToTraining reads the row from
	 * whichever cursor was set last.
	 */
	private Cursor cursor;
	private EditText search_bar;
	private Button search_btn;
	private ListView listview;
	private InputMethodManager imm;
	private SimpleCursorAdapter adapter;
	private FragmentManager fragMan;
	private Fragment fragment;
	/**
	 * Starts true and is set false once the view exists, so forceOnPause deinitialises the scanner
	 * only after onViewCreated has run.
	 */
	private boolean inBackground = true;
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics sessions follow the fragment's start and stop; onStop ends what this opens.
		// The Urban Airship call is wrapped so a failure there cannot stop the lifecycle.
		FlurryAgent.onStartSession(getActivity(), "FLURRY_API_KEY");
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		try {
			UAirship.shared().getAnalytics().activityStarted(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onStop() {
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
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		LOG.x(menuVisible);
		// A fragment hidden by its container does not always get onPause, so the camera scanner is
		// stopped here as well.
		if(!menuVisible){
			forceOnPause();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for initQRScanner and deinitQRSCanner; onCreateView runs before onResume, so the
		// field is set by the time the scanner is added.
		fragMan = getActivity().getSupportFragmentManager();
		return inflater.inflate(R.layout.fragment_freewheel, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		CaptureActivity.setRescan(true);
		inBackground = false;
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		listview = (ListView) view.findViewById(R.id.freewheel_listview);
		search_bar = (EditText) view.findViewById(R.id.freewheel_search_bar);
		search_btn = (Button) view.findViewById(R.id.freewheel_search_btn);
		listview.setCacheColorHint(Color.TRANSPARENT);
		//Click on List item to start its training
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// A scan may have replaced the cursor since the search; the tap reads the list's.
				cursor = FreeWheelFragment.this.adapter.getCursor();
				goToTraining(position);
			}
		});
		search_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
			    		//Hide keyboard
			    		imm.hideSoftInputFromWindow(search_bar.getWindowToken(), 0);
			    		
			    		//Generate and execute query
			        	String select = "(title LIKE ?)";
			        	// Matches the text anywhere in the title, e.g. "squat" matches "Front
			        	// squat". The text is bound as an argument, but any % or _ the user types
			        	// still acts as a LIKE wildcard.
			        	String[] selectArgs = new String[] {"%" + search_bar.getText().toString() + "%"};
			    		// Same columns as extractExerciseFromDB, so goToTraining finds the same
			    		// fields whichever path filled the cursor.
			    		String[] itemsList = new String[] {"_id", "title", "focus", 
			    				"type", "image1", "image2", "exerciseid", "powercalc", "move"};
			    		// Replaces the field without closing the previous cursor. A tap reads
			    		// the list's cursor again, as a scan replaces the field.
			    		cursor = FreeWheelFragment.this.getActivity().getContentResolver().query(BFHCContentProvider.CONTENT_URI_EXERCISES,
			    				itemsList, select, selectArgs, "title ASC");
			    		
			    		//Display results
			    		if(cursor != null){
			    			String[] columns = new String[] {"title"};
			    			int[] to = new int[] {R.id.default_listview_row};
			    			// Flags 0 means the adapter does not register a content observer. Only
			    			// the title column is bound, to the row's text view.
			    			adapter = new SimpleCursorAdapter(FreeWheelFragment.this.getActivity(), R.layout.row_default, cursor, columns, to, 0);
			    			listview.setAdapter(adapter);
			    		}		
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		
		initQRScanner();
	}
	@Override
	public void onPause() {
		super.onPause();
		deinitQRSCanner();
	}
	private void goToTraining(int position){
		// moveToFirst returns false on an empty cursor, so a search or code with no match falls to
		// the "Exercise not found" branch.
		if(cursor != null && cursor.moveToFirst() && cursor.getCount() > 0){
			// move is relative to the current row, which is row 0 after moveToFirst, so a tap at
			// position 3 lands on row 3; a scan passes 0 and stays on the first match.
			cursor.move(position);
			
			//Extract exercise from DB
			final Exercise e = new Exercise();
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
			e.setPowercalc(cursor.getString(col));
			col = cursor.getColumnIndex("move");
			if(col >= 0)
				e.setMove(cursor.getString(col));
			
			//Create background async to get images
			Asynk<Void, Void, Void> asynk = new Asynk<Void, Void, Void>()
			{

				@Override
				protected Void doInBackground(Void... params) {
					verifyRequiredImages(e);
					return null;
				}

				@Override
				public void showDialog() {
					Log.i("TAG SCAN DIALOG","eneter in showDialog");
					// Builds a borderless spinner progress dialog with empty title and message;
					// onPostExecute dismisses it.
					setDialog(new ProgressDialog(getActivity(), R.style.Dialog_No_Border), "", "", Asynk.SPINNER);
				}

				@Override
				protected void onCancelled() {
				}

				@Override
				protected void onPostExecute(Void result) {
					try {
						dismissDialog();
						List<Exercise> le = new ArrayList<Exercise>();
						le.add(e);
						Workout w = new Workout(le);
						Intent i = new Intent(getActivity(), TrainingActivityNew.class);
						i.putExtra("load_fragment", "fragment_freewheel");
						i.putExtra(FROM_FREEWHEEL, true);
						i.putExtra("special_exercise", true);
						i.putExtra("workout", w);
						startActivity(i);
						// Empties the list and the search text once training is launched.
						clean();
					} catch (Exception err) {
						err.printStackTrace();
					}
				}

			};
			// The task is not cancelable, so the background work always finishes and the launch is
			// always attempted.
			asynk.setCancelable(false);
			asynk.execute();
		}else{
			Toast.makeText(getActivity(), "Exercise not found" , Toast.LENGTH_LONG).show();
			// Nothing opens, so the scanner takes codes again.
			CaptureActivity.setRescan(true);
		}
	}

	/**
	 * Looks up the scanned integer against the exercises' code column and opens the first row
	 * found. A missing code leaves an empty cursor and shows the toast.
	 */
	private void extractExerciseFromDB(int id) {
		try{
			cursor = getActivity().getContentResolver().query(
					BFHCContentProvider.CONTENT_URI_EXERCISES,
					new String[]{"_id", "title", 
							"focus", "type", 
							"image1", "image2", 
							"exerciseid", "powercalc",
							"move"
					}, "code = ?", new String[]{String.valueOf(id)}, null);
			goToTraining(0);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The scanner is deinitialised before the list and search box are cleared.
		forceOnPause();
		clean();
	}
	private void forceOnPause() {
		try {
			if(getActivity() != null){
				// Fetched again because the scanner is looked up by its tag on the current
				// activity's manager.
				fragMan = getActivity().getSupportFragmentManager();
				CaptureActivity f = (CaptureActivity) fragMan.findFragmentByTag(CaptureActivity.TAG);
				if(f != null  && !inBackground){
					f.deinit();
					LOG.x("f.onPause();");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void clean(){
		try {
			if(listview != null)
				listview.setAdapter(null);
			if(search_bar != null)
				search_bar.setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each image name gets ".jpeg" added and is kept in the app's files directory, e.g. image1
	 * "squat" is stored as "squat.jpeg". Images already on disk are not fetched again. Both images
	 * share one try, so an exception on the first skips the second.
	 */
	private void verifyRequiredImages(Exercise ex){
		try {
			//Save exercise's images to local
			File f = new File(getActivity().getFilesDir(), ex.getImage1() + ".jpeg");
			if(!f.exists()){
				LOG.x("grabbing-from-FW: " + f.getName());
				InputStream image1Stream = NetworkManager.getImageStreamByName(ex.getImage1());
				BitmapUtils.writeBitmapStreamToFile(getActivity(), image1Stream, ex.getImage1() + ".jpeg");
				// The stream is closed only after the write has consumed it.
				if (image1Stream != null) {
					try {
						image1Stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else{
				LOG.x("exists-from-FW: " + f.getName());
			}
			f = new File(getActivity().getFilesDir(), ex.getImage2() + ".jpeg");
			if(!f.exists()){
				LOG.x("grabbing-from-FW: " + f.getName());
				InputStream image2Stream = NetworkManager.getImageStreamByName(ex.getImage2());
				BitmapUtils.writeBitmapStreamToFile(getActivity(), image2Stream, ex.getImage2() + ".jpeg");
				if (image2Stream != null) {
					try {
						image2Stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else{
				LOG.x("exists-form-FW: " + f.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	
	private void initQRScanner() {
		// A new scanner is created on each resume and added under CaptureActivity.TAG, the tag
		// forceOnPause looks it up by.
		fragment = new CaptureActivity();
		fragMan.beginTransaction().add(R.id.freewheel_scanner_container, fragment, CaptureActivity.TAG).commit();
		// Scanning is turned back on for each resume, e.g. on return from training.
		CaptureActivity.setRescan(true);
		CaptureActivity.setOnScanCompletedListener(new CaptureActivity.ScanCompleted() {
			@Override
			public void scanCompleted(String link) {
				try {
					if(link != null){
						// Only links containing "basic-fit" are handled. The last path segment
						// must be an integer code; for example ".../exercise/42" gives 42. A
						// non-numeric tail is logged and ignored, and scanning goes on.
						if(link.contains("basic-fit")){
							// Scanning stops before the lookup, so a second read of the same code
							// cannot start a second lookup and launch.
							CaptureActivity.setRescan(false);
							String[] arr = (link.split("/"));
							try {
								// String.split drops trailing empty strings, so ".../exercise/42/"
								// also yields 42; a link with no slashes uses the whole string.
								int id = Integer.parseInt(arr[arr.length-1]);
								extractExerciseFromDB(id);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								CaptureActivity.setRescan(true);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	private void deinitQRSCanner() {
		((CaptureActivity)fragment).deinit();
		fragMan.beginTransaction().remove(fragment).commit();
	}
}
