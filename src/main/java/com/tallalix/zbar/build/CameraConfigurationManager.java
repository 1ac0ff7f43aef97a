/*
 * Chooses a preview size and applies it to the camera. initFromCameraParameters must run before
 * setDesiredCameraParameters, which reads cameraResolution, and that field is null until the first
 * call sets it.
 */
package com.tallalix.zbar.build;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 相机参数配置
 */
final class CameraConfigurationManager {

    private final Context context;
    private Point cameraResolution;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /**
     * 选择与屏幕比例最接近的预览尺寸（相机按横屏输出，屏幕按竖屏比较）
     */
    void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Long side over short side, so the result doesn't depend on orientation; e.g. 1080x1920
        // gives 1.777….
        double screenRatio = (double) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.min(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        // The current size is the starting pick, but since bestDiff starts at MAX_VALUE, the first
        // supported size always replaces it.
        Camera.Size best = parameters.getPreviewSize();
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            double diff = Math.abs((double) size.width / size.height - screenRatio);
            // Ties go to the larger area. With a 16:9 screen, both 1280x720 and 1920x1080 have
            // diff 0, and 1920x1080 wins.
            if (diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        cameraResolution = new Point(best.width, best.height);
    }

    /**
     * 设置预览尺寸和竖屏方向；安全模式下不设置对焦模式
     */
    void setDesiredCameraParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        // safeMode leaves focus untouched; otherwise continuous-picture focus is set only when it
        // is listed as supported.
        if (!safeMode) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        }
        camera.setParameters(parameters);
        // MyPreviewCallBack 将每帧旋转90度，与此处的竖屏方向一致
        camera.setDisplayOrientation(90);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }
}
