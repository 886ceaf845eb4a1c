package com.sysavan.basicfit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The app's bitmap helpers for pictures kept in the files directory. Where
 * com.seldator.productivity.BitmapUtils does the same it is used; unlike it, the conversions here
 * leave the bitmap usable (callers still show it afterwards).
 */
public class BitmapUtils {

	/**
	 * The picture stored under name in the files directory, unscaled; null when missing.
	 */
	public static Bitmap getBitmapFromFile(Context context, String name) {
		// A zero coefficient means no resize.
		return com.seldator.productivity.BitmapUtils.getBitmapFromFile(context, name, 0,
				com.seldator.productivity.BitmapUtils.USE_HEIGHT);
	}

	/**
	 * The picture stored under name, decoded at 1/sampleFactor of its width and height (1 keeps
	 * the full size); null when missing.
	 */
	public static Bitmap getScaledBitmapFromFile(Context context, String name, int sampleFactor) {
		Bitmap result = null;
		InputStream is = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Values below 1 become 1; e.g. 4 decodes at a quarter of the width and height.
			options.inSampleSize = Math.max(1, sampleFactor);
			is = context.openFileInput(name);
			result = BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {
			// A missing file gives null.
		} finally {
			// Closed even when opening or decoding fails.
			closeQuietly(is);
		}
		return result;
	}

	/**
	 * Copies the stream into the files directory under fileName and closes it. A null stream (a
	 * failed download) writes nothing, so no empty file is left behind.
	 */
	public static void writeBitmapStreamToFile(Context context, InputStream is, String fileName) {
		if (is == null) {
			// Returning early leaves no file for a failed download.
			return;
		}
		com.seldator.productivity.BitmapUtils.writeBitmapStreamToFile(context, is, fileName);
	}

	/**
	 * Scales the bitmap to the screen width, keeping its aspect ratio.
	 */
	public static Bitmap getResizedBitmapToFitScreen(Context context, Bitmap bitmap) {
		return com.seldator.productivity.BitmapUtils.getResizedBitmapToFitScreen(context, bitmap);
	}

	/**
	 * The bitmap as JPEG bytes; the bitmap is not recycled.
	 */
	public static InputStream convertToInputStream(Bitmap bitmap) {
		return new ByteArrayInputStream(toJpegBytes(bitmap));
	}

	/**
	 * The bitmap as Base64 JPEG; the bitmap is not recycled.
	 */
	public static String convertToBase64String(Bitmap bitmap) {
		return Base64.encodeToString(toJpegBytes(bitmap), Base64.DEFAULT);
	}

	/**
	 * Decodes the file at path with the largest power-of-two sample size that keeps it at least
	 * reqWidth x reqHeight; null when it can't be read.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		// An unreadable file or a size of 0 or less keeps the sample size 1, and the second decode
		// then returns null for an unreadable file.
		if (options.outWidth > 0 && options.outHeight > 0 && reqWidth > 0 && reqHeight > 0) {
			// Example: 4000x3000 with 1000x700 requested gives 2, then 4 (1000x750); 8 would give
			// 500x375, so 4 is used.
			while (options.outWidth / (sampleSize * 2) >= reqWidth
					&& options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	private static byte[] toJpegBytes(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG at quality 90; the bitmap stays usable afterwards.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		return bos.toByteArray();
	}

	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
				// A failed close is only logged.
				e.printStackTrace();
			}
		}
	}
}
