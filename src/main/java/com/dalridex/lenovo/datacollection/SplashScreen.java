/*
 * Entry screen that secures runtime permissions and then routes to the login screen or the main
 * screen. When all six permissions are already held, LaunchApp starts at once. On API 23 and later
 * it otherwise requests them and continues from onRequestPermissionsResult. LaunchApp waits two
 * seconds on a background thread, then checks for a stored registration row. With no row it opens
 * Login. With a row it calls getDeviceInfo, which opens MainActivity only if the stored status is
 * "In", after copying the registration code and license id into Globals.
 */
package com.dalridex.lenovo.datacollection;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.dalridex.lenovo.datacollection.zbar.Login;

public class SplashScreen extends Activity {

    private static int SPLASH_TIME_OUT = 3000;
    /**
     * onRequestPermissionsResult matches this code to recognise replies to this screen's own
     * request.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private DataBaseHandler dbHandler;
    SQLiteDatabase database1;
    String email, password, expirydate, status, devicename, lic_customer_license_id, registrationcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (checkPermission()) {
            LaunchApp();

        } else {

            // Runtime permission requests exist only from API 23 onwards, so on older versions the
            // app launches directly.
            if (Build.VERSION.SDK_INT >= 23) {

                requestPermission();

            } else {
                try {
                    LaunchApp();
                } catch (Exception e) {

                }
            }
        }

    }

    public void LaunchApp() {

        // The sleep and the database open run off the UI thread. startActivity and finish are
        // called from this thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                    Intent i;

                    // check to open home activity if license is already activated
                    dbHandler = new DataBaseHandler(getApplicationContext());
                    database1 = dbHandler.getReadableDatabase();

                    int i1 = 0;
                    try {

                        // CheckDatabase already maps its own failures to 0, so a zero here always
                        // leads to the login screen.
                        i1 = dbHandler.CheckDatabase();
                    } catch (Exception e) {

                    }
                    if (i1 > 0) {


                        getDeviceInfo();

                    } else {
                        i = new Intent(SplashScreen.this, Login.class);
                        startActivity(i);
                        finish();
                    }

                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        thread.start();


    }

    /**
     * Runs on the LaunchApp thread. It reads every row into the fields, so the last row's values
     * decide where the app goes.
     */
    private void getDeviceInfo() {

        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM " + DataBaseHandler.DeviceInfo_TABLE;
            cursor = database1.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        email = cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_Email));
                        password = cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_Password));
                        expirydate = cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_ExpiryDate));
                        status = cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_Status));
                        devicename = cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_DeviceName));
                        lic_customer_license_id = cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_lic_customer_license_id));
                        registrationcode = cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_reg_code));

                    } while (cursor.moveToNext());
                }
            }
            try {
                // If no row was read, status is still null and equals throws. The inner catch
                // absorbs that, and no screen is started.
                if (status.equals("In")) {

                    // Globals are filled before MainActivity starts so that it can read the
                    // registration code and license id.
                    Globals.regCode = registrationcode;
                    Globals.lic_id = lic_customer_license_id;
                    // open main screen
                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    //open login screen in android
                    Intent intent = new Intent(SplashScreen.this, Login.class);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {

            }

            cursor.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());

        }

    }

    /**
     * Returns true only if all six permissions are granted. A single missing one sends onCreate
     * down the request path.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int result4 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED && result4 == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The order of this array fixes the grantResults indexes: 0 read storage, 1 write storage,
        // 2 fine location, 3 coarse location, 4 phone state, 5 camera.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                    // Only storage, fine location and camera are required to continue. Denying
                    // coarse location or phone state (indexes 3 and 4) still launches the app.
                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean locationAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[5] == PackageManager.PERMISSION_GRANTED;

                    if (storageAccepted && locationAccepted && cameraAccepted) {
                        // send to next screen
                        LaunchApp();
                    } else {

                        if (Build.VERSION.SDK_INT >= 23) {
                            // A rationale is offered only when the system reports one for read
                            // storage. In every other denial case this method returns without
                            // launching, so the splash screen stays up.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                // OK re-requests the same six permissions, and the answer comes
                                // back into this method. Cancel only dismisses the dialog.
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                return;
                            }
                        }


                    }
                }
                break;
        }
    }

    /**
     * Builds and shows a two-button alert. The negative button has no listener, so it only closes
     * the alert.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(SplashScreen.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
