/*
 * Shows the stored registration profile read-only. onCreate binds eight text views, opens the
 * database through DataBaseHandler, then calls getProfileInfo. getProfileInfo copies the
 * DeviceInformation columns into those views. If several rows exist, the last row's values remain
 * on screen. Any failure is swallowed and leaves the views as the layout defines them.
 */
package com.dalridex.lenovo.datacollection;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class ProfileActivity extends AppCompatActivity {

    TextView tvreg_code, tvcompanyname, tvaddress, tvemail, tvdevicename, tvphoneno, tvcontactperson,
            tvexpirydate;
    DataBaseHandler dbHandler;
    SQLiteDatabase database;
    private ProgressDialog pDialog;

    String email,password, expirydate, status, devicename,lic_customer_license_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        tvreg_code=findViewById(R.id.tv_regcode);
        tvcompanyname=findViewById(R.id.tv_name);
        tvaddress=findViewById(R.id.tv_address);
        tvphoneno=findViewById(R.id.tv_phone);
        tvcontactperson=findViewById(R.id.tv_contactperson);
        tvexpirydate=findViewById(R.id.tv_expirydate);
        tvdevicename=findViewById(R.id.tv_deviceid);
        tvemail=findViewById(R.id.tv_email);
        dbHandler = new DataBaseHandler(this);
        // The handle is kept in a field because getProfileInfo queries through it, so it must be
        // opened before that call.
        database = dbHandler.getReadableDatabase();

        try{

            getProfileInfo();


        }catch (Exception e){

        }

    }


    /**
     * Each row overwrites all eight views. The password and status columns are not displayed.
     */
    public void getProfileInfo() {

        Cursor cursor = null;

        try {

            String sql = "SELECT * FROM " + DataBaseHandler.DeviceInfo_TABLE;
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        // Columns are found by name, so their order in the CREATE statement does
                        // not matter here.
                        String st_email=cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_Email));
                        String st_pwd=cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_Password));
                        String st_expirydate=cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_ExpiryDate));
                        String str_devicename=cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_DeviceName));

                        String str_regcode=cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_reg_code));
                        String st_companyname=cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_companyName));
                        String str_contactperson=cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_contactPerson));
                        String str_address=cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_Address));
                        String str_phone=cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_phoneno));

                        // A null column value would make toString throw here. The outer catch
                        // would then swallow it, and the views later in this block would keep
                        // their layout text.
                        tvreg_code.setText(str_regcode.toString());
                        tvcompanyname.setText(st_companyname.toString());
                        tvcontactperson.setText(str_contactperson.toString());
                        tvaddress.setText(str_address.toString());
                        tvphoneno.setText(str_phone.toString());
                        tvemail.setText(st_email.toString());
                        tvexpirydate.setText(st_expirydate.toString());
                        tvdevicename.setText(str_devicename.toString());


                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {

        }

    }


}
