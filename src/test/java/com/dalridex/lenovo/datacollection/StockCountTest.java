/*
 * Tests MainActivity's counting against the STOCK table: entries made with Enter on the barcode
 * field, entries made with the save button, and the edit dialog, delete and clear. Each test gets
 * a wiped database and fresh Globals in start(), then a new activity. stock() reads the table
 * directly, so it checks what was stored rather than what is shown; ScanTest uses it too. The save
 * button and clear report back through work posted to the main looper, so those steps use
 * TestSupport.await.
 */
package com.dalridex.lenovo.datacollection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Counting on MainActivity, started directly behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class StockCountTest {
    private MainActivity activity;

    @Before
    public void start() {
        TestSupport.freshStart();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * The quantity must be set before the barcode, because Enter on the barcode field stores the
     * entry with the quantity field's current text.
     */
    private void enter(String barcode, String qty) {
        ((EditText) activity.findViewById(R.id.editquantity)).setText(qty);
        EditText editBarcode = activity.findViewById(R.id.editBarcode);
        editBarcode.setText(barcode);
        // Only the ACTION_DOWN event is sent, and that alone is enough to store the entry.
        editBarcode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** STOCK as "ID:Barcode=Qty" rows, in ID order. */
    static List<String> stock(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        // A separate DataBaseHandler reads the same database file the activity wrote, and
        // try-with-resources closes the cursor.
        try (Cursor c = new DataBaseHandler(activity).getReadableDatabase().rawQuery("Select ID, Barcode, Qty from STOCK order by ID", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + ":" + c.getString(1) + "=" + c.getString(2));
            }
        }
        return rows;
    }

    private String totals() {
        // The two labels are joined with a space, so the expected text covers both formats the
        // activity sets.
        return ((TextView) activity.findViewById(R.id.txt_tl_item)).getText() + " " + ((TextView) activity.findViewById(R.id.txt_tl_qty)).getText();
    }

    /** Opens the edit dialog of a barcode by tapping its list row. */
    private Dialog tapRow(String barcode) {
        // Every row with a matching barcode is clicked; if none matches, the returned dialog is
        // whatever dialog was shown last.
        ListView list = activity.findViewById(R.id.stockList);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Data) list.getItemAtPosition(i)).getBarcode().equals(barcode)) {
                shadowOf(list).performItemClick(i);
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void keyboardEnterAddsNewBarcodesAndSumsKnownOnes() {
        // An empty barcode stores nothing.
        enter("", "1");
        assertEquals(List.of(), stock(activity));

        enter("111", "2");
        enter("222", "1");
        // A known barcode keeps its ID and adds to its quantity: 2 + 3 = 5, so the totals become 2
        // items and quantity 5 + 1 = 6.
        enter("111", "3");
        assertEquals(List.of("1:111=5", "2:222=1"), stock(activity));
        assertEquals("Total Item:2 Qty:6", totals());
        // An empty quantity leaves both the table and the totals unchanged.
        enter("333", "");
        assertEquals(List.of("1:111=5", "2:222=1"), stock(activity));
        assertEquals("Total Item:2 Qty:6", totals());
        ListView list = activity.findViewById(R.id.stockList);
        assertEquals(2, list.getCount());
        // The list numbers its rows from "1".
        assertEquals("1", ((Data) list.getItemAtPosition(0)).getSr());
    }

    @Test
    public void enterButtonStoresTheQuantityAndRefusesAnEmptyBarcode() throws Exception {
        activity.findViewById(R.id.btnSave).performClick();
        // Refusals from the button come as toasts and arrive only after the looper runs.
        TestSupport.await(() -> "Enter Barcode!".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.editBarcode)).setText("111");
        ((EditText) activity.findViewById(R.id.editquantity)).setText("");
        activity.findViewById(R.id.btnSave).performClick();
        TestSupport.await(() -> "Enter Quantity!".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.editquantity)).setText("2");
        activity.findViewById(R.id.btnSave).performClick();
        TestSupport.await(() -> stock(activity).size() == 1);
        ((EditText) activity.findViewById(R.id.editBarcode)).setText("222");
        activity.findViewById(R.id.btnSave).performClick();
        TestSupport.await(() -> stock(activity).size() == 2);
        ((EditText) activity.findViewById(R.id.editBarcode)).setText("111");
        activity.findViewById(R.id.btnSave).performClick();
        // The quantity field still holds 2, so 111 becomes 2 + 2 = 4 and 222 stays at 2, for a
        // total quantity of 6.
        TestSupport.await(() -> stock(activity).equals(List.of("1:111=4", "2:222=2")));
        assertEquals("Total Item:2 Qty:6", totals());
    }

    @Test
    public void editDialogStepsAndSavesTheQuantity() {
        enter("111", "3");
        enter("222", "1");
        Dialog dialog = tapRow("111");
        EditText count = dialog.findViewById(R.id.count_qty);
        assertEquals("3", count.getText().toString());
        dialog.findViewById(R.id.btn_plus_qty).performClick();
        dialog.findViewById(R.id.btn_plus_qty).performClick();
        dialog.findViewById(R.id.btn_minus_qty).performClick();
        // The start value 3, plus 1 twice and minus 1 once, gives 4; the field shows it as "4.0".
        assertEquals("4.0", count.getText().toString());
        dialog.findViewById(R.id.btnSave).performClick();

        // The saved quantity is stored as 4, and the total becomes 4 + 1 = 5.
        assertEquals(List.of("1:111=4", "2:222=1"), stock(activity));
        assertEquals("Total Item:2 Qty:5", totals());
    }

    @Test
    public void deleteRemovesTheBarcodeAndRecomputesBothTotals() {
        enter("111", "3");
        enter("222", "1");
        tapRow("111").findViewById(R.id.btnDelete).performClick();
        // Delete does not renumber: 222 keeps ID 2.
        assertEquals(List.of("2:222=1"), stock(activity));
        assertEquals("Total Item:1 Qty:1", totals());

        tapRow("222").findViewById(R.id.btnDelete).performClick();
        assertEquals(List.of(), stock(activity));
        assertEquals("Total Item:0 Qty:0", totals());
    }

    @Test
    public void clearEmptiesStockAndRestartsIds() throws Exception {
        enter("111", "3");
        enter("222", "1");
        // file_name is set first so the test can see that clear resets it.
        Globals.file_name = "count";
        activity.findViewById(R.id.btnClr).performClick();
        // Clear asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "Clear Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), stock(activity));
        // After a clear, the quantity label reads "Total Qty:" rather than "Qty:", which is why
        // two spaces appear.
        assertEquals("Total Item:0  Total Qty:0", totals());
        assertEquals("", Globals.file_name);

        enter("333", "1");
        // After a clear, IDs start again at 1.
        assertEquals(List.of("1:333=1"), stock(activity));
    }
}
