/*
 * Owns a single Camera instance for the scanner. openDriver opens the default camera if none is
 * held, reads its capabilities once through CameraConfigurationManager, and applies the desired
 * parameters. If the camera rejects them, it restores the earlier parameters and retries in safe
 * mode. closeDriver releases the camera and clears the field so that a later openDriver opens it
 * afresh. getCameraResolution supplies the size that MyPreviewCallBack scales its crop rectangle
 * against.
 */
package com.tallalix.zbar.build;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;

/**
 * 摄像头管理类
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    private final CameraConfigurationManager configManager;
    //摄像头硬件
    private Camera camera;
    /**
     * Because this flag is never reset, initFromCameraParameters runs only once per manager, even
     * across close and reopen.
     */
    private boolean initialized;


    public CameraManager(Context context) {
        configManager = new CameraConfigurationManager(context);
    }

    /**
     * 开启摄像头
     *
     */
    public synchronized void openDriver() throws IOException {

        Camera theCamera = camera;
        if (theCamera == null) {
            // Camera.open() returns null when the device has no back-facing camera, and that case
            // is turned into an IOException.
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException();
            }
            camera = theCamera;
        }
        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(theCamera);
        }

        Camera.Parameters parameters = theCamera.getParameters();
        // The parameters are saved as a flattened string before any change, so they can be
        // restored if the new ones are rejected.
        String parametersFlattened = parameters == null ? null : parameters.flatten();
        try {
            configManager.setDesiredCameraParameters(theCamera, false);
        } catch (RuntimeException re) {
            Log.w(TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters");
            Log.i(TAG, "Resetting to saved camera params: " + parametersFlattened);
            // 如果无法兼容新的参数，尝试将参数直接设置到相机中
            if (parametersFlattened != null) {
                parameters = theCamera.getParameters();
                // The saved parameters are restored first, then only the safe-mode settings are
                // applied (second argument true).
                parameters.unflatten(parametersFlattened);
                try {
                    theCamera.setParameters(parameters);
                    configManager.setDesiredCameraParameters(theCamera, true);
                } catch (RuntimeException re2) {
                    // 安全参数无效. 我们什么也不做.
                    Log.w(TAG, "Camera rejected even safe-mode parameters! No configuration");
                }
            }
        }
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * 返回Camera实例
     *
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * 关闭摄像头驱动
     */
    public synchronized void closeDriver() {
        if (camera != null) {
            // The callback is cleared before release so that no preview frame is delivered to a
            // released camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * 返回相机分辨率
     *
     */
    public Point getCameraResolution() {
        return configManager.getCameraResolution();
    }


}
