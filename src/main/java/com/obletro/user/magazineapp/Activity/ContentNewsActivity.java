/*
 * Shows one news article in a WebView and lets a logged-in user like it, comment on it and open
 * related articles. onCreate reads the article fields from the launching Intent, marks the article
 * as read through DatabaseHelper, and fires three Volley POSTs on one shared RequestQueue: the
 * user's current like state, a view hit and the related list. The like state lives in statusLiked
 * as "0" or "1"; getLiked, addLiked and removeLiked set it, and onClick reads it to choose between
 * adding and removing a like. Comments go through a separate Retrofit call, and addLiked,
 * removeLiked and addComment all show and cancel the same SpotsDialog. onResume sends the user to
 * LoginActivity whenever the session reports no login.
 */
package com.obletro.user.magazineapp.Activity;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obletro.user.magazineapp.API.APIInterface;
import com.obletro.user.magazineapp.Adapter.RelatedAdapter;
import com.obletro.user.magazineapp.Database.DatabaseHelper;
import com.obletro.user.magazineapp.Model.Related;
import com.obletro.user.magazineapp.Model.ResponeComment;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.CustomScrollView;
import com.obletro.user.magazineapp.Utility.RecyclerItemClickListener;
import com.obletro.user.magazineapp.Utility.SessionManager;
import com.obletro.user.magazineapp.Utility.TypefaceUtil;
import com.rw.keyboardlistener.KeyboardUtils;
import com.vdurmont.emoji.EmojiParser;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as the single click listener for the send, comment, back and like controls, telling them
 * apart by view id in onClick.
 */
