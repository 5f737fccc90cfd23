/*
 * Opens the camera while the page is resumed and shows its preview on a surface; the preview
 * starts only once both camera and surface exist. Each preview frame is decoded in the background
 * until one yields a QR code, whose text is returned as the result before the page closes.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.up591.android.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes a QR code from the camera preview frames and returns its text as "scan_result".
 */
public class ScanActivity extends EduBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One reader serves all frames; decode resets it after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceHolder holder;
    private Camera camera;
    /**
     * Touched only on the main thread: preview callbacks arrive on the thread that opened the
     * camera, here onResume's, and onPostExecute runs there too.
     */
    private boolean decoding;

    public static void start(Fragment fragment) {
        // The fragment's onActivityResult gets this request code, with the text in the
        // "scan_result" extra.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ScanActivity.class), 0x5C);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // Hints are set once here. decode uses decodeWithState, which keeps them, whereas a plain
        // decode call would clear them.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        ((TextView) findView(R.id.tv_page_title)).setText(R.string.scan_title);
        findView(R.id.tv_page_back).setOnClickListener(v -> finish());
        ((SurfaceView) findView(R.id.sv_scan_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            // Turns only the on-screen preview; the frame bytes keep the sensor's layout, which is
            // why decodeFrame also tries a quarter turn.
            camera.setDisplayOrientation(90);
            startPreview();
        } catch (RuntimeException e) {
            // Opening fails when the camera is busy or unavailable; the hint then tells the user.
            camera = null;
            ((TextView) findView(R.id.tv_scan_hint)).setText(R.string.scan_camera_unavailable);
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release so no frame arrives for a released camera;
            // setting camera to null also keeps startPreview idle.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        // onResume and surfaceCreated both call this; whichever comes second finds both and starts
        // the preview.
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            ((TextView) findView(R.id.tv_scan_hint)).setText(R.string.scan_camera_unavailable);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
    }

    // One frame at a time is decoded off the main thread; frames arriving meanwhile are skipped.
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (decoding || isFinishing()) {
            return;
        }
        decoding = true;
        final Camera.Size size = cam.getParameters().getPreviewSize();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return decodeFrame(data, size.width, size.height);
            }

            @Override
            protected void onPostExecute(String text) {
                // Cleared first, so a frame with no code lets the next frame be decoded.
                decoding = false;
                if (text != null && !isFinishing()) {
                    setResult(RESULT_OK, new Intent().putExtra("scan_result", (CharSequence) text));
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Reads a QR code from the luminance plane of an NV21 frame, as it is or turned a quarter.
     */
    public String decodeFrame(byte[] data, int width, int height) {
        String text = decode(data, width, height);
        if (text == null) {
            // Rotates clockwise into an image that is height wide: pixel (x, y) goes to row x,
            // column height-1-y. With width 4 and height 2, data[0] lands at rotated[1] and
            // data[7] at rotated[6].
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            text = decode(rotated, height, width);
        }
        return text;
    }

    /**
     * Treats the first width*height bytes as luminance; a failed read gives null.
     */
    private String decode(byte[] luminance, int width, int height) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false)))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Reset in finally so state from this attempt never carries into the next frame.
            reader.reset();
        }
    }
}
