/*
 * Lets the user take a profile photo with the camera, crop it to a square, preview it and upload
 * it as the avatar. The camera bitmap is written to an app file, that file's path goes to the crop
 * screen with a 1:1 aspect and a 256 by 256 output, and the cropped file is decoded back into the
 * shared bitmap field and shown. The save button hands that bitmap to SavePictureToServer, which
 * encodes it as Base64, repeats the request while the server returns -1, then finishes the
 * activity. ResponseListener.onComplete starts DownloadImageFromUrl, which fetches a social
 * profile image and writes it to the same file. onResume shows the confirmation dialog when it
 * reports being scheduled.
 */
package com.sysavan.basicfit.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.services.Asynk;
import com.sysavan.basicfit.social.SocialSingleton;
import com.sysavan.basicfit.utils.BitmapUtils;
import com.seldator.productivity.LOG;
import com.seldator.productivity.SmartConfirmationDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import my.custom.classes.SocialMediaUsedProviders;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthError;

public class TakePictureActivity extends Activity {
	
	/**
	 * The app file holding the captured or downloaded picture; runCropImage resolves it under
	 * getFilesDir().
	 */
	public static final String FILE_NAME = "profile_avatar.jpeg";
	
	private Activity activity = this;
	private Context context = this;
	
	/**
	 * Read by ResponseListener to reach the current provider and the user profile.
	 */
	private SocialSingleton ss;
	
	private Button btn_go_back;
	private Button btn_save_picture;
	
	private ImageView btn_take_picture;
	private ImageView the_pic;
	
	private SmartConfirmationDialog smartdialog;
	
	/**
	 * The latest picture: set from the camera result, replaced by the cropped file when one comes
	 * back, and read by the save button; null until a picture is taken.
	 */
	private Bitmap bitmap;
	
	/**
	 * Request codes that onActivityResult switches on to tell the camera result from the crop
	 * result.
	 */
	private final int CODE_TAKE_PIC = 0, CODE_CROP_IMAGE = 1;
	

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		
		EasyTracker.getInstance(this).activityStart(this);
		
