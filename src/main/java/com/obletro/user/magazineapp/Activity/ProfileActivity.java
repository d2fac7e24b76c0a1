/*
 * Shows the username stored by SessionManager and ends the session on request. Logging out clears
 * every session preference and starts LoginActivity, which then shows its form because no session
 * flag remains.
 */
package com.obletro.user.magazineapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.SessionManager;

/**
 * Shows who is logged in and logs out. The cover finished itself when it opened this screen, so
 * back starts it again.
 */
public class ProfileActivity extends AppCompatActivity {

    private SessionManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setTitle("Profil");

        // A null username, as after a cleared session, leaves the text view empty.
        manager = new SessionManager(getApplicationContext());
        ((TextView) findViewById(R.id.txt_username)).setText(manager.getUsername());

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing comes first because LoginActivity checks the flag in onCreate and would
                // jump back to the cover if it were still set.
                manager.logoutUserSession();
                startActivity(new Intent(ProfileActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, CoverEditionActivity.class));
        finish();
    }
}
