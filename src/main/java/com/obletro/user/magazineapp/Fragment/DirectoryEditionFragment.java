/*
 * Shows all magazine editions as a grid of covers and opens the chosen one in its directory
 * screen. onCreateView builds the views and a private Volley queue, shows a blocking progress
 * dialog and calls getAllEdition. When that request succeeds, its callback rebuilds arrayList and
 * sets a new ContentAdapter on the grid. When it fails, the error callback shows a snackbar whose
 * retry action calls getAllEdition again. Pull-to-refresh reuses the same method, and the fragment
 * casts its host to ArtikelActivity for the title and the snackbar, so it must be hosted by that
 * activity.
 */
package com.obletro.user.magazineapp.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.obletro.user.magazineapp.Activity.ArtikelActivity;
import com.obletro.user.magazineapp.Activity.NavDirectoryActivity;
import com.obletro.user.magazineapp.Adapter.ContentAdapter;
import com.obletro.user.magazineapp.Model.Edition;
import com.obletro.user.magazineapp.R;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryEditionFragment extends Fragment {

    private FrameLayout layout;
    private Snackbar snackbar;
    private GridView grid;
    /**
     * Backing list for the grid, cleared and refilled on each successful load. Click positions
     * index straight into it, so its order must match what the adapter shows.
     */
    private ArrayList<Edition> arrayList;
    /**
     * Holds only the Edition most recently built in the parse loop; each one is also added to
     * arrayList.
     */
    private Edition edisi;
    private ContentAdapter adapter;
    private static String TAG = "Edition Page";
    private SpotsDialog progressDialog;
    private MaterialRefreshLayout refreshLayout;
    private RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ArtikelActivity)getActivity()).getSupportActionBar().setTitle("Direktori Edisi");

        View view = inflater.inflate(R.layout.fragment_directory_edition, container, false);
        // Each view creation gets its own queue, which onDestroyView stops.
        requestQueue = Volley.newRequestQueue(getActivity());
        grid = (GridView) view.findViewById(R.id.grid_content);
        layout = (FrameLayout) view.findViewById(R.id.layout_directory);
        refreshLayout = (MaterialRefreshLayout)view.findViewById(R.id.refresh);
        arrayList = new ArrayList<>();

        progressDialog = new SpotsDialog(getActivity(), R.style.Custom);
        // Not cancelable, so the user cannot close the dialog; only the response or error callback
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        getAllEdition();

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes arrayList directly, and the edition id, not its "Edisi
                // n" label, is what goes into the EDITION extra.
                String click = arrayList.get(position).getId();
                Intent intent = new Intent(getActivity(), NavDirectoryActivity.class);
                intent.putExtra("EDITION", click);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                try{
                    // Hides a leftover error snackbar before refetching; the catch keeps a failed
                    // dismiss from stopping the refresh.
                    if(snackbar != null){
                        snackbar.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                getAllEdition();
            }
        });
        return view;
    }

    private void getAllEdition() {
        // GET with no parameters that returns all editions at once, as JSON with a "status" string
        // and a "data" array.
        StringRequest request = new StringRequest(Request.Method.GET, "http://magazine.example/index.php/edition_controller/getAllEdition",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.e(TAG + " Respone", object.toString());
                            String status = object.getString("status");
                            Log.e(TAG, status);
                            // Any status other than "success" only logs, so the list and the grid
                            // stay as they were.
                            if (status.equals("success")) {
                                // Clearing only after success is confirmed keeps the old covers on
                                // screen when the server reports a failure.
                                if(arrayList != null){
                                    arrayList.clear();
                                }
                                Log.e(TAG, status);
                                JSONArray jsonArray;
                                jsonArray = object.getJSONArray("data");
                                Log.e(TAG, jsonArray.toString());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject temp = jsonArray.getJSONObject(i);
                                    Log.e(TAG, temp.toString());
                                    String id = temp.getString("edition_id");
                                    // The cover URL is the server's cover folder plus the file
                                    // name sent in edition_image.
                                    String image = "http://magazine.example/images-data/cover/" + temp.getString("edition_image");
                                    String date = temp.getString("edition_date");
                                    Log.e(TAG, date);
                                    // Reparses the server's yyyy-MM-dd value so it can be rebuilt
                                    // as day, short Indonesian month and year. For month "05",
                                    // nameMount returns "Mei", so the label reads dd Mei yyyy.
                                    SimpleDateFormat newDate = new SimpleDateFormat("yyyy-MM-dd");
                                    Date dateNew = newDate.parse(date);
                                    String day = (String) DateFormat.format("dd", dateNew);
                                    String mount = (String) DateFormat.format("MM", dateNew);
                                    String year = (String) DateFormat.format("yyyy", dateNew);
                                    String editionDate = day + " " + nameMount(mount) + " " + year;
                                    Log.e(TAG+" day",day);
                                    // The title comes from the item's place in the response, not
                                    // from its id. The first entry becomes "Edisi 1" and the third
                                    // "Edisi 3", so the numbering follows the server's order.
                                    edisi = new Edition(id, "Edisi "+(i+1), editionDate, image);
                                    arrayList.add(edisi);
                                }
                                // A fresh adapter over the rebuilt list is set on every successful
                                // load.
                                adapter = new ContentAdapter(arrayList, getActivity());
                                adapter.notifyDataSetChanged();
                                grid.setAdapter(adapter);
                            } else {
                                Log.e(TAG, "gagal");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, e.getMessage());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Also runs after either catch, so the spinner and the dialog close once
                        // any response arrives.
                        refreshLayout.finishRefresh();
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG + " Error", error.toString());
                refreshLayout.finishRefresh();
                progressDialog.dismiss();
                Log.e(TAG + " Error", error.toString());
                // The retry button re-shows the blocking dialog and repeats the full fetch. The
                // snackbar is kept in a field so that a later pull-to-refresh can dismiss it.
                snackbar = ((ArtikelActivity)getActivity()).notifSnackbar().setAction("ULANGI", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        progressDialog.show();
                        getAllEdition();
                    }
                });

                View sbView = snackbar.getView();
                sbView.setBackgroundColor(Color.DKGRAY);
                // Looks up the snackbar's own message view by the support library's id to recolour
                // the text.
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        });
        // Starts with a 2500 ms timeout and allows up to 5 retries, each stretching the timeout by
        // the default backoff multiplier. An unreachable server therefore goes through several
        // attempts before the error callback and snackbar appear.
        request.setRetryPolicy(new DefaultRetryPolicy
                (2500,
                        5,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Maps the two-digit month from DateFormat "MM" to an Indonesian three-letter abbreviation:
     * "08" gives "Agu" and "12" gives "Des". The input must be zero-padded, and any other value
     * returns null, which concatenation prints as "null".
     */
    private String nameMount(String mount){
        if(mount.equals("01")){
            return "Jan";
        }else if(mount.equals("02")){
            return "Feb";
        }else if(mount.equals("03")){
            return "Mar";
        }else if(mount.equals("04")){
            return "Apr";
        }else if(mount.equals("05")){
            return "Mei";
        }else if(mount.equals("06")){
            return "Jun";
        }else if(mount.equals("07")){
            return "Jul";
        }else if(mount.equals("08")){
            return "Agu";
        }else if(mount.equals("09")){
            return "Sep";
        }else if(mount.equals("10")){
            return "Okt";
        }else if(mount.equals("11")){
            return "Nov";
        }else if(mount.equals("12")){
            return "Des";
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // Stops this fragment's queue so its dispatchers run no more requests once the view is
        // destroyed.
        requestQueue.stop();
        super.onDestroyView();
    }
}
