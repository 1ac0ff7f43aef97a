/*
 * Manages a SQLite file in a DATA_COLLECTION folder on external storage. The file holds a STOCK
 * table of barcode, quantity and time rows, and a DeviceInformation table keyed by email that
 * stores registration and license details. onCreate builds both tables and the barcode index.
 * addDeviceinfo inserts one registration row, and CheckDatabase reports whether any row exists.
 * SplashScreen uses that report to choose between the login and main screens, and ProfileActivity
 * reads the same table for display.
 */
package com.dalridex.lenovo.datacollection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class DataBaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this value makes onUpgrade run on the next open. That drops DeviceInformation, which
     * loses the stored registration, but keeps STOCK.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DATA_COLLECTION.db";

    public static final String DeviceInfo_TABLE = "DeviceInformation";

    public static final String str_Email = "Email";
    public static final String str_Password = "Password";
    public static final String str_ExpiryDate = "ExpiryDate";
    public static final String str_Status = "Status";
    public static final String str_DeviceName = "DeviceName";
    public static final String str_lic_customer_license_id = "lic_customer_license_id";
    public static final String str_Device_Id = "device_code";
    public static final String str_sys_code_1 = "sys_code_1";
    public static final String str_sys_code_2 = "sys_code_2";
    public static final String str_sys_code_3 = "sys_code3";
    public static final String str_sys_code_4 = "sys_code_4";
    public static final String str_reg_code = "registration_code";
    public static final String str_companyName = "company_name";
    public static final String str_contactPerson = "contact_person";
    public static final String str_Address = "address";
    public static final String str_phoneno = "phone";
    /**
     * The path is computed once when the class loads. Because the name passed to SQLiteOpenHelper
     * is an absolute path, the file lives on external storage rather than in the app's private
     * database folder, so storage permission must be granted before the first open.
     */
    public static final String DATABASE_FILE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "DATA_COLLECTION";

    final String TABLE_NAME = "Settings_APPS";
    Context context;


    public DataBaseHandler(Context context) {

        super(context, DATABASE_FILE_PATH + File.separator + DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;


    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLite accepts the bracketed names as type affinities. IF NOT EXISTS lets onUpgrade call
        // onCreate again without failing on the STOCK table it left in place.
        String CreateTableSTOCK = "CREATE TABLE IF NOT EXISTS [STOCK]([ID]  INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[Barcode]  [nvarchar](50) NOT NULL," +
                "[Qty]  [int](50) NOT NULL, [DateTime] DATETIME NOT NULL)";
        db.execSQL(CreateTableSTOCK);

        // This index serves lookups and grouping by barcode value.
        String CreateIndexSTOCK = "CREATE INDEX IF NOT EXISTS IX_STOCK_BARCODE ON STOCK (Barcode)";
        db.execSQL(CreateIndexSTOCK);

        // This table needs no IF NOT EXISTS because onUpgrade drops it before calling onCreate.
        // Every column is NOT NULL and Email is the primary key, so a null field or a repeated
        // email violates a constraint.
        String sqlCreate2 = "create table " + DeviceInfo_TABLE + " (" +
                str_Email + "  NVARCHAR(50)  NOT NULL PRIMARY KEY, " + str_Password + " NVARCHAR(50) NOT NULL ," +
                str_ExpiryDate + " DATETIME NOT NULL," + str_Status + " NVARCHAR(10) NOT NULL," +
                str_DeviceName + "  NVARCHAR(50) NOT NULL," + str_lic_customer_license_id + " NVARCHAR(10) NOT NULL," +
                str_Device_Id + " NVARCHAR(250) NOT NULL," +
                str_sys_code_1 + " NVARCHAR(250) NOT NULL," + str_sys_code_2 + " NVARCHAR(250) NOT NULL," +
                str_sys_code_3 + " NVARCHAR(250) NOT NULL," +
                str_sys_code_4 + " NVARCHAR(250) NOT NULL," + str_reg_code + " NVARCHAR(10) NOT NULL," +
                str_companyName + " NVARCHAR(250) NOT NULL," + str_contactPerson + " NVARCHAR(250) NOT NULL," +
                str_Address + " NVARCHAR(250) NOT NULL," +
                str_phoneno + " NVARCHAR(50) NOT NULL" + ")";
        db.execSQL(sqlCreate2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DeviceInfo_TABLE);
        onCreate(db);
    }

    /**
     * Takes one value per column and writes them as a single row, in the same column order as the
     * CREATE statement.
     */
    public void addDeviceinfo(String str_Email, String str_Password, String str_ExpiryDate, String str_Status,
                              String str_deviceName, String licCustomerLicenseId, String deviceCode,
                              String sysCode1, String sysCode2, String sysCode3, String sysCode4,
                              String regCode, String companyName, String contactPerson, String address, String phone) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DataBaseHandler.str_Email, str_Email);
        values.put(DataBaseHandler.str_Password, str_Password);
        values.put(DataBaseHandler.str_ExpiryDate, str_ExpiryDate);
        values.put(DataBaseHandler.str_Status, str_Status);
        values.put(DataBaseHandler.str_DeviceName, str_deviceName);
        values.put(DataBaseHandler.str_lic_customer_license_id, licCustomerLicenseId);
        values.put(DataBaseHandler.str_Device_Id, deviceCode);
        values.put(DataBaseHandler.str_sys_code_1, sysCode1);
        values.put(DataBaseHandler.str_sys_code_2, sysCode2);
        values.put(DataBaseHandler.str_sys_code_3, sysCode3);
        values.put(DataBaseHandler.str_sys_code_4, sysCode4);
        values.put(DataBaseHandler.str_reg_code, regCode);
        values.put(DataBaseHandler.str_companyName, companyName);
        values.put(DataBaseHandler.str_contactPerson, contactPerson);
        values.put(DataBaseHandler.str_Address, address);
        values.put(DataBaseHandler.str_phoneno, phone);


        // SQLiteDatabase.insert returns -1 instead of throwing when a constraint fails. A
        // duplicate email or a null argument therefore adds no row, and this method gives no
        // signal that it failed.
        db.insert(DataBaseHandler.DeviceInfo_TABLE, null, values);

    }


    /**
     * Returns 1 if DeviceInformation has at least one row. It returns 0 if the table is empty or
     * if anything throws, for example a missing table or unreadable storage. The loop sets the
     * same flag for every row, so the row count beyond one does not matter.
     */
    public int CheckDatabase() {
        int i = 0;

        try {

            SQLiteDatabase Dbsql = this.getWritableDatabase();
            Cursor cr = Dbsql.rawQuery("select * from " + DataBaseHandler.DeviceInfo_TABLE, null);

            if (cr != null)
                cr.moveToFirst();

            if (cr.moveToFirst()) {
                do {


                    i = 1;
                } while (cr.moveToNext());
            }


        } catch (Exception e) {

        }
        return i;
    }
}
