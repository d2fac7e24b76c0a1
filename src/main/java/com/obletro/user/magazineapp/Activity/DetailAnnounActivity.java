package com.obletro.user.magazineapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.obletro.user.magazineapp.R;

/**
 * One announcement: the TITLE, DATE and CONTENT extras. AnnouncementActivity finished itself when
 * it opened this screen, so back starts it again.
 */
public class DetailAnnounActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_announ);
        getSupportActionBar().setTitle("Pengumuman");

        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("TITLE"));
        ((TextView) findViewById(R.id.txt_tanggal)).setText(getIntent().getStringExtra("DATE"));
        ((TextView) findViewById(R.id.txt_content)).setText(getIntent().getStringExtra("CONTENT"));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, AnnouncementActivity.class));
        finish();
    }
}
