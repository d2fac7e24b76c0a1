/*
 * Shows the articles of one magazine edition, grouped under rubric headers, in a pull-to-refresh
 * list. onCreate reads the edition id and number from the launching Intent, wires the views and
 * starts the first load behind a modal progress dialog. getArtikelList posts the edition id to the
 * news endpoint and rebuilds artikelList, which mixes header rows and article rows, then installs
 * a new adapter. A tap on a row opens the article screen with that row's fields as extras.
 * Failures raise a snackbar whose retry action calls getArtikelList again.
 */
package com.obletro.user.magazineapp.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.obletro.user.magazineapp.Adapter.DirectoryEditionAdapter;
import com.obletro.user.magazineapp.Model.ArtikelModel;
import com.obletro.user.magazineapp.R;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditionActivity extends AppCompatActivity{

    /**
     * Shared by the error handler, which creates it, and the refresh listener, which dismisses it
     * before reloading so a stale message does not stay on screen.
     */
    private Snackbar snackbar;
    private MaterialRefreshLayout refreshLayout;
    private SpotsDialog progressDialog;
    private RequestQueue requestQueue;
    private LinearLayout layout;
    private ImageButton back;
    Intent intent;
    private TextView textTitle;
    /**
     * Holds header rows and article rows in display order, so a list position indexes straight
     * into it.
     */
    private ArrayList<ArtikelModel> artikelList;
    private ArtikelModel artikel;
    private DirectoryEditionAdapter adapter;
    /**
     * position is the edition number shown in the title and used as a folder in image URLs, while
     * idEdition is the id sent to the server.
     */
    private String title, position, act, idEdition;
    private static final String TAG = "Edition Page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is created before any request so getArtikelList can use it, and it is stopped
        // in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_edition);
        getSupportActionBar().hide();

        layout = findViewById(R.id.layout_edition);
        listView = findViewById(R.id.list_cover);
        refreshLayout = findViewById(R.id.refresh);
        back = findViewById(R.id.img_btn_back);
        textTitle = findViewById(R.id.txt_title);
        artikelList = new ArrayList<>();

        // Both extras are read as Strings, so the caller must put them as Strings or they come
        // back null.
        position = getIntent().getStringExtra("POSITION");
        idEdition = getIntent().getStringExtra("EDITION");
        textTitle.setText("Edisi "+position);
        // Back opens ArtikelActivity with REORDER_TO_FRONT, which reuses an instance already in
        // the task instead of stacking a new one, and then closes this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(EditionActivity.this, ArtikelActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        });

        // Pull-to-refresh dismisses any open snackbar first and then reloads. The spinner stops
        // when either callback of the request calls finishRefresh.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                try{
                    if(snackbar != null){
                        snackbar.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                getArtikelList(title, idEdition);
            }
        });

        // pos counts header rows too, because they are in artikelList. A tap on a header forwards
        // its null article fields.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                                    long id) {
                Log.e(TAG, "onItemClick: "+pos);
                Log.e(TAG, "onItemClick: disini "+artikelList.get(pos).getTitle());
                intent = new Intent(EditionActivity.this, ContentNewsActivity.class);
                intent.putExtra("TITLE", artikelList.get(pos).getTitleRubrik());
                intent.putExtra("CONTENT", artikelList.get(pos).getContent());
                intent.putExtra("POSITION", pos);
                intent.putExtra("NEWS_ID", artikelList.get(pos).getId());
                intent.putExtra("RUBRIC_ID", artikelList.get(pos).getRubricID());
                intent.putExtra("EDITION", artikelList.get(pos).getIdEdition());
                // ACT "1" tells ContentNewsActivity that it was opened from this screen.
                intent.putExtra("ACT", "1");
                intent.putExtra("GIMMICK", artikelList.get(pos).getGimmick());
                intent.putExtra("LIKE", artikelList.get(pos).getCounter());
                intent.putExtra("COMMENT", artikelList.get(pos).getCounterComment());
                intent.putExtra("VIEW", artikelList.get(pos).getHits());
                intent.putExtra("TITLE_ARTICLE", artikelList.get(pos).getTitle());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // The dialog cannot be cancelled, so it stays up until the first response or error
        // dismisses it.
        progressDialog = new SpotsDialog(EditionActivity.this, R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();

        getArtikelList(title, idEdition);
    }

    /**
     * Asynchronous, so it returns at once and the list is filled later on the main thread by one
     * of the listeners. It may run again from refresh or retry while the earlier result is still
     * on screen.
     */
    private void getArtikelList(final String title, final String id){
        final String urlNews = "http://magazine.example/index.php/news_controller/getAllNews";
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, urlNews,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.e("Edition Page Respone", object.toString());

                            String response_status = object.getString("status");
                            Log.e(TAG, response_status);
                            // Any status other than "success" leaves the current list unchanged
                            // and only shows a snackbar.
                            if (response_status.equals("success")) {
                                // Clearing first makes a reload replace the rows instead of
                                // appending duplicates.
                                if(artikelList != null){
                                    artikelList.clear();
                                }
                                Log.e(TAG, response_status);
                                JSONArray array = object.getJSONArray("data");
                                Log.e(TAG, array.toString());
                                // Tracks the rubric title of the previous article, so a header row
                                // is added only when the title changes between consecutive items.
                                String rubrik = null;
                                for(int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    Log.e("FOR", jsonObject.toString());
                                    String id = jsonObject.getString("news_id");
                                    String title = jsonObject.getString("news_title");
                                    String rubric_id = jsonObject.getString("rubric_id");
                                    String caption = jsonObject.getString("news_summary");
                                    String content = jsonObject.getString("news_content");
                                    String rubric_id2 = jsonObject.getString("rubric_id");
                                    String rubric_title = jsonObject.getString("rubric_title");
                                    String edition = jsonObject.getString("edition_id");
                                    // Image URLs use the edition number, not the edition id. For
                                    // example, position "12" and news_photo "a.jpg" give
                                    // ".../naskah/12/a.jpg".
                                    String news_photo = "http://magazine.example/images-data/naskah/"+position+"/"+jsonObject.getString("news_photo");
                                    String news_thumb = "http://magazine.example/images-data/naskah/"+position+"/"+jsonObject.getString("news_thumb");
                                    String counter = jsonObject.getString("counter");
                                    String rubric_summary = jsonObject.getString("rubric_summary");
                                    String hits = jsonObject.getString("hits");
                                    String comment = jsonObject.getString("comment");
                                    String gimmick = jsonObject.getString("gimmick");

                                    // Example: rubric titles A, A, B, A give rows [header A, a1,
                                    // a2, header B, b1, header A, a3]. Grouping depends on the
                                    // server returning items sorted by rubric.
                                    if(rubrik == null){
                                        rubrik = rubric_title;
                                        // Header row: the true flag and the rubric title and
                                        // summary are set, and the article fields are null.
                                        ArtikelModel artikelRubrik = new ArtikelModel(null, null,
                                                null, null, true, null,
                                                null, null, null,
                                                rubric_title, false, null, rubric_summary,
                                                rubric_id, hits, comment, gimmick);
                                        artikelList.add(artikelRubrik);
                                    }else{
                                        if(!rubrik.equals(rubric_title)){
                                            rubrik = rubric_title;
                                            ArtikelModel artikelRubrik = new ArtikelModel(null, null,
                                                    null, null, true, null,
                                                    null, null, null,
                                                    rubric_title, false, null, rubric_summary,
                                                    rubric_id, hits, comment, gimmick);
                                            artikelList.add(artikelRubrik);
                                        }
                                    }

                                    // Article row: the header flag is false and the rubric summary
                                    // is null, while the rubric title is kept.
                                    ArtikelModel artikelBerita = new ArtikelModel(id, news_thumb,
                                            caption, title, false, content,
                                            edition, rubric_id2, news_photo,
                                            rubric_title, false, counter, null, rubric_id, hits, comment, gimmick);
                                    artikelList.add(artikelBerita);
                                    Log.e(TAG, caption);
                                }
                                // A new adapter is built on every successful load instead of
                                // notifying the existing one.
                                adapter = new DirectoryEditionAdapter(artikelList, EditionActivity.this);
                                listView.setAdapter(adapter);

                            } else {
                                snackbar = Snackbar.make(layout, "Gagal", Snackbar.LENGTH_LONG);
                                snackbar.show();
                                Log.e(TAG, "gagal");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.e("Edition Page Respone", response);
                        // Runs after both the success path and the parse-error path, so the dialog
                        // and the refresh spinner always stop once a response arrives.
                        progressDialog.dismiss();
                        refreshLayout.finishRefresh();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called after Volley has used up its retries, so only one snackbar
                        // appears per failed load.
                        refreshLayout.finishRefresh();
                        progressDialog.dismiss();
                        Log.e("Edition Page Error", error.toString());
                        // INDEFINITE keeps the message until retry or refresh dismisses it.
                        snackbar = Snackbar.make(layout, "Koneksi internet terputus", Snackbar.LENGTH_INDEFINITE)
                                .setActionTextColor(Color.GREEN)
                                .setAction("ULANGI", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry shows the progress dialog again, because the
                                        // dialog was dismissed above and is dismissed again in
                                        // either callback.
                                        snackbar.dismiss();
                                        progressDialog.show();
                                        getArtikelList(title, idEdition);
                                    }
                                });
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(Color.DKGRAY);
                        // Recolours the snackbar's built-in message view, found by its
                        // support-library id.
                        TextView textView = sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.YELLOW);
                        snackbar.show();
                    }
                })
        {
            //Adding parameters to the request
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only the edition id is posted, as form parameters of the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("edition_id", id);
                return params;
            }
        };

        // Each attempt waits 2500 ms at first. Volley then allows up to five retries, and the
        // default multiplier increases the timeout after each one.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private ListView listView;

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still pending are not run once the
        // activity is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }
}
