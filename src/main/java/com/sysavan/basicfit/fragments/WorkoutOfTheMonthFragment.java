/*
 * Fragment with no view of its own that fetches the workout of the month in the background and
 * hands the result to HomeActivity. Once its activity is created it runs a GetWorkoutOfTheMonth
 * task. The task shows a spinner and asks the application's NetworkManager for the list in the
 * user's language. On a null result it shows a short toast; otherwise it passes the list in a
 * Bundle to HomeActivity.switchFragment. onStart and onStop open and close analytics sessions in
 * pairs for the same activity.
 */
package com.sysavan.basicfit.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.entities.WorkoutOfTheMonth;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.services.Asynk;
import com.sysavan.basicfit.utils.UserLanguage;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

import java.util.ArrayList;

public class WorkoutOfTheMonthFragment extends Fragment {

	/**
	 * Bundle key for the fetched list, stored as a parcelable list; the receiving fragment must
	 * read it under this same key.
	 */
	public static final String HAS_WORKOUT_OF_THE_MONTH = "has_workout_of_the_month";

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(getActivity(),
				"YOUR_FLURRY_API_KEY");
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		// Any exception from the push-service analytics is printed and swallowed so the fragment
		// still starts; the two calls above are not guarded this way.
		try {
			UAirship.shared().getAnalytics().activityStarted(getActivity());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		try {
			UAirship.shared().getAnalytics().activityStopped(getActivity());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The task starts only once the activity exists, because both the background work and the
		// progress dialog use getActivity(); setCancelable(false) is applied before execute.
		GetWorkoutOfTheMonth gwoth = new GetWorkoutOfTheMonth();
		gwoth.setCancelable(false);
		gwoth.execute();
	}

	private class GetWorkoutOfTheMonth extends
			Asynk<Void, Void, ArrayList<WorkoutOfTheMonth>> {

		@Override
		protected ArrayList<WorkoutOfTheMonth> doInBackground(Void... arg0) {

			UserLanguage userLanguage = UserLanguage.getInstance();
			String lang = userLanguage.getUserLanguage(WorkoutOfTheMonthFragment.this.getActivity());

			NetworkManager nm = WorkoutOfTheMonthFragment.this.getNetworkManager();
			// A null manager (see getNetworkManager) yields a null result, which onPostExecute
			// turns into the "Sorry, no workout" toast.
			if (nm != null) {
				return nm.getWorkOutOfTheMonthNew(WorkoutOfTheMonthFragment.this.getActivity(), lang);
			} else {
				return null;
			}

		}

		@Override
		public void showDialog() {
			// show progress dialog
			setDialog(
					new ProgressDialog(WorkoutOfTheMonthFragment.this
							.getActivity()), "", "", Asynk.SPINNER);
		}

		@Override
		protected void onPostExecute(ArrayList<WorkoutOfTheMonth> exes) {

			// Dismissed before either branch, so the spinner does not stay up whichever result
			// arrives.
			dismissDialog();

			// pass exercises to fragments
			if (exes == null) {
				// Shown only while the fragment is attached; a detached one has no context for it.
				if (WorkoutOfTheMonthFragment.this.getActivity() != null)
					Toast.makeText(WorkoutOfTheMonthFragment.this.getActivity(), "Sorry, no workout",
							Toast.LENGTH_SHORT).show();
			} else {

				// Besides the list, the Bundle carries a load_fragment entry set to
				// fragment_workout_of_the_month for the receiving fragment to read.
				Bundle args = new Bundle();
				args.putParcelableArrayList(HAS_WORKOUT_OF_THE_MONTH, exes);
				args.putString("load_fragment",
						"fragment_workout_of_the_month");

				// The cast assumes the host is a HomeActivity; any other host throws
				// ClassCastException here. A null activity, after detaching, skips the switch.
				HomeActivity ha = (HomeActivity) WorkoutOfTheMonthFragment.this.getActivity();
				if (ha != null) {
					ha.switchFragment("fragment_workout", args);
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Without this the spinner shown by showDialog would stay on screen after
			// cancellation.
			dismissDialog();
		}

	}

	/**
	 * Any exception, such as a null activity after detaching or an application that is not a
	 * BasicFitApplication, is printed and becomes a null return that the caller must handle.
	 */
	private NetworkManager getNetworkManager() {
		NetworkManager nm = null;
		try {
			nm = ((BasicFitApplication) getActivity().getApplication())
					.getNetworkManager();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return nm;
	}
}
