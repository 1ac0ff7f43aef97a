/*
 * Counts stock by barcode: each barcode read from the text field (ENTER key or the Enter button)
 * or from the camera scanner inserts a row in the local STOCK table or raises that row's Qty,
 * while running totals in Globals.ItemQty and Globals.Quantity and the list view are updated. A
 * camera scan restarts the activity: handleResult puts the code in Globals.Barcode and launches a
 * new MainActivity, whose onCreate records it through saveScannedBarcode. Rows can be edited or
 * deleted one at a time, the whole table can be cleared, or it can be exported to a CSV file on
 * external storage and shared. On startup the screen also loads stored device identity, starts a
 * background service and geocodes the global location, and Exit posts that identity to a server
 * before returning to the login screen.
 */
package com.dalridex.lenovo.datacollection;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalridex.lenovo.datacollection.zbar.AppController;
import com.dalridex.lenovo.datacollection.zbar.BackgroundApiService;
import com.dalridex.lenovo.datacollection.zbar.Login;
import com.dalridex.lenovo.datacollection.zbar.Result;
import com.dalridex.lenovo.datacollection.zbar.ZBarScannerView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ZBarScannerView.ResultHandler so that decoded codes from mScannerView are delivered
 * to handleResult.
 */
public class MainActivity extends Activity implements ZBarScannerView.ResultHandler {
    /**
     * Replaced by a new StockAdapter each time getList runs.
     */
    StockAdapter adp;
    /**
     * Written by the Enter button's worker thread from the barcode field and read by the UI
     * runnable that thread posts.
     */
    String barcode;
    Button btnClr;
    Button btnExit;
    Button btnExport;
    ImageView btnScan;
    /**
     * Readable database opened in onCreate and used there for the startup totals, the first list
     * load and getSystemDeviceInfo. The other handlers open their own DataBaseHandler instead.
     */
    SQLiteDatabase database;
    EditText edt_quantity;
    EditText editBarcode;
    String email;
    String expirydate;
    /**
     * Tells whether the barcode being recorded already has a STOCK row. Each recording path sets
     * it before choosing between INSERT and UPDATE, and between raising only Quantity or ItemQty
     * as well.
     */
    boolean found;
    ImageView imgprofile;
    TextView txt_tl_item;
    TextView txt_tl_qty;
    ListView stockList;
    Button btnSave;
    /**
     * Rows shown in stockList, newest first. getList clears and refills it, so a position in the
     * item click listener indexes the same row the adapter shows.
     */
    public ArrayList<Data> list = new ArrayList<>();
    /**
     * Shown as the whole content view while scanning, in place of activity_main.
     */
    ZBarScannerView mScannerView;
    DataBaseHandler dbHandler;
    String devicename;
    /**
     * Last timestamp in yyyy-MM-dd HH:mm:ss form. The recording paths write it, and
     * backgroundLocationJson and the edit dialog's save read it.
     */
    String date;

    String lic_customer_license_id;
    String device_id;

    /**
     * serial_no, android_id and myKey are first computed from the device in onCreate.
     * getSystemDeviceInfo then overwrites them, together with imei_no and registrationcode, from
     * the DeviceInformation table.
     */
    String serial_no, imei_no, android_id, myKey, registrationcode;