public class ContentNewsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "Content News Page";

    private TextView textTitle;
    /**
     * Shared by every Volley request started here and stopped in onDestroy; it is created before
     * setContentView so the calls made later in onCreate can queue on it.
     */
    private RequestQueue requestQueue;
    private String title;
    private TextView text1;
    private TextView txtLike;
    private TextView countLike;
    private TextView countComment;
    private TextView countViewer;

    private LinearLayout btnComment;
    private LinearLayout btnLike;

    private ImageButton back;
    private ImageButton submitComment;
    private ImageView liked;

    private FrameLayout layout;

    private WebView viewWeb;
    private RecyclerView listRelated;
    private LinearLayoutManager layoutManager;
    private ImageView img;
    private CustomScrollView scrollView;

    /**
     * One dialog shared by addLiked, removeLiked and addComment; each shows it before its request
     * and cancels it on every outcome, including JSON parse failures and network errors.
     */
    private SpotsDialog progressDialog;

    private Snackbar snackbar;
    private Toast toast;

    private InputMethodManager imm;

    private String username;
    /**
     * Holds "1" when the server reports this user has liked the article and "0" otherwise; it
     * starts at "0", so if getLiked fails or has not answered yet, the first tap on the like
     * button adds a like.
     */
    private String statusLiked = "0";
    private SessionManager manager;

    private String content, position, titleArticle;
    private String act;
    private String rubric;
    private String newsID;
    private String gimmick, like, comment, viewer;

    private KeyboardUtils keyboardUtils;

    private EditText txtComment;
    private FrameLayout frameComment;
    private Intent intent;

    private int alert;
    private Related related;
    private RelatedAdapter adapter;
    /**
     * relatedArrayList holds every item parsed from the server, while list holds at most the first
     * 20 of them in the same order and backs the adapter, so an index from the RecyclerView is
     * also a valid index into relatedArrayList.
     */
    private ArrayList<Related> list, relatedArrayList;
    private DatabaseHelper helper;

    /**
     * Reads the article's extras, starts the server calls, binds the views, renders the article
     * and wires the click handlers. The extras must be read first because getLiked, hits and
     * getRelated take newsID and rubric from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_content_news);

        getSupportActionBar().hide();

        // NotificationManager.deleteNotificationChannel exists only from API 26, so the call is
        // guarded by the SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.deleteNotificationChannel("com.obletro.user.magazineapp.ANDROID");
        }

        alert = 0;

        Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // get intent
        content = getIntent().getStringExtra("CONTENT");
        position = getIntent().getStringExtra("POSITION");
        title = getIntent().getStringExtra("TITLE");
        act = getIntent().getStringExtra("ACT");
        // NEWS_ID and RUBRIC_ID feed every server call below; all extras are read as strings, so
        // getStringExtra returns null for a missing key or one stored with another type.
        newsID = getIntent().getStringExtra("NEWS_ID");
        rubric = getIntent().getStringExtra("RUBRIC_ID");
        gimmick = getIntent().getStringExtra("GIMMICK");
        titleArticle = getIntent().getStringExtra("TITLE_ARTICLE");
        like = getIntent().getStringExtra("LIKE");
        comment = getIntent().getStringExtra("COMMENT");
        viewer = getIntent().getStringExtra("VIEW");

        // Not cancelable, so the user cannot dismiss it while a like or comment request is
        // pending; only the request callbacks close it.
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setCancelable(false);

        helper = new DatabaseHelper(this);
        // Marks the article as read locally; the Boolean result is only logged.
        Boolean data = helper.updateArticleRead(newsID);
        Log.e(TAG, String.valueOf(data));

        manager = new SessionManager(getApplicationContext());
        username = manager.getUsername();

        // getLiked and hits start before the views are looked up below. The getLiked callback
        // touches liked and txtLike, which works because Volley delivers responses on the main
        // thread, so no callback can run until onCreate has returned and the views are bound.
        getLiked(username, newsID);

        hits(newsID);

        viewWeb = (WebView) findViewById(R.id.web_view_news);
        layout = (FrameLayout) findViewById(R.id.new_layout);
        frameComment = (FrameLayout) findViewById(R.id.frame_comment);
        img = (ImageView) findViewById(R.id.image_view);
        back = (ImageButton) findViewById(R.id.img_btn_back);
        textTitle = (TextView) findViewById(R.id.txt_title);
        liked = (ImageView) findViewById(R.id.img_liked);
        txtComment = (EditText) findViewById(R.id.text_comment);
        submitComment = (ImageButton) findViewById(R.id.btn_send);
        listRelated = (RecyclerView) findViewById(R.id.news_related);
        text1 = (TextView) findViewById(R.id.text1);
        btnComment = (LinearLayout) findViewById(R.id.btn_comment);
        btnLike = (LinearLayout) findViewById(R.id.btn_like);
        txtLike = (TextView) findViewById(R.id.txt_like);
        countComment = (TextView) findViewById(R.id.count_comment);
        countLike = (TextView) findViewById(R.id.count_like);
        countViewer = (TextView) findViewById(R.id.count_viewer);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listRelated.setLayoutManager(layoutManager);

        // Closes the soft keyboard if it is open and hides the inline comment box so the page
        // opens on the article.
        if (txtComment != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txtComment.getWindowToken(), 0);
            frameComment.setVisibility(View.GONE);
        }

        // The related list and comment button stay hidden until viewContent makes them visible,
        // and the inline comment frame stays hidden until the dialog in alertDialog opens it.
        listRelated.setVisibility(View.GONE);
        btnComment.setVisibility(View.GONE);
        frameComment.setVisibility(View.GONE);

        relatedArrayList = new ArrayList<>();
        list = new ArrayList<>();

        // The counters are seeded from the Intent extras; addLiked, removeLiked and addComment
        // later change them by parsing the shown text, so these labels must hold plain integers.
        textTitle.setText(this.title);
        countLike.setText(like);
        countViewer.setText(viewer);
        countComment.setText(comment);

        // viewContent has to run after the views above are bound because it uses viewWeb,
        // btnComment and listRelated.
        viewContent(this.content);

        getRelated(newsID, rubric);

        // Tapping a related item opens another instance of this activity for that article, passing
        // its fields as the same extras onCreate reads. The position comes from the adapter backed
        // by list, which mirrors the first entries of relatedArrayList, so the same index selects
        // the matching item.
        listRelated.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ContentNewsActivity.this, ContentNewsActivity.class);
                intent.putExtra("TITLE", relatedArrayList.get(position).getRubricTitle());
                intent.putExtra("CONTENT", relatedArrayList.get(position).getContent());
                intent.putExtra("NEWS_ID", relatedArrayList.get(position).getId());
                intent.putExtra("POSITION", position);
                intent.putExtra("RUBRIC_ID", relatedArrayList.get(position).getRubric());
                intent.putExtra("EDITION", relatedArrayList.get(position).getEdition());
                intent.putExtra("ACT", "0");
                intent.putExtra("LIKE", relatedArrayList.get(position).getCounter());
                intent.putExtra("COMMENT", relatedArrayList.get(position).getComment());
                intent.putExtra("VIEW", relatedArrayList.get(position).getHits());
                intent.putExtra("GIMMICK", relatedArrayList.get(position).getGimmick());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }) {
            // Left empty, so disallow-intercept requests from child views are not passed on to the
            // click listener.
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // All four controls share this activity's onClick.
        submitComment.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        back.setOnClickListener(this);
        btnLike.setOnClickListener(this);

        // The keyboard toggle callback does nothing when the keyboard shows or hides.
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of calling the superclass handler.
        finish();
    }

    /**
     * Asks the server whether username has liked newsID. On "success", an "existed" value of "1"
     * sets statusLiked to "1" and paints the like icon and label blue; any other value sets it to
     * "0" and leaves the icon as it is. A non-success status or a JSON parse error only logs,
     * leaving statusLiked unchanged.
     */
    private void getLiked(final String username, final String newsID) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://mobs.newsportal.example/index.php/liked_controller/getLiked",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e(TAG, jsonObject.toString());
                            String status = jsonObject.getString("status");
                            Log.e(TAG, status);

                            if (status.equals("success")) {
                                String res = jsonObject.getString("existed");
                                if (res.equals("1")) {
                                    statusLiked = "1";
                                    liked.setImageResource(R.mipmap.ic_like_blue);
                                    txtLike.setTextColor(getResources().getColor(R.color.blue1));
                                } else {
                                    statusLiked = "0";
                                }
                            } else {
                                Log.e(TAG, "gagal");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            // On a network error nothing changes, so statusLiked keeps its current value, "0" on
            // first load.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Volley sends these pairs as form-encoded fields in the POST body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("username", username);
                param.put("news_id", newsID);
                return param;
            }
        };
        // A 2500 ms initial timeout with up to 5 retries; with the default backoff multiplier of 1
        // each retry doubles the timeout, so the attempts wait 2500, 5000, 10000, 20000, 40000 and
        // 80000 ms. Every Volley request in this class uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    // add like
    private void addLiked(final String username, final String newsID) {
        // Inserts a like for this user and article. On "success" it sets statusLiked to "1", turns
        // the icon and label blue and raises the shown count by one. The progress dialog is
        // cancelled on every path, and a network error also shows a connection snackbar on layout.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://mobs.newsportal.example/index.php/liked_controller/insertLiked",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e(TAG + " Respone", jsonObject.toString());
                            String status = jsonObject.getString("status");
                            Log.e(TAG, status);

                            if (status.equals("success")) {
                                progressDialog.cancel();
                                statusLiked = "1";
                                liked.setImageResource(R.mipmap.ic_like_blue);
                                txtLike.setTextColor(getResources().getColor(R.color.blue1));
                                // Counts locally from the displayed text instead of fetching the
                                // count again; for example "12" becomes "13", so the label must
                                // hold a plain integer.
                                countLike.setText(String.valueOf(Integer.parseInt(countLike.getText().toString()) + 1));
                            } else {
                                progressDialog.cancel();
                                Log.e(TAG, "gagal");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, e.getMessage());
                            progressDialog.cancel();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                snackbar = Snackbar.make(layout, "Koneksi internet terputus", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("username", username);
                param.put("news_id", newsID);
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    // remove like
    private void removeLiked(final String username, final String newsID) {
        // Mirrors addLiked: on "success" it sets statusLiked to "0", turns the icon and label grey
        // and lowers the shown count by one, so "13" becomes "12". Failures cancel the dialog the
        // same way.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://mobs.newsportal.example/index.php/liked_controller/removeLiked",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e(TAG + " Respone", jsonObject.toString());
                            String status = jsonObject.getString("status");
                            Log.e(TAG, status);

                            if (status.equals("success")) {
                                progressDialog.cancel();
                                statusLiked = "0";
                                liked.setImageResource(R.mipmap.ic_like_grey);
                                txtLike.setTextColor(getResources().getColor(R.color.grey));
                                countLike.setText(String.valueOf(Integer.parseInt(countLike.getText().toString()) - 1));
                            } else {
                                progressDialog.cancel();
                                Log.e(TAG, "gagal");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, e.getMessage());
                            progressDialog.cancel();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                snackbar = Snackbar.make(layout, "Koneksi internet terputus", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("username", username);
                param.put("news_id", newsID);
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Wraps the article's HTML fragment in a full page with a viewport meta tag and inline styles,
     * loads it into viewWeb, then shows the comment button and the related list.
     */
    private void viewContent(String content) {
        viewWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url ) {
                return true;
            }
        });

        // Enables JavaScript and lets embedded media start without a user tap; wide viewport mode
        // makes the viewport meta tag in the page below take effect.
        viewWeb.getSettings().setJavaScriptEnabled(true);
        viewWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        viewWeb.getSettings().setPluginState(WebSettings.PluginState.ON);
        viewWeb.getSettings().setMediaPlaybackRequiresUserGesture(false);
        viewWeb.getSettings().setAllowFileAccessFromFileURLs(true);
        viewWeb.getSettings().setUseWideViewPort(true);
        // MyBrowser decides what happens when a link inside the article is tapped.
        viewWeb.setWebViewClient(new MyBrowser());

        // The CSS stretches div, embed and img to the full width and justifies paragraphs; content
        // is inserted as-is between the body tags, so it must already be HTML.
        String stringBuffer = "<html>" +
                "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<link href=\"https://fonts.googleapis.com/css?family=Roboto:400,400i,700,700i\" rel=\"stylesheet\">" +
                "<style>" +
                "body{font-family:'Roboto',sans-serif;font-size:100%;} p{text-align:justify;color:black;}p.quotes{font-weight:bold;color:#115B80;}p.title{font-weight:bold;color:#115B80;font-size:130%;margin-bottom:12px;text-align:left;} .caption{font-size:70%;color:#939598;text-align:justify;margin-bottom:5px;}div,embed,img{width:100%;}footer{margin-bottom:-10px;}.bjb{font-weight:bold;color:#115B80;}" +
                "</style>" +
                "</head>" +
                "<body>" +
                content +
                "</body>" +
                "</html>";

        // With a null base URL the page loads as about:blank, so links and images in the article
        // need absolute URLs.
        viewWeb.loadDataWithBaseURL(null,
                stringBuffer,
                "text/html",
                "utf-8",
                null);

        // These are shown only after the page load has been started, reversing the hiding done in
        // onCreate.
        btnComment.setVisibility(View.VISIBLE);
        listRelated.setVisibility(View.VISIBLE);
    }

    /**
     * Reports one view of newsID to the server. The result is only logged, errors are ignored, and
     * the viewer counter on screen is not changed.
     */
    private void hits(final String newsID) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://mobs.newsportal.example/index.php/news_controller/insertHits",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e(TAG, jsonObject.toString());
                            String status = jsonObject.getString("status");
                            Log.e(TAG, status);

                            if (status.equals("success")) {
                                Log.e("HITS: ", status);
                            } else {
                                Log.e("HITS: ", status);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("news_id", newsID);
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches articles related to newsID within rubric. Each entry of "data" becomes a Related
     * whose thumbnail URL is built from the image path, the edition id and news_thumb. A missing
     * field in any entry throws JSONException and leaves the loop, so no heading or adapter is set
     * for that response.
     */
    private void getRelated(final String newsID, final String rubric) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://mobs.newsportal.example/index.php/news_controller/getRelated",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e(TAG, jsonObject.toString());
                            String status = jsonObject.getString("status");
                            Log.e(TAG, status);

                            if (status.equals("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                Log.e(TAG, jsonArray.toString());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // These locals shadow the method parameter and the newsID,
                                    // like, gimmick and comment fields, but only inside the loop.
                                    String newsID = object.getString("news_id");
                                    String newsTitle = object.getString("news_title");
                                    String newsContent = object.getString("news_content");
                                    String rubricID = object.getString("rubric_id");
                                    String editionID = object.getString("edition_id");
                                    String rubricTitle = object.getString("rubric_title");
                                    String like = object.getString("counter");
                                    String newsThumb = object.getString("news_thumb");
                                    String gimmick = object.getString("gimmick");
                                    String hits = object.getString("hits");
                                    String comment = object.getString("comment");

                                    // For example, edition "5" and thumbnail "a.jpg" give a URL
                                    // ending in /5/a.jpg.
                                    String url = "http://mobs.newsportal.example/images-data/naskah/" +
                                            editionID + "/" + newsThumb;
                                    Log.e(TAG, url);

                                    related = new Related(newsID,
                                            newsTitle,
                                            newsContent,
                                            rubricID,
                                            editionID,
                                            url,
                                            rubricTitle,
                                            like,
                                            hits,
                                            comment,
                                            gimmick);
                                    relatedArrayList.add(related);
                                }

                                // Sets the heading above the related list once data has arrived.
                                text1.setText("Baca Juga");

                                // Caps the shown items at 20: 35 related entries give num = 20,
                                // while 7 give num = 7.
                                int num = 0;
                                if (relatedArrayList.size() < 20) {
                                    num = relatedArrayList.size();
                                } else {
                                    num = 20;
                                }

                                // Copies the first num entries into list in order; the null check
                                // stops the copy at the first null entry.
                                for (int i = 0; i < num; i++) {
                                    if (relatedArrayList.get(i) != null) {
                                        list.add(relatedArrayList.get(i));
                                    } else {
                                        break;
                                    }
                                }

                                // A new adapter over list is set on each successful response.
                                adapter = new RelatedAdapter(list, ContentNewsActivity.this);
                                listRelated.setAdapter(adapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the related list is hidden again.
                listRelated.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("news_id", newsID);
                param.put("rubric_id", rubric);
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Runs after onCreate and again on every return to this page, so a user whose session has
     * ended is sent to LoginActivity and this page is finished. The progress dialog is cancelled
     * first so it is not left on screen.
     */
    @Override
    protected void onResume() {
        if (manager.userLoginSession() == false){
            progressDialog.cancel();
            intent = new Intent(ContentNewsActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        // super.onResume runs on both paths, after any redirect has been started.
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == submitComment.getId()) {
            String isValid = txtComment.getText().toString().trim();

            // After trim, a blank or whitespace-only comment has length 0 and is rejected with a
            // toast; for example "   " becomes "".
            if (isValid.equals(" ") || isValid == "" || isValid.length() == 0 || isValid.equals("")) {
                Toast.makeText(this, "Komentar kosong", Toast.LENGTH_SHORT).show();
            } else {
                snackbar = Snackbar.make(layout, "mengirim...", Snackbar.LENGTH_SHORT);
                snackbar.show();
                // The trimmed text is sent; addComment shows the progress dialog itself.
                addComment(newsID, username, txtComment.getText().toString().trim());
            }
        } else if (view.getId() == btnComment.getId()) {
            Intent intent = new Intent(ContentNewsActivity.this, CommentActivity.class);
            intent.putExtra("NEWS_ID", newsID);
            intent.putExtra("USER", username);
            startActivity(intent);
        } else if (view.getId() == back.getId()) {
            finish();
        } else if (view.getId() == btnLike.getId()) {
            // statusLiked stays "0" until getLiked or addLiked sets it, so a tap before getLiked
            // answers tries to add a like.
            if (statusLiked.equals("0")) {
                addLiked(username, newsID);
            } else {
                removeLiked(username, newsID);
            }
        }
    }

    /**
     * Handles link taps inside the article. URLs under the backend's own prefix open
     * ImageContentActivity with the tapped URL and the img view; any other URL is loaded in the
     * same WebView. Returning true keeps the WebView from loading the URL by itself, so each case
     * is handled only here.
     */
    public class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url ) {
            if (url.startsWith("http://mobs.newsportal.example/")) {
                ImageContentActivity.start(ContentNewsActivity.this, url, img);

            } else {
                view.loadUrl(url);
            }

            return true;
        }
    }

    /**
     * After the layout is inflated, replaces the font of the views under the content root with
     * Roboto Regular, so every setContentView call on this activity applies it.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        TypefaceUtil typefaceUtil = new TypefaceUtil(this.getAssets(), "fonts/Roboto-Regular.ttf");
        typefaceUtil.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
    }

    /**
     * Posts a comment through Retrofit using APIInterface.addComment with the news id, user name
     * and text. EmojiParser turns any emoji in the text into its :alias: text form before sending.
     * A new Retrofit instance is built on each call.
     */
    private void addComment(final String newsID, final String username, final String text) {
        progressDialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://mobs.newsportal.example/index.php/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIInterface apiInterface = retrofit.create(APIInterface.class);

        String parseEmoji = EmojiParser.parseToAliases(text);

        Call<ResponeComment> call = apiInterface.addComment(newsID, username, parseEmoji);
        // enqueue runs the call off the main thread and, on Android, delivers the callbacks on the
        // main thread, so they can update the views directly.
        call.enqueue(new retrofit2.Callback<ResponeComment>() {
            @Override
            public void onResponse(Call<ResponeComment> call, retrofit2.Response<ResponeComment> response) {
                // Success needs a non-null body whose status is "success"; the first entry of
                // getData is then read for logging, so a success response must carry at least one
                // data entry. Any other result shows the failure snackbar.
                if (response.body() != null && response.body().getStatus().equals("success")) {
                    Log.e("onResponse: ", response.body().getData().get(0).getNama());
                    snackbar = Snackbar.make(layout, "Berhasil mengirim Komentar", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    // Clears the input and adds one to the shown comment count, for example "4"
                    // becomes "5".
                    txtComment.setText("");
                    countComment.setText(String.valueOf(Integer.parseInt(countComment.getText().toString()) + 1));
                } else {
                    snackbar = Snackbar.make(layout, "Gagal mengirim Komentar", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                // The dialog is closed after either branch.
                progressDialog.cancel();
            }

            @Override
            public void onFailure(Call<ResponeComment> call, Throwable t) {
                // Network or conversion failures land here and get the same failure snackbar.
                progressDialog.cancel();
                snackbar = Snackbar.make(layout, "Gagal mengirim Komentar", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        });
    }

    // alert dialog
    private void alertDialog(String message) {
        // Shows a non-cancelable dialog with message. The positive button opens the inline comment
        // box, focuses txtComment and asks for the soft keyboard; the negative button only closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("Beri Komentar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        frameComment.setVisibility(View.VISIBLE);
                        txtComment.requestFocus();
                        imm.showSoftInput(txtComment, InputMethodManager.SHOW_IMPLICIT);
                    }
                })
                .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Stops the shared queue's dispatchers, so requests still waiting in it are not sent once the
     * page is gone.
     */
    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
