/*
 * Shows one magazine edition's articles as a single list: a headline row, then rubric header rows
 * each followed by that rubric's articles, with the previous edition optionally appended below.
 * onCreate reads the edition id, title and position from the launching intent, shows a blocking
 * progress dialog and starts getArtikel. That task posts to the headline endpoint, and its success
 * callback hands the headline to getArtikelList, which posts for all articles, rebuilds
 * artikelList, mirrors each article into the DatabaseHelper store and sets a fresh adapter.
 * getPrevEdition, started by the prev button or by load-more, fetches edition id minus one and
 * appends its rows to the same list, and countJump limits that append to once per main load.
 * Network failures show an indefinite snackbar whose retry action reruns the failed step, and
 * drawer items swap fragments into layout_fragment, tracked by act.
 */
package com.obletro.user.magazineapp.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.obletro.user.magazineapp.Adapter.ViewListArtikelAdapter;
import com.obletro.user.magazineapp.Database.DatabaseHelper;
import com.obletro.user.magazineapp.Fragment.DirectoryEditionFragment;
import com.obletro.user.magazineapp.Fragment.GalleryFotoFragment;
import com.obletro.user.magazineapp.Fragment.RedaksiFragment;
import com.obletro.user.magazineapp.Fragment.RubricFragment;
import com.obletro.user.magazineapp.Model.ArtikelModel;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.SessionManager;
import com.obletro.user.magazineapp.Utility.TypefaceUtil;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the drawer's item listener, so every drawer tap arrives in
 * onNavigationItemSelected on this same instance and can read the list state held in the fields
 * below.
 */
