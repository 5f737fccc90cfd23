package com.hy.up91.android.edu.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Camera set-up for taking answer-sheet photos: opening the back camera, picking preview and
 * picture sizes, and the files the photos go to.
 */
public final class CameraUtil {

    private static final String TAG = "CameraUtil";
    /** Pictures larger than this many pixels are not needed for recognition. */
    private static final int MAX_PICTURE_PIXELS = 4096 * 3072;

    private CameraUtil() {
    }

    /** The back camera, or null when there is none or it is in use. */
    public static Camera open() {
        try {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return Camera.open(i);
                }
            }
            return count > 0 ? Camera.open(0) : null;
        } catch (RuntimeException e) {
            Log.w(TAG, "camera not available", e);
            return null;
        }
    }

    /**
     * The supported preview size whose aspect ratio is closest to the screen's (both taken
     * landscape), the larger one on a tie. Falls back to the current preview size.
     */
    public static Point getBestPreviewSize(Camera.Parameters parameters, Point screenSize) {
        Camera.Size current = parameters.getPreviewSize();
        Point fallback = current == null ? new Point(screenSize.x, screenSize.y) : new Point(current.width, current.height);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return fallback;
        }
        double screenRatio = ratio(screenSize.x, screenSize.y);
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double diff = Math.abs(ratio(size.width, size.height) - screenRatio);
            if (best == null || diff < bestDiff - 0.001
                    || (Math.abs(diff - bestDiff) <= 0.001 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return new Point(best.width, best.height);
    }

    /**
     * The largest supported picture size with the preview's aspect ratio (within 0.05), up to
     * 12 megapixels; without such a size the largest one under that bound.
     */
    public static Point getBestPictureSize(Camera.Parameters parameters, Point previewSize) {
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes == null || sizes.isEmpty()) {
            Camera.Size current = parameters.getPictureSize();
            return current == null ? new Point(previewSize.x, previewSize.y) : new Point(current.width, current.height);
        }
        double previewRatio = ratio(previewSize.x, previewSize.y);
        Camera.Size sameRatio = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            long pixels = (long) size.width * size.height;
            if (pixels > MAX_PICTURE_PIXELS) {
                continue;
            }
            if (largest == null || pixels > (long) largest.width * largest.height) {
                largest = size;
            }
            if (Math.abs(ratio(size.width, size.height) - previewRatio) <= 0.05
                    && (sameRatio == null || pixels > (long) sameRatio.width * sameRatio.height)) {
                sameRatio = size;
            }
        }
        Camera.Size best = sameRatio != null ? sameRatio : largest != null ? largest : sizes.get(0);
        return new Point(best.width, best.height);
    }

    /**
     * Turns on the supported ones of: automatic white balance, the torch, video stabilization
     * (the flash is switched off when the torch is not wanted).
     */
    public static void setCameraFeatures(Camera.Parameters parameters, boolean autoWhiteBalance,
                                         boolean torch, boolean stabilization) {
        if (autoWhiteBalance && supports(parameters.getSupportedWhiteBalance(), Camera.Parameters.WHITE_BALANCE_AUTO)) {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        String flash = torch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (supports(parameters.getSupportedFlashModes(), flash)) {
            parameters.setFlashMode(flash);
        }
        if (parameters.isVideoStabilizationSupported()) {
            parameters.setVideoStabilization(stabilization);
        }
    }

    /** Sets the focus mode when the camera supports it. */
    public static void setFocusMode(Camera.Parameters parameters, String focusMode) {
        if (supports(parameters.getSupportedFocusModes(), focusMode)) {
            parameters.setFocusMode(focusMode);
        }
    }

    /** Best JPEG quality and automatic scene and anti-banding where supported. */
    public static void setDefaultParams(Camera.Parameters parameters) {
        parameters.setJpegQuality(100);
        if (supports(parameters.getSupportedSceneModes(), Camera.Parameters.SCENE_MODE_AUTO)) {
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }
        if (supports(parameters.getSupportedAntibanding(), Camera.Parameters.ANTIBANDING_AUTO)) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }
    }

    /** The file at the path, or null for an empty path. */
    public static File getFile(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        return new File(path);
    }

    /** A new, empty JPEG file in the app's picture folder (IMG_yyyyMMdd_HHmmss_SSS.jpg). */
    public static File createMediaFile() throws IOException {
        Context context = AppContextUtil.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        if (!file.createNewFile() && !file.exists()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    private static boolean supports(List<String> values, String value) {
        return values != null && value != null && values.contains(value);
    }

    private static double ratio(int a, int b) {
        int longer = Math.max(a, b);
        int shorter = Math.max(1, Math.min(a, b));
        return (double) longer / shorter;
    }
}
