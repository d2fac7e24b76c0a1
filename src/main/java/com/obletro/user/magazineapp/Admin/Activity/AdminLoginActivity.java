/*
 * Checks an admin's credentials against the admin API and, on success, opens the admin home. A
 * login click trims the username and rejects empty fields with a Snackbar; login then builds a
 * Retrofit client, sends the credentials through adminLogin and waits behind a non-cancelable
 * progress dialog. A "success" status records the username with SessionManager and replaces this
 * screen with AdminHomeActivity; any other status shows the server's message, and a failed call
 * shows a connection message.
 */
package com.obletro.user.magazineapp.Admin.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obletro.user.magazineapp.Admin.Interface.AdminService;
import com.obletro.user.magazineapp.Admin.Model.Login;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.SessionManager;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The admin app's launcher: an admin account's username and password open AdminHomeActivity.
 */
public class AdminLoginActivity extends AppCompatActivity {

    private EditText username;
    private EditText password;
    private LinearLayout layout;
    private SpotsDialog progressDialog;
    private Snackbar snackbar;

    /**
     * There is no session check here, unlike the reader launcher, so the form appears on every
     * launch even after an admin login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_login);
        getSupportActionBar().hide();

        layout = findViewById(R.id.layout_login);
        username = findViewById(R.id.txt_username);
        password = findViewById(R.id.txt_password);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = username.getText().toString().trim();
                String pass = password.getText().toString();
                if (user.length() == 0 || pass.length() == 0) {
                    snackbar = Snackbar.make(layout, "Username dan kata sandi harus diisi", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else {
                    login(user, pass);
                }
            }
        });
    }

    /**
     * user is final because the callback stores it in the session; pass is used only by the
     * request.
     */
    private void login(final String user, String pass) {
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // A new Retrofit client is built on every login attempt, against a base URL that differs
        // from the reader app's.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://mobs.magazine.example/index.php/").addConverterFactory(GsonConverterFactory.create()).build();
        AdminService service = retrofit.create(AdminService.class);
        service.adminLogin(user, pass).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                progressDialog.dismiss();
                if (response.body().getStatus().equals("success")) {
                    // Only the username and the login flag are stored; this screen never reads
                    // them back.
                    new SessionManager(getApplicationContext()).createLoginSession(user);
                    startActivity(new Intent(AdminLoginActivity.this, AdminHomeActivity.class));
                    // finish keeps back from the admin home from returning to the login form.
                    finish();
                } else {
                    snackbar = Snackbar.make(layout, response.body().getMsg(), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                progressDialog.dismiss();
                snackbar = Snackbar.make(layout, "Koneksi internet terputus", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        });
    }
}
