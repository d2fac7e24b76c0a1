/*
 * Lets a user ask for a new activation email. On creation the screen shows a random four-digit
 * code. The button handler checks that an email was typed, that it ends with the required domain,
 * and that the typed code matches the shown one. Only then does it call kirimAktivasi, which POSTs
 * the address through a Volley queue. The reply's status decides whether alertDialog sends the
 * user on to LoginActivity or just shows the server's message, and the queue lives from onCreate
 * until onDestroy.
 */
package com.obletro.user.magazineapp.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.TypefaceUtil;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AktivasiEmailActivity extends AppCompatActivity {
    private static final String TAG = "Aktivasi Page";

    private TextView numRandom;
    private EditText txtRandom;
    private EditText email;
    private Button btn;
    private RequestQueue requestQueue;

    private SpotsDialog progressDialog;
    private Snackbar snackbar;

    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any click can fire a request, and stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_aktivasi_email);

        getSupportActionBar().hide();

        numRandom = findViewById(R.id.num_random);
        txtRandom = findViewById(R.id.txt_num_random);
        email = findViewById(R.id.txt_aktivasi_email);
        btn = findViewById(R.id.btn_aktivasi);

        layout = findViewById(R.id.layout_aktivasi_email);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The domain check uses this trimmed copy, but the emptiness test below uses the
                // raw text. An email of only spaces passes that test and is then turned away by
                // the domain check instead.
                String checkCharacters = email.getText().toString().trim();

                if (email.getText().toString().length() != 0) {

                    if (!checkCharacters.endsWith("@corp.example")) {
                        snackbar = Snackbar.make(layout
                                , "Alamat email tidak valid"
                                , Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    } else {
                        // This is an exact, untrimmed string match, so typing "1234 " against a
                        // shown "1234" counts as a mismatch.
                        if (numRandom.getText().toString().equals(txtRandom.getText().toString())) {
                            kirimAktivasi(email.getText().toString().trim());
                        } else {
                            snackbar = Snackbar.make(layout
                                    , "Code tidak cocok"
                                    , Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    }
                } else {
                    snackbar = Snackbar.make(layout
                            , "Email kosong"
                            , Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
        });

        // Runs after the views are bound, because it writes into numRandom.
        codeVerification();
    }

    /**
     * Every content layout goes through this override, so fonts are swapped for all views under
     * the content root right after inflation.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        new TypefaceUtil(getAssets(), "fonts/Roboto-Regular.ttf")
                .replaceFonts((ViewGroup) findViewById(android.R.id.content));
    }

    // Random Number
    private void codeVerification() {
        Random rand = new Random();
        // nextInt(9999) gives 0 to 9998. Any value under 1000 has fewer than four digits and
        // triggers a fresh draw: 42 becomes "42", length 2, so the method calls itself again. The
        // only codes shown are therefore 1000 to 9998.
        int randNumber = rand.nextInt(9999);
        String convert = String.valueOf(randNumber);
        if (convert.length() == 4) {
            numRandom.setText(String.valueOf(randNumber));
        } else {
            codeVerification();
        }
    }
    // End Random

    // Kirim Aktivasi
    private void kirimAktivasi(final String email) {
        // This dialog cannot be cancelled by the user. It is dismissed in the success, failure,
        // unreadable-reply and network-error paths.
        progressDialog = new SpotsDialog(AktivasiEmailActivity.this, R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The form body carries only the email, supplied by getParams below, and the reply is
        // parsed as a JSON object.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.magazine.example/index.php/user_controller/resendEmail", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e(TAG + " Respone", jsonObject.toString());

                    // Both keys must be present. If either is missing, getString throws, the catch
                    // only dismisses the dialog, and the user sees no message.
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");

                    // Status "success" makes alertDialog route to the login screen. Any other
                    // status shows the server's msg and keeps the user on this screen.
                    if (status.equals("success")) {
                        progressDialog.dismiss();
                        alertDialog("Email aktivasi telah dikirim." + "\n" + "segera cek kotak masuk/kotak spam email anda.", "success");
                    } else {
                        progressDialog.dismiss();
                        alertDialog(msg, "failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

                // The raw reply is logged on every path through the try, including after a parse
                // failure.
                Log.e(TAG + " Respone",  response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as a timeout after all retries, ends here with a short
                // snackbar.
                progressDialog.dismiss();
                snackbar = Snackbar.make(layout
                        , "Koneksi internet terputus"
                        , Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("email", email);

                return parameters;
            }
        };

        // 2500 ms first timeout, up to 5 retries, backoff multiplier 1.0. Volley adds timeout
        // times multiplier after each try, so the attempts wait 2500, 5000, 10000, 20000, 40000
        // and 80000 ms. That is about 157 s before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 5, 1.0f));

        requestQueue.add(stringRequest);
    }
    // End Kirim Aktivasi

    // Alert Dialog
    private void alertDialog(final String msg, final String status) {
        // The dialog can only be closed with its button. The status argument matters only when it
        // is "success", which navigates away; any other value just closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(msg).setCancelable(false).setPositiveButton("Oke", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (status.equals("success")) {
                    Intent intent = new Intent(AktivasiEmailActivity.this, LoginActivity.class);
                    // REORDER_TO_FRONT brings an existing LoginActivity in the task forward
                    // instead of stacking a new copy, and this screen then finishes.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    finish();
                }

                dialog.cancel();
            }
        });

        alertDialog.show();
    }
//    end Alert Dialog

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers before teardown, so no more queued requests are processed.
        requestQueue.stop();
        super.onDestroy();
    }
}
