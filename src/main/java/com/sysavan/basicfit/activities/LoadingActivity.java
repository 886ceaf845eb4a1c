package com.sysavan.basicfit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.services.ImageDownloadService;
import com.sysavan.basicfit.utils.UserLanguage;

/**
 * Shown after login or a language change: fills the local database with the exercises (in the
 * user's language), the clubs and the messages, starts the exercise image download and opens the
 * home screen. A failed download keeps what the database already holds.
 */
public class LoadingActivity extends FragmentActivity {

	public static final String TAG = LoadingActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);

		// The downloads get the application context, which stays valid after this activity is
		// gone.
		final Context appContext = getApplicationContext();
		final NetworkManager manager = ((BasicFitApplication) getApplication()).getNetworkManager();

		new Thread(new Runnable() {
			public void run() {
				// The three downloads run in this order. An exception stops the ones after it, but
				// home still opens with what is stored.
				try {
					String language = UserLanguage.getInstance().getUserLanguage(appContext);
					Log.d(TAG, "exercises: " + manager.getExercises(appContext, language));
					Log.d(TAG, "clubs: " + manager.getClubs(appContext));
					Log.d(TAG, "messages: " + manager.getMessages(appContext));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Starting the service and the next activity happens on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						openHome();
					}
				});
			}
		}).start();
	}

	private void openHome() {
		// The user may have left during the downloads; then nothing is started.
		if (isFinishing()) {
			return;
		}
		// The images are fetched in the background after the exercise rows are stored, since the
		// service reads their image names from the database.
		startService(new Intent(getApplicationContext(), ImageDownloadService.class));

		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}
}
