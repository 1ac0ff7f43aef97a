/*
 * A Robolectric test that drives MainActivity from a fresh start. It enters two barcodes with
 * Enter, starts the export, and checks that an empty file name is refused with no file written. It
 * then exports as "count" and checks count.csv's header and rows. Finally it confirms the share
 * dialog and checks the chooser's email send intent, whose FileProvider stream has the same bytes
 * as the file.
 */
package com.dalridex.lenovo.datacollection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The count is written to <name>.csv and offered as an email attachment through FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    @Test
    public void exportsStockToCsvAndSharesIt() throws Exception {
        TestSupport.freshStart();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        EditText editBarcode = activity.findViewById(R.id.editBarcode);
        for (String barcode : new String[]{"111", "222"}) {
            editBarcode.setText(barcode);
            // Enter on the barcode field submits each code; each ends up with Qty "1", as the rows
            // below show.
            editBarcode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }

        activity.findViewById(R.id.btnExport).performClick();
        // Confirms the export prompt; idling the main looper runs the posted work so the name
        // dialog exists.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        nameDialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Field Vaccant", ShadowToast.getTextOfLatestToast());
        // With the name empty, only the toast appears and no .csv lands in external storage.
        assertEquals(0, Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".csv")).length);

        ((EditText) nameDialog.findViewById(R.id.edt_pass)).setText("count");
        nameDialog.findViewById(R.id.btn_ok).performClick();
        // The export finishes later, so the test waits for the success toast before reading the
        // file.
        TestSupport.await(() -> "CSV Exported succesfully".equals(ShadowToast.getTextOfLatestToast()));

        File csv = new File(Environment.getExternalStorageDirectory(), "count.csv");
        List<String[]> rows = new CSVReader(new FileReader(csv)).readAll();
        assertArrayEquals(new String[]{"ID", "Barcode", "Qty", "DateTime"}, rows.get(0));
        // The header plus one row per barcode makes 3. Only the first three columns are compared,
        // since DateTime is the time of the scan.
        assertEquals(3, rows.size());
        assertArrayEquals(new String[]{"1", "111", "1"}, Arrays.copyOf(rows.get(1), 3));
        assertArrayEquals(new String[]{"2", "222", "1"}, Arrays.copyOf(rows.get(2), 3));

        // After export, the latest alert is the share prompt.
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dalridex.lenovo.datacollection.myfileprovider", uri.getAuthority());
        // Left open: closing a ParcelFileDescriptor stream needs java.io opened to Robolectric.
        InputStream in = activity.getContentResolver().openInputStream(uri);
        // The bytes read through the provider URI must equal the file on disk.
        assertArrayEquals(Files.readAllBytes(csv.toPath()), in.readAllBytes());
    }
}
