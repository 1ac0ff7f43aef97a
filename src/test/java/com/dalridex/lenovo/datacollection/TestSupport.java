package com.dalridex.lenovo.datacollection;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.Supplier;

/** What the tests share: the permissions SplashScreen asks for, fresh Globals, and waiting. */
final class TestSupport {
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    private TestSupport() {
    }

    /**
     * Grants the permissions and wipes what another test leaves: the database (its folder is fixed
     * when DataBaseHandler is loaded) and the totals and flags in Globals.
     */
    static void freshStart() {
        File[] files = new File(DataBaseHandler.DATABASE_FILE_PATH).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Globals.ItemQty = 0;
        Globals.Quantity = 0;
        Globals.cameraFlag = false;
        Globals.Barcode = "";
        Globals.file_name = "";
    }

    /** Runs the main looper until the value is there: background threads post their work to it. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }
}
