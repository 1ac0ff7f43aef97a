/*
 * Stacks a full-size SurfaceView preview under a centred square crop frame. Opening the camera
 * (startCamera) and creating the surface may happen in either order. mSurfaceReady records whether
 * the surface exists, and startPreview runs from whichever of the two comes second. The anonymous
 * MyPreviewCallBack gives the decoder the camera manager, crop view and screen size, and turns
 * each decoded string into a Result for the handler. stopCamera closes the camera, and startCamera
 * must be called again to reopen it.
 */
package com.dalridex.lenovo.datacollection.zbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.tallalix.zbar.build.CameraManager;
import com.tallalix.zbar.build.MyPreviewCallBack;

import java.io.IOException;

/**
 * Camera preview with a scan frame in its middle. Each preview frame goes through
 * MyPreviewCallBack, which decodes the part under the frame; a decoded barcode is handed to the
 * ResultHandler.
 */
public class ZBarScannerView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = ZBarScannerView.class.getSimpleName();

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final CameraManager mCameraManager;
    private final SurfaceView mPreview;
    private final View mCropView;
    private ResultHandler mResultHandler;
    /**
     * True only between surfaceCreated and surfaceDestroyed.
     */
    private boolean mSurfaceReady;

    private final MyPreviewCallBack mPreviewCallBack = new MyPreviewCallBack() {
        @Override
        public CameraManager getCameraManager() {
            return mCameraManager;
        }

        @Override
        public void onDecodeResult(String result) {
            // With no handler set, decoded barcodes are dropped; the handler can be set or
            // replaced at any time.
            if (mResultHandler != null) {
                // The format is always NONE because only the decoded text reaches this point.
                mResultHandler.handleResult(new Result(result, BarcodeFormat.NONE));
            }
        }

        @Override
        public View getCropView() {
            return mCropView;
        }

        @Override
        public int getStatusBarHeight() {
            // The top of the window's visible frame is the height taken above it, which is passed
            // on as the status bar height.
            Rect frame = new Rect();
            getWindowVisibleDisplayFrame(frame);
            return frame.top;
        }

        @Override
        public int getScreenWidth() {
            return getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public int getScreenHeight() {
            return getResources().getDisplayMetrics().heightPixels;
        }
    };

    public ZBarScannerView(Context context) {
        super(context);
        mCameraManager = new CameraManager(context);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(4, Color.GREEN);
        mCropView = new View(context);
        mCropView.setBackground(frame);
        // Both sides come from the screen width; e.g. 1080 px gives 1080*2/3 = 720, a 720-px
        // square.
        int side = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        addView(mCropView, new LayoutParams(side, side, Gravity.CENTER));
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    /**
     * Opens the camera and sets the frame callback; the preview starts once the surface is there.
     */
    public void startCamera() {
        try {
            mCameraManager.openDriver();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Camera could not be opened", e);
            return;
        }
        // The callback is set before the preview starts, so the first frames already reach the
        // decoder.
        mCameraManager.getCamera().setPreviewCallback(mPreviewCallBack);
        // If the surface doesn't exist yet, surfaceCreated will start the preview.
        if (mSurfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        Camera camera = mCameraManager.getCamera();
        // The camera is null when the surface arrives before startCamera; startCamera then starts
        // the preview itself.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(mPreview.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Camera preview could not start", e);
        }
    }

    public void stopCameraPreview() {
        Camera camera = mCameraManager.getCamera();
        if (camera != null) {
            // This stops only the preview; the camera stays open until stopCamera.
            camera.stopPreview();
        }
    }

    public void stopCamera() {
        mCameraManager.closeDriver();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flag is cleared first, so a later startCamera won't start a preview on a surface
        // that is gone.
        mSurfaceReady = false;
        stopCameraPreview();
    }
}
