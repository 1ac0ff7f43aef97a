/*
 * Shows a payment dialog that displays a given amount read-only and pins the window to the top of
 * the screen. The constructor stores the amount and makes the dialog non-cancelable. onCreate
 * inflates the layout, fills the disabled amount field and sets the window's gravity and width.
 */
package com.dalridex.lenovo.datacollection;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class CallDialog extends Dialog {
    Context context;
    String amount;
    public CallDialog(Context context,String amount) {
        super(context);
        this.context = context;
        this.amount = amount;
        // With both flags off, neither the back key nor a touch outside closes the dialog, so only
        // code can dismiss it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setTitle("Payment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pay_dialog);
        EditText edtAmount = findViewById(R.id.edt_amount);
        TextView txt_param1 = findViewById(R.id.txt_param_1);
        TextView txt_param2 = findViewById(R.id.txt_param_2);
        // The field is disabled before it is filled, so the amount shows but cannot be edited.
        edtAmount.setEnabled(false);
        edtAmount.setText(amount);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // The width is set in pixels from the default display.
        wl.width = wm.getDefaultDisplay().getWidth();
    }

}