public class ArtikelActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static String TAG = "Artikel Page";
    /**
     * Holds whichever snackbar was shown last, so the refresh listener, the prev button, the
     * drawer handlers and the retry actions can dismiss it before starting new work.
     */
    private Snackbar snackbar;
    /**
     * Replaced by a new dialog on each prev-button tap. Every response and error listener
     * dismisses it, including the load-more path, which never shows it.
     */
    private SpotsDialog progressDialog;
    private LinearLayout layout;
    private Toolbar toolbar;
    private RequestQueue requestQueue;
    /**
     * The single list behind the adapter, in display order: optional headline, then per rubric a
     * header row and its articles, then (after a prev load) an edition header and that edition's
     * rows. Click positions index straight into it.
     */
    private ArrayList<ArtikelModel> artikelList;
    /**
     * Scratch slot shared by all three response handlers. Each row model is built into it and
     * added to the list, and getNewsHeadline leaves the headline here for the call to
     * getArtikelList.
     */
    private ArtikelModel artikel;
    private ViewListArtikelAdapter adapter;
    private String title;
    private ListView listView;
    /**
     * Row count right after the current edition was loaded, which is also the index of the first
     * appended previous-edition row. The prev button scrolls there.
     */
    private int sizeArtikel = 0;

    private MaterialRefreshLayout refreshLayout;
    private Intent intent;
    private NavigationView navigationView;
    private Fragment fragment;
    private Menu mMenu;
    /**
     * Passed on unchanged to ContentNewsActivity and to the gallery and directory fragments.
     */
    private String position;
    /**
     * Edition id from the intent. It is sent as edition_id, used in image paths, and must parse as
     * a decimal integer for getPrevEdition.
     */
    private String idEdition;
    private FrameLayout line;

    private Bundle bundle;
    /**
     * Non-null ("act") while a drawer fragment is in layout_fragment, null once it has been
     * removed. Each fragment case checks it so the previous fragment is removed before the next is
     * added.
     */
    private String act = null;
    private String[] rubric;

    private SessionManager manager;
    private DatabaseHelper helper;
    private Cursor cursor;

    private FloatingActionsMenu menu;
    private FloatingActionButton backToTop;
    private FloatingActionButton prev;

    /**
     * Set only by the prev button, so only that path scrolls after the append. A load-more append
     * leaves the scroll position where the user is.
     */
    private boolean prevBefore = false;

    /**
     * 0 after a successful main load and 1 after the previous edition was appended. While it is 1,
     * prev only scrolls and load-more only stops its spinner, which stops a second copy of the
     * previous edition from being appended.
     */
    private int countJump = 0;

    /**
     * Order matters here. The queue is created before any request can be enqueued, views and
     * intent extras are read before the listeners that use them, and the first load starts last,
     * once every field it touches is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One queue serves the headline, article and previous-edition requests. onDestroy stops
        // it.
        requestQueue = Volley.newRequestQueue(this);

        // Goes through the override below, so the Roboto typeface is applied to the freshly
        // inflated content tree.
        setContentView(R.layout.activity_artikel);
        helper = new DatabaseHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.blue1));
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.logo_v2));
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        mMenu = navigationView.getMenu();
        // Hidden from the start. getArtikelList reveals it only when an article with rubric_id
        // "17" arrives, and nothing in this class hides it again.
        mMenu.findItem(R.id.nav_20).setVisible(false);

        manager = new SessionManager(getApplicationContext());

        layout = (LinearLayout) findViewById(R.id.layout_artikel);
        listView = (ListView) findViewById(R.id.list_cover);
        line = (FrameLayout) findViewById(R.id.layout_line);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh_layout);
        menu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);

        backToTop = (FloatingActionButton) findViewById(R.id.action_a);
        prev = (FloatingActionButton) findViewById(R.id.action_b);

        artikelList = new ArrayList<ArtikelModel>();

        // All three extras may be null if the caller omits them. A null EDITION makes
        // Integer.parseInt in getPrevEdition throw.
        position = getIntent().getStringExtra("POSITION");
        idEdition = getIntent().getStringExtra("EDITION");
        title = getIntent().getStringExtra("TITLE");

        // Collapses the floating menu first so it does not stay open over the list after the jump.
        backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.collapse();
                // Row 0 is the headline after a successful load that had one.
                listView.setSelection(0);
            }
        });

        // The first tap after a main load fetches and appends the previous edition under a
        // progress dialog. Later taps (countJump == 1) just scroll to that edition's header row at
        // index sizeArtikel.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.collapse();
                // artikelList is assigned in onCreate before this listener can fire, so this check
                // does not block in practice.
                if (artikelList != null) {
                    if (countJump == 0) {
                        try {
                            if (snackbar != null)
                                snackbar.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Tells getPrevArtikelList's success handler to scroll to the appended
                        // rows once they are added.
                        prevBefore = true;
                        progressDialog = new SpotsDialog(ArtikelActivity.this, R.style.Custom);
                        progressDialog.show();
                        new getPrevEdition().execute();
                    } else {
                        // Example: headline + 2 rubric headers + 3 articles gives sizeArtikel = 6,
                        // so row 6 is the previous edition's "Edisi" header.
                        listView.setSelection(sizeArtikel);
                    }
                }
            }
        });

        // Uses the tapped position directly as an index into artikelList, so list rows must stay
        // in the same order as the list. The rubric title goes out as TITLE and the article title
        // as TITLE_ARTICLE.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e(TAG, "onItemClick: " + i);
                Log.e(TAG, "onItemClick: disini " + artikelList.get(i).getTitle());
                goToCoverPage(artikelList.get(i).getTitleRubrik(), artikelList.get(i).getContent(),
                        artikelList.get(i).getId(), artikelList.get(i).getRubricID(),
                        artikelList.get(i).getIdEdition(), artikelList.get(i).getGimmick(),
                        artikelList.get(i).getTitle(),
                        artikelList.get(i).getCounter(), artikelList.get(i).getCounterComment(),
                        artikelList.get(i).getHits());
            }
        });

        // Pull-down clears the snackbar and reruns the full headline-then-articles chain. The list
        // is cleared only when the article response succeeds, so old rows stay visible until then.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                try {
                    if (snackbar != null)
                        snackbar.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                new getArtikel().execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
                // Load-more appends the previous edition once. After that it just stops the
                // load-more spinner, since there is nothing further to append.
                if (countJump == 0)
                    new getPrevEdition().execute();
                else
                    refreshLayout.finishRefreshLoadMore();
            }
        });

        // Not cancelable, so the user waits for the first load. Every success, failure and
        // parse-error path of the chain dismisses it.
        progressDialog = new SpotsDialog(ArtikelActivity.this, R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Only enqueues the headline request. The list is built later in the Volley callbacks.
        new getArtikel().execute();
    }

    /**
     * Builds the intent for one article. The extras come from the tapped row's model plus this
     * activity's position, and ACT is always "0" from here.
     */
    public void goToCoverPage(String title, String content, String id, String rubricId,
                              String edition, String gimmick, String articles, String likes, String comments, String views) {
        intent = new Intent(this, ContentNewsActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("CONTENT", content);
        intent.putExtra("POSITION", position);
        intent.putExtra("NEWS_ID", id);
        intent.putExtra("RUBRIC_ID", rubricId);
        intent.putExtra("EDITION", edition);
        intent.putExtra("ACT", "0");
        intent.putExtra("GIMMICK", gimmick);
        intent.putExtra("LIKE", likes);
        intent.putExtra("COMMENT", comments);
        intent.putExtra("VIEW", views);
        intent.putExtra("TITLE_ARTICLE", articles);
        // Starts ContentNewsActivity with FLAG_ACTIVITY_NEW_TASK and leaves this activity running,
        // so coming back shows the list as it was.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * An open drawer takes the back press first. Otherwise CoverEditionActivity is brought to the
     * front (reused if already in the task, by REORDER_TO_FRONT) and this activity finishes.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            intent = new Intent(this, CoverEditionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Only action_settings is handled here. It clears the session, opens LoginActivity with
     * NO_HISTORY and finishes this activity. Other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            manager.logoutUserSession();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every case except nav_home and nav_21 reuses the same pattern: remove the current drawer
     * fragment if act says one is shown, then set the toolbar and divider line, then add the new
     * fragment. The drawer is closed after every item.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_home:
                intent = new Intent(this, CoverEditionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
                break;

            // Returns to the article list. It restores the edition title and divider, scrolls to
            // the top and removes any drawer fragment. If no fragment is shown, only the title and
            // line change.
            case R.id.nav_1:
                toolbar.setTitle(title);
                line.setVisibility(View.VISIBLE);
                if (act == "act") {
                    try {
                        if (snackbar != null)
                            snackbar.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listView.setSelection(0);
                    // fragment still points at the last fragment added, so removing it by
                    // reference works because act is only set while that fragment is shown.
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    act = null;
                }
                break;

            // The nav_20 fragment is given rubric ID "17", the same rubric_id whose arrival in
            // getArtikelList makes this item visible.
            case R.id.nav_20:
                if (act == "act") {
                    try {
                        if (snackbar != null)
                            snackbar.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    act = null;
                }

                line.setVisibility(View.INVISIBLE);
                toolbar.setTitle("News Update");

                act = "act";
                bundle = new Bundle();
                bundle.putString("RUBRIC", "News Update");
                bundle.putString("TITLE", "News Update");
                bundle.putString("ID", "17");
                bundle.putString("EDITION", idEdition);
                // Every fragment case that passes arguments sends STATE "0".
                bundle.putString("STATE", "0");

                fragment = new RubricFragment();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Replaces by container with tag "fragment"; the nav_1 path later removes it
                // through the field reference, not by the tag.
                transaction.replace(R.id.layout_fragment, fragment, "fragment");
                transaction.commit();
                break;

            // The editorial fragment gets no arguments, unlike the rubric, gallery and directory
            // cases.
            case R.id.nav_2:
                if (act == "act") {
                    try {
                        if (snackbar != null)
                            snackbar.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    act = null;
                }

                line.setVisibility(View.INVISIBLE);
                toolbar.setTitle("Susunan Redaksi");

                act = "act";
                fragment = new RedaksiFragment();
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                transaction2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction2.replace(R.id.layout_fragment, fragment, "fragment");
                transaction2.commit();
                break;

            // Position and edition are passed so the gallery shows the same edition as this list.
            case R.id.nav_13:
                if (act == "act") {
                    try {
                        if (snackbar != null)
                            snackbar.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    act = null;
                }

                line.setVisibility(View.INVISIBLE);
                toolbar.setTitle("Gallery Foto");

                act = "act";
                bundle = new Bundle();
                bundle.putString("POSITION", position);
                bundle.putString("EDITION", idEdition);
                bundle.putString("STATE", "0");

                fragment = new GalleryFotoFragment();
                fragment.setArguments(bundle);
                FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
                transaction3.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction3.replace(R.id.layout_fragment, fragment, "fragment");
                transaction3.commit();
                break;

            // Unlike the other fragment cases, this one keeps the current toolbar title and adds
            // the fragment without a tag.
            case R.id.nav_15:
                if (act == "act") {
                    try {
                        if (snackbar != null)
                            snackbar.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    act = null;
                }

                line.setVisibility(View.INVISIBLE);

                act = "act";
                bundle = new Bundle();
                bundle.putString("POSITION", position);
                bundle.putString("EDITION", idEdition);
                bundle.putString("STATE", "0");

                fragment = new DirectoryEditionFragment();
                fragment.setArguments(bundle);
                FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();
                transaction4.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction4.replace(R.id.layout_fragment, fragment);
                transaction4.commit();

                break;

            // Opens search on top of this activity without finishing it or touching any drawer
            // fragment.
            case R.id.nav_21:
                intent = new Intent(ArtikelActivity.this, SearchActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

        // Reached by every case, including nav_home after finish(). Closing the drawer there has
        // no visible effect.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Every setContentView call on this activity also walks the inflated content tree and replaces
     * its fonts with Roboto from the assets folder.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        String fontPath = "fonts/Roboto-Regular.ttf";

        TypefaceUtil typefaceUtil = new TypefaceUtil(getAssets(), fontPath);
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        typefaceUtil.replaceFonts(contentView);
    }

    /**
     * Builds an indefinite snackbar anchored to the article layout and stores it in the snackbar
     * field before returning it. Each error listener then adds a retry action, styles it and shows
     * it.
     */
    public Snackbar notifSnackbar() {
        snackbar = Snackbar
                .make(layout, "Koneksi internet terputus", Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(Color.GREEN);
        return snackbar;
    }

    /**
     * Runs only the enqueue on a worker thread. Volley runs the request on its own threads and
     * delivers the listeners on the main thread, so the list updates in getPrevArtikelList happen
     * on the UI thread.
     */
    class getPrevEdition extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Assumes editions are numbered consecutively. For example idEdition "12" gives prevId
            // "11". A non-numeric or null id throws NumberFormatException on the worker thread.
            int prevEdition = Integer.parseInt(idEdition) - 1;
            String prevId = String.valueOf(prevEdition);
            getPrevArtikelList(prevId);
            return null;
        }
    }

    /**
     * Entry point of the main load, used by onCreate and by pull-to-refresh. It always requests
     * the edition from the intent, never the previous one.
     */
    class getArtikel extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            getNewsHeadline(title, idEdition);
            return null;
        }
    }

    private void addArticleDatabase () {
    }

    /**
     * Builds the current edition's rows from the all-news response and mirrors each article into
     * the local store. It gets the headline from getNewsHeadline's callback and is only called
     * from there.
     */
    private void getArtikelList(final String title, final String id, final ArtikelModel headline) {
        // The edition id goes in the form body via getParams below, not in the URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://api.magazine-news.example/index.php/news_controller/getAllNews",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e(TAG + " Respone", jsonObject.toString());

                            String status = jsonObject.getString("status");
                            Log.e(TAG, status);
                            // Read once per response, before the loop, so every article is matched
                            // against the store's contents as they stood when the response
                            // arrived.
                            cursor = helper.getArticle();

                            if (status.equals("success")) {
                                // A fresh main load resets the flag, so the next prev tap or
                                // load-more appends the previous edition again to the rebuilt
                                // list.
                                countJump = 0;
                                if (artikelList != null)
                                    artikelList.clear();

                                // Set only when the response succeeds, so a failed refresh keeps
                                // the old title.
                                toolbar.setTitle(title);

                                Log.e(TAG, status);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                // Added before any rubric header, so the headline is always row 0
                                // and backToTop's setSelection(0) shows it. A response without a
                                // headline starts with the first rubric header.
                                if (headline != null)
                                    artikelList.add(headline);

                                // Title of the rubric whose header was added last. It starts null
                                // so the first article always gets a header.
                                String status_rubric = null;

                                // Example: rubric titles A, A, B, A in data give the rows
                                // [headline, hdr A, a1, a2, hdr B, b1, hdr A, a3]. A header is
                                // added on every title change, so a rubric that reappears later
                                // gets a second header.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Log.e("FOR", obj.toString());

                                    String id = obj.getString("news_id");
                                    String titles = obj.getString("news_title");
                                    String rubricId = obj.getString("rubric_id");
                                    String excerpt = obj.getString("news_summary");
                                    String content = obj.getString("news_content");
                                    String rubricId2 = obj.getString("rubric_id");
                                    String titleRubric = obj.getString("rubric_title");
                                    String ideditions = obj.getString("edition_id");
                                    String urlFotoCover = "http://api.magazine-news.example/images-data/naskah/" +
                                            idEdition + "/" + obj.getString("news_photo");
                                    String urlFotoCoverThumb = "http://api.magazine-news.example/images-data/naskah/" +
                                            idEdition + "/" + obj.getString("news_thumb");
                                    String counters = obj.getString("counter");
                                    String rubricExcerpt = obj.getString("rubric_summary");
                                    String hits = obj.getString("hits");
                                    String comment = obj.getString("comment");
                                    String gimmick = obj.getString("gimmick");

                                    // Any article in rubric "17" makes the nav_20 drawer item
                                    // visible.
                                    if ("17".equals(rubricId))
                                        mMenu.findItem(R.id.nav_20).setVisible(true);

                                    // Header rows carry only the rubric title and rubric summary,
                                    // with the fifth argument true and "0" for the last two
                                    // counters. The two branches build identical headers.
                                    if (status_rubric == null) {
                                        artikel = new ArtikelModel(
                                                null,
                                                null,
                                                null,
                                                null,
                                                true,
                                                null,
                                                null,
                                                null,
                                                null,
                                                titleRubric,
                                                false,
                                                null,
                                                rubricExcerpt,
                                                null,
                                                "0",
                                                "0",
                                                null
                                        );
                                        artikelList.add(artikel);
                                        status_rubric = titleRubric;
                                    } else if (!status_rubric.equals(titleRubric)) {
                                        artikel = new ArtikelModel(
                                                null,
                                                null,
                                                null,
                                                null,
                                                true,
                                                null,
                                                null,
                                                null,
                                                null,
                                                titleRubric,
                                                false,
                                                null,
                                                rubricExcerpt,
                                                null,
                                                "0",
                                                "0",
                                                null
                                        );
                                        artikelList.add(artikel);
                                        status_rubric = titleRubric;
                                    }

                                    // Article row. Both image URLs use the current idEdition
                                    // folder, and rubric_id fills two separate constructor slots.
                                    artikel = new ArtikelModel(
                                            id,
                                            urlFotoCoverThumb,
                                            excerpt,
                                            titles,
                                            false,
                                            content,
                                            ideditions,
                                            rubricId2,
                                            urlFotoCover,
                                            titleRubric,
                                            false,
                                            counters,
                                            null,
                                            rubricId,
                                            hits,
                                            comment,
                                            gimmick
                                    );

                                    artikelList.add(artikel);
                                    Log.e(TAG, excerpt);

                                    // Update the cached article if it is stored already, otherwise insert it
                                    if (cursor.getCount() != 0) {
                                        // The cursor is reused for every article, so it must be
                                        // rewound before each scan. After the previous scan it
                                        // sits on the matched row or past the last one.
                                        cursor.moveToFirst();
                                        boolean found = false;
                                        do {
                                            // Matches on the "id" column. The scan stops at the
                                            // first match, so at most one update is made per
                                            // article.
                                            if (cursor.getString(cursor.getColumnIndex("id")).equals(id)) {
                                                boolean data = helper.updateArticle(id, titles, content,
                                                        rubricId, ideditions, urlFotoCoverThumb, titleRubric, counters);
                                                Log.e(TAG, String.valueOf(data));
                                                found = true;
                                                break;
                                            }
                                        } while (cursor.moveToNext());

                                        if (!found) {
                                            boolean data = helper.addArticle(id, titles, content,
                                                    rubricId, ideditions, urlFotoCoverThumb, titleRubric, counters);
                                            Log.e(TAG, String.valueOf(data));
                                        }
                                    } else {
                                        boolean data = helper.addArticle(id, titles, content,
                                                rubricId, ideditions, urlFotoCoverThumb, titleRubric, counters);
                                        Log.e(TAG, String.valueOf(data));
                                    }
                                }

                                // A new adapter is set on every successful load, which replaces
                                // the earlier adapter. getPrevArtikelList reuses this one instead
                                // of making its own.
                                adapter = new ViewListArtikelAdapter(artikelList, ArtikelActivity.this);
                                listView.setAdapter(adapter);
                                // Taken after the loop, so it counts the headline, headers and
                                // articles. getPrevArtikelList appends after this index.
                                sizeArtikel = artikelList.size();
                            } else {
                                // The list is left as it was, and countJump and the title keep
                                // their previous values.
                                snackbar = Snackbar.make(layout, "Tidak ada berita", Snackbar.LENGTH_LONG);
                                snackbar.show();
                                Log.e(TAG, "gagal");
                            }

                            // Closed on both status branches. The JSONException branch below does
                            // not reach this line.
                            cursor.close();
                            refreshLayout.finishRefresh();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The list may be cleared and partly refilled: show what it holds
                            if (adapter != null)
                                adapter.addListAdapter();
                            refreshLayout.finishRefresh();
                            Snackbar.make(layout, "Gagal", Snackbar.LENGTH_LONG).show();
                        }
                        Log.e(TAG + " Respone", response);

                        // Runs after the success, non-success and parse-error branches alike, so
                        // the blocking dialog from onCreate or a retry is always dismissed here.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            // Reached after the retry policy gives up, or on an HTTP error status. The list is not
            // cleared here, so earlier rows stay until the user retries.
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    refreshLayout.finishRefresh();
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                refreshLayout.finishRefresh();
                progressDialog.dismiss();
                Log.e(TAG + " Error", error.toString());

                // Retry clears the list, refreshes the adapter so the old rows disappear, and
                // restarts from the headline request rather than repeating only this request.
                snackbar = notifSnackbar()
                        .setAction("ULANGI", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                                progressDialog.show();

                                try {
                                    if (artikelList != null)
                                        artikelList.clear();
                                    if (adapter != null)
                                        adapter.addListAdapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // id here is this method's edition-id parameter. Inside the
                                // response listener a local variable of the same name shadows it,
                                // but not in this error listener.
                                getNewsHeadline(title, id);
                            }
                        });

                // The same styling is used in all three error listeners: dark grey background and
                // yellow message text, found through the support library's snackbar_text id.
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(Color.DKGRAY);
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        }) {
            // Volley calls this to build the form body of the POST, so the edition id is sent as
            // an edition_id field.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("edition_id", id);
                return params;
            }
        };

        // Volley's DefaultRetryPolicy grows the timeout by timeout × multiplier on each retry, so
        // 2500 ms with 5 retries and multiplier 1 gives attempts of 2.5, 5, 10, 20, 40 and 80 s. A
        // dead connection waits about 157 s before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 5, 1));

        requestQueue.add(stringRequest);
    }

    /**
     * First step of the main load. It reads the headline for the edition and only on success goes
     * on to getArtikelList, so a failed headline request means the article list is not fetched at
     * all.
     */
    private void getNewsHeadline(final String title, final String id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://api.magazine-news.example/index.php/news_controller/getNewsHeadline",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e(TAG + " Respone", jsonObject.toString());

                            String status = jsonObject.getString("status");
                            Log.e(TAG, status);

                            // Any status other than "success" ends the chain here, and the list
                            // keeps its previous rows.
                            if (status.equals("success")) {
                                toolbar.setTitle(title);
                                Log.e(TAG, status);

                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                Log.e("DATA", jsonArray.toString());

                                // Cleared first so a leftover row from an earlier response cannot
                                // be passed on as the headline when data is empty.
                                artikel = null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Log.e("FOR", obj.toString());

                                    String id = obj.getString("news_id");
                                    String titles = obj.getString("news_title");
                                    String rubricId = obj.getString("rubric_id");
                                    String excerpt = obj.getString("news_summary");
                                    String content = obj.getString("news_content");
                                    String rubricId2 = obj.getString("rubric_id");
                                    String titleRubric = obj.getString("rubric_title");
                                    String ideditions = obj.getString("edition_id");
                                    String urlFotoCover = "http://api.magazine-news.example/images-data/naskah/" +
                                            idEdition + "/" + obj.getString("news_photo");
                                    String counters = obj.getString("counter");
                                    String urlFotoCoverThumb = "http://api.magazine-news.example/images-data/naskah/" +
                                            idEdition + "/" + obj.getString("news_thumb");
                                    String hits = obj.getString("hits");
                                    String comment = obj.getString("comment");
                                    String gimmick = obj.getString("gimmick");

                                    // Only the last item of "data" survives the loop as the
                                    // headline. If "data" is empty, artikel stays null.
                                    artikel = new ArtikelModel(
                                            id,
                                            urlFotoCoverThumb,
                                            excerpt,
                                            titles,
                                            false,
                                            content,
                                            ideditions,
                                            rubricId2,
                                            urlFotoCover,
                                            titleRubric,
                                            true,
                                            counters,
                                            null,
                                            rubricId,
                                            hits,
                                            comment,
                                            gimmick
                                    );
                                    Log.e(TAG, excerpt);
                                }

                                // Passes the field idEdition rather than this method's id
                                // parameter. Every caller passes idEdition as id, so both hold the
                                // same value.
                                getArtikelList(title, idEdition, artikel);
                            } else {
                                snackbar = Snackbar.make(layout, "Gagal", Snackbar.LENGTH_LONG);
                                snackbar.show();
                                Log.e(TAG, "gagal");
                                progressDialog.dismiss();
                                refreshLayout.finishRefresh();
                            }
                        } catch (JSONException e) {
                            // A malformed headline response also ends the chain, and no snackbar
                            // is shown for it.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            refreshLayout.finishRefresh();
                        }
                        Log.e(TAG + " Respone", response);
                    }
                }, new Response.ErrorListener() {
            // Retry clears the list and reruns the headline request with the same title and
            // edition id.
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    refreshLayout.finishRefresh();
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e(TAG + " Error" , error.toString());

                snackbar = notifSnackbar()
                        .setAction("ULANGI", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                                progressDialog.show();

                                try {
                                    if (artikelList != null)
                                        artikelList.clear();
                                    if (adapter != null)
                                        adapter.addListAdapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                getNewsHeadline(title, id);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("edition_id", id);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 5, 1));

        requestQueue.add(stringRequest);
    }

    /**
     * Appends one earlier edition below the current rows without clearing the list. The header
     * row, image folder and request body all use idPrev.
     */
    private void getPrevArtikelList(final String idPrev) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://api.magazine-news.example/index.php/news_controller/getAllNews",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e(TAG + " Respone", jsonObject.toString());

                            String status = jsonObject.getString("status");
                            Log.e(TAG, status);

                            // Only success appends anything. Other statuses leave the list and
                            // countJump unchanged, so prev can try again.
                            if (status.equals("success")) {
                                // Set before the rows are parsed, so it is already 1 by the time
                                // the rows are appended.
                                countJump = 1;
                                Log.e(TAG, status);

                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                Log.e("DATA", jsonArray.toString());

                                // Edition separator row: a header whose title is "Edisi " plus the
                                // previous id. Its index equals sizeArtikel, which is where the
                                // prev button scrolls.
                                artikel = new ArtikelModel(
                                        null,
                                        null,
                                        null,
                                        null,
                                        true,
                                        null,
                                        null,
                                        null,
                                        null,
                                        "Edisi " + idPrev,
                                        false,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null
                                );
                                artikelList.add(artikel);

                                // Reset for this edition, so its first rubric always gets a header
                                // even when it has the same title as the current edition's last
                                // rubric.
                                String status_rubric = null;

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Log.e("FOR", obj.toString());

                                    String id = obj.getString("news_id");
                                    String titles = obj.getString("news_title");
                                    String rubricId = obj.getString("rubric_id");
                                    String excerpt = obj.getString("news_summary");
                                    String content = obj.getString("news_content");
                                    String rubricId2 = obj.getString("rubric_id");
                                    String titleRubric = obj.getString("rubric_title");
                                    String ideditions = obj.getString("edition_id");
                                    // The image paths use idPrev, so the photos are loaded from
                                    // the previous edition's folder.
                                    String urlFotoCover = "http://api.magazine-news.example/images-data/naskah/" +
                                            idPrev + "/" + obj.getString("news_photo");
                                    String urlFotoCoverThumb = "http://api.magazine-news.example/images-data/naskah/" +
                                            idPrev + "/" + obj.getString("news_thumb");
                                    String counters = obj.getString("counter");
                                    String rubricExcerpt = obj.getString("rubric_summary");
                                    String hits = obj.getString("hits");
                                    String comment = obj.getString("comment");
                                    String gimmick = obj.getString("gimmick");

                                    if (status_rubric == null) {
                                        // Unlike the main load's headers, these carry the rubric
                                        // id and leave both counters null.
                                        artikel = new ArtikelModel(
                                                null,
                                                null,
                                                null,
                                                null,
                                                true,
                                                null,
                                                null,
                                                null,
                                                null,
                                                titleRubric,
                                                false,
                                                null,
                                                rubricExcerpt,
                                                rubricId,
                                                null,
                                                null,
                                                null
                                        );
                                        artikelList.add(artikel);
                                        status_rubric = titleRubric;
                                    } else if (!status_rubric.equals(titleRubric)) {
                                        artikel = new ArtikelModel(
                                                null,
                                                null,
                                                null,
                                                null,
                                                true,
                                                null,
                                                null,
                                                null,
                                                null,
                                                titleRubric,
                                                false,
                                                null,
                                                rubricExcerpt,
                                                rubricId,
                                                null,
                                                null,
                                                null
                                        );
                                        artikelList.add(artikel);
                                        status_rubric = titleRubric;
                                    }

                                    // Same article shape as in getArtikelList. No database write
                                    // is made for previous-edition articles, and the nav_20 item
                                    // is not revealed by them.
                                    artikel = new ArtikelModel(
                                            id,
                                            urlFotoCoverThumb,
                                            excerpt,
                                            titles,
                                            false,
                                            content,
                                            ideditions,
                                            rubricId2,
                                            urlFotoCover,
                                            titleRubric,
                                            false,
                                            counters,
                                            null,
                                            rubricId,
                                            hits,
                                            comment,
                                            gimmick
                                    );

                                    artikelList.add(artikel);
                                    Log.e(TAG, excerpt);
                                }
                                // The list is mutated in place and the adapter is reused. When
                                // the main load failed there is none yet, so one is made here.
                                if (adapter == null) {
                                    adapter = new ViewListArtikelAdapter(artikelList, ArtikelActivity.this);
                                    listView.setAdapter(adapter);
                                }
                                // Called on the adapter built over artikelList after the new rows
                                // were appended to that list.
                                adapter.addListAdapter();

                                if (prevBefore) {
                                    // Scrolls only for prev-button loads, then resets the flag so
                                    // a later load-more append does not scroll.
                                    listView.setSelection(sizeArtikel);
                                    prevBefore = false;
                                }

                            } else {
                                // Reported when the server has no data for the previous edition
                                // id, for example when idEdition was "1" and "0" was requested.
                                snackbar = Snackbar.make(layout, "Edisi sebelumnya tidak ada", Snackbar.LENGTH_LONG);
                                snackbar.show();
                                Log.e(TAG, "gagal");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e(TAG + " Respone", response);

                        // Covers both entry paths: the prev button shows the dialog and load-more
                        // shows the bottom spinner. Each call is made whichever one is active.
                        progressDialog.dismiss();
                        refreshLayout.finishRefreshLoadMore();
                    }
                }, new Response.ErrorListener() {
            // Stops both indicators before showing the indefinite retry snackbar. The rows added
            // so far stay in place.
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    refreshLayout.finishRefreshLoadMore();
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e(TAG + " Error" , error.toString());

                snackbar = notifSnackbar()
                        .setAction("ULANGI", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                                progressDialog.show();

                                // Retry repeats only this request with the same idPrev. Unlike the
                                // main-load retries, the list is not cleared, because the current
                                // edition's rows must stay above the appended ones.
                                getPrevArtikelList(idPrev);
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
                Map<String, String> params = new HashMap<String, String>();
                // The previous edition's id is the only form field sent.
                params.put("edition_id", idPrev);
                return params;
            }
        };

        // Same policy as the main requests: up to six attempts with doubling timeouts, about 157 s
        // in total.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 5, 1));

        requestQueue.add(stringRequest);
    }

    /**
     * Stops the shared queue's dispatcher threads before the activity goes away, so queued
     * requests are not sent after this point.
     */
    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
