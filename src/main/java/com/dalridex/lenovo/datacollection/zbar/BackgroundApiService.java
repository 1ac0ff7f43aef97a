/*
 * A started service that writes the device's latitude and longitude into Globals as strings. On
 * start it checks the fine-location permission and stops itself if it is missing. Otherwise, for
 * each enabled provider, it seeds the values from that provider's last known fix and then
 * subscribes the service to that provider's updates. onDestroy unsubscribes.
 */
package com.dalridex.lenovo.datacollection.zbar;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.dalridex.lenovo.datacollection.Globals;

/**
 * Keeps Globals.latitude and Globals.longitude at the device's position, from the last known
 * location of each enabled provider and then from its updates.
 */
public class BackgroundApiService extends Service implements LocationListener {

    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the permission the service stops at once and returns START_NOT_STICKY, so the
        // system won't restart it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers; with none, nothing is written and
        // Globals keeps its earlier values.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
            }
            // Asks for updates at intervals of about 60000 ms (one minute) and 10 metres of
            // movement, both passed as the minimums.
            locationManager.requestLocationUpdates(provider, 60000, 10, this);
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // String.valueOf turns 51.5 into "51.5", the exact text the location test expects.
        Globals.latitude = String.valueOf(location.getLatitude());
        Globals.longitude = String.valueOf(location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // locationManager is still null if the start returned early for lack of permission, or if
        // it never ran.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
