/*
 * Drives MainActivity's camera scanning end to end under Robolectric. A click on the scan button
 * opens the scanner view, and scan() builds one synthetic NV21 preview frame holding a QR code. It
 * pushes the frame through the shadow camera's preview callback, then builds the MainActivity that
 * the scan started. The test checks the STOCK rows through StockCountTest.stock and that each new
 * activity is scanning again. The database and Globals.cameraFlag are shared across activities, so
 * TestSupport.freshStart must run before the first activity is set up.
 */
package com.dalridex.lenovo.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tallalix.zbar.build.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** A camera frame goes through the scanner view to a recorded barcode, and the scanner reopens. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** Shows the code to the scanner's camera as one NV21 frame, landscape as a camera delivers it. */
    private static MainActivity scan(MainActivity activity, String code) throws Exception {
        // mCameraManager is private to the scanner view, so it is read by reflection to reach the
        // camera that the view opened.
        CameraManager cameraManager = ReflectionHelpers.getField(activity.mScannerView, "mCameraManager");
        Camera camera = cameraManager.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // The picture as the user sees it in portrait: h wide, w high, the code in its middle.
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes; for example,
        // 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // Luma 255 makes every pixel white, and only the dark QR modules are set later.
        Arrays.fill(frame, (byte) 255);
        // Chroma 128 means no colour, so the frame stays greyscale.
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Rotating the landscape pixel (x, y) gives the portrait pixel (h-1-y, x), and the
                // offsets centre the 200x200 code; with h=480, y=479 lands in portrait column 0,
                // so qx = 0-140 = -140, which is outside the code.
                int qx = (h - 1 - y) - (h - 200) / 2, qy = x - (w - 200) / 2;
                if (qx >= 0 && qx < 200 && qy >= 0 && qy < 200 && qr.get(qx, qy)) {
                    // Luma is stored row by row in the landscape layout, so pixel (x, y) sits at x
                    // + y*w.
                    frame[x + y * w] = 0;
                }
            }
        }
        // Handing the frame to the preview callback makes the scanner decode it, and the scan then
        // starts the next activity.
        shadowOf(camera).invokePreviewCallback(frame);
        // Robolectric only records started intents, so the next MainActivity is built from that
        // intent and taken through create, start and resume here.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /**
     * Scanning means the camera is open and the scanner view has replaced the layout as the first
     * child of the content view.
     */
    private static void assertScanning(MainActivity activity) {
        CameraManager cameraManager = ReflectionHelpers.getField(activity.mScannerView, "mCameraManager");
        assertNotNull(cameraManager.getCamera());
        assertSame(activity.mScannerView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void scannedBarcodeIsCountedAndTheScannerReopens() throws Exception {
        TestSupport.freshStart();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Work posted by the click runs only once the main looper is idled.
        activity.findViewById(R.id.btnScan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertScanning(activity);

        MainActivity second = scan(activity, "4006381333931");
        // A successful scan finishes the activity that was scanning.
        assertTrue(activity.isFinishing());
        assertEquals(List.of("1:4006381333931=1"), StockCountTest.stock(second));
        // The new activity opens the camera again without another click.
        assertScanning(second);
        // Recreated, as on rotation: the scan is not counted again.
        assertEquals(List.of("1:4006381333931=1"), StockCountTest.stock(Robolectric.setupActivity(MainActivity.class)));

        // Scanning the same code again adds 1 to row ID 1 and creates no second row.
        MainActivity third = scan(second, "4006381333931");
        assertEquals(List.of("1:4006381333931=2"), StockCountTest.stock(third));
        assertScanning(third);

        // Back leaves scan mode: the flag is cleared and a MainActivity with the manual barcode
        // field is started.
        third.onBackPressed();
        assertFalse(Globals.cameraFlag);
        MainActivity normal = Robolectric.buildActivity(MainActivity.class, shadowOf(third).getNextStartedActivity()).setup().get();
        assertNotNull(normal.findViewById(R.id.editBarcode));
        assertEquals(List.of("1:4006381333931=2"), StockCountTest.stock(normal));
        assertTrue(third.isFinishing());
        // Back from the normal screen finishes it and starts nothing.
        normal.onBackPressed();
        assertTrue(normal.isFinishing());
        assertNull(shadowOf(normal).getNextStartedActivity());
    }
}
