/*
 * Decodes barcodes from camera preview frames. For each frame, the luminance bytes are rotated 90
 * degrees clockwise, the on-screen crop view is mapped to frame coordinates by initCrop, and
 * ZBarDecoder reads that region. On the first non-empty result, the callback and the preview stop
 * and onDecodeResult receives the text. Subclasses supply the camera manager, crop view and screen
 * metrics.
 */
package com.tallalix.zbar.build;

import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.View;

public abstract class MyPreviewCallBack implements Camera.PreviewCallback {

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize(); //获取预览大小
        //进行90度旋转
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
            }
        }
        // 宽高也要调整
        int tmp = size.width;
        // The width and height are swapped so they describe the rotated image passed to the
        // decoder.
        size.width = size.height;
        size.height = tmp;
        Rect rect = initCrop();
        ZBarDecoder zBarDecoder = new ZBarDecoder();
        String result = zBarDecoder.decodeCrop(rotatedData, size.width, size.height, rect.left, rect.top, rect.width(), rect.height());
        if (!TextUtils.isEmpty(result)) {
            // After a successful decode no further frames are processed. To scan again, the caller
            // must restart the preview and reinstall a callback.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            onDecodeResult(result);
        }
    }

    private Rect initCrop() {

        int cameraHeight = getCameraManager().getCameraResolution().y;
        int cameraWidth = getCameraManager().getCameraResolution().x;

        /* 计算相机预览界面的RECT*/
        int[] location = new int[2];
        getCropView().getLocationInWindow(location); //获取在窗口内的坐标
        int left = location[0];
        // The top edge is shifted up by the status bar height before scaling.
        int top = location[1] - getStatusBarHeight();
        int width = getCropView().getWidth();
        int height = getCropView().getHeight();
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        // Screen x is scaled by the camera's height because the frame was rotated. For example,
        // with a 720x1280 screen and a 1920x1080 camera, left 180 becomes 180*1080/720 = 270 and
        // top 320 becomes 320*1920/1280 = 480, using integer division.
        left = left * cameraHeight / screenWidth;
        top = top * cameraWidth / screenHeight;
        width = width * cameraHeight / screenWidth;
        height = height * cameraWidth / screenHeight;
        return new Rect(left, top, left + width, top + height);
    }


    public abstract CameraManager getCameraManager();

    public abstract void onDecodeResult(String result);

    public abstract View getCropView();

    public abstract int getStatusBarHeight();

    public abstract int getScreenWidth();

    public abstract int getScreenHeight();


}
