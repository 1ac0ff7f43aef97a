/*
 * Checks how SplashScreen handles the permission request and where it routes next. Every test
 * calls TestSupport.freshStart first, which wipes the database and grants the permissions; the
 * tests deny permissions again where they need a request. Robolectric does not deliver permission
 * results, so the tests call onRequestPermissionsResult themselves. Next screens are read through
 * TestSupport.nextStarted, which idles the main looper until an intent shows up.
 */
package com.dalridex.lenovo.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dalridex.lenovo.datacollection.zbar.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;

/** The launcher asks for the permissions, then routes by the stored device row. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void asksForPermissionsThenOpensLoginWithoutDeviceRow() throws Exception {
        TestSupport.freshStart();
        // Permissions are denied first so that the splash has to request them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(TestSupport.PERMISSIONS);
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Comparing as sets ignores the order in which the splash lists the permissions.
        assertEquals(new HashSet<>(Arrays.asList(TestSupport.PERMISSIONS)), new HashSet<>(Arrays.asList(request.requestedPermissions)));

        // The first recorded start is the permission screen, so it is removed here to let
        // nextStarted see the screen the splash opens next.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.PERMISSIONS);
        // The 6 matches the length of TestSupport.PERMISSIONS.
        int[] granted = new int[6];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(Login.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void staysWhileCameraIsDenied() throws Exception {
        TestSupport.freshStart();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        // PERMISSION_GRANTED is 0, so the default entries count as granted and only index 5 is
        // denied.
        int[] results = new int[6];
        results[5] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Wall-clock time is let pass before the looper is idled, so a start the splash had
        // delayed would already show up.
        Thread.sleep(2500); // the splash pause
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void opensLoginWhenStoredRowIsNotIn() throws Exception {
        TestSupport.freshStart();
        // The fourth value, "Out", is the stored status that keeps this row from letting the
        // device past Login.
        new DataBaseHandler(RuntimeEnvironment.getApplication()).addDeviceinfo("a@b.c", "pw", "2027-01-01", "Out",
                "Scanner 1", "L1", "D1", "S1", "6", "A1", "K1", "R1", "Acme", "Ann", "1 Road", "555");
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertEquals(Login.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
    }
}
