/*
 * Shows announcements in a list backed by a local SQLite store reached through DatabaseHelper and
 * synced from the server. getAllMessage fetches the server list, deletes local rows whose id no
 * longer appears, and inserts rows for new ids. getDataMessage then rebuilds modelArrayList and
 * the adapter from the database. Each row keeps a read flag: tapping an item sets it to "1" and
 * opens DetailAnnounActivity, and the read-all button sets it on every unread row. The refresh
 * button, pull-to-refresh and the error snackbar's retry all rerun the same sync.
 */
package com.obletro.user.magazineapp.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.obletro.user.magazineapp.Adapter.AnnouncementAdapter;
import com.obletro.user.magazineapp.Database.DatabaseHelper;
import com.obletro.user.magazineapp.Model.AnnouncementModel;
import com.obletro.user.magazineapp.R;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementActivity extends AppCompatActivity {
    private static final String TAG = "Announcement Page";

    private ImageButton back;
    private ImageButton refresh;
    private ImageButton readAll;
    /**
     * Backs the adapter and is indexed by list position in the click handler, so it must always be
     * rebuilt in the same order the adapter shows. getDataMessage only appends, so callers clear
     * it first.
     */
    private ArrayList<AnnouncementModel> modelArrayList;
    private RequestQueue requestQueue;

    private ListView listView;
    private AnnouncementAdapter adapter;
    private AnnouncementModel model;
    private DatabaseHelper helper;
    /**
     * Shared between the read-all handler and getAllMessage. Each of them queries into it and
     * closes it on its normal path.
     */
    private Cursor cursor;

    private SpotsDialog progressDialog;
    private Snackbar snackbar;

    private MaterialRefreshLayout refreshLayout;

    private FrameLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_announcement);

        getSupportActionBar().hide();

        // Opening this screen clears the unread count on the launcher icon.
        ShortcutBadger.removeCount(getApplicationContext());

        listView = findViewById(R.id.list_notify);
        back = findViewById(R.id.img_btn_back);
        refresh = findViewById(R.id.img_btn_announ);
        layout = findViewById(R.id.layout_announ);
        readAll = findViewById(R.id.img_btn_read);
        refreshLayout = findViewById(R.id.refresh);

        helper = new DatabaseHelper(this);
        modelArrayList = new ArrayList<>();

        progressDialog = new SpotsDialog(AnnouncementActivity.this, R.style.Custom);
        progressDialog.setCancelable(false);
        // Shown before the first sync. getAllMessage dismisses it in both its success and error
        // callbacks.
        progressDialog.show();

        getAllMessage();

        // Item Click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped item read in the database before leaving, and logs the value
                // updateMessage returns.
                Log.e(TAG, String.valueOf(helper.updateMessage(modelArrayList.get(position).getId(), "1")));

                String content = modelArrayList.get(position).getContent();
                String date = modelArrayList.get(position).getDate();
                String title = modelArrayList.get(position).getTitle();

                Intent intent = new Intent(AnnouncementActivity.this, DetailAnnounActivity.class);
                intent.putExtra("CONTENT", content);
                intent.putExtra("DATE", date);
                intent.putExtra("TITLE", title);
                startActivity(intent);
                // This screen finishes, so the detail screen replaces it rather than sitting on
                // top of it.
                finish();
            }
        });
        // End Item Click

        // Back Click
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnnouncementActivity.this, CoverEditionActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // End Back Click

        // Announcement Click
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Shows the pull-to-refresh indicator, then the sync is started directly.
                // finishRefresh in getAllMessage's callbacks hides the indicator again.
                refreshLayout.autoRefresh();

                getAllMessage();
            }
        });
        // Announcement Click

        // ReadAll Click
        readAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks every stored row and sets read to "1" on those still "0". The list is then
                // cleared and rebuilt so the adapter shows the new flags. With no stored rows
                // nothing changes, but the cursor is still closed.
                cursor = helper.getMessage();

                if (cursor.getCount() != 0) {
                    modelArrayList.clear();
                    progressDialog.show();

                    cursor.moveToFirst();
                    do {
                        if (cursor.getString(cursor.getColumnIndex("read")).equals("0")) {
                            Log.e(TAG, String.valueOf(helper.updateMessage(cursor.getString(cursor.getColumnIndex("id")), "1")));
                        }
                    } while (cursor.moveToNext());

                    getDataMessage();
                    progressDialog.dismiss();
                }
                cursor.close();
            }
        });
        // ReadAll Click

        // Refresh Layout
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                try {
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                getAllMessage();
            }


        });
        // End Refresh Layout
    }

    // Insert Data to List View
    private void getDataMessage() {
        // Reads rows from the last to the first, so the list is the reverse of the query order.
        // For example, rows A, B, C become C, B, A. With no rows the adapter is left as it was.
        Cursor cursor1 = helper.getMessage();

        if (cursor1.getCount() != 0) {
            cursor1.moveToLast();
            do {
                String id = cursor1.getString(cursor1.getColumnIndex("id"));
                String title = cursor1.getString(cursor1.getColumnIndex("title"));
                String message = cursor1.getString(cursor1.getColumnIndex("message"));
                String date = cursor1.getString(cursor1.getColumnIndex("date"));
                String read = cursor1.getString(cursor1.getColumnIndex("read"));

                model = new AnnouncementModel(id, title, message, date, read);
                modelArrayList.add(model);

            } while (cursor1.moveToPrevious());
            cursor1.close();

            // A new adapter is built over the refilled list on every rebuild.
            adapter = new AnnouncementAdapter(modelArrayList, getApplicationContext());
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }
    // End Insert

    // Get All Message
    private void getAllMessage() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://api.magazine.example/index.php/message_controller/getAllMessage", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e(TAG + " Respone", jsonObject.toString());

                    String status = jsonObject.getString("status");

                    // On a non-success status the list is cleared, and getDataMessage below
                    // refills it from the database. Cached announcements are still shown.
                    if (!status.equals("success")) {
                        modelArrayList.clear();
                        Log.e(TAG, "gagal");
                    } else {
                        if (!modelArrayList.isEmpty()) {
                            modelArrayList.clear();
                        }

                        Log.e(TAG, status);

                        JSONArray array = jsonObject.getJSONArray("data");

                        Log.e(TAG, array.toString());

                        cursor = helper.getMessage();

                        // Check Data in SQlite & JSon
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            do {
                                int temp = 0;
                                for (int index = 0; index < array.length(); index++) {
                                    JSONObject object = array.getJSONObject(index);

                                    String id = object.getString("msg_id");
                                    if (cursor.getString(cursor.getColumnIndex("id")).equals(id)) {
                                        temp = 1;
                                        break;
                                    } else {
                                        temp = 0;
                                    }
                                }

                                if (temp == 0) {
                                    Log.e(TAG + " ACT", String.valueOf(helper.deleteMessage(cursor.getString(cursor.getColumnIndex("id")))));
                                }

                            } while (cursor.moveToNext());
                        }
                        // End Check Data in SQLite & JSon

                        cursor.close();
                        // Queried again so the second pass sees the rows left after the deletions.
                        cursor = helper.getMessage();

                        // Second pass: each server item is inserted only if its msg_id is not
                        // already stored. Continuing the example, only id 4 is added. Stored rows
                        // are never rewritten, so their read flag survives every sync.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Log.e(TAG, object.toString());

                            String msg_id = object.getString("msg_id");
                            String msg_title = object.getString("msg_title");
                            String msg_content = object.getString("msg_content");
                            String published = object.getString("date_published");

                            // "date_published" must be yyyy-MM-dd. Day 07, month 03 becomes "07
                            // Maret" followed by the four-digit year. A value that fails to parse
                            // throws ParseException, which ends the loop. Items before it are
                            // already stored, and the list is rebuilt from them.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = dateFormat.parse(published);
                            String day = (String) DateFormat.format("dd", date);
                            String month = (String) DateFormat.format("MM", date);
                            String year = (String) DateFormat.format("yyyy", date);

                            String msg_date = day + " " + nameMount(month) + " " + year;

                            Log.e(TAG, msg_title);

                            // When the store is empty, every server item is inserted without a
                            // lookup.
                            if (cursor.getCount() != 0) {
                                Log.e(TAG + " 123", "masuk sini");
                                cursor.moveToFirst();
                                int temp = 0;
                                do {
                                    if (cursor.getString(cursor.getColumnIndex("id")).equals(msg_id)) {
                                        temp = 1;
                                        break;
                                    } else {
                                        temp = 0;
                                    }
                                } while (cursor.moveToNext());
                                if (temp == 0) {
                                    Log.e(TAG + " 123", "masuk");
                                    Log.e(TAG, String.valueOf(helper.addMessage(msg_id, msg_title, msg_content, msg_date)));
                                }
                            } else {
                                Log.e(TAG + " 123", "sini");
                                Log.e(TAG, String.valueOf(helper.addMessage(msg_id, msg_title, msg_content, msg_date)));
                            }

                        }
                        cursor.close();
                    }

                    // Rebuilds the list on both status branches; the list was cleared in each of
                    // them beforehand.
                    getDataMessage();
                } catch (JSONException e) {
                    e.printStackTrace();

                    Log.e(TAG, e.getMessage());
                } catch (ParseException e) {
                    e.printStackTrace();
                    getDataMessage();
                }

                // Runs after either catch as well, so the indicator and the dialog always close
                // once a reply arrives.
                refreshLayout.finishRefresh();
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                refreshLayout.finishRefresh();

                // An indefinite snackbar whose ULANGI action shows the dialog again, closes the
                // snackbar and reruns the sync.
                snackbar = Snackbar.make(layout
                        , "Koneksi internet terputus"
                        , Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.GREEN).setAction("ULANGI", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.show();
                        snackbar.dismiss();

                        getAllMessage();
                    }
                });

                View view = snackbar.getView();
                view.setBackgroundColor(Color.DKGRAY);
                // snackbar_text is the id of the message view inside the design library's Snackbar
                // layout. That view is recoloured here.
                TextView textView = view.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);

                snackbar.show();

            }
        });

        // Same policy as the activation request: the timeout doubles from 2500 ms across up to 5
        // retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 5, 1.0f));

        requestQueue.add(stringRequest);
    }
    // End Get All Message

    private String nameMount(String mon) {
        String month = null;

        if (mon.equals("01")) {
            month = "Januari";
        } else if (mon.equals("02")) {
            month = "Februari";
        } else if (mon.equals("03")) {
            month = "Maret";
        } else if (mon.equals("04")) {
            month = "April";
        } else if (mon.equals("05")) {
            month = "Mei";
        } else if (mon.equals("06")) {
            month = "Juni";
        } else if (mon.equals("07")) {
            month = "Juli";
        } else if (mon.equals("08")) {
            month = "Agustus";
        } else if (mon.equals("09")) {
            month = "September";
        } else if (mon.equals("10")) {
            month = "Oktober";
        } else if (mon.equals("11")) {
            month = "November";
        } else if (mon.equals("12")) {
            month = "Desember";
        }

        return month;
    }

    @Override
    public void onBackPressed() {
        // Back always opens CoverEditionActivity and finishes this screen, rather than returning
        // to whatever was below it.
        Intent intent = new Intent(AnnouncementActivity.this, CoverEditionActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no more queued requests are processed.
        requestQueue.stop();
        super.onDestroy();
    }
}
