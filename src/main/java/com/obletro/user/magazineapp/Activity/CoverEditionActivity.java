/*
 * Home screen that shows the newest magazine edition's cover and title, with pull-to-refresh and
 * buttons for articles, profile and announcements. onCreate clears the launcher badge, starts a
 * message sync through processGetMessage, and loads the edition with getEdition. getEdition also
 * compares the server's version code with a literal and opens an update dialog when they differ.
 * getMessage downloads messages, stores any whose id is not yet in the local DatabaseHelper table
 * with a date formatted through nameMount, and then calls countBadge, which counts rows whose read
 * column is "0" and puts that number on mBadge. The cursor field is shared by getMessage and
 * countBadge, and each of them reopens and closes it.
 */
package com.obletro.user.magazineapp.Activity;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obletro.user.magazineapp.API.APIInterface;
import com.obletro.user.magazineapp.Database.DatabaseHelper;
import com.obletro.user.magazineapp.Model.ResponeEdition;
import com.obletro.user.magazineapp.Model.ResponeMessage;
import com.obletro.user.magazineapp.R;
import com.nex3z.notificationbadge.NotificationBadge;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CoverEditionActivity extends AppCompatActivity {

    private ImageView profile;
    private ImageView announ;
    private ImageView img;

    private LinearLayout layout;

    public 	static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final int NOTIFICATION_ID = 100;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    private static final String TAG = "Cover Edition Page";

    /**
     * Local message store, read and written by getMessage and read by countBadge.
     */
    private DatabaseHelper helper;

    /**
     * Stays null until a successful getEdition, so taps on the cover are ignored before the first
     * load succeeds.
     */
    private String idEdition;

    private TextView text;

    private SpotsDialog progressDialog;

    private MaterialRefreshLayout refreshLayout;

    private Snackbar snackbar;

    /**
     * Back-press counter for the life of the activity; it is never reset, so the two presses need
     * not be close together.
     */
    private int i=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_edition);
        getSupportActionBar().hide();

        helper = new DatabaseHelper(this);

        // Clears the count on the app's launcher icon whenever this screen is created.
        ShortcutBadger.removeCount(getApplicationContext());

        // Notification channels exist only from API 26, so the channel deletion is guarded by the
        // SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.deleteNotificationChannel("com.obletro.user.magazineapp.ANDROID");
        }

        FirebaseInstanceId.getInstance().getToken();

        // The task only enqueues a Retrofit request, whose callback runs on the main thread and
        // therefore cannot start before onCreate returns; by then mBadge, bound below, is ready
        // for countBadge.
        new processGetMessage().execute();

        layout = (LinearLayout) findViewById(R.id.cover_edition_layout);

        profile = (ImageView) findViewById(R.id.btn_profile);
        announ = (ImageView) findViewById(R.id.btn_announ);
        img = (ImageView) findViewById(R.id.img_edition);
        mBadge = (NotificationBadge) findViewById(R.id.badge);
        text = (TextView) findViewById(R.id.txt_title);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);



        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                try {
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                getEdition();

            }

        });

        // The spinner is shown before the first getEdition, whose callbacks always dismiss it.
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();

        getEdition();

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (idEdition != null) {
                    // idEdition is passed as both EDITION and POSITION, and the title currently
                    // shown is passed as TITLE.
                    Intent topicIntent = new Intent(CoverEditionActivity.this, ArtikelActivity.class);
                    topicIntent.putExtra("EDITION", idEdition);
                    topicIntent.putExtra("POSITION", idEdition);
                    topicIntent.putExtra("TITLE", text.getText().toString());
                    topicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(topicIntent);
                }

            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after the start removes this screen from the back stack; the
                // announcement button below does the same.
                Intent intent = new Intent(CoverEditionActivity.this, ProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        announ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoverEditionActivity.this, AnnouncementActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Fetches the edition list, checks the app version and shows the first edition's cover and
     * number.
     */
    private void getEdition() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://api.newsmag.example/index.php/")
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        APIInterface apiInterface = retrofit.create(APIInterface.class);

        Call<ResponeEdition> getEdition = apiInterface.getEdition();

        getEdition.enqueue(new Callback<ResponeEdition>() {
            @Override
            public void onResponse(Call<ResponeEdition> call, Response<ResponeEdition> response) {
                if (response.body() != null && response.body().getStatus().equals("success")) {
                    Log.e("VERSION", response.body().getVersion().get(0).getVersionCode());
                    Log.e("VERSION", "2.25");

                    // Any server version code other than the literal, older or newer, opens the
                    // update dialog, because the check is string equality and not a numeric
                    // comparison.
                    if (!response.body().getVersion().get(0).getVersionCode().equals("2.25")) {
                        alertDialog();
                    }

                    // Only the first element of data is used and treated as the current edition.
                    idEdition = response.body().getData().get(0).getEditionId();
                    String imgUrl = "http://api.newsmag.example/images-data/cover/" + response.body().getData().get(0).getEditionImage();
                    response.body().getData().get(0).getEditionDate();

                    // If the edition id were 12, the title would read "HC News Edisi 12".
                    text.setText("HC News Edisi " + idEdition);

                    // NO_CACHE makes Picasso skip its disk cache so a refresh fetches the cover
                    // again; the placeholder shows while loading, the error drawable on failure,
                    // and fit() scales the image to the view.
                    Picasso.with(getApplicationContext())
                            .load(imgUrl)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .placeholder(R.drawable.loading_image)
                            .error(R.drawable.image_error)
                            .fit()
                            .into(img);
                }
                // Runs whether or not the body was usable, so both the pull-refresh indicator and
                // the first-load spinner always end.
                refreshLayout.finishRefresh();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponeEdition> call, Throwable t) {
                progressDialog.dismiss();
                refreshLayout.finishRefresh();
                // Same indefinite retry snackbar as in the comment screen; retry shows the spinner
                // again and calls getEdition.
                snackbar = Snackbar
                        .make(
                                layout,
                                "Koneksi internet terputus",
                                Snackbar.LENGTH_INDEFINITE
                        )
                        .setActionTextColor(Color.GREEN)
                        .setAction("ULANGI", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                                progressDialog.show();
                                getEdition();
                            }
                        });
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(Color.DKGRAY);
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        });
    }

    /**
     * Maps a two-digit month string to an Indonesian three-letter abbreviation, so "08" gives
     * "Agu". Anything else, including "8" without its leading zero, returns null.
     */
    private String nameMount(String month) {
        if (month.equals("01")) {
            return "Jan";
        } else if (month.equals("02")) {
            return "Feb";
        } else if (month.equals("03")) {
            return "Mar";
        } else if (month.equals("04")) {
            return "Apr";
        } else if (month.equals("05")) {
            return "Mei";
        } else if (month.equals("06")) {
            return "Jun";
        } else if (month.equals("07")) {
            return "Jul";
        } else if (month.equals("08")) {
            return "Agu";
        } else if (month.equals("09")) {
            return "Sep";
        } else if (month.equals("10")) {
            return "Okt";
        } else if (month.equals("11")) {
            return "Nov";
        } else if (month.equals("12")) {
            return "Des";
        } else {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a toast. The second press calls super, which finishes the
        // activity.
        i = i + 1;

        if (i == 1) {
            Toast.makeText(this, "Tekan lagi untuk keluar", Toast.LENGTH_SHORT).show();
        }if (i == 2){
            super.onBackPressed();
            finish();
        }
    }

    /**
     * The dialog cannot be cancelled and has only an Update button. The button tries the store
     * app's market URI for this package first, then falls back to the web page when no app can
     * handle that URI.
     */
    private void alertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CoverEditionActivity.this);
        builder.setMessage("Terdapat pembaharuan aplikasi.")
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String url = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
                        }
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * doInBackground only enqueues an already asynchronous request, so the task finishes at once
     * and the real work happens in the Retrofit callback on the main thread.
     */
    private class processGetMessage extends AsyncTask<String, String, String> {
        protected String doInBackground(String... aurl) {
            getMessage();
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }


    /**
     * Syncs server messages into the local table without duplicating ids that are already stored,
     * then refreshes the badge.
     */
    private void getMessage() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://api.newsmag.example/index.php/")
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        APIInterface apiInterface = retrofit.create(APIInterface.class);

        Call<ResponeMessage> responeMessage = apiInterface.responeMessage();

        responeMessage.enqueue(new Callback<ResponeMessage>() {
            @Override
            public void onResponse(Call<ResponeMessage> call, Response<ResponeMessage> response) {
                try {
                    // One cursor over all stored messages is opened for the whole loop, so rows
                    // inserted during the loop are not seen by it.
                    cursor = helper.getMessage();
                    Log.e("Cover Edition Page 123", response.body().getStatus());

                    // store every message that is not yet in the local database
                    for (int i = 0; i < response.body().getData().size(); i++) {

                        Log.e("Cover Edition Page 123", response.body().getData().get(i).getMsgTitle());
                        // Reset for each server message; it becomes true as soon as a stored row
                        // has the same id.
                        boolean check = false;
                        if (cursor.getCount() != 0) {

                            Log.e("Cover Edition Page 123", "masuk sini");

                            // Rewinds the cursor for every server message, because the previous
                            // scan left it at a match or past the end.
                            cursor.moveToFirst();

                            do {

                                if (cursor.getString(cursor.getColumnIndex("id")).equals(response.body().getData().get(i).getMsgId())){
                                    check=true;
                                    break;
                                }

                            } while (cursor.moveToNext());

                            if (!check) {
                                Log.e("Cover Edition Page 123", "masuk");
                                String msgId = response.body().getData().get(i).getMsgId();
                                String title = response.body().getData().get(i).getMsgTitle();
                                String text = response.body().getData().get(i).getMsgContent();

                                // The published value is parsed as yyyy-MM-dd and rebuilt as day,
                                // month abbreviation and year, so day 07 of month 03 becomes "07
                                // Mar" followed by the year.
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(response.body().getData().get(i).getDatePublished());
                                String day = (String) DateFormat.format("dd", date);
                                String monthNumber = (String) DateFormat.format("MM", date);
                                String year = (String) DateFormat.format("yyyy", date);
                                String datetime = day + " " + nameMount(monthNumber) + " " + year;

                                boolean result = helper.addMessage(msgId, title, text, datetime);

                                Log.e(TAG, String.valueOf(result));
                            }

                        } else {
                            // The table is empty, so every message is inserted without any id
                            // lookup.
                            Log.e("Cover Edition Page 123", "sini");
                            String msgId = response.body().getData().get(i).getMsgId();
                            String title = response.body().getData().get(i).getMsgTitle();
                            String text = response.body().getData().get(i).getMsgContent();

                            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(response.body().getData().get(i).getDatePublished());
                            String day = (String) DateFormat.format("dd", date);
                            String monthNumber = (String) DateFormat.format("MM", date);
                            String year = (String) DateFormat.format("yyyy", date);
                            String datetime = day + " " + nameMount(monthNumber) + " " + year;

                            boolean result = helper.addMessage(msgId, title, text, datetime);

                            Log.e(TAG, String.valueOf(result));
                        }
                    }

                    // The badge is counted only after all inserts, so new unread messages are
                    // included.
                    cursor.close();
                    countBadge();

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponeMessage> call, Throwable t) {
                Log.e(TAG, t.getMessage());
            }
        });
    }


    NotificationBadge mBadge;
    private Cursor cursor;

    /**
     * Counts unread rows, those whose read column is "0". Rows marked 0, 1, 0, 0, 1 give 3. An
     * empty table skips the count and leaves the badge as it is.
     */
    private void countBadge(){

        cursor = helper.getMessage();

        if(cursor.getCount() != 0){

            cursor.moveToFirst();

            int count=0;

            do {

                Log.e(TAG, cursor.getString(cursor.getColumnIndex("read")));

                if (cursor.getString(cursor.getColumnIndex("read")).equals("0")){
                    count+=1;
                }

            } while (cursor.moveToNext());

            Log.e(TAG, String.valueOf(count));

            // A count of zero hides the badge; otherwise the number is set and the current
            // visibility is left unchanged.
            if (count == 0){
                mBadge.setVisibility(View.GONE);
            }

            mBadge.setNumber(count);

        }
        cursor.close();
    }
}
