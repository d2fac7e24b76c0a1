/*
 * Shows the articles of one rubric within one magazine edition as a list, fetched over HTTP with
 * Volley. onCreateView reads the edition id, host selector and rubric id from the fragment
 * arguments. It then wires pull-to-refresh and item taps, shows a blocking progress dialog and
 * starts the first fetch. getNewsRubric posts both ids, rebuilds artikelList from the JSON reply
 * and installs a fresh adapter; refresh and the retry action on the error snackbar both go back
 * through it. Tapping a row passes that article's fields to ContentNewsActivity.
 */
package com.obletro.user.magazineapp.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.obletro.user.magazineapp.Activity.ArtikelActivity;
import com.obletro.user.magazineapp.Activity.ContentNewsActivity;
import com.obletro.user.magazineapp.Activity.NavDirectoryActivity;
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

public class RubricFragment extends Fragment {

    private static final String TAG = "Edition Page";
    /**
     * Last snackbar this fragment showed, either the no-news notice or the retry prompt; it is
     * kept so a refresh can dismiss it and the retry action can dismiss itself.
     */
    private Snackbar snackbar;
    private MaterialRefreshLayout refreshLayout;
    private RequestQueue requestQueue;
    private FrameLayout layout;
    private SpotsDialog progressDialog;
    /**
     * Backs both the adapter and item taps: row positions index straight into this list, so it
     * must hold exactly what the adapter shows.
     */
    private ArrayList<ArtikelModel> artikelList;
    private ListView listView;
    private DirectoryEditionAdapter adapter;
    /**
     * Holds only the last article built while parsing a reply.
     */
    private ArtikelModel artikel;
    /**
     * Copied from the fragment arguments in onCreateView: the edition id, the host selector ("0"
     * or "1", checked in the error path) and the rubric id sent with every request.
     */
    private String state, idEdition, idRubric;
    Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rubric, container, false);
        // A new queue is built for each created view, and onDestroyView stops it.
        requestQueue = Volley.newRequestQueue(getActivity());
        artikelList = new ArrayList<>();
        layout = view.findViewById(R.id.layout_rubric);
        listView = view.findViewById(R.id.list_cover);
        refreshLayout = view.findViewById(R.id.refresh);
        // getArguments() must be non-null and carry EDITION, STATE and ID; STATE must be present
        // because the error listener calls equals on it.
        idEdition = getArguments().getString("EDITION");
        state = getArguments().getString("STATE");
        idRubric = getArguments().getString("ID");

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Dismisses any pending notice or retry prompt before refetching so it does not
                // linger over fresh results; a failure here is only logged, so the refetch still
                // runs.
                try {
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getNewsRubric(idEdition);
            }
        });

        // position indexes artikelList directly, which works because the adapter is built from
        // that same list in getNewsRubric.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "onItemClick: " + position);
                Log.e(TAG, "onItemClick: disini " + artikelList.get(position).getTitle());
                // Copies the tapped article's fields into extras. ACT is always "0" for launches
                // from here, and NEW_TASK is set on the intent.
                intent = new Intent(getActivity(), ContentNewsActivity.class);
                intent.putExtra("TITLE", artikelList.get(position).getTitleRubrik());
                intent.putExtra("CONTENT", artikelList.get(position).getContent());
                intent.putExtra("NEWS_ID", artikelList.get(position).getId());
                intent.putExtra("POSITION", position);
                intent.putExtra("RUBRIC_ID", artikelList.get(position).getRubricID());
                intent.putExtra("EDITION", artikelList.get(position).getIdEdition());
                intent.putExtra("ACT", "0");
                intent.putExtra("LIKE", artikelList.get(position).getCounter());
                intent.putExtra("COMMENT", artikelList.get(position).getCounterComment());
                intent.putExtra("VIEW", artikelList.get(position).getHits());
                intent.putExtra("GIMMICK", artikelList.get(position).getGimmick());
                intent.putExtra("TITLE_ARTICLE", artikelList.get(position).getTitle());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Not cancelable, so the user waits for the first load; the success and error listeners
        // both dismiss it.
        progressDialog = new SpotsDialog(getActivity(), R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();
        getNewsRubric(idEdition);
        return view;
    }

    /**
     * Posts edition_id (this parameter) and rubric_id (the idRubric field), then fills the list
     * from the reply; every caller passes the idEdition field. The call only queues the request,
     * and Volley delivers the listeners later on the main thread by default.
     */
    private void getNewsRubric(final String edition) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://mobs.news-portal.example/index.php/news_controller/getRubricNews",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.e("Edition Page Respone", object.toString());
                            String status = object.getString("status");
                            Log.e(TAG, status);
                            // Only a status of exactly "success" replaces the list; any other
                            // status keeps the old rows and shows a notice. Because the list is
                            // cleared before the loop, a success with an empty data array leaves
                            // an empty list.
                            if (status.equals("success")) {
                                if (artikelList != null)
                                    artikelList.clear();
                                Log.e(TAG, status);
                                JSONArray array = object.getJSONArray("data");
                                Log.e(TAG, array.toString());
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject ob = array.getJSONObject(i);
                                    Log.e("FOR", ob.toString());
                                    String newsId = ob.getString("news_id");
                                    String title = ob.getString("news_title");
                                    // The local idRubric and idEdition shadow the fields for the
                                    // rest of the loop, which is why the image URLs below qualify
                                    // the field with RubricFragment.this.
                                    String idRubric = ob.getString("rubric_id");
                                    String summary = ob.getString("news_summary");
                                    String content = ob.getString("news_content");
                                    String idRubrik2 = ob.getString("rubric_id");
                                    String tlRubrik = ob.getString("rubric_title");
                                    String idEdition = ob.getString("edition_id");
                                    // Each image URL is the image base path, then the fragment's
                                    // edition id argument, then the file name from the row. For
                                    // example, edition "12" and news_photo "a.jpg" give a URL
                                    // ending in "/12/a.jpg".
                                    String photoNews = "http://mobs.news-portal.example/images-data/naskah/" + RubricFragment.this.idEdition + "/" + ob.getString("news_photo");
                                    String thumbNews = "http://mobs.news-portal.example/images-data/naskah/" + RubricFragment.this.idEdition + "/" + ob.getString("news_thumb");
                                    String like = ob.getString("counter");
                                    String hit = ob.getString("hits");
                                    String comment = ob.getString("comment");
                                    String gimmick = ob.getString("gimmick");

                                    // The arguments are positional. Both boolean flags are false
                                    // and rubricSummary is null. rubric_id fills both the headline
                                    // and rubricID slots, and the full photo URL fills
                                    // imageHeadline.
                                    artikel = new ArtikelModel(newsId, thumbNews, summary, title,
                                            false, content, idEdition, idRubrik2, photoNews, tlRubrik, false,
                                            like, null, idRubric, hit, comment, gimmick);
                                    artikelList.add(artikel);
                                    Log.e(TAG, summary);
                                }
                                // A new adapter is built on every success and set on the list
                                // view, so it shows the rebuilt list.
                                adapter = new DirectoryEditionAdapter(artikelList, getActivity());
                                adapter.notifyDataSetChanged();
                                listView.setAdapter(adapter);
                            } else {
                                snackbar = Snackbar.make(layout, "Tidak ada berita", Snackbar.LENGTH_LONG);
                                snackbar.show();
                                Log.e(TAG, "gagal");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("Edition Page Respone", response);
                        progressDialog.dismiss();
                        refreshLayout.finishRefresh();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on a network failure or when the timeout is still hit after all retries.
                // Stops the refresh animation and the dialog, then takes a snackbar from the host
                // activity chosen by state: "0" for ArtikelActivity, "1" for NavDirectoryActivity.
                refreshLayout.finishRefresh();
                progressDialog.dismiss();
                Log.e("Edition Page Error", error.toString());
                Snackbar snackbar1 = null;
                if (state.equals("0")) {
                    snackbar1 = ((ArtikelActivity) getActivity()).notifSnackbar();
                } else if (state.equals("1")) {
                    snackbar1 = ((NavDirectoryActivity) getActivity()).notifSnackbar();
                }
                // The action dismisses the prompt, shows the progress dialog again and reissues
                // the request for the fragment's edition.
                snackbar = snackbar1.setAction("ULANGI", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        progressDialog.show();
                        getNewsRubric(idEdition);
                    }
                });
                // Restyles the host's snackbar with a dark grey background and yellow message
                // text, found through the support library's snackbar_text id.
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(Color.DKGRAY);
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("edition_id", edition);
                params.put("rubric_id", idRubric);
                return params;
            }
        };
        // The first attempt waits 2500 ms, with up to 5 retries. With Volley's default multiplier
        // of 1, each retry doubles the timeout: 2.5, 5, 10, 20, 40 and 80 seconds across the six
        // attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(
                2500,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    @Override
    public void onDestroyView() {
        // Stops this view's queue so no further queued requests are dispatched once the view is
        // gone; onCreateView builds a new queue next time.
        requestQueue.stop();
        super.onDestroyView();
    }
}