    /**
     * Shared by Enter, Clear, Export and logout. Each of them creates a new ProgressDialog and
     * overwrites this field.
     */
    ProgressDialog pDialog;
    String status, qty;
    String password;
    /**
     * Created once in onCreate and reused by every export. Each export inflates its content view
     * again.
     */
    Dialog fileNameDialog;
    /**
     * Holds "success" or an empty string from exportDB and is read on the UI thread after the
     * export thread finishes.
     */
    String rsltcsv;
    DataBaseHandler db;
    /**
     * Setup order matters: views and the scanner are bound first, then device identity, then the
     * totals from STOCK, then the listeners. After that, a barcode carried over from a camera scan
     * is recorded and the list is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starts each instance with no match, because the previous instance may have left the
        // field set before a relaunch.
        found = false;
        editBarcode = findViewById(R.id.editBarcode);
        stockList=findViewById(R.id.stockList);
        btnSave = findViewById(R.id.btnSave);
        btnSave.setText("Enter");
        btnScan = findViewById(R.id.btnScan);
        btnClr = findViewById(R.id.btnClr);
        btnExit = findViewById(R.id.btnExit);
        btnExport = findViewById(R.id.btnExport);
        txt_tl_item = findViewById(R.id.txt_tl_item);
        edt_quantity = findViewById(R.id.editquantity);
        txt_tl_qty = findViewById(R.id.txt_tl_qty);
        imgprofile = findViewById(R.id.img_profile);
        // Puts focus on the barcode field so that typed input goes there first, and the ENTER
        // listener below can then record it.
        editBarcode.requestFocus();
        fileNameDialog = new Dialog(this);
        // Created here but not shown until btnScan is pressed. Registering this activity as the
        // result handler routes decoded codes to handleResult.
        mScannerView = new ZBarScannerView(this);
        mScannerView.setResultHandler(MainActivity.this);


        dbHandler = new DataBaseHandler(this);
        database = dbHandler.getReadableDatabase();

        // myKey is the plain concatenation of serial and ANDROID_ID; for example, "S1" and "A1"
        // give "S1A1".
        serial_no = Build.SERIAL;
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        myKey = serial_no + android_id;
        TelephonyManager tManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE onCreate stops here, so the device lookup, the totals, the
        // button listeners and the list load that follow do not run.
        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            return;
        }
        // From API 29 on, ANDROID_ID is used. Earlier versions use the telephony device id, and
        // fall back to ANDROID_ID when that id is null.
        if (Build.VERSION.SDK_INT >= 29) {
            device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if (tManager.getDeviceId()!=null){
                device_id=tManager.getDeviceId();
            } else {
                device_id=Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }

        // This runs after serial_no, android_id, myKey and device_id have been computed above, so
        // values stored in the DeviceInformation table replace them. The computed values are kept
        // only when no row exists.
        try {
            getSystemDeviceInfo();
        } catch (Exception e) {

        }
        try {


            // The service starts before the coordinates are parsed. parseDouble throws on null or
            // non-numeric Globals.latitude or longitude, and the empty catch then skips only the
            // geocode.
            startService(new Intent(this, BackgroundApiService.class));
            getAddressFromLocation(Double.parseDouble(Globals.latitude), Double.parseDouble(Globals.longitude), getApplicationContext(), new GeocoderHandler());
        }
        catch (Exception e)
        {

        }

        try
        {
            // The aggregate always returns one row. On an empty table sum(Qty) is NULL, so
            // parseInt(null) throws after ITEM is read, the catch runs, and the Globals totals
            // keep whatever values they already had.
            String sqlcnt="Select count(*),sum(Qty) from STOCK";
            Cursor c = database.rawQuery(sqlcnt,null);
            if (c != null ) {
                c.moveToFirst();
            }
            int ITEM=0,QTY=0;
            if (c.moveToFirst())
            {
                do {
                    ITEM=Integer.parseInt(c.getString(0));
                    QTY=Integer.parseInt(c.getString(1));
                } while (c.moveToNext());
            }
            Globals.Quantity = QTY;
            Globals.ItemQty = ITEM;
        }
        catch (Exception ex)
        {
        }

        // Shows the totals from the query above, or the previous Globals values when that query
        // failed.
        txt_tl_item.setText("Total Item : "+Globals.ItemQty);
        txt_tl_qty.setText("Total Qty : "+Globals.Quantity);

        try
        {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());
            Date d = new Date();
            // Fixed-width, zero-padded fields on a 24-hour clock make these strings sort in time
            // order as text. The list queries rely on that for ORDER BY DateTime DESC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.format(d);
            try {
                backgroundLocationJson();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e)
        {
        }
        // Turns on scanning mode. Globals.cameraFlag stays true across the relaunch in
        // handleResult, so every later recording reopens the scanner until back clears the flag.
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Globals.cameraFlag=true;
                mScannerView.startCamera();
                setContentView(mScannerView);
            }
        });
        // Opens ProfileActivity on top of this screen; this activity is not finished.
        imgprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MainActivity.this.getApplicationContext(),ProfileActivity.class);
                startActivity(intent);
            }
        });
        // Only an ENTER key-down is handled and consumed. An empty barcode or quantity field, other
        // keys and the key-up return false and keep their default handling.
        editBarcode.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // This local variable shadows the barcode field; the key path never writes the
                    // field.
                    String barcode = editBarcode.getText().toString().trim();
                        if (barcode.length() <= 0 || edt_quantity.getText().length() <= 0) {
                        return false;
                    }
                        // Opens its own helper and database for each key press instead of using
                        // the activity's database field.
                        DataBaseHandler dbHandler = new DataBaseHandler(MainActivity.this);
                    SQLiteDatabase database = dbHandler.getReadableDatabase();
                    // If the lookup throws, exist stays empty and the barcode is handled as new.
                    String selectQuery = "Select Barcode from STOCK where Barcode = ?";
                    String exist = "";
                    try {
                        Cursor c = database.rawQuery(selectQuery,new String[]{barcode});
                        if (c != null) {
                            c.moveToFirst();
                        }
                        if (c.moveToFirst()) {
                            do {
                                exist=c.getString(0);
                            } while (c.moveToNext());
                        }
                    }
                    catch (Exception e)
                    {
                        exist="";
                    }
                    // A known barcode raises only Quantity, and a new one also raises ItemQty. For
                    // example, totals of 2 items and 5 units followed by a new code with quantity
                    // 3 give 3 and 8; entering the same code again with 3 gives 3 and 11.
                    if (barcode.equals(exist)) {
                        found = true;
                        // An empty quantity field was turned away above, and the field takes digits only.
                        Globals.Quantity += Integer.parseInt(edt_quantity.getText().toString());
                        txt_tl_item.setText("Total Item:" + Globals.ItemQty);
                        txt_tl_qty.setText("Qty:" + Globals.Quantity);
                    } else {
                        found = false;
                    }
                    if (!found) {
                        Globals.ItemQty++;
                        Globals.Quantity += Integer.parseInt(edt_quantity.getText().toString());
                        txt_tl_item.setText("Total Item:" + Globals.ItemQty);
                        txt_tl_qty.setText("Qty:" + Globals.Quantity);
                    }
                    // Every insert or update is stamped with the current time, which moves the row
                    // to the top of the newest-first list.
                    Date d = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    date = sdf.format(d);
                    // qty stays 0 when no row matches, so the INSERT below stores just the field's
                    // value.
                    int qty = 0 ;
                    String sql = "Select Qty from STOCK where Barcode = ?";
                    Cursor c = database.rawQuery(sql,new String[]{barcode});
                    if (c != null)
                    {
                        c.moveToFirst();
                    }
                    if (c.moveToFirst())
                    {
                        do {
                            qty=Integer.parseInt(c.getString(0));
                        } while (c.moveToNext());
                    }
                    // A barcode with no row gets a new one, even if its Qty was edited down to 0.
                    // Otherwise the stored amount grows by the quantity field. For example, a
                    // stored 3 and a field value of 2 give Qty 5.
                    if(!found) {
                        database.execSQL("INSERT INTO 'STOCK' (ID,Barcode,Qty,DateTime) VALUES (null,?,?,?);", new Object[]{barcode, String.valueOf(qty + Integer.parseInt(edt_quantity.getText().toString())), date});
                        editBarcode.setText("");
                    }
                    else {
                        database.execSQL("Update STOCK set Qty = ?, DateTime = ?  where Barcode = ?", new Object[]{String.valueOf(qty + Integer.parseInt(edt_quantity.getText().toString())), date, barcode});
                        editBarcode.setText("");
                    }
                    // The field is cleared in both branches and again here, and keeps focus so the
                    // next barcode can be typed at once.
                    editBarcode.requestFocus();
                    editBarcode.setText("");
                    // Reloads list and attaches a new adapter so the new or changed row shows at
                    // the top.
                    getList();
                    // In scanning mode the camera view replaces the layout again right after a
                    // typed entry.
                    if(Globals.cameraFlag)
                    {
                        mScannerView.startCamera();
                        setContentView(mScannerView);
                    }
                    // Returning true consumes the ENTER key-down.
                    return true;
                }
                return false;
            }
        });

            // True only on an instance started after a scan, which Globals.cameraFlag and
            // Globals.Barcode mark. The code is shown in the field and then recorded as one unit.
            if(Globals.cameraFlag) {
                editBarcode.setText(Globals.Barcode);
                saveScannedBarcode();
            }

        // The field is read and checked on a worker thread, which shows toasts through
        // runOnUiThread. All database and view work is posted back to the UI thread. Unlike the
        // ENTER key path, this one does not reopen the camera afterwards.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog = new ProgressDialog(MainActivity.this);
                pDialog.setMessage("");
                pDialog.setCancelable(false);
                pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                pDialog.show();
                new Thread() {
                    public void run() {
                        try {
                            // Stored in the field so the posted runnable reads the same trimmed
                            // value that passed the empty check.
                            barcode = editBarcode.getText().toString().trim();
                            if (barcode.equals("")) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Enter Barcode!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else if (edt_quantity.getText().length() <= 0) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Enter Quantity!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Same insert-or-increment steps as the ENTER key handler,
                                        // with the quantity field as the amount.
                                        DataBaseHandler dbHandler = new DataBaseHandler(MainActivity.this);
                                                SQLiteDatabase database = dbHandler.getReadableDatabase();
                                                String selectQuery = "Select Barcode from STOCK where Barcode = ?";
                                                String exist = "";
                                                try {
                                                    Cursor c = database.rawQuery(selectQuery,new String[]{barcode});
                                                    if (c != null) {
                                                        c.moveToFirst();
                                                    }
                                                    if (c.moveToFirst()) {
                                                        do {
                                                            exist=c.getString(0);
                                                        } while (c.moveToNext());
                                                    }
                                                }
                                                catch (Exception e)
                                                {
                                                    exist="";
                                                }
                                                if (barcode.equals(exist)) {
                                                    found = true;
                                                    Globals.Quantity += Integer.parseInt(edt_quantity.getText().toString());
                                                    txt_tl_item.setText("Total Item:" + Globals.ItemQty);
                                                    txt_tl_qty.setText("Qty:" + Globals.Quantity);
                                                } else {
                                                    found = false;
                                                }
                                                if (!found) {
                                                    Globals.ItemQty++;
                                                    Globals.Quantity += Integer.parseInt(edt_quantity.getText().toString());
                                                    txt_tl_item.setText("Total Item:" + Globals.ItemQty);
                                                    txt_tl_qty.setText("Qty:" + Globals.Quantity);
                                                }
                                                Date d = new Date();
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                date = sdf.format(d);
                                                int qty = 0;
                                                String sql = "Select Qty from STOCK where Barcode = ?";
                                                Cursor c = database.rawQuery(sql,new String[]{barcode});
                                                if (c != null)
                                                {
                                                    c.moveToFirst();
                                                }
                                                if (c.moveToFirst())
                                                {
                                                    do {
                                                        qty = Integer.parseInt(c.getString(0));
                                                    } while (c.moveToNext());
                                                }
                                                if(!found) {
                                                    database.execSQL("INSERT INTO 'STOCK' (ID,Barcode,Qty,DateTime) VALUES (null,?,?,?);", new Object[]{barcode, String.valueOf(qty+Integer.parseInt(edt_quantity.getText().toString())), date});
                                                    editBarcode.setText("");
                                                }
                                                else {
                                                    database.execSQL("Update STOCK set Qty = ?, DateTime = ?  where Barcode = ?", new Object[]{String.valueOf(qty+Integer.parseInt(edt_quantity.getText().toString())), date, barcode});
                                                    editBarcode.setText("");
                                                }
                                                editBarcode.requestFocus();
                                                editBarcode.setText("");
                                        getList();
                                            }
                                        });
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            // Runs on the worker thread after the checks, or after posting the
                            // database runnable.
                            pDialog.dismiss();
                        }
                    }.start();
                }
            });

            // Clearing asks for confirmation first. Then, on a worker thread, it drops and
            // recreates STOCK, resets the totals and the export file name, and posts the view
            // updates to the UI thread.
            btnClr.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                    alert.setTitle(getResources().getString(R.string.rusureforclear)).setCancelable(false).setPositiveButton(getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    pDialog = new ProgressDialog(MainActivity.this);
                                    pDialog.setMessage("");
                                    pDialog.setCancelable(false);
                                    pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                    pDialog.show();
                                    new Thread() {
                                        public void run() {
                                            try {
                                                DataBaseHandler dbHandler = new DataBaseHandler(MainActivity.this);
                                                SQLiteDatabase database = dbHandler.getReadableDatabase();
                                                // Dropping and recreating the table also restarts
                                                // the AUTOINCREMENT ID sequence and removes the old
                                                // index along with the table.
                                                database.execSQL("drop TABLE STOCK");
                                                // Recreates the columns every query here uses.
                                                // Barcode carries no unique constraint; each barcode
                                                // stays on one row only because every recording path
                                                // checks for a row before it inserts.
                                                String sql = "CREATE TABLE  [STOCK]([ID]  INTEGER PRIMARY KEY AUTOINCREMENT,[Barcode]  [nvarchar](50) NOT NULL,[Qty]  [int](50) NOT NULL, [DateTime] DATETIME NOT NULL)";
                                                database.execSQL(sql);
                                                // Indexes Barcode, the column that every exist, Qty,
                                                // update and delete statement filters on.
                                                String indx = "CREATE INDEX IX_STOCK_BARCODE ON STOCK (Barcode)";
                                                database.execSQL(indx);
                                                Globals.ItemQty = 0;
                                                Globals.Quantity = 0;
                                                // An empty file_name makes the next export dialog
                                                // start with an empty name field.
                                                Globals.file_name = "";
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        txt_tl_item.setText("Total Item:" + Globals.ItemQty);
                                                        txt_tl_qty.setText(" Total Qty:" + Globals.Quantity);
                                                        // Puts the quantity field back to 1 for the next
                                                        // typed entry.
                                                        edt_quantity.setText("1");
                                                        Toast.makeText(MainActivity.this, "Clear Successfully", Toast.LENGTH_SHORT).show();
                                                        getList();
                                                    }
                                                });
                                            } catch (Exception e) {
                                                // If any statement fails, the totals and views are
                                                // left as they were and only the stack trace is
                                                // printed; the progress dialog is still dismissed
                                                // below.
                                                e.printStackTrace();
                                            }
                                            pDialog.dismiss();
                                        }
                                    }.start();
                                }
                            }).setNegativeButton(getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    AlertDialog alert_edit = alert.create();
                    alert_edit.show();
                }
            });

            // Exit zeroes the totals, then sends a logout request. Leaving the screen depends on
            // the server's reply, handled in postDeviceInfo.
            btnExit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                    alert.setTitle(getResources().getString(R.string.rusureforExit));
                    alert.setMessage(getResources().getString(R.string.alerttitle));
                    alert.setCancelable(false).setPositiveButton(getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Globals.ItemQty = 0;
                                    Globals.Quantity = 0;
                                    // email, password, lic_customer_license_id, serial_no,
                                    // android_id and myKey are the values from DeviceInformation
                                    // when getSystemDeviceInfo found a row; otherwise some are
                                    // null and the others are the values computed in onCreate.
                                    postDeviceInfo(email, password, Globals.is_useLogout, Globals.master_product_id, lic_customer_license_id, Globals.Device_Code, serial_no, "6", android_id, myKey, Globals.regCode);
                                }
                            }).setNegativeButton(getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    AlertDialog alert_edit = alert.create();
                    alert_edit.show();
                }
            });

            // Export uses two steps: a yes/no confirmation, then a file-name dialog filled with
            // the last used name. An empty name shows a toast and leaves the dialog open.
            btnExport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(getResources().getString(R.string.rusureforExport));
                    builder.setCancelable(false).setPositiveButton(getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    fileNameDialog.setTitle("File Name");
                                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                    View dialogView = inflater.inflate(R.layout.password_dialog, null, false);
                                    fileNameDialog.setContentView(dialogView);
                                    fileNameDialog.setCancelable(true);
                                    final EditText edt_file_name = fileNameDialog.findViewById(R.id.edt_pass);
                                    final Button okButton = fileNameDialog.findViewById(R.id.btn_ok);
                                    fileNameDialog.show();
                                    fileNameDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    edt_file_name.setText(Globals.file_name);
                                    okButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (edt_file_name.getText().toString().trim().equals("")) {
                                                Toast.makeText(getApplicationContext(), "Field Vaccant", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // The trimmed name is kept in Globals so exportDB
                                                // and the share step build the same file path.
                                                Globals.file_name = edt_file_name.getText().toString().trim();
                                                fileNameDialog.dismiss();
                                                pDialog = new ProgressDialog(MainActivity.this);
                                                pDialog.setCancelable(false);
                                                pDialog.setMessage("Exporting csv....");
                                                pDialog.show();
                                                new Thread() {
                                                    public void run() {
                                                        // exportDB runs off the UI thread, and its result is
                                                        // checked only inside the runnable posted after it
                                                        // returns.
                                                        rsltcsv = exportDB();
                                                        pDialog.dismiss();
                                                        runOnUiThread(new Runnable() {
                                                            public void run() {
                                                                if (rsltcsv.equals("success")) {
                                                                    try {
                                                                        // Same path exportDB wrote: the root of external
                                                                        // storage plus the chosen name and ".csv".
                                                                        File filelocation = new File(Environment.getExternalStorageDirectory(), Globals.file_name + ".csv");
                                                                        Toast.makeText(getApplicationContext(), "CSV Exported Successfully " + filelocation, Toast.LENGTH_LONG).show();
                                                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                                                        builder.setTitle(getString(R.string.alerttitle));
                                                                        builder.setMessage(getString(R.string.alert_sharemsg));
                                                                        builder.setPositiveButton(getString(R.string.yes),
                                                                                new DialogInterface.OnClickListener() {
                                                                                    public void onClick(DialogInterface dialog, int id) {

                                                                                        try {
                                                                                            File filelocation = new File(Environment.getExternalStorageDirectory(), Globals.file_name + ".csv");
                                                                                            Intent share = new Intent(Intent.ACTION_SEND);

                                                                                            File fileWithinMyDir = new File(filelocation.getAbsolutePath());
                                                                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                                                                            // The message/rfc822 type asks the chooser for
                                                                                            // email-style apps.
                                                                                            intent.setType("message/rfc822");

                                                                                            // FileProvider only serves a file when this
                                                                                            // authority matches a provider declared in the
                                                                                            // manifest whose paths cover the storage root.
                                                                                            final Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.dalridex.lenovo.datacollection.myfileprovider", new File(filelocation.getAbsolutePath()));
                                                                                            // Gives the chosen app read access to the content
                                                                                            // URI, since it cannot open the file path directly.
                                                                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                                                                                            intent.putExtra(Intent.EXTRA_SUBJECT, "DataCollection CSV");
                                                                                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                                                                                            intent.putExtra(Intent.EXTRA_TEXT, "Hello, Please find attached " + Globals.file_name + ".csv");
                                                                                            startActivity(Intent.createChooser(intent, fileWithinMyDir.getName()));

                                                                                        } catch (Exception e) {
                                                                                            System.out.println(e.getMessage());
                                                                                        }
                                                                                    }
                                                                                });
                                                                        builder.setNegativeButton(getString(R.string.no),
                                                                                new DialogInterface.OnClickListener() {
                                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                                        dialog.dismiss();
                                                                                    }
                                                                                });
                                                                        AlertDialog alert_edit = builder.create();
                                                                        alert_edit.show();
                                                                        pDialog.dismiss();
                                                                    } catch (Exception ex) {

                                                                    }
                                                                    // Shown on every successful export, after the share
                                                                    // dialog has been set up or after any exception
                                                                    // there was swallowed.
                                                                    Toast.makeText(MainActivity.this, "CSV Exported succesfully", Toast.LENGTH_LONG).show();
                                                                } else {
                                                                    // An empty result from exportDB means writing the
                                                                    // file threw.
                                                                    Toast.makeText(MainActivity.this, "CSV Exported Error", Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }.start();
                                            }
                                        }
                                    });
                                }
                            }).setNegativeButton(getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    AlertDialog alert_edit = builder.create();
                    alert_edit.show();
                }
            });

        int i=0;
        // Numbers rows from 1 in newest-first order; for example, three rows give Sr 1, 2 and 3
        // with the most recent first.
        Cursor c = database.rawQuery("Select Barcode,Qty from STOCK ORDER BY DateTime DESC",null);
        list.clear();
        if (c != null)
        {
            c.moveToFirst();
        }
        if (c.moveToFirst())
        {
            do {
                final Data row = new Data();
                i++;
                row.setSr(String.valueOf(i));
                row.setBarcode(c.getString(0));
                row.setQty(c.getString(1));
                list.add(row);
            } while (c.moveToNext());
        }
        // getList clears and rebuilds list from the same query and attaches the adapter; without
        // an adapter the ListView shows nothing.
        getList();

        // A tapped position indexes list directly, which matches because the adapter was built
        // from that list.
        stockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Data item =  list.get(pos);
                showEditDialog(item);
            }
        });
    }

    /**
     * Records one unit of the barcode held in Globals.Barcode, which is the path used after a
     * camera scan, and clears it so that a recreated activity does not record it again. An empty
     * value records nothing.
     */
    private void saveScannedBarcode() {
            // Read and cleared first so that an early return still leaves no pending barcode
            // behind.
            String barcode = Globals.Barcode;
            Globals.Barcode = "";
            if (barcode.length() <= 0) {
                return;
            }
                DataBaseHandler dbHandler = new DataBaseHandler(MainActivity.this);
                SQLiteDatabase database = dbHandler.getReadableDatabase();
                String selectQuery = "Select Barcode from STOCK where Barcode = ?";
                String exist = "";
                try {
                    Cursor c = database.rawQuery(selectQuery,new String[]{barcode});
                    if (c != null) {
                        c.moveToFirst();
                    }
                    if (c.moveToFirst()) {
                        do {
                            exist=c.getString(0);
                        } while (c.moveToNext());
                    }
                }
                catch (Exception e)
                {
                    exist="";
                }
                // A scan adds exactly one unit; a new barcode also adds one item. For example,
                // totals of 4 items and 9 units become 4 and 10 for a known code, or 5 and 10 for
                // a new one.
                if (barcode.equals(exist)) {
                    found = true;
                    Globals.Quantity =Globals.Quantity+1;
                    txt_tl_item.setText("Total Item:" + Globals.ItemQty);
                    txt_tl_qty.setText("Qty:" + Globals.Quantity);
                } else {
                    found = false;
                }
                if (!found) {
                    Globals.ItemQty++;
                    Globals.Quantity++;
                    txt_tl_item.setText("Total Item:" + Globals.ItemQty);
                    txt_tl_qty.setText("Qty:" + Globals.Quantity);
                }
                Date d = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = sdf.format(d);
                int qty = 0;
                String sql = "Select Qty from STOCK where Barcode = ?";
                // For a new barcode no row matches and qty stays 0, so the INSERT stores Qty 1.
                Cursor c = database.rawQuery(sql,new String[]{barcode});
                if (c != null)
                {
                    c.moveToFirst();
                }
                if (c.moveToFirst())
                {
                    do {
                        qty = Integer.parseInt(c.getString(0));
                    } while (c.moveToNext());
                }
                // A scanned barcode always counts as one unit
                if(!found) {
                    database.execSQL("INSERT INTO 'STOCK' (ID,Barcode,Qty,DateTime) VALUES (null,?,?,?);", new Object[]{barcode, String.valueOf(qty+1), date});
                    editBarcode.setText("");
                }
                else {
                    database.execSQL("Update STOCK set Qty = ?, DateTime = ?  where Barcode = ?", new Object[]{String.valueOf(qty+1), date, barcode});
                    editBarcode.setText("");
                }
                editBarcode.requestFocus();
                editBarcode.setText("");
            getList();
        // The only caller runs this when cameraFlag is set, so after a recorded scan the scanner
        // opens again for the next code.
        if(Globals.cameraFlag) {
            mScannerView.startCamera();
            setContentView(mScannerView);
            }
        }

