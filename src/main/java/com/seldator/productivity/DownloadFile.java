/*
 * Copies the body of a URL into a file named fileName inside save_to_path in three ways: on a bare
 * background thread, as a counted PAsynk task, or as the reusable Download task whose result is
 * the written File. Each path creates the target directory if it is missing, then copies the
 * stream in 1024-byte chunks until the stream ends or the thread is interrupted or the task is
 * cancelled. Only doDownloadWithCount touches the static counter, so hasFinishedEverything and
 * howMany report just the tasks it started that are still outstanding.
 */
package com.seldator.productivity;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile {
	
	/**
	 * Number of doDownloadWithCount tasks started but not yet through onPostExecute or
	 * onCancelled; the plain-thread and Download paths leave it unchanged.
	 */
	private static int count = 0;
	
	/**
	 * Returns at once; the copy runs on a new thread that gives no signal when it ends, and any
	 * failure is only printed.
	 */
	public static void doDownload(final String download_link, final String fileName, final String save_to_path){
		Thread th = new Thread(){
			public void run(){
				try {
					
					File dir = new File(save_to_path);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					
					URL url = new URL(download_link);
      
                    URLConnection connection = url.openConnection(); 
                    connection.connect(); 

                    // getting file length 		 
                    int lenghtOfFile = connection.getContentLength(); 


                    // Input stream to read file    
                    InputStream input = new BufferedInputStream(url.openStream()); 
                    // Output stream to write file 
                    OutputStream output = new FileOutputStream(dir + "/" + fileName); 
                    
                    byte data[] = new byte[1024]; 
            
                    long total = 0; 
            
                    int count; 
                    // Interruption is checked only between chunks, so interrupting the thread
                    // stops the copy after the current chunk and leaves a partial file; the local
                    // count here is the chunk size and hides the static counter.
                    while ((count = input.read(data)) != -1 && !this.isInterrupted()) 
                    { 
                            // Example: a 2500-byte body might arrive as reads of 1024, 1024 and
                            // 452, giving total 2500; write uses count, so a short final read
                            // writes only the bytes it filled.
                            total += count; 
                            // writing data to file 
                            output.write(data, 0, count); 
                    } 

                    // flushing output 
                    output.flush(); 

                    // closing streams 
                    output.close(); 
                    input.close(); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		th.start();
	}
	
	public static void doDownloadWithCount(final String download_link, final String fileName, final String save_to_path) {
		PAsynk<Object, Object, Object> dw = new PAsynk<Object, Object, Object>(){

			@Override
			public void showDialog() {
				
			}

			@Override
			protected Object doInBackground(Object... arg0) {
				File dir = new File(save_to_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				try
				{
					URL url = new URL(download_link);
		                    URLConnection connection = url.openConnection(); 
		                    connection.connect(); 
		                    
		                    // getting file length 		 
		                    int lenghtOfFile = connection.getContentLength(); 
		    
		                    // Input stream to read file    
		                    InputStream input = new BufferedInputStream(url.openStream()); 
		                    // Output stream to write file 
		                    OutputStream output = new FileOutputStream(dir + "/" + fileName); 
		                    
		                    byte data[] = new byte[1024]; 
		            
		                    long total = 0; 
		            
		                    int count; 
		                    while ((count = input.read(data)) != -1 && !this.isCancelled()) 
		                    { 
		                            total += count; 
		                            // writing data to file 
		                            output.write(data, 0, count); 
		                    } 
		    
		                    // flushing output 
		                    output.flush(); 

		                    // closing streams 
		                    output.close(); 
		                    input.close(); 
				   } catch (Exception e) { 
				        e.printStackTrace();
				        Log.i("ERROR ON DOWNLOADING FILES", "ERROR IS" + e);
				   } 
				return null;
			}
			
			// Replaces PAsynk's onPostExecute without calling super, so no dialog dismissal or
			// OnComplete callback runs for this task.
			protected void onPostExecute(Object result) { 
				// Balances the count++ in doDownloadWithCount when the task completes normally.
				count--;
			} 
			
			// AsyncTask calls this instead of onPostExecute for a cancelled task, so a task that
			// ends takes one off the counter through just one of the two callbacks.
			protected void onCancelled() {
				count--;
			}
			
		};
		dw.setCancelable(true);
		// Counted on the calling thread before the task starts, so the task is counted from this
		// call on; onPostExecute and onCancelled take it off on the same (UI) thread.
		count++;
		dw.start();
	}
	
	/**
	 * True when no counted task is outstanding; downloads started through doDownload or Download
	 * never affect it.
	 */
	public static boolean hasFinishedEverything(){
		return count <= 0;
	}
	
	public static final int howMany(){
		return count;
	}
	
	/**
	 * Reusable form of the copy whose result is the written File, or null when any step throws.
	 */
	public static class Download extends PAsynk<Object, Object, Object>{
	
		private String download_link;
		private String fileName;
		private String save_to_path;
		
		public Download(String download_link, String fileName, String save_to_path) {
			this.download_link = download_link;
			this.fileName = fileName;
			this.save_to_path = save_to_path;
		}
		
		@Override
		public void showDialog() {
			
		}
	
		@Override
		protected Object doInBackground(Object... arg0) {
			try
			{
				File dir = new File(save_to_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				URL url = new URL(download_link);
	
	          URLConnection connection = url.openConnection(); 
	          connection.connect(); 
	
	        // getting file length 		 
	        int lenghtOfFile = connection.getContentLength(); 
	
	        // Input stream to read file    
	        InputStream input = new BufferedInputStream(url.openStream()); 
	        // Output stream to write file 
	        OutputStream output = new FileOutputStream(dir + "/" + fileName); 
	
	        byte data[] = new byte[1024]; 
	
	        long total = 0; 
	
	        int count; 
	        while ((count = input.read(data)) != -1 && !this.isCancelled()) 
	        { 
	                total += count; 
	                // writing data to file 
	                output.write(data, 0, count); 
	        } 
	
	        // flushing output 
	        output.flush(); 
	
	        // closing streams 
	        output.close(); 
	        input.close(); 
	
	        // A cancelled run still returns the partial file here, but AsyncTask hands a cancelled
	        // task's result to onCancelled rather than onPostExecute, so OnComplete sees only
	        // completed runs.
	        return new File(dir + "/" + fileName);
        } catch (Exception e) { 
	            e.printStackTrace();
	       }
			return null;
		}
		
	}
}
