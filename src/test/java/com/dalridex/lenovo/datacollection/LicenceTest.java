/*
 * Each test starts from TestSupport.freshStart and a new LicenceServer, whose URLs replace
 * Globals.App_Ip and Globals.profile_App_Ip. Login and MainActivity therefore post there, and
 * server.forms records each posted form in order. The tests cover login refusal, logout and its
 * offline case, the database upgrade, and the profile screen. The server is stopped after each
 * test.
 */
package com.dalridex.lenovo.datacollection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.dalridex.lenovo.datacollection.zbar.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import licence.LicenceServer;

/** Login, logout and profile against the licence-server stand-in, which always refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    private LicenceServer server;

    @Before
    public void start() throws Exception {
        TestSupport.freshStart();
        server = new LicenceServer();
        // Both endpoints go to the same server under different paths.
        Globals.App_Ip = server.url("api/license_product_1/device_login");
        Globals.profile_App_Ip = server.url("api/license_product_3/get_company_detail");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The arguments follow addDeviceinfo's order: email, password, expiry, Status "Out", device
     * name, licence id, device code, sys codes 1 to 4, reg code, company name, contact, address
     * and phone.
     */
    private static void storeDeviceRow() {
        new DataBaseHandler(RuntimeEnvironment.getApplication()).addDeviceinfo("a@b.c", "pw", "2027-01-01", "Out",
                "Scanner 1", "L1", "D1", "S1", "6", "A1", "K1", "R1", "Acme", "Ann", "1 Road", "555");
    }

    @Test
    public void loginPostsTheFormAndStaysOnRefusal() throws Exception {
        // A fixed ANDROID_ID makes sys_code_3 and sys_code_4 predictable.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Login login = Robolectric.setupActivity(Login.class);
        // The first click has empty fields, so it only shows a toast and posts nothing.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter Email and Password", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edt_email)).setText("user@example.com");
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        // The toast shows the server's message, so its arrival means the round trip is done.
        TestSupport.await(() -> "No licence for user@example.com".equals(ShadowToast.getTextOfLatestToast()));
        // There is exactly one form because the empty-field click posted none.
        assertEquals(1, server.forms.size());
        Map<String, String> form = server.forms.get(0);
        assertEquals("route=api/license_product_1/device_login", form.get("route"));
        assertEquals("secret", form.get("password"));
        assertEquals("1", form.get("is_use"));
        assertEquals("725", form.get("master_product_id"));
        assertEquals(Globals.Device_Code, form.get("device_code"));
        assertEquals("a1b2c3d4", form.get("sys_code_3"));
        // sys_code_4 is the serial followed by the android id, as Login builds myKey.
        assertEquals(form.get("sys_code_1") + "a1b2c3d4", form.get("sys_code_4"));
        // On refusal no activity starts, Login stays open, and no device row is stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(new DataBaseHandler(login).CheckDatabase() > 0);
    }

    @Test
    public void logoutPostsTheStoredRowAndOpensLogin() throws Exception {
        storeDeviceRow();
        // ItemQty is set non-zero so the test can see logout reset it to 0.
        Globals.ItemQty = 2;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btnExit).performClick();
        // Confirms the logout prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = TestSupport.nextStarted(activity);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals(0, Globals.ItemQty);
        Map<String, String> form = server.forms.get(0);
        assertEquals("0", form.get("is_use"));
        assertEquals("a@b.c", form.get("email"));
        assertEquals("S1", form.get("sys_code_1"));
        assertEquals("K1", form.get("sys_code_4"));
        assertEquals("R1", form.get("reg_code"));

        // With the server gone, the user stays and is told why.
        server.stop();
        // The second attempt runs against the stopped server.
        activity.findViewById(R.id.btnExit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "Internet is not available, you cannot Logout".equals(ShadowToast.getTextOfLatestToast()));
        // A failed logout starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void upgradeEmptiesTheDeviceTableAndKeepsTheStock() {
        storeDeviceRow();
        DataBaseHandler handler = new DataBaseHandler(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = handler.getWritableDatabase();
        db.execSQL("INSERT INTO STOCK (Barcode,Qty,DateTime) VALUES (?,?,?)", new Object[]{"111", "2", "2026-12-17 10:00:00"});
        // onUpgrade is called directly from 1 to 2. It empties the device table while keeping the
        // STOCK row, and the table still accepts a new row afterwards.
        handler.onUpgrade(db, 1, 2);
        assertEquals(0, handler.CheckDatabase());
        storeDeviceRow();
        assertEquals(1, handler.CheckDatabase());
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "STOCK"));
    }

    @Test
    public void profileShowsTheStoredRow() {
        storeDeviceRow();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.img_profile).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The ids are in the same order as the expected texts: reg code, company name, contact,
        // address, phone, email, expiry and device name.
        int[] ids = {R.id.tv_regcode, R.id.tv_name, R.id.tv_contactperson, R.id.tv_address, R.id.tv_phone, R.id.tv_email, R.id.tv_expirydate, R.id.tv_deviceid};
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            shown[i] = ((TextView) profile.findViewById(ids[i])).getText().toString();
        }
        assertArrayEquals(new String[]{"R1", "Acme", "Ann", "1 Road", "555", "a@b.c", "2027-01-01", "Scanner 1"}, shown);
    }
}