    /**
     * Writes a header of STOCK's column names and then every row, each value read as text, with
     * opencsv's CSVWriter. Returns "success", or an empty string when any step throws, after
     * logging the exception.
     */
    private String exportDB() {
        DataBaseHandler dbhelper = new DataBaseHandler(MainActivity.this);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        String result ="";
        // An empty child path makes this the external storage root itself.
        File exportDir = new File(Environment.getExternalStorageDirectory(), "");
        if (!exportDir.exists())
        {
            exportDir.mkdirs();
        }
        File file = new File(exportDir, Globals.file_name+".csv");
        try
        {
            // createNewFile does nothing if the file exists, and FileWriter then truncates it, so
            // exporting under the same name replaces the earlier file.
            file.createNewFile();
            CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
            Cursor curCSV = db.rawQuery("Select * from STOCK", null);
            csvWrite.writeNext(curCSV.getColumnNames());
            // The cursor starts before the first row, so this loop visits every row once and
            // writes only the header for an empty table.
            while (curCSV.moveToNext()) {
                List<String> list = new ArrayList<>();
                for(int i = 0; i < curCSV.getColumnCount(); i++){
                    list.add(curCSV.getString(i));
                }
                csvWrite.writeNext(list.toArray(new String[list.size()]));
            }
            csvWrite.close();
            curCSV.close();
            result="success";
        }
        catch (Exception e)
        {
            Log.e("MainActivity", e.getMessage(), e);
        }
        return result;
    }

