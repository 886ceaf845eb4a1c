package com.seldator.productivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Use this class to handle bitmaps
 * 
 */
public class BitmapUtils {
	public static final int USE_HEIGHT = 0;
	public static final int USE_WIDTH = 1;
	public static final int USE_HEIGHT_AND_WIDTH = 2;
	public static final int USE_HEIGHT_OR_WIDTH_DINAMIC = 3;
	public static final String FILE_NAME = "capture";

	/**
	 * Get bitmap from bytes
	 * 
	 * @param imageContent
	 * @return bitmap
	 */
	public static Bitmap getBitmapFromBytes(byte[] imageContent) {
		// A null array throws; bytes that cannot be decoded give null.
		return BitmapFactory.decodeByteArray(imageContent, 0,
				imageContent.length);
	}

	/**
	 * Get bitmap from file and scale it to exactly fit the BITMAP_HEIGHT given
	 * 
	 * @param context
	 * @param filename
	 *            - can also contain the url
	 * @param req_size
	 *            - final bitmap's height
	 * @return Bitmap
	 */
	public static Bitmap getScaledBitmapFromFile(final Context context,
			final String filename, final float density, final float req_size) {
		Bitmap resultBitmap = null;
		if (filename == null) {
		} else {
			String name = null;
			// Any path or URL is reduced to its last segment, so only files in app-private storage
			// are opened.
			if (filename.contains("/")) {
				name = BitmapUtils.getNameFromUrl(filename);
			} else {
				name = filename;
			}
			try {
				InputStream in = context.openFileInput(name);
				resultBitmap = BitmapFactory.decodeStream(in);
				in.close();
				// The height is compared with req_size without density, but scaled to req_size
				// times density. With req_size 100, density 2 and a 150 px high image, the result
				// is 200 px high, so the image is enlarged. A file that can't be decoded gives null.
				if (resultBitmap != null && resultBitmap.getHeight() > req_size) {
					float coeff = req_size * density
							/ resultBitmap.getHeight();
					int req_height = (int) (req_size * density);
					int req_width = (int) (resultBitmap.getWidth() * coeff);
					resultBitmap = Bitmap.createScaledBitmap(resultBitmap,
							req_width, req_height, false);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return resultBitmap;
	}

	/**
	 * Writes an InputStream to a file
	 * 
	 * @param context
	 * @param is
	 * @param fileName
	 */
	public static void writeBitmapStreamToFile(final Context context,
			final InputStream is, String fileName) {
		// The stream is copied in 256-byte chunks; both streams are closed here, so the caller
		// must not reuse is.
		byte buf[] = new byte[256];
		FileOutputStream fos = null;
		int len;
		try {
			// Private mode replaces any existing file of that name.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException npException) {
			npException.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Get a bitmap from resource
	 * 
	 * @param context
	 * @param resource
	 *            - the resource
	 * @param coefficient
	 *            - max height
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromResource(final Context context,
			final int resource, final float coefficient,
			final int use_height_or_width) {
		Bitmap bmp = null;
		// A coefficient of zero or less returns null; nothing is loaded.
		if (coefficient > 0) {
			Drawable drawable = context.getResources().getDrawable(resource);
			bmp = convertDrawableToBitmap(drawable);
			// An unknown mode returns the drawable's bitmap unscaled.
			switch (use_height_or_width) {
			case USE_HEIGHT:
				bmp = resizeBitmap(bmp, coefficient / bmp.getHeight());
				break;
			case USE_WIDTH:
				bmp = resizeBitmap(bmp, coefficient / bmp.getWidth());
				break;
			case USE_HEIGHT_AND_WIDTH:
				// Both sides are forced to coefficient px, so the aspect ratio is lost.
				bmp = resizeBitmap(bmp, coefficient / bmp.getHeight(),
						coefficient / bmp.getWidth());
				break;
			case USE_HEIGHT_OR_WIDTH_DINAMIC:
				// The longer side is scaled to coefficient: a 200x400 image with coefficient 100
				// becomes 50x100.
				float coeff = 0;
				if (bmp.getHeight() > bmp.getWidth()) {
					coeff = coefficient / bmp.getHeight();
				} else if (bmp.getHeight() < bmp.getWidth()) {
					coeff = coefficient / bmp.getWidth();
				} else {
					coeff = coefficient / bmp.getHeight();
				}
				bmp = resizeBitmap(bmp, coeff);
				break;
			}
		}
		return bmp;
	}

	/**
	 * Get bitmap from file
	 * 
	 * @param context
	 * @param filename
	 *            - can also contain the url
	 * @param coefficient
	 *            - the coeff to be used for resizing the image. It can be set
	 *            to zero if no resize is needed
	 * @param use_height_or_width
	 *            - use the height or width coeff to scale the image
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromFile(final Context context,
			final String filename, final float coefficient,
			final int use_height_or_width) {
		Bitmap resultBitmap = null;
		if (filename == null) {
		} else {
			String name = null;
			if (filename.contains("/")) {
				name = BitmapUtils.getNameFromUrl(filename);
			} else {
				name = filename;
			}
			try {
				InputStream in = context.openFileInput(name);
				resultBitmap = BitmapFactory.decodeStream(in);
				in.close();
				// With a zero coefficient, the decoded bitmap is returned unscaled.
				if (coefficient > 0) {
					switch (use_height_or_width) {
					case USE_HEIGHT:
						resultBitmap = resizeBitmap(resultBitmap, coefficient
								/ resultBitmap.getHeight());
						break;
					case USE_WIDTH:
						resultBitmap = resizeBitmap(resultBitmap, coefficient
								/ resultBitmap.getWidth());
						break;
					case USE_HEIGHT_AND_WIDTH:
						resultBitmap = resizeBitmap(resultBitmap, coefficient
								/ resultBitmap.getHeight(), coefficient
								/ resultBitmap.getWidth());
						break;
					case USE_HEIGHT_OR_WIDTH_DINAMIC:
						float coeff = 0;
						if (resultBitmap.getHeight() > resultBitmap.getWidth()) {
							coeff = coefficient / resultBitmap.getHeight();
						} else if (resultBitmap.getHeight() < resultBitmap
								.getWidth()) {
							coeff = coefficient / resultBitmap.getWidth();
						} else {
							coeff = coefficient / resultBitmap.getHeight();
						}
						resultBitmap = resizeBitmap(resultBitmap, coeff);
						break;

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultBitmap;
	}

	/**
	 * Get the name from an url
	 * 
	 * @param url
	 * @return the file name
	 */
	public static String getNameFromUrl(final String url) {
		String result = null;
		String[] strings = null;
		if (url != null) {
			if (url.contains("/")) {
				strings = url.split("/");
			} else if (url.contains("\\")) {
				strings = url.split("\\\\");
			} else {
				// A name with no separator returns null, not the name itself.
				return result;
			}
			// A trailing separator makes split drop the empty tail, so "a/b/" yields "b".
			result = strings[strings.length - 1];
		}
		return result;
	}

	/**
	 * Resize a bitmap so that it fits the phone's screen
	 * 
	 * @param context
	 * @param initialBitmap
	 * @return Bitmap
	 */
	public static Bitmap getResizedBitmapToFitScreen(final Context context,
			final Bitmap initialBitmap) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		int v_width = metrics.widthPixels;
		// Scales to the screen width and keeps the aspect ratio: a 360x200 image on a 1080 px
		// screen becomes 1080x600.
		float coeff = ((float) v_width / initialBitmap.getWidth());
		int width = (int) (initialBitmap.getWidth() * coeff);
		int height = (int) (initialBitmap.getHeight() * coeff);
		return Bitmap.createScaledBitmap(initialBitmap, width, height, true);
	}

	/**
	 * Resize a bitmap by a coefficient
	 * 
	 * @param bitmap
	 * @param coefficient
	 * @return bitmap
	 */
	public static Bitmap resizeBitmap(final Bitmap bitmap,
			final float coefficient) {
		Bitmap resizedBitmap = null;
		if (bitmap != null && coefficient > 0) {
			// Sizes are truncated; a coefficient so small that a side reaches 0 makes
			// createScaledBitmap throw.
			int req_height = (int) (bitmap.getHeight() * coefficient);
			int req_width = (int) (bitmap.getWidth() * coefficient);
			resizedBitmap = Bitmap.createScaledBitmap(bitmap, req_width,
					req_height, true);
		} else {
			LOG.x("Problem resizing the bitmap");
		}
		return resizedBitmap;
	}

	/**
	 * Scale the picture depending on the different coefficients. Coeff_height
	 * is used for the height and the coeff_width is for the width
	 * 
	 * @param bitmap
	 * @param coeff_height
	 * @param coeff_width
	 * @return Bitmap
	 */
	public static Bitmap resizeBitmap(final Bitmap bitmap,
			final float coeff_height, final float coeff_width) {
		Bitmap resizedBitmap = null;
		if (bitmap != null && coeff_height > 0 && coeff_width > 0) {
			int req_height = (int) (bitmap.getHeight() * coeff_height);
			int req_width = (int) (bitmap.getWidth() * coeff_width);
			resizedBitmap = Bitmap.createScaledBitmap(bitmap, req_width,
					req_height, true);
		} else {
			LOG.x("Problem resizing the bitmap");
		}
		return resizedBitmap;
	}

	/**
	 * Convert a bitmap to a byte
	 * 
	 * @param bitmap
	 * @return the PNG-encoded bytes
	 */
	public static byte[] convertToByte(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		// The input bitmap is recycled and must not be used after this call.
		bitmap.recycle();
		return bos.toByteArray();
	}

	/**
	 * Convert a bitmap to InputStream
	 * 
	 * @param bitmap
	 * @return InputStream
	 */
	public static InputStream convertToInputStream(Bitmap bitmap) {
		// The bitmap is recycled by convertToByte.
		byte[] bitmapdata = convertToByte(bitmap);
		ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
		return bs;
	}

	public static String convertToBase64String(final Bitmap bmp) {
		byte[] bytes = convertToByte(bmp);
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	public static Bitmap convertFromBase64String(final String pic_base64) {
		byte[] decodedString = Base64.decode(pic_base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedString, 0,
				decodedString.length);
	}

	/**
	 * Converts a Drawable to a Bitmap
	 * 
	 * @param drawable
	 * @return the bitmap, or null if the drawable is null
	 */
	public static Bitmap convertDrawableToBitmap(final Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				bitmap = bitmapDrawable.getBitmap();
			} else {
				// Drawables without an intrinsic size report -1, and createBitmap throws on that
				// size.
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			}
		}
		return bitmap;
	}

}
