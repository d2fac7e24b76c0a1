/*
 * Shows a paged grid of gallery photos and opens a tapped photo in a full-screen viewer.
 * onCreateView reads the STATE argument, shows a blocking dialog, attaches an adapter over
 * galleries and starts the first fetch through GetData, which only queues the Volley request built
 * by getAllFoto. The shared start field is the paging offset. Each successful response appends
 * rows and sets start to the list size. Pull-to-refresh resets start to "0" and sets statusRefesh,
 * so the next response replaces the list instead of appending to it. On errors, a retry snackbar
 * comes from whichever host activity STATE names.
 */
package com.obletro.user.magazineapp.Fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.obletro.user.magazineapp.Activity.ImageViewerActivity;
import com.obletro.user.magazineapp.Activity.NavDirectoryActivity;
import com.obletro.user.magazineapp.Adapter.GalleryAdapter;
import com.obletro.user.magazineapp.Model.Gallery;
import com.obletro.user.magazineapp.R;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFotoFragment extends Fragment {

    private GridView grid;
    /**
     * A hidden image view that is handed to ImageViewerActivity.start together with each tapped
     * photo's data.
     */
    private ImageView image;
    private FrameLayout layout;
    private Snackbar snackbar;
    private GalleryAdapter adapter;
    private ArrayList<Gallery> galleries;
    private Gallery gallery;
    private static final String TAG = "Gallery Foto Page";
    private SpotsDialog progressDialog;
    private MaterialRefreshLayout refreshLayout;
    private RequestQueue requestQueue;
    /**
     * Paging offset sent as the "start" POST parameter. It is a string because Volley form params
     * are strings, and after each success it equals the number of photos loaded.
     */
    private String start = "0";
    private String edition;
    private String position;
    /**
     * "0" means the host is ArtikelActivity and "1" means NavDirectoryActivity; it picks which
     * activity supplies the error snackbar.
     */
    private String state;
    /**
     * True for a pull-to-refresh and false for the first load and for load-more. The response
     * handler reads it to choose between replacing and appending.
     */
    private boolean statusRefesh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_foto, container, false);
        requestQueue = Volley.newRequestQueue(getActivity());
        layout = (FrameLayout) view.findViewById(R.id.layout_gallery);
        grid = (GridView) view.findViewById(R.id.grid_image);
        image = (ImageView) view.findViewById(R.id.image_hidden);
        refreshLayout = (MaterialRefreshLayout)view.findViewById(R.id.refresh);
        galleries = new ArrayList<>();

        Log.e(TAG,"Masuk");



        // The fragment expects to be created with an arguments bundle; getArguments is used
        // without a null check.
        position = getArguments().getString("POSITION");
        edition = getArguments().getString("EDITION");
        state = getArguments().getString("STATE");

        progressDialog = new SpotsDialog(getActivity(), R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // GetData's background work only enqueues the request. Volley delivers the response on the
        // main thread, so the list and the grid are updated there.
        new GetData().execute();

        // The adapter is attached before the first response arrives. Because statusRefesh starts
        // false, that response takes the append branch and only notifies this adapter.
        adapter = new GalleryAdapter(galleries, getActivity());
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped row's full-size image URL, caption, photographer and edition
                // id to the viewer.
                String foto = galleries.get(position).getContentImage();
                Log.e(TAG,foto);
                String caption = galleries.get(position).getCaption();
                String foto_by = galleries.get(position).getPhotoBy();
                String id_edition = galleries.get(position).getIdEdition();
                ImageViewerActivity.start(getActivity(), foto, image, caption, foto_by, id_edition);
            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh restarts from offset "0" and flags the response to clear the list, so
                // the photos already shown are replaced, not duplicated.
                statusRefesh = true;
                start = "0";
                try{
                    if(snackbar != null){
                        snackbar.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                new GetData().execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more leaves start at the current list size, so the server is asked for the
                // rows after those shown. With 20 photos loaded, the request sends start=20.
                statusRefesh = false;
                try{
                    if(snackbar != null){
                        snackbar.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                new GetData().execute();
            }
        });

        return view;
    }

    /**
     * Wraps the request call in an AsyncTask. The pre- and post-execute hooks only call super, and
     * doInBackground returns null.
     */
    class GetData extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... params) {
            getAllFoto();
            return null;
        }
    }

    private void getAllFoto() {
        // POST whose only body parameter is start. getParams below reads the field when Volley
        // builds the body.
        StringRequest request = new StringRequest(Request.Method.POST, "http://magazine.example/index.php/photo_controller/getLimitGallery",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.e(TAG + " Respone", object.toString());
                            String status = object.getString("status");
                            Log.e(TAG, status);
                            if (status.equals("success")) {
                                // Clearing only after a success status keeps the old photos
                                // visible when a refresh fails on the server side.
                                if(statusRefesh){
                                    if(galleries != null){
                                        galleries.clear();
                                    }
                                }

                                Log.e(TAG, status);
                                JSONArray jsonArray = object.getJSONArray("data");
                                Log.e(TAG, jsonArray.toString());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject temp = jsonArray.getJSONObject(i);
                                    Log.e(TAG, temp.toString());
                                    String id = temp.getString("photo_id");
                                    String id_edition = temp.getString("edition_id");
                                    // Thumbnail and full image come from separate folders, and
                                    // each path includes the row's edition id as a subfolder.
                                    String thumb = "http://magazine.example/images-data/gallery_thumb/"+id_edition+"/" + temp.getString("image_thumb");
                                    String image = "http://magazine.example/images-data/gallery/"+id_edition+"/" + temp.getString("image_content");
                                    String photoBy = temp.getString("photo_by");
                                    String caption = temp.getString("caption");
                                    gallery = new Gallery(id, thumb, image, photoBy, caption, id_edition);
                                    galleries.add(gallery);
                                }
                                // After a refresh, a new adapter is set so the grid redraws from
                                // the cleared and refilled list. A load-more only notifies the
                                // current adapter about the appended rows.
                                if(statusRefesh){
                                    adapter = new GalleryAdapter(galleries, getActivity());
                                    grid.setAdapter(adapter);
                                }else {
                                    adapter.notifyDataSetChanged();
                                }
                                // The next offset is the total row count. With 10 rows after a
                                // refresh and 10 more appended by load-more, start becomes "20".
                                start = String.valueOf(galleries.size());
                            } else {
                                Log.e(TAG, "gagal");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, e.getMessage());
                        }
                        // Both spinners are closed because the handler does not record which
                        // gesture started the request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishRefreshLoadMore();
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Guarded so that a failure while closing the spinners or the dialog still lets
                // the snackbar below be shown.
                try{
                    refreshLayout.finishRefresh();
                    refreshLayout.finishRefreshLoadMore();
                    progressDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.e(TAG + " Error", error.toString());
                Snackbar notif = null;
                // Only "0" and "1" choose a host, and the cast must match the activity that
                // actually holds the fragment.
                if(state.equals("0")){
                    notif = ((ArtikelActivity)getActivity()).notifSnackbar();
                }else if(state.equals("1")){
                    notif = ((NavDirectoryActivity)getActivity()).notifSnackbar();
                }
                // Retry calls getAllFoto directly with start and statusRefesh unchanged, so it
                // repeats the same kind of load, a refresh or the next page, that failed.
                snackbar = notif.setAction("ULANGI", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        progressDialog.show();
                        getAllFoto();
                    }
                });

                View sbView = snackbar.getView();
                sbView.setBackgroundColor(Color.DKGRAY);
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("start", start);
                return params;
            }
        };
        // Starts with a 2500 ms timeout and allows up to 5 retries, each stretched by the default
        // backoff multiplier, before the error callback runs.
        request.setRetryPolicy(new DefaultRetryPolicy
                (2500,
                        5,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    @Override
    public void onDestroyView() {
        // Stops the queue created in onCreateView so it sends nothing after the view is gone.
        requestQueue.stop();
        super.onDestroyView();
    }
}
