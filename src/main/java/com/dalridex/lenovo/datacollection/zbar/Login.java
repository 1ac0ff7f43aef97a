/*
 * onCreate builds the device codes once, and the login button checks the two fields before
 * postLogin shows a non-cancelable progress dialog and posts the form. On acceptance the result
 * object is passed to getCompanyDetail, which posts a second request. When that succeeds it writes
 * the device row, sets Globals.regCode and Globals.lic_id, and opens MainActivity. The shared
 * pDialog is dismissed on every path that ends a request: success, refusal, JSON error or Volley
 * error.
 */
package com.dalridex.lenovo.datacollection.zbar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalridex.lenovo.datacollection.DataBaseHandler;
import com.dalridex.lenovo.datacollection.Globals;
import com.dalridex.lenovo.datacollection.MainActivity;
import com.dalridex.lenovo.datacollection.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Login screen for a device with no licence row. It posts the user's email and password with the
 * device codes to Globals.App_Ip. An accepted device is stored in DeviceInformation with Status
 * "In", together with its company details from Globals.profile_App_Ip, and the counting screen
 * opens; a refusal shows the server's message and the user stays here.
 */
public class Login extends Activity {
    EditText edtEmail;
    EditText edtPassword;
    Button btnLogin;
    ProgressDialog pDialog;
    /**
     * These are computed once in onCreate and used both in the login form and in the stored device
     * row.
     */
    String serial_no, android_id, myKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtEmail = findViewById(R.id.edt_email);
        edtPassword = findViewById(R.id.edt_password);
        btnLogin = findViewById(R.id.btn_login);

        // The same device codes that MainActivity computes and posts on logout.
        serial_no = Build.SERIAL;
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // This is plain concatenation, e.g. serial "S1" and id "A1" give "S1A1"; the test checks
        // sys_code_4 against exactly this.
        myKey = serial_no + android_id;

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = edtEmail.getText().toString().trim();
                String password = edtPassword.getText().toString().trim();
                // Both fields are trimmed first, so input of only spaces counts as empty; nothing
                // is posted and no dialog opens.
                if (email.equals("") || password.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Email and Password", Toast.LENGTH_SHORT).show();
                    return;
                }
                postLogin(email, password);
            }
        });
    }

    private void postLogin(final String email, final String password) {
        // pDialog is a field because both response listeners and the error listener in formRequest
        // dismiss it.
        pDialog = new ProgressDialog(Login.this);
        pDialog.setMessage("Logging In....");
        // Because the dialog can't be cancelled, the user can't press login again while a request
        // is pending.
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("password", password);
        params.put("is_use", Globals.is_use);
        params.put("master_product_id", Globals.master_product_id);
        params.put("lic_customer_license_id", Globals.lic_customer_license_id);
        params.put("device_code", Globals.Device_Code);
        params.put("sys_code_1", serial_no);
        // sys_code_2 is the fixed "6", the same value stored in the device row on success.
        params.put("sys_code_2", "6");
        params.put("sys_code_3", android_id);
        params.put("sys_code_4", myKey);
        params.put("reg_code", Globals.regCode);

        AppController.getInstance().addToRequestQueue(formRequest(Globals.App_Ip, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObjMaster = new JSONObject(response);
                    if (jObjMaster.getString("status").equals("true")) {
                        // The progress dialog stays up until the company details have come.
                        getCompanyDetail(email, password, jObjMaster.getJSONObject("result"));
                        return;
                    }
                    // On refusal the server's message is shown, the dialog is dismissed below, and
                    // the activity stays open.
                    Toast.makeText(getApplicationContext(), jObjMaster.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                pDialog.dismiss();
            }
        }));
    }

    /**
     * If oc_customer_id is missing, the JSONException goes up into postLogin's catch, which shows
     * it and dismisses the dialog.
     */
    private void getCompanyDetail(final String email, final String password, final JSONObject result) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oc_customer_id", result.getString("oc_customer_id"));

        AppController.getInstance().addToRequestQueue(formRequest(Globals.profile_App_Ip, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObjMaster = new JSONObject(response);
                    if (jObjMaster.getString("status").equals("true")) {
                        JSONObject company = jObjMaster.getJSONObject("result");
                        // The licence id and code come from the login result, not the company
                        // response; they are stored and also copied into Globals for later
                        // requests.
                        String licId = result.getString("lic_customer_license_id");
                        String regCode = result.getString("lic_code");
                        // The row is stored with Status "In". Company fields are read using
                        // DataBaseHandler's str_ constants as keys, so the response must use those
                        // same strings.
                        new DataBaseHandler(Login.this).addDeviceinfo(email, password, result.getString("expiry_date"), "In",
                                result.getString("device_name"), licId, result.getString("device_code"),
                                serial_no, "6", android_id, myKey, regCode,
                                company.getString(DataBaseHandler.str_companyName), company.getString(DataBaseHandler.str_contactPerson),
                                company.getString(DataBaseHandler.str_Address), company.getString(DataBaseHandler.str_phoneno));
                        Globals.regCode = regCode;
                        Globals.lic_id = licId;
                        startActivity(new Intent(Login.this, MainActivity.class));
                        // finish closes this screen, so pressing back on the counting screen
                        // doesn't lead here.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), jObjMaster.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Reached on success too; the dialog is dismissed even after finish.
                pDialog.dismiss();
            }
        }));
    }

    // Volley sends the pairs form-encoded in the POST body, as MainActivity.postDeviceInfo does.
    private StringRequest formRequest(String url, final Map<String, String> params, Response.Listener<String> listener) {
        return new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and no-connection errors both show the offline message. ServerError
                // means an HTTP error response, and any other error shows its toString.
                if (error instanceof TimeoutError || error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Internet is not available, you cannot Login", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Server not available", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Login failed: " + error, Toast.LENGTH_LONG).show();
                }
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams for a POST and form-encodes these pairs into the body.
                return params;
            }
        };
    }
}
