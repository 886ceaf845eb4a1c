package com.seldator.productivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

/**<p>Screen helper.</p>
 * 
 *
 */
public class Screen {

	/**
	 * Opaque codes, not dpi values; ldpi is 100 and each bucket up adds one.
	 */
	public static final int mdpi = 101;
	public static final int ldpi = 100;
	public static final int hdpi = 102;
	public static final int xhdpi = 103;
	public static final int xxhdpi = 104;
	public static final int xxxhdpi = 105;

	/**
	 * Created lazily without locking, so only safe to first call from one thread.
	 */
	private static Screen instance;
	private float density = -1.0f;

	/**
	 * Gets the singleton of this class.
	 * @return the Singleton
	 */
	public static Screen getInstance() {

		// check instance
		if (instance != null) {
			return instance;
		} else {
			instance = new Screen();
			return instance;
		}
	}

	private Screen() {
		super();
	}

	/**
	 * <p>Gets the screen resolution.</p>
	 * @param context - The Context
	 * @return The Screen resolution (Screen.ldpi, Screen.mdpi, Screen.hdpi, etc...)
	 */
	public int getScreenResolution(Context context) {

		// check context
		if (context == null) {
			// 0 for a null context is none of the bucket codes, so callers must handle it apart.
			return 0;
		}

		// all params checked
		density = context.getResources().getDisplayMetrics().density;

		// Buckets by density: e.g. 2.625 gives xhdpi, 1.0 gives mdpi, anything under 1.0 gives
		// ldpi.
		if(density >= 4.0){
			return Screen.xxxhdpi;
		}else if(density >= 3.0 && density < 4.0){
			return Screen.xxhdpi;
		}else if(density >= 2.0 && density < 3.0){
			return Screen.xhdpi;
		}else if(density >= 1.5 && density < 2.0){
			return Screen.hdpi;
		}else if(density >= 1.0 && density < 1.5){
			return Screen.mdpi;
		}else{
			return Screen.ldpi;
		}
	}

	/**
	 * @param context The Context
	 * @return The screen size as a Point. Point.x = width, Point.y = height.	 
	 */
	@SuppressLint("NewApi")
	public Point getScreenSize(Context context) {
		// check context
		if (context == null) {
			return null;
		}

		// all params checked

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// API 13 added Display.getSize; older versions use the width and height getters.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			display.getSize(size);
		}else{
			size.x = display.getWidth();  // deprecated
			size.y = display.getHeight();  // deprecated
		}
		return size;
	}

	/**
	 * <p>Rotation constant: 0 no rotation, 1 90 degrees counterclockwise, 2 180 degrees, and 3 90 degrees clockwise.</p>
	 * @param context
	 * @return the screen rotation
	 */
	public int getDisplayRotation(Context context){
		// Unlike the other methods, a null context throws here.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getRotation();
	}

	/**
	 * Gets the status bar height
	 * @param context
	 * @return status bar height, or 0 if not applicable
	 */
	public int getStatusBarHeight(Context context) {
		int result = 0;
		if(context == null){
			return 0;
		}
		// Looks up the platform dimen by name; 0 means it was not found and the result stays 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Find out what is my screen resolution (test method)
	 * @param context
	 */
	public void whatIsMyScreenResolution(Context context){

		// check context
		if(context == null){
			return;
		}

		// all params ok
		density = context.getResources().getDisplayMetrics().density;

		if(density >= 4.0){
			LOG.x("xxxhdpi");
			Toast.makeText(context, "xxxhdpi", Toast.LENGTH_LONG).show();
		}else if(density >= 3.0 && density < 4.0){
			LOG.x("xxhdpi");
			Toast.makeText(context, "xxhdpi", Toast.LENGTH_LONG).show();
		}else if(density >= 2.0 && density < 3.0){
			LOG.x("xhdpi");
			Toast.makeText(context, "xhdpi", Toast.LENGTH_LONG).show();
		}else if(density >= 1.5 && density < 2.0){
			LOG.x("hdpi");
			Toast.makeText(context, "hdpi", Toast.LENGTH_LONG).show();
		}else if(density >= 1.0 && density < 1.5){
			LOG.x("mdpi");
			Toast.makeText(context, "mdpi", Toast.LENGTH_LONG).show();
		}else{
			LOG.x("ldpi");
			Toast.makeText(context, "ldpi", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Converts desired dp value into px value.
	 *
	 *@param context
	 * @param dp
	 *            is the value in dp which should be converted to px.
	 * @return value in px
	 */
	public int dpToPx(Context context, int dp) {

		// check context
		if(context == null){
			return 0;
		}

		// all params ok
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Uses the logical density, as Android's dp does: at density 2, 10 dp gives 20 px.
		int px = Math.round(dp * displayMetrics.density);
		return px;
	}

	/**
	 * Converts desired px value into dp value.
	 *
	 *@param context
	 * @param px
	 *            is the value in px which should be converted to dp.
	 * @return value in dp
	 */
	public int pxToDp(Context context, int px) {
		// check context
		if(context == null){
			return 0;
		}
		
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Inverse of dpToPx with the same density; at density 2, 21 px gives 10.5, rounded to
		// 11 dp.
		int dp = Math.round(px / displayMetrics.density);
		return dp;
	}

}
