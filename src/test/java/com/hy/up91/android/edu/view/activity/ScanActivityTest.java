/*
 * Drives the scan screen with one synthetic camera frame and checks that it finishes with the
 * decoded text as its result. Opening the preview surface gives the activity a camera. A QR code
 * painted into a blank frame is then passed to that camera's preview callback through its
 * Robolectric shadow, and the test waits until the activity is finishing.
 */
package com.hy.up91.android.edu.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hy.up91.android.edu.SignIn;
import com.up591.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void previewFrameWithQrCodeReturnsItsText() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.sv_scan_preview)).getHolder());
        BitMatrix qr = new QRCodeWriter().encode("http://example.com/p?id=7", BarcodeFormat.QR_CODE, 400, 400);
        // The frame is 640x480 in 4:2:0 layout: 307200 luminance bytes, one per pixel, plus 153600
        // chroma bytes, for 460800 bytes in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // Only the luminance plane receives the code, and it is centred: (640-400)/2 = 120
                // and (480-400)/2 = 40. Dark modules become 0 on the white 255 fill.
                frame[(y + 40) * 640 + x + 120] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        // The field is read by reflection to reach the camera's shadow.
        Field camera = ScanActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        shadowOf((Camera) camera.get(scan)).invokePreviewCallback(frame);
        SignIn.idle(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("http://example.com/p?id=7", shadowOf(scan).getResultIntent().getStringExtra("scan_result"));
    }
}
