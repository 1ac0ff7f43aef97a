/*
 * Runs with a Geocoder shadow so addresses are known. The first test seeds a last known GPS fix
 * and starts MainActivity, then runs the BackgroundApiService that MainActivity asked to start. It
 * checks Globals first from the seeded fix and then from a simulated update. It waits for the
 * geocoded address, then checks that a second MainActivity puts the latest position and address
 * into Globals.json_background. The second test opens CallDialog and checks the amount field, the
 * gravity and the title.
 */
package com.dalridex.lenovo.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;

import com.dalridex.lenovo.datacollection.zbar.BackgroundApiService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Locale;

/** The service keeps the position, the geocoder turns it into an address; the payment dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationAndPaymentTest.TwoLineGeocoder.class)
public class LocationAndPaymentTest {

    /** A geocoder that finds a two-line address for every position. */
    @Implements(Geocoder.class)
    public static class TwoLineGeocoder {
        /**
         * The position and maxResults are ignored; every call returns the same single two-line
         * address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, "10 High Street");
            address.setAddressLine(1, "Old Town");
            return List.of(address);
        }
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void serviceKeepsThePositionAndItsAddressReachesTheBackgroundJson() throws Exception {
        TestSupport.freshStart();
        // The address is cleared so the wait below passes only once a new address is written.
        Globals.locationAddress = "";
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // The fix is set before the service starts, so onStartCommand seeds Globals from it.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(51.5, -0.25));

        Robolectric.setupActivity(MainActivity.class);
        // MainActivity's start request is only recorded; the service is then built by hand from
        // that intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundApiService.class.getName(), started.getComponent().getClassName());
        // Runs onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(BackgroundApiService.class, started).create().startCommand(0, 1);
        assertEquals("51.5", Globals.latitude);
        assertEquals("-0.25", Globals.longitude);
        shadowOf(locationManager).simulateLocation(location(52.0, 1.5));
        // Idling the main looper delivers the simulated update to the service's onLocationChanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("52.0", Globals.latitude);

        // Each address line is followed by a newline in the stored text, which this check depends
        // on.
        TestSupport.await(() -> Globals.locationAddress.contains("10 High Street\nOld Town\n"));
        // A second MainActivity reads the updated Globals when it builds json_background.
        Robolectric.setupActivity(MainActivity.class);
        JSONObject row = Globals.json_background.getJSONArray("result").getJSONObject(0);
        assertEquals("52.0", row.getString("latitude"));
        assertEquals("1.5", row.getString("longitude"));
        assertTrue(row.getString("address").contains("10 High Street\nOld Town\n"));
    }

    @Test
    public void paymentDialogShowsTheAmountDisabledAtTheTop() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The amount "12.50" must appear in a disabled field, so the user can't edit it.
        CallDialog dialog = new CallDialog(activity, "12.50");
        dialog.show();
        EditText amount = dialog.findViewById(R.id.edt_amount);
        assertEquals("12.50", amount.getText().toString());
        assertFalse(amount.isEnabled());
        // The dialog window sits at the top of the screen rather than in its centre.
        assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity);
        assertEquals("Payment", shadowOf(dialog).getTitle());
    }
}
