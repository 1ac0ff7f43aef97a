package com.dalridex.lenovo.datacollection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import licence.LicenceServer;

/**
 * Starts the app from its launcher under Robolectric and prints what it shows; not a test, so
 * `mvn test` leaves it out. Run: mvn -B test -Dtest=StartApp [-Demail=... -Dpassword=...]
 * It starts the licence-server stand-in (stubs/) and points Globals.App_Ip and
 * Globals.profile_App_Ip at it, gives the device an ANDROID_ID and the permissions SplashScreen
 * asks for, launches the launcher activity, lets its pause pass and prints the screen it opens
 * with its texts. Given an email and password, it logs in on that screen and prints the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "";
            if (text.getHint() != null && shown.isEmpty()) {
                shown = "[" + text.getHint() + "]";
            }
            if (!shown.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Screen: " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    @Test
    public void launch() throws Exception {
        LicenceServer server = new LicenceServer();
        Globals.App_Ip = server.url("api/license_product_1/device_login");
        Globals.profile_App_Ip = server.url("api/license_product_3/get_company_detail");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(TestSupport.PERMISSIONS);
        // A device has an ANDROID_ID; Robolectric's host starts without one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c07e1d34b68");

        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity screen = open(TestSupport.nextStarted(splash));

        String email = System.getProperty("email");
        if (email != null && screen.findViewById(R.id.btn_login) != null) {
            ((EditText) screen.findViewById(R.id.edt_email)).setText(email);
            ((EditText) screen.findViewById(R.id.edt_password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.btn_login).performClick();
            System.out.println("Login replies: " + TestSupport.await(() -> ShadowToast.getTextOfLatestToast()));
        }
        server.stop();
    }
}
