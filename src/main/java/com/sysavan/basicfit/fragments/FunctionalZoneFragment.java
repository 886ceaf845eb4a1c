/*
 * Loads every exercise marked "FZ" from the content provider, makes sure their images are stored
 * locally, and shows them in a Gallery with a button that starts training on the selected one. The
 * loading runs in an Asynk task started from onViewCreated. It fills a list that the button
 * handler also reads, and onPostExecute builds the gallery adapter from that list. The host
 * activity is kept in a field and cleared on detach; showDialog and the adapter check it before
 * use.
 */
package com.sysavan.basicfit.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.TrainingActivityNew;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.sysavan.basicfit.services.Asynk;
import com.sysavan.basicfit.utils.BitmapUtils;
import com.seldator.productivity.LOG;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FunctionalZoneFragment extends Fragment{
	
	private Gallery gallery;
	/**
	 * Set in onViewCreated and cleared in onDetach, so code that runs late must treat it as
	 * possibly null.
	 */
	private HomeActivity activity;
	private ExerciseAdapter gallery_adapter;
	private Button btn_lets_go;
	
	@Override
	public void onStart() {
		super.onStart();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_functional_zone, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// The host must be a HomeActivity or this cast throws.
		activity = (HomeActivity) getActivity();
		gallery = (Gallery)view.findViewById(R.id.functional_zone_gallery);
		btn_lets_go = (Button) view.findViewById(R.id.functional_zone_lets_go_btn);
		// Filled by the background task and read after onPostExecute; gallery positions index
		// straight into it because the adapter wraps this same list.
		final List<Exercise> the_exercises = new ArrayList<Exercise>();
		btn_lets_go.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 when nothing is selected, which includes the time before the gallery has
				// data, so the click does nothing.
				int position = gallery.getSelectedItemPosition();
				if(position >= 0){
					Exercise e = the_exercises.get(position);
					List<Exercise> le = new ArrayList<Exercise>();
					le.add(e);
					Workout w = new Workout(le);
					Intent i = new Intent(activity, TrainingActivityNew.class);
					i.putExtra("load_fragment", "fragment_functionalzone");
					i.putExtra("special_exercise", true);
					i.putExtra("workout", w);
					startActivity(i);
					// The home activity is closed, so leaving training does not return to it.
					activity.finish();
				}
			}
		});
		Asynk<Void, Void, Void> asynk = new Asynk<Void, Void, Void>()
		{

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Only rows whose fitness column is "FZ" are loaded, in the provider's default
					// order.
					Cursor cursor = activity.getContentResolver().query(
							BFHCContentProvider.CONTENT_URI_EXERCISES,
							new String[]{"_id", "title", 
									"focus", "type", 
									"image1", "image2", 
									"exerciseid", "powercalc",
									"move"
							}, "fitness=?", new String[]{"FZ"}, null);
					if(cursor != null && cursor.moveToFirst()){
						do{
							// A failure on one row drops only that exercise; the loop goes on to
							// the next row.
							try{
								Exercise ex = new Exercise();
								int col = cursor.getColumnIndex("title");
								if(col >= 0)
									ex.setTitle(cursor.getString(col));
								col = cursor.getColumnIndex("focus");
								if(col >= 0)
									ex.setFocus(cursor.getString(col));
								col = cursor.getColumnIndex("type");
								if(col >= 0)
									ex.setType(cursor.getString(col));
								col = cursor.getColumnIndex("image1");
								if(col >= 0)
									ex.setImage1(cursor.getString(col));
								col = cursor.getColumnIndex("image2");
								if(col >= 0)
									ex.setImage2(cursor.getString(col));
								col = cursor.getColumnIndex("exerciseid");
								if(col >= 0)
									ex.setExerciseID(cursor.getString(col));
								col = cursor.getColumnIndex("powercalc");
								if(col >= 0)
									ex.setPowercalc(cursor.getString(col));
								col = cursor.getColumnIndex("move");
								if(col >= 0)
									ex.setMove(cursor.getString(col));
								the_exercises.add(ex);
							} catch (Exception e){
								e.printStackTrace();
							}
						} while(cursor.moveToNext());
					} else {
						LOG.x("cursor is null");
					}
					// The cursor is closed before the downloads, which do not need it.
					if(cursor != null)
						cursor.close();
					// Runs on the background thread, so missing images are written before
					// onPostExecute builds the gallery that reads them.
					verifyRequiredImages(the_exercises);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			public void showDialog() {
				if(activity != null){
					setDialog(new ProgressDialog(activity, R.style.Dialog_No_Border), "", "", Asynk.SPINNER);
				}
			}

			@Override
			protected void onCancelled() {}
			
			@Override
			protected void onPostExecute(Void result) {
				dismissDialog();
				try {
					gallery_adapter = new ExerciseAdapter(activity, R.layout.workout_image_frame, the_exercises);
					gallery.setAdapter(gallery_adapter);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			
		};
		asynk.setCancelable(false);
		asynk.execute();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}
	private void verifyRequiredImages(List<Exercise> exercises){
		if (exercises != null) {
			// Goes from last to first. Each exercise has its own try, so a failed download stops
			// only that exercise's remaining image.
			for(int i=exercises.size()-1; i >= 0; i--){
				try{
					Exercise ex = exercises.get(i);
					//Save exercise's images to local
					File image1File = new File(activity.getFilesDir(), ex.getImage1() + ".jpeg");
					if(!image1File.exists()){
						LOG.x("grabbing-from-FFZ: " + image1File.getName());
						InputStream image1Stream = NetworkManager.getImageStreamByName(ex.getImage1());
						BitmapUtils.writeBitmapStreamToFile(activity, image1Stream, ex.getImage1() + ".jpeg");
						if (image1Stream != null) {
							try {
								image1Stream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}else{
						LOG.x("exists-from-FFZ: " + image1File.getName());
					}
					File image2File = new File(activity.getFilesDir(), ex.getImage2() + ".jpeg");
					if(!image2File.exists()){
						LOG.x("grabbing-from-FFZ: " + image2File.getName());
						InputStream image2Stream = NetworkManager.getImageStreamByName(ex.getImage2());
						BitmapUtils.writeBitmapStreamToFile(activity, image2Stream, ex.getImage2() + ".jpeg");
						if (image2Stream != null) {
							try {
								image2Stream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}else{
						LOG.x("exists-form-FFZ: " + image2File.getName());
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Shows each exercise's title and first image in a gallery frame.
	 */
	private class ExerciseAdapter extends ArrayAdapter<Exercise>{
		
		private List<Exercise> list = null;
		private int xml;
		
		public ExerciseAdapter(Context c, int t, List<Exercise> l){
			super(c, t, l);
			list = l;
			xml = t;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if(activity != null){
				// Inflates a new frame on every call instead of reusing convertView, and returns
				// null once the fragment has detached.
				view = activity.getLayoutInflater().inflate(xml, null);
				ImageView exerciseImage = (ImageView) view.findViewById(R.id.exercise_image);
				TextView exerciseTitle = (TextView) view.findViewById(R.id.exercise_name);
				exerciseTitle.setText(list.get(position).getTitle());
				// Loads the file written by verifyRequiredImages; a download that failed leaves no
				// file to load.
				exerciseImage.setImageBitmap(BitmapUtils.getBitmapFromFile(activity, list.get(position).getImage1()+".jpeg"));
			}
			return view;
		}
	}

}
