/*
 * Holds process-wide mutable static state that every screen reads and writes: current scan values,
 * registration and license identifiers, location, and license server endpoints. Everything returns
 * to these defaults when the process restarts. SplashScreen fills regCode and lic_id from the
 * stored registration row before opening the main screen.
 */
package com.dalridex.lenovo.datacollection;

import android.os.Build;

import org.json.JSONObject;

public class Globals {


    public static String Barcode = "";
    public static int ItemQty = 0;

    public static int Quantity = 0;
    public static boolean cameraFlag = false;

    public static String file_name = "";

    public static String is_use = "1";

    //below used for device registration
    public static String lic_customer_license_id = "0";
    public static String lic_id = "";
    public static String master_product_id = "725";
    public static String regCode = "";
    /**
     * The device serial is read once, at class initialisation.
     */
    public static String Device_Code = Build.SERIAL;
    public static String latitude = "0.00";
    public static String longitude = "0.00";
    public static String locationAddress = "";
    public static String is_useLogout = "0";
    public static boolean gpsFlag = true;
    public static String lic_custid = "";
    public static String registrationCode = "";


    public static String App_Lic_Base_URL = "http://www.vendor.example";
    public static JSONObject json_background = new JSONObject();

    /**
     * Both endpoints are built from App_Lic_Base_URL during class initialisation, so a later
     * change to the base value does not change them.
     */
    public static String App_Ip = App_Lic_Base_URL + "/index.php?route=api/license_product_1/device_login";
    public static String profile_App_Ip = App_Lic_Base_URL + "/index.php?route=api/license_product_3/get_company_detail";


}