    	try {
			UAirship.shared().getAnalytics().activityStarted(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
		EasyTracker.getInstance(this).activityStop(this);
		
		try {
			UAirship.shared().getAnalytics().activityStopped(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.take_picture_activity);
		
		btn_go_back = (Button) findViewById(R.id.take_picture_go_back);
		btn_save_picture = (Button) findViewById(R.id.btn_save_picture);
		
		btn_take_picture = (ImageView) findViewById(R.id.btn_profile_camera);
		
		the_pic = (ImageView) findViewById(R.id.take_picture_the_pic);
		
		smartdialog = new SmartConfirmationDialog(context, true);
		
		btn_go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		btn_save_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the current bitmap, which may still be null; in that case the task skips
				// the upload and returns 0.
				SavePictureToServer task = new SavePictureToServer(bitmap);
				task.setCancelable(false);
				task.execute();
			}
		});
		
		
		btn_take_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// No output URI is given, so the camera returns only a small bitmap in the "data"
				// extra.
				startActivityForResult(intent, CODE_TAKE_PIC);
			}
		});
			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any non-OK result, such as a cancelled camera or crop, is ignored, and the preview keeps
		// its previous picture.
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
				case CODE_TAKE_PIC:
					bitmap = (Bitmap) data.getExtras().get("data");
					// The bitmap is saved to FILE_NAME first because the crop screen takes a file
					// path, not a bitmap.
					BitmapUtils.writeBitmapStreamToFile(context, BitmapUtils.convertToInputStream(bitmap), FILE_NAME);
					runCropImage(FILE_NAME);
					break;
				case CODE_CROP_IMAGE:
					// The crop screen returns the cropped file's path under "image-path"; if that
					// is absent, the camera bitmap stays and is shown uncropped.
					String path = data.getStringExtra("image-path");
	                if (path != null)
	                    bitmap = BitmapFactory.decodeFile(path);
	                // The picture is set as the view's background, not as its image source.
	                the_pic.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
	                
					break;
			}
		}
	}
	
	private void runCropImage(String filename) {
		  final Intent intent = new Intent(this, CropImage.class);
          // Must name the same file the camera step wrote, for example <files
          // dir>/profile_avatar.jpeg.
          String filePath = getFilesDir().getPath() + "/" + filename;

          intent.putExtra("image-path", filePath);
          intent.putExtra("scale", true);

          // Aspect 1:1 with scaling on and a 256 by 256 output, so the avatar comes back square.
          intent.putExtra("aspectX", 1);
          intent.putExtra("aspectY", 1);
          
          intent.putExtra("outputY", 256);
          intent.putExtra("outputX", 256);

          startActivityForResult(intent, CODE_CROP_IMAGE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(smartdialog != null) {
			// The schedule is cleared before showing, so a later resume does not show the dialog
			// again.
			if(smartdialog.isScheduled()) {
				smartdialog.scheduleForOnResume(false);
				smartdialog.show();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	/**
	 * Uploads the bitmap it was given; it keeps its own reference, so later changes to the
	 * activity's field don't reach a running upload.
	 */
	private class SavePictureToServer extends Asynk<Void, Void, Integer> {
		
		private Bitmap bitmap;
		
		public SavePictureToServer(Bitmap b) {
			this.bitmap = b; 
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// With no bitmap nothing is sent and 0 is returned, which onPostExecute logs as a
			// failure before finishing.
			if(bitmap != null) {
				NetworkManager nm = getNetworkManager();
				int result = nm.sendAvatar(activity, BitmapUtils.convertToBase64String(bitmap));
				
				// When sendAvatar returns -1, the call repeats every 500 ms with a freshly encoded
				// bitmap until some other value comes back, and the spinner stays up meanwhile.
				while(result == -1) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					result = nm.sendAvatar(activity, BitmapUtils.convertToBase64String(bitmap));
				}
				return result;
			}
			
			return 0;
		}

		@Override
		public void showDialog() {
			setDialog(new ProgressDialog(context), "", "", SPINNER);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			dismissDialog();
			// Every branch finishes the activity; 0 and 1 are only logged, and any other value
			// finishes without a log.
			if(result == null)
				finish();
			else {
				switch(result) {
					case 0: 
						LOG.x("sending picture failed");
						break;
					case 1:
						LOG.x("sending picture succeded");
						break;
				}

				finish();
			}
				
		}
		@Override
		protected void onCancelled() {
			dismissDialog();
		}
	}
	
	/**
	 * Fetches a bitmap from a URL off the main thread and saves it to FILE_NAME.
	 */
	private class DownloadImageFromUrl extends Asynk<Void, Void, Bitmap> {
		
		private String url_string;
		private URL url;
		
		public DownloadImageFromUrl(String url) {
			this.url_string = url;
		}
		@Override
		protected Bitmap doInBackground(Void... params) {
			InputStream is = null;
			HttpURLConnection conn = null;
			try {	
				url = new URL(url_string);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
			    conn.connect();
			    is = conn.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Decoding happens before the stream is closed; the stream and the connection are then
			// released whether or not a bitmap was produced.
			Bitmap result = BitmapFactory.decodeStream(is);
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
			return result;
		}
		
		@Override
		public void showDialog() {
			setDialog(new ProgressDialog(context), "", "", SPINNER);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			dismissDialog();
			// A decoded image overwrites FILE_NAME, while a null result shows a short toast;
			// either way the activity then finishes.
			if(result != null) {
				BitmapUtils.writeBitmapStreamToFile(context, BitmapUtils.convertToInputStream(result), FILE_NAME);
			} else {
				Toast.makeText(context, "NO success", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
		
		@Override
		protected void onCancelled() {
			dismissDialog();
		}
		
		
	}
	
	// Listener of the social login dialog; downloads the profile image on success
	private final class ResponseListener implements DialogListener {

		@Override
		public void onCancel() {

		}

		@Override
		public void onBack() {

		}

		@Override
		public void onComplete(Bundle arg0) {
			// After a successful social login, the provider id is recorded and the profile image
			// URL is downloaded by a non-cancelable task.
			SocialMediaUsedProviders.getInstance().addProvider(ss.getSocialAdapter().getCurrentProvider().getProviderId());
			String url = ss.getSocialAdapter().getUserProfile().getProfileImageURL();
			DownloadImageFromUrl task = new DownloadImageFromUrl(url);
			task.setCancelable(false);
			task.execute();
		}

		@Override
		public void onError(SocialAuthError arg0) {
		}

	}
	
	/**
	 * Returns the network manager held by the application object, used by the upload task.
	 */
	private NetworkManager getNetworkManager() {
		BasicFitApplication application = (BasicFitApplication) getApplication();
		
		return application.getNetworkManager();
	}
}
