/*
 * Runs the second step of profile setup as a frameless dialog whose goal is a profile picture. It
 * first loads any existing avatar from the "profile_image" preference: values containing "http"
 * are downloaded in the background, and other values are decoded as local file paths. The camera
 * button stores a timestamped DCIM target through setImageUri, which also records path. The camera
 * result starts a square crop, and the crop result decodes path, shows it and saves it back to the
 * preference. The bitmap field is the state the buttons share: going forward opens step three only
 * when it is non-null, while going back reopens step one.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.services.Asynk;
import com.sysavan.basicfit.utils.BitmapUtils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;

public class SetupProfileStepTwoDialog extends DialogFragment{
	/**
	 * Request codes that onActivityResult switches on to chain the camera capture into the crop
	 * screen.
	 */
	public static final int CODE_TAKE_PIC = 12345;
	public static final int CODE_CROP_IMAGE = 12346;
	private HomeActivity activity;
	/**
	 * Set once a picture has been loaded, downloaded or cropped; the go button treats null as "no
	 * picture yet" and refuses to advance.
	 */
	private Bitmap bitmap = null;
	private Uri picUri;
	private ImageView the_pic;
	/**
	 * This dialog's position in the flow: the back label is formatted with step - 1 = 1, and the
	 * step label and go button with step + 1 = 3.
	 */
	private int step = 2;
	private int totalSteps = 4;
	/**
	 * Display size read in onCreateView; previews are decoded at a quarter of each side, e.g.
	 * 1080x1920 asks for a 270x480 sample.
	 */
	int screenWidth;
	int screenHeigh;
	/**
	 * Name under which onPostExecute writes a downloaded avatar.
	 */
	public static final String FILE_NAME = "profile_avatar.jpeg";
	private ImageView btn_take_picture;
	/**
	 * imageUri and path are set only by setImageUri, just before the camera starts; path is later
	 * passed to the crop screen and decoded after cropping.
	 */
	public Uri imageUri;
	public String path = "";
	/**
	 * Returns a bare instance; the argument is not kept, and activity is filled from getActivity()
	 * in onCreateView.
	 */
	static SetupProfileStepTwoDialog newInstance(HomeActivity activity) {
		SetupProfileStepTwoDialog newFragment = new SetupProfileStepTwoDialog();

		return newFragment; 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_profile_step2, container, true);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		screenWidth  = getActivity().getWindowManager().getDefaultDisplay().getWidth(); 
		screenHeigh  = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		activity = (HomeActivity) getActivity(); 
		// Returning true for the back key consumes it, so the dialog can only be left through its
		// buttons; other keys are passed on.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return (keyCode == KeyEvent.KEYCODE_BACK);
			}
		});


		ImageView closeButton = (ImageView) v.findViewById(R.id.close_button);
		TextView closeText = (TextView) v.findViewById(R.id.close_text);
		TextView stepOfText = (TextView) v.findViewById(R.id.step_x_of_x);
		TextView title = (TextView) v.findViewById(R.id.terms_title);
		title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));

		closeText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
		closeText.setText(String.format(activity.getString(R.string.back_to_step_x), (step - 1)));

		stepOfText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
		stepOfText.setText(String.format(activity.getString(R.string.step_x_of_x), (step + 1)));

		TextView takePictureText = (TextView) v.findViewById(R.id.makePhotoTextview);
		takePictureText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
		
		title.getPaint().setAntiAlias(true);
		title.getPaint().setSubpixelText(true);
		
		closeText.getPaint().setAntiAlias(true);
		closeText.getPaint().setSubpixelText(true);
		
		stepOfText.getPaint().setAntiAlias(true);
		stepOfText.getPaint().setSubpixelText(true);
		
		takePictureText.getPaint().setAntiAlias(true);
		takePictureText.getPaint().setSubpixelText(true);
		
		closeButton.setImageResource(R.drawable.back);
		// Opens step one with the same activity reference, makes it non-cancelable once shown,
		// then dismisses this step.
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetUpProfileStepOneDialog newFragment = new SetUpProfileStepOneDialog();
				newFragment.activity = activity;
				newFragment.show(getFragmentManager(), "dialog");
				newFragment.setCancelable(false);
				dismiss();
			}
		});


		Button acceptButton = (Button) v.findViewById(R.id.restore_password_dismissButton);
		acceptButton.setText(String.format(activity.getString(R.string.profile_go_button), (step + 1)));
		acceptButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Without a picture this step is not done; the else branch shows a message and
					// leaves this dialog open.
					if ( bitmap != null ) {

						SetUpProfileStepThreeDialog newFragment = new SetUpProfileStepThreeDialog();
						newFragment.activity = activity;
						newFragment.show(getFragmentManager(), "dialog");
						newFragment.setCancelable(false);
						dismiss();
					} else {
						// The missing-picture text reaches FillAllFieldsDialog through its
						// "dialogMessage" argument.
						String dialogMessage = getActivity().getResources().getString(R.string.profile_step2_nopictureadded);
						Bundle b = new Bundle();
						b.putString("dialogMessage", dialogMessage);

						FillAllFieldsDialog dialog =  new FillAllFieldsDialog();
						dialog.setArguments(b);
						dialog.show(getActivity().getSupportFragmentManager(), HomeActivity.TAG);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


		acceptButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_extra_black_condensed.ttf"));

		the_pic = (ImageView) v.findViewById(R.id.take_picture_the_pic);


		// The preference holds either a remote URL or a local path saved by the crop result, and
		// the "http" test picks the branch.
		String url = PreferenceManager.getDefaultSharedPreferences(activity).getString("profile_image", null);

		// The download finishes later, so bitmap stays null and the go button blocks until
		// onPostExecute sets it.
		if ( url != null && url.contains("http") ) {
			DownloadImageFromUrl task = new DownloadImageFromUrl(url);
			task.setCancelable(false);
			task.execute();
			Log.e("Getting profile image", "Getting profile image " + url);
		} else if ( url != null && !url.contains("http")) {
			bitmap = BitmapFactory.decodeFile(url);
			Bitmap scaledBitmap = BitmapUtils.decodeSampledBitmapFromFile(url, screenWidth / 4, screenHeigh / 4);
			// The rounded bitmap is what marks the step as done, while the view shows the
			// unrounded scaled one. A file that is gone or unreadable leaves the step without one.
			bitmap = scaledBitmap == null ? null : this.getRoundedCornerBitmap(scaledBitmap);
			the_pic.setImageBitmap(scaledBitmap);
		} else {
			// With no stored value, bitmap stays null and a new photo must be taken before
			// advancing.
			Log.e("No image profile", "No image profile found!");
		}

		btn_take_picture = (ImageView) v.findViewById(R.id.btn_profile_camera);
		btn_take_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera writes the full image to the file chosen by setImageUri, and that
				// call also records path for the crop step.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
				// Only camera apps that read this extra will open the front camera.
				intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
				// Started through the activity, so Android delivers the result to HomeActivity's
				// onActivityResult with CODE_TAKE_PIC.
				activity.startActivityForResult(intent, CODE_TAKE_PIC);
			}
		});


		return v;
	}

	/**
	 * Names a file "image<millis>.jpg" in the external storage DCIM folder and stores its absolute
	 * path and file URI in the fields; the camera app writes the file.
	 */
	public Uri setImageUri() {
		// Store image in dcim
		File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", "image" + new Date().getTime() + ".jpg");
		
		Uri imgUri = Uri.fromFile(file);
		this.path = file.getAbsolutePath();
		this.imageUri = imgUri;
		return imgUri;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_FRAME with the Holo Light theme gives an unframed dialog.
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Log.e("OnCreate Dialog", "Dialog on create called");
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == activity.RESULT_OK) {
			switch (requestCode) {
				case CODE_TAKE_PIC:
					// crop the taken picture to a square
					Intent i = new Intent(
							activity,
							CropImage.class);
					// path is set only by setImageUri; a result after the fragment is
					// recreated finds it empty.
					i.putExtra(CropImage.IMAGE_PATH, path);
					// SCALE lets the crop screen rescale the image, and the 1:1 aspect keeps the
					// selection square.
					i.putExtra(CropImage.SCALE, true);

					i.putExtra(CropImage.ASPECT_X, 1);
					i.putExtra(CropImage.ASPECT_Y, 1);

					// Asks the crop screen for a 256 x 256 result.
					i.putExtra("outputY", 256);
					i.putExtra("outputX", 256);

					// Started from the fragment, so the crop result comes back here with
					// CODE_CROP_IMAGE.
					startActivityForResult(i, CODE_CROP_IMAGE);

					break;
				case CODE_CROP_IMAGE:
					if ( path != null ) {
						// Decodes the cropped file at path and shows a quarter-screen sample of
						// it; the rounded copy becomes bitmap and marks the step as done.
						bitmap = BitmapFactory.decodeFile(path);
						Bitmap scaledBitmap = BitmapUtils.decodeSampledBitmapFromFile(path, screenWidth/4, screenHeigh/4);
						bitmap = this.getRoundedCornerBitmap(scaledBitmap);
						the_pic.setImageBitmap(scaledBitmap);

						// Saving the local path means the next opening takes the non-http branch
						// and reloads this file; commit writes before returning.
						PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("profile_image", path).commit();
					}

					Log.e("Path image", "Path image is " + path);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds the same square 256 x 256 crop request for a file in the app's private files
	 * directory, e.g. "profile_avatar.jpeg" becomes <filesDir>/profile_avatar.jpeg.
	 */
	private void runCropImage(String filename) {
		// create explicit intent
		Intent intent = new Intent(activity, CropImage.class);

		// tell CropImage activity to look for image to crop 
		String filePath = activity.getFilesDir().getPath() + "/" + filename;
		intent.putExtra(CropImage.IMAGE_PATH, filePath);

		// allow CropImage activity to rescale image
		intent.putExtra(CropImage.SCALE, true);

		// fix the aspect ratio to 1:1
		intent.putExtra(CropImage.ASPECT_X, 1);
		intent.putExtra(CropImage.ASPECT_Y, 1);
		intent.putExtra("outputY", 256);
		intent.putExtra("outputX", 256);

		// start activity CropImage with certain request code and listen
		// for result
		
		startActivityForResult(intent, CODE_CROP_IMAGE);
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the input's size in which pixels outside a rounded
	 * rectangle with a 4 px radius are transparent. It does this by drawing an opaque mask and
	 * then the input in SRC_IN mode; the input is not changed.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap){
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// Under SRC_IN only the mask's alpha counts, so this grey never appears in the output.
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 4;
		paint.setAntiAlias(true);
		// Clearing to transparent keeps the corners outside the rounded rectangle empty.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the mask is already opaque.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}
	
	/**
	 * Fetches the remote avatar off the UI thread with a spinner showing, then saves it to
	 * FILE_NAME, rounds it and shows the rounded copy.
	 */
	private class DownloadImageFromUrl extends Asynk<Void, Void, Bitmap> {
		private URL url;
		private String url_string;
		public DownloadImageFromUrl(String url) {
			this.url_string  = url;
		}
		@Override
		protected Bitmap doInBackground(Void ...params) {
			Bitmap profileImage = null;
			try {
				url_string  = url_string.replace("http://", "https://");
				url = new URL(url_string + "?type=large");
				// An IO error or data that cannot be decoded leaves null, which onPostExecute
				// treats as failure.
				profileImage = BitmapFactory.decodeStream(url.openConnection().getInputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return profileImage;
		}
		@Override
		public void showDialog() {
			// Supplies a spinner-style ProgressDialog with empty title and message.
			setDialog(new ProgressDialog(activity), "", "", Asynk.SPINNER);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			dismissDialog();
			if ( result != null ) {
				// The full-size download is written to FILE_NAME before rounding.
				BitmapUtils.writeBitmapStreamToFile(activity, BitmapUtils.convertToInputStream(result), FILE_NAME);
				
				bitmap = getRoundedCornerBitmap(result);
				the_pic.setImageBitmap(bitmap);
			}else{
				// On failure only a toast is shown; bitmap stays null, so the go button still
				// blocks.
				Toast.makeText(activity, "NO success", Toast.LENGTH_SHORT).show();
			}
		}   

		@Override
		protected void onCancelled() {
			// Closes the spinner when the task is cancelled.
			dismissDialog();
		}

	}
}
