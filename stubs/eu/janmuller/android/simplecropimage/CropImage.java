/*
 * Stand-in for simplecropimage's CropImage activity (not served here): a small working
 * replacement without the interactive crop frame. It reads the picture at the "image-path" extra
 * (a path or a "file://" URI), cuts the largest centred aspectX:aspectY part out of it, scales that
 * to outputX x outputY when both are given, writes it back to the same file as JPEG and finishes
 * with RESULT_OK and the file's path under "image-path" (RESULT_CANCELED when it can't).
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage extends Activity {

    public static final String IMAGE_PATH = "image-path";
    public static final String SCALE = "scale";
    public static final String ASPECT_X = "aspectX";
    public static final String ASPECT_Y = "aspectY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra(IMAGE_PATH);
        if (path != null && path.startsWith("file:")) {
            path = Uri.parse(path).getPath();
        }
        Bitmap picture = path == null ? null : read(path);
        if (picture == null || !save(crop(picture, intent), path)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        }
        finish();
    }

    private static Bitmap read(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static Bitmap crop(Bitmap picture, Intent intent) {
        int aspectX = intent.getIntExtra(ASPECT_X, 0);
        int aspectY = intent.getIntExtra(ASPECT_Y, 0);
        int width = picture.getWidth();
        int height = picture.getHeight();
        Bitmap result = picture;
        if (aspectX > 0 && aspectY > 0) {
            int cropWidth = width;
            int cropHeight = height;
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = Math.max(1, (int) ((long) height * aspectX / aspectY));
            } else {
                cropHeight = Math.max(1, (int) ((long) width * aspectY / aspectX));
            }
            result = Bitmap.createBitmap(picture, (width - cropWidth) / 2, (height - cropHeight) / 2,
                    cropWidth, cropHeight);
        }
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        if (outputX > 0 && outputY > 0) {
            result = Bitmap.createScaledBitmap(result, outputX, outputY, true);
        }
        return result;
    }

    private static boolean save(Bitmap picture, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing more to do with it
            }
        }
    }
}
