/*
 * Decides at launch whether to skip login, then drives login and registration against the REST
 * API. onCreate leaves for the cover when the SessionManager flag is set, before any layout or
 * Retrofit client is built; otherwise it prefills the form from the remember table. A login click
 * checks the fields, login posts a Users body and, on a "success" status, rememberLogin updates
 * the remember table, the session is opened and goToCover replaces this screen. Registration reads
 * four fields from a dialog and shows the server's message either way; each request shows a
 * non-cancelable progress dialog that both callbacks dismiss.
 */
package com.obletro.user.magazineapp.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obletro.user.magazineapp.API.APIInterface;
import com.obletro.user.magazineapp.Database.DatabaseHelper;
import com.obletro.user.magazineapp.Model.Respone;
import com.obletro.user.magazineapp.Model.Users;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.SessionManager;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The reader app's launcher. An open session goes straight to the cover; otherwise the user logs
 * in, registers, or goes to the email activation screen. The last login is kept in the remember
 * table when "Ingat saya" is ticked.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText username;
    private EditText password;
    private CheckBox remember;
    /**
     * Root of the login layout; every Snackbar on this screen is anchored to it.
     */
    private LinearLayout layout;

    private SessionManager manager;
    private DatabaseHelper helper;
    /**
     * Replaced by a new dialog for each request; the callbacks dismiss the most recent one.
     */
    private SpotsDialog progressDialog;
    private Snackbar snackbar;
    private APIInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        manager = new SessionManager(getApplicationContext());
        // The return skips setContentView and all setup below, so with a session open none of the
        // view fields are assigned; goToCover finishes this activity.
        if (manager.userLoginSession()) {
            goToCover();
            return;
        }

        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();

        helper = new DatabaseHelper(this);
        // Built after the session check, so a returning user never creates a client here.
        apiInterface = new Retrofit.Builder()
                .baseUrl("http://api.newsmag.example/index.php/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIInterface.class);

        layout = findViewById(R.id.layout_login);
        username = findViewById(R.id.txt_username);
        password = findViewById(R.id.txt_password);
        remember = findViewById(R.id.check_remember);
        Button login = findViewById(R.id.btn_login);
        Button register = findViewById(R.id.btn_register);
        Button aktivasi = findViewById(R.id.btn_aktivasi);

        // Only the first row is read; when one exists the box is ticked, so logging in without
        // changes keeps that row through rememberLogin.
        Cursor cursor = helper.getData();
        if (cursor.moveToFirst()) {
            username.setText(cursor.getString(cursor.getColumnIndex("username")));
            password.setText(cursor.getString(cursor.getColumnIndex("password")));
            remember.setChecked(true);
        }
        cursor.close();

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is trimmed but the password is kept exactly as typed, so its
                // surrounding spaces are sent.
                String user = username.getText().toString().trim();
                String pass = password.getText().toString();
                // An empty field stops here with a short Snackbar and no network call.
                if (user.length() == 0 || pass.length() == 0) {
                    snackbar = Snackbar.make(layout, "Username dan kata sandi harus diisi", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else {
                    login(user, pass);
                }
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrationDialog();
            }
        });

        aktivasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, AktivasiEmailActivity.class));
            }
        });
    }

    private void login(final String user, final String pass) {
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();

        apiInterface.login(new Users(user, pass)).enqueue(new Callback<Respone>() {
            @Override
            public void onResponse(Call<Respone> call, Response<Respone> response) {
                progressDialog.dismiss();
                // The remember table is written before goToCover finishes the activity, since
                // rememberLogin reads this screen's checkbox.
                if (response.body().getStatus().equals("success")) {
                    rememberLogin(user, pass);
                    manager.createLoginSession(user);
                    goToCover();
                } else {
                    snackbar = Snackbar.make(layout, response.body().getMsg(), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<Respone> call, Throwable t) {
                // Retrofit calls this on transport errors and on a body it cannot convert; both
                // show the same connection message.
                progressDialog.dismiss();
                snackbar = Snackbar.make(layout, "Koneksi internet terputus", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        });
    }

    // Remember: row 1 of the remember table holds the last login while "Ingat saya" is ticked
    private void rememberLogin(String user, String pass) {
        if (remember.isChecked()) {
            // With no rows createData inserts one; with any rows updateData rewrites the row with
            // id "1".
            Cursor cursor = helper.getData();
            if (cursor.getCount() == 0) {
                helper.createData(user, pass);
            } else {
                helper.updateData(user, pass, "1");
            }
            cursor.close();
        } else {
            // Logging in with the box unticked removes the saved login, so the next launch shows
            // an empty form.
            helper.deleteData("1");
        }
    }

    private void registrationDialog() {
        // Inflated with a null parent because the AlertDialog attaches the view itself.
        final View form = getLayoutInflater().inflate(R.layout.dialog_register, null);
        new AlertDialog.Builder(this)
                .setTitle("Daftar")
                .setView(form)
                .setPositiveButton("Daftar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fields are read only when Daftar is tapped, and empty values are
                        // sent as they are; Batal closes the dialog with no request.
                        registration(text(form, R.id.reg_username), text(form, R.id.reg_nama),
                                text(form, R.id.reg_email), text(form, R.id.reg_password));
                    }
                })
                .setNegativeButton("Batal", null)
                .show();
    }

    /**
     * Trims every registration field, the password included, unlike the login form.
     */
    private String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString().trim();
    }

    private void registration(String user, String nama, String email, String pass) {
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();

        apiInterface.registration(user, nama, email, pass).enqueue(new Callback<Respone>() {
            @Override
            public void onResponse(Call<Respone> call, Response<Respone> response) {
                progressDialog.dismiss();
                // The server's msg is shown for success and failure alike, and the user stays here
                // to log in.
                new AlertDialog.Builder(LoginActivity.this)
                        .setMessage(response.body().getMsg())
                        .setPositiveButton("Oke", null)
                        .show();
            }

            @Override
            public void onFailure(Call<Respone> call, Throwable t) {
                progressDialog.dismiss();
                snackbar = Snackbar.make(layout, "Koneksi internet terputus", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        });
    }

    private void goToCover() {
        // finish removes the login screen so back from the cover does not return to it.
        startActivity(new Intent(this, CoverEditionActivity.class));
        finish();
    }
}