    /**
     * Runs the geocoder on a new thread and always posts one Message with what = 1 and an
     * "address" string to handler, on success, on no result and on failure. A Throwable other than
     * IOException is rethrown after that message is sent.
     */
    public static void getAddressFromLocation(final double latitude, final double longitude, final Context context, final Handler handler) {
        Thread thread = new Thread(){
            @Override
            public void run() {
                // Asks for at most one result in the device's default locale.
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                try {
                    List<Address> list = geocoder.getFromLocation(
                            latitude, longitude, 1);
                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);
                        StringBuilder sb = new StringBuilder();
                        // getMaxAddressLineIndex is -1 when the address has no lines, so the loop
                        // then appends nothing.
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            sb.append(address.getAddressLine(i)).append("\n");
                        }
                        // StringBuilder appends a null locality, postal code or country name as
                        // the text "null".
                        sb.append(address.getLocality()).append("\n");
                        sb.append(address.getPostalCode()).append("\n");
                        sb.append(address.getCountryName());
                        result = sb.toString();
                    }
                } catch (IOException e) {
                    Message message = Message.obtain();
                    message.setTarget(handler);
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    // For example, latitude 1.5 and longitude 2.5 give "Latitude: 1.5 Longitude:
                    // 2.5" followed by the unable-to-get-address line.
                    result = "Latitude: " + latitude + " Longitude: " + longitude +
                            "\n Unable to get address for this lat-long.";
                    bundle.putString("address", result);
                    message.setData(bundle);
                    message.sendToTarget();
                    return;
                } catch (Throwable e) {
                    Message message = Message.obtain();
                    message.setTarget(handler);
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("address", "Latitude: " + latitude + " Longitude: " + longitude +
                            "\n Unable to get address for this lat-long.");
                    message.setData(bundle);
                    message.sendToTarget();
                    throw e;
                }
                Message message = Message.obtain();
                message.setTarget(handler);
                if (result != null) {
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    result = "Latitude: " + latitude + " Longitude: " + longitude +
                            "\n\nAddress:\n" + result;
                    bundle.putString("address", result);
                    // On success Globals.locationAddress is set here on the worker thread, and
                    // GeocoderHandler sets it again when the message arrives.
                    Globals.locationAddress = result;
                    message.setData(bundle);
                }
                else {
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    result = "Latitude: " + latitude + " Longitude: " + longitude +
                            "\n Unable to get address for this lat-long.";
                    bundle.putString("address", result);
                    message.setData(bundle);
                }
                message.sendToTarget();
            }
        };
        thread.start();
    }
    /**
     * Accepts only messages with what = 1 and copies their address text into
     * Globals.locationAddress. Any other message is ignored.
     */
    private class GeocoderHandler extends Handler {
        /**
         * Handler's no-argument constructor binds to the creating thread's Looper; this handler is
         * built in onCreate, so messages are handled on the main thread.
         */
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    Globals.locationAddress = locationAddress;
                    break;

                default:
                    locationAddress = null;
            }
        }
    }

    /**
     * Builds {"result":[{latitude, longitude, address, datetime}]} from the current Globals and
     * stores it in Globals.json_background. It reads the date field, so date must be set
     * before the call.
     */
    public void backgroundLocationJson() throws JSONException {

        // The array always holds exactly one object, or none if a put threw.
        JSONArray location = new JSONArray();
        try {
            JSONObject n = new JSONObject();

            // org.json's put with a null value removes the key, so a null Globals field leaves
            // that key out of the object.
            n.put("latitude",Globals.latitude);
            n.put("longitude", Globals.longitude);
            n.put("address",Globals.locationAddress);
            n.put("datetime", date);
            location.put(n);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject OUTPUT = new JSONObject();
        OUTPUT.put("result", location);
        Globals.json_background=OUTPUT;
    }

    /**
     * Reloads list from STOCK, newest first, with serial numbers counted from 1, then closes the
     * cursor and this helper and attaches a new StockAdapter.
     */
    private void getList()
    {
        DataBaseHandler dbHandler = new DataBaseHandler(this);
        SQLiteDatabase database = dbHandler.getReadableDatabase();
        String selectQuery = "Select Barcode,Qty from STOCK ORDER BY DateTime DESC";
        int i=0;
        Cursor c = database.rawQuery(selectQuery,null);
        list.clear();
        if (c != null)
        {
            c.moveToFirst();
        }
        if (c.moveToFirst())
        {
            do {
                final Data row = new Data();
                i++;
                row.setSr(String.valueOf(i));
                row.setBarcode(c.getString(0));
                row.setQty(c.getString(1));
                list.add(row);
            } while (c.moveToNext());
        }
        c.close();
        dbHandler.close();
        // A new adapter on every call keeps the ListView in step with the refilled list.
        adp = new StockAdapter(getApplicationContext(), list);
        stockList.setAdapter(adp);
        adp.notifyDataSetChanged();
    }

    /**
     * Shows the row's quantity in a full-screen dialog. Plus and minus change only the text, Save
     * writes that text to the row's Qty, and Delete removes every row with that barcode; both then
     * refresh the totals and the list.
     */
    public void showEditDialog(final Data item){

        final Dialog editDialog = new Dialog(this);
        editDialog.setTitle(R.string.Select_Contact);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.pos_contact_list_item,
                null, false);
        editDialog.setContentView(dialogView);
        editDialog.setCancelable(true);
        editDialog.show();
        editDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final Button button_save = dialogView.findViewById(R.id.btnSave);
        final Button button_delete=dialogView.findViewById(R.id.btnDelete);
        Button btnplusQty = dialogView.findViewById(R.id.btn_plus_qty);
        Button btnminusQty = dialogView.findViewById(R.id.btn_minus_qty);
        final EditText count_qty = dialogView.findViewById(R.id.count_qty);
        count_qty.setText(item.getQty());
        btnplusQty.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {
                // The text is parsed as a Double, so the result reads as a decimal; for example,
                // "3" becomes "4.0" after plus.
                Double from_qty=Double.parseDouble(count_qty.getText().toString().trim());
                Double total_qty = from_qty+1;
                count_qty.setText(""+total_qty);
            }
        });
        btnminusQty.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {
                Double from_qty=Double.parseDouble(count_qty.getText().toString().trim());
                Double total_qty = from_qty-1;
                count_qty.setText(""+total_qty);
            }
        });

        button_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                DataBaseHandler dbHandler = new DataBaseHandler(MainActivity.this);
                SQLiteDatabase database = dbHandler.getReadableDatabase();
                // Qty's declared type contains INT, giving the column integer affinity. SQLite
                // therefore stores text such as "4.0" as the integer 4, so the later sum and
                // parseInt see whole numbers. The DateTime value is the date field as last set; it
                // is not refreshed here.
                database.execSQL("Update STOCK set Qty = ?, DateTime = ? where Barcode = ?", new Object[]{count_qty.getText().toString(), date, item.getBarcode()});
                Toast.makeText(MainActivity.this, R.string.upsuc, Toast.LENGTH_SHORT).show();
                int n = 0;
                // Editing changes no row count, so only the quantity total is recomputed and
                // ItemQty keeps its value.
                String sqlcnt="Select sum(Qty) from STOCK";
                Cursor c = database.rawQuery(sqlcnt,null);
                if (c != null) {
                    c.moveToFirst();
                }
                if (c.moveToFirst())
                {
                    do {
                        n=Integer.parseInt(c.getString(0));
                    } while (c.moveToNext());
                }
                Globals.Quantity=n;
                txt_tl_item.setText("Total Item:"+Globals.ItemQty);
                txt_tl_qty.setText("Qty:"+Globals.Quantity);
                editDialog.dismiss();
                getList();
            }
        });


        // Deleting can change both totals, so both are recomputed from the table.
        button_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DataBaseHandler dbHandler = new DataBaseHandler(MainActivity.this);
                SQLiteDatabase database = dbHandler.getReadableDatabase();
                database.execSQL("Delete from STOCK where Barcode = ?", new Object[]{item.getBarcode()});
                Toast.makeText(MainActivity.this, R.string.delsuc, Toast.LENGTH_SHORT).show();

                try
                {
                    // After the last row is deleted, sum(Qty) is NULL and parseInt throws, so the
                    // catch sets both totals to 0.
                    String sqlcnt="Select count(*),sum(Qty) from STOCK";
                    Cursor c = database.rawQuery(sqlcnt,null);
                    if (c != null) {
                        c.moveToFirst();
                    }
                    int ITEM=0,QTY=0;
                    if (c.moveToFirst())
                    {
                        do {
                            ITEM=Integer.parseInt(c.getString(0));
                            QTY=Integer.parseInt(c.getString(1));
                        } while (c.moveToNext());
                    }
                    Globals.Quantity = QTY;
                    Globals.ItemQty = ITEM;
                }
                catch (Exception ex)
                {
                    Globals.Quantity =0;
                    Globals.ItemQty = 0;
                }


                txt_tl_item.setText("Total Item:"+Globals.ItemQty);
                txt_tl_qty.setText("Qty:"+Globals.Quantity);
                editDialog.dismiss();
                getList();
            }
        });
    }

    @Override
    public void handleResult(Result rawResult) {
        // Logs the decoded content and its format name.
        Log.v("BarcodeResult", rawResult.getContents());
        Log.v("BarcodeResult", rawResult.getBarcodeFormat().getName());
        // Scanning stops before the relaunch, and Globals.cameraFlag stays true. That flag makes
        // the new instance record the code and reopen the scanner.
        mScannerView.stopCameraPreview();
        mScannerView.stopCamera();
        // The result is handed over through Globals instead of being saved here, because the
        // scanner view has replaced the normal layout. The fresh MainActivity started below
        // rebuilds the layout and records the code in onCreate, and this one is finished.
        Globals.Barcode=rawResult.getContents().toString();
        Intent intnt=new Intent(MainActivity.this,MainActivity.class);
        startActivity(intnt);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Outside scanning mode back leaves the screen as usual.
        if (!Globals.cameraFlag) {
            super.onBackPressed();
            return;
        }
        // In scanning mode, back ends scanning, clears any pending barcode and relaunches the
        // activity. The normal layout returns and nothing is recorded.
        mScannerView.stopCameraPreview();
        mScannerView.stopCamera();
        Globals.cameraFlag=false;
        Globals.Barcode="";
        Intent intnt=new Intent(MainActivity.this,MainActivity.class);
        startActivity(intnt);
        finish();
    }


    /**
     * Reads the stored login and device identifiers from DeviceInformation. If several rows exist,
     * the last one wins.
     */
    private void getSystemDeviceInfo() {
        try {
            String selectQuery = "SELECT  * FROM " + "DeviceInformation";
            // An empty table leaves every field as onCreate set it.
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor != null ) {
                if (cursor.moveToFirst()) {
                    do {
                        // getColumnIndex returns -1 for a missing column and getString then
                        // throws. The empty catch ends the read, with the fields assigned before
                        // that point already set.
                        email = cursor.getString(cursor.getColumnIndex("Email"));
                        password = cursor.getString(cursor.getColumnIndex("Password"));
                        expirydate = cursor.getString(cursor.getColumnIndex("ExpiryDate"));
                        status = cursor.getString(cursor.getColumnIndex("Status"));
                        devicename = cursor.getString(cursor.getColumnIndex("DeviceName"));
                        lic_customer_license_id = cursor.getString(cursor.getColumnIndex("lic_customer_license_id"));

                        device_id = cursor.getString(cursor.getColumnIndex(DataBaseHandler.str_Device_Id));
                        serial_no = cursor.getString(cursor.getColumnIndex("sys_code_1"));
                        imei_no = cursor.getString(cursor.getColumnIndex("sys_code_2"));
                        android_id = cursor.getString(cursor.getColumnIndex("sys_code3"));
                        myKey = cursor.getString(cursor.getColumnIndex("sys_code_4"));
                        registrationcode = cursor.getString(cursor.getColumnIndex("registration_code"));
                        // Also published through Globals, and Exit sends Globals.regCode with the
                        // logout request.
                        Globals.lic_id = lic_customer_license_id;
                        Globals.regCode = registrationcode;
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
        }

    }
    /**
     * Posts the eleven values as form parameters to Globals.App_Ip through the AppController
     * request queue. A reply whose status is "true" or "false" opens Login and finishes this
     * screen; any other status, or a reply that fails to parse, leaves the screen in place. Both
     * listeners dismiss the progress dialog.
     */
    public void postDeviceInfo(final String email, final String password, final String isuse, final String masterproductid, final String liccustomerlicenseid, final String devicecode, final String syscode1, final String syscode2, final String syscode3, final String syscode4, final String registrationcode) {
        pDialog = new ProgressDialog(MainActivity.this);
        pDialog.setMessage("Logging Out....");
        pDialog.show();

        String url = Globals.App_Ip;

        // Creating String Request
        Response.Listener<String> stringRequestListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObjMaster = new JSONObject(response);
                    String status = jObjMaster.getString("status");
                    String message = jObjMaster.getString("message");
                    if (status.equals("true")) {

                        // optJSONObject returns null when "result" is missing or is not an object.
                        // The getString calls then throw, and the catch skips the navigation.
                        JSONObject jObjresult = jObjMaster.optJSONObject("result");
                        // Each getString throws if its key is absent, so a true status leads to
                        // Login only when every one of these keys is present.
                        String lic_customer_license_id = jObjresult.getString("lic_customer_license_id");
                        String oc_customer_id = jObjresult.getString("oc_customer_id");
                        String lic_product_id = jObjresult.getString("lic_product_id");
                        String lic_code = jObjresult.getString("lic_code");
                        String license_key = jObjresult.getString("license_key");
                        String license_type = jObjresult.getString("license_type");
                        String device_code = jObjresult.getString("device_code");
                        String location_id = jObjresult.getString("location_id");
                        String device_name = jObjresult.getString("device_name");
                        String device_symbol = jObjresult.getString("device_symbol");
                        String registration_date = jObjresult.getString("registration_date");
                        String expiry_date = jObjresult.getString("expiry_date");
                        String is_active = jObjresult.getString("is_active");
                        String is_use = jObjresult.getString("is_use");
                        String is_update = jObjresult.getString("is_update");
                        String modified_by = jObjresult.getString("modified_by");
                        String modified_date = jObjresult.getString("modified_date");
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(getApplicationContext(), com.dalridex.lenovo.datacollection.zbar.Login.class);
                        startActivity(intent);
                        finish();
                    } else if (status.equals("false")) {
                        // The server's message is shown twice before Login opens.
                        Toast.makeText(getApplicationContext(),message.toString(), Toast.LENGTH_SHORT).show();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), com.dalridex.lenovo.datacollection.zbar.Login.class);
                        startActivity(intent);
                        finish();
                    }



                } catch (Exception e) {
                }
                pDialog.dismiss();
            }

        };
        // Creating Error Request
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of NetworkError in Volley, so it is matched here
                // first. The NetworkError branch below takes the remaining network failures, with
                // the same message. A ParseError shows no toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Internet is not available, you cannot Logout", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Authentication issue", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Server not available", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Internet is not available, you cannot Logout", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                }
                pDialog.dismiss();
            }
        };

        // Overriding getParams makes Volley send these values form-encoded in the POST body.
        StringRequest genericRequest = new StringRequest(
                Request.Method.POST, url, stringRequestListener, errorListener) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("password", password);
                params.put("is_use", isuse);
                params.put("master_product_id", masterproductid);
                params.put("lic_customer_license_id", liccustomerlicenseid);
                params.put("device_code", devicecode);
                params.put("sys_code_1", syscode1);
                params.put("sys_code_2", syscode2);
                params.put("sys_code_3", syscode3);
                params.put("sys_code_4", syscode4);
                params.put("reg_code", registrationcode);
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(genericRequest);
    }

}
