/*
 * Fetches an image from a URL as a Bitmap on a background thread. On the UI thread it then saves
 * the image under the URL's last path segment in the activity's files directory, unless a file of
 * that name already exists. The name derived in doInBackground is carried in a field to
 * onPostExecute, which reports it to the listener, optionally finishes the activity, then clears
 * it.
 */
package com.seldator.productivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageFromUrl extends Asynk<Object, Object, Bitmap> {
	
	private OnComplete onComplete;
	
	private Activity activity;
	
	private String name;
	
	private String url;
	
	private boolean finish;
	
	public DownloadImageFromUrl(Activity activity, String url, boolean finish_activity) {
		this.activity = activity;
		this.url = url;
		this.finish = finish_activity;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		Bitmap bitmap = null;
		if(url != null){
			name = getNameFromUrl(url);
			
			Log.e("Load bitmap from url", "URL: " + url);
			
			// Skips the network entirely when the file is already saved, so the task returns null
			// and onPostExecute only reports the name.
			if(!checkIfExists(activity, name)){
				InputStream is = null;
				HttpURLConnection conn = null;
			    try {
			        conn= (HttpURLConnection)new URL(url).openConnection();
			        conn.setDoInput(true);
			        conn.connect();
			        is = conn.getInputStream();
			    }
			    catch (Exception e) {
			        e.printStackTrace();
			    }
			
			    bitmap = BitmapFactory.decodeStream(is);
			    // disconnecting also closes the stream
			    if (conn != null) conn.disconnect();
			}
		}else{
			LOG.x("url is null!");
		}
		
		return bitmap;
	}

	@Override
	public void showDialog() {}

	@Override
	protected void onPostExecute(Bitmap result) {
		dismissDialog();
		
		if(result != null){
			// Checked again here because another task may have saved the same name while this one
			// was downloading.
			if(!checkIfExists(activity, name)){
				Log.e("Saving", "Saving image " + name);
				BitmapUtils.writeBitmapStreamToFile(activity, BitmapUtils.convertToInputStream(result), name);
			}else{
				Log.e("Failed", "Image bestaat al");
			}
		}
		
		if(onComplete != null) onComplete.onComplete(name);
		
		if(finish){
			if(activity != null){
				activity.finish();
			}
		}
		
		name = null;
	}
	
	@Override
	protected void onCancelled() {
		dismissDialog();
	}
	
	/**
	 * Returns the text after the last / (or, when there is no /, after the last backslash); for
	 * example "img/cat.png" gives "cat.png". With neither separator, the string is returned only
	 * if it is non-empty and contains a dot, otherwise null.
	 */
	public static String getNameFromUrl(String url){
		if(url != null){
			String[] split = null;
			
			if(url.contains("/")) split = url.split("/"); else if(url.contains("\\")) split = url.split("\\\\"); else {
				if(url.length() > 0 && url.contains(".")) return url;
				return null;
			}
			
			url = split[split.length - 1];
		}else{
			url = null;
		}
		
		return url;
	}
	
	public static boolean checkIfExists(Activity activity, String name){
		if(name != null && activity != null){
			File f = new File(activity.getFilesDir(), name);
			if(f != null) return f.exists(); else return false;
		}else{
			return false;
		}
	
	}
	
	public void setOnCompleteListener(OnComplete l) {
		this.onComplete = l;
	}
	
	public interface OnComplete {
		public void onComplete(String name);
	};

}
