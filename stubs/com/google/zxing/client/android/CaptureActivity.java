/*
 * Stand-in for the zxing scanner fragment (CaptureActivity, not served here), which stands for the
 * camera: the camera (or a test) hands it a picture through scanPicture; a QR code in it is read
 * with the served com.google.zxing:core and its text reported through the ScanCompleted listener
 * on the main thread, while rescanning is on and until deinit. Its view is a plain dark panel
 * standing for the camera preview.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

public class CaptureActivity extends Fragment {

    public interface ScanCompleted {
        void scanCompleted(String link);
    }

    public static String TAG = CaptureActivity.class.getSimpleName();

    private static volatile boolean rescan;
    private static volatile ScanCompleted scanCompletedListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean released;

    /** Whether found codes are reported. */
    public static void setRescan(boolean on) {
        rescan = on;
    }

    public static void setOnScanCompletedListener(ScanCompleted listener) {
        scanCompletedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
        return view;
    }

    /** Releases the camera: later pictures are not scanned. Safe to call more than once. */
    public void deinit() {
        released = true;
    }

    /**
     * A picture from the camera. Returns the QR code's text, or null when there is none (or the
     * camera was released); the text is reported to the listener on the main thread while
     * rescanning is on.
     */
    public String scanPicture(Bitmap picture) {
        if (released || picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        final String text;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)));
            text = new QRCodeReader().decode(bitmap,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                ScanCompleted listener = scanCompletedListener;
                if (rescan && !released && listener != null) {
                    listener.scanCompleted(text);
                }
            }
        });
        return text;
    }
}
