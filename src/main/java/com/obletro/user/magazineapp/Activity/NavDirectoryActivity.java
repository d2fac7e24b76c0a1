/*
 * Shows one magazine edition as a list of articles grouped under rubric header rows, and lets the
 * navigation drawer lay a rubric or photo gallery fragment over that list. onCreate reads the
 * edition from the launching intent and wires up the toolbar, drawer, pull-to-refresh and list
 * clicks. It then shows a blocking progress dialog and calls getArtikelList, which posts the
 * edition id through the Volley queue and rebuilds artikelList and a fresh adapter from the JSON
 * reply. Drawer selections share the act marker and the fragment field: while act holds "act" a
 * fragment is on screen, and it is removed before the next one goes into layout_fragment. The
 * snackbar field is written by load failures and notifSnackbar and dismissed by refreshes, retries
 * and drawer selections, so only the most recent snackbar can be dismissed.
 */
package com.obletro.user.magazineapp.Activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.obletro.user.magazineapp.Adapter.DirectoryEditionAdapter;
import com.obletro.user.magazineapp.Fragment.GalleryFotoFragment;
import com.obletro.user.magazineapp.Fragment.RubricFragment;
import com.obletro.user.magazineapp.Model.ArtikelModel;
import com.obletro.user.magazineapp.R;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own drawer listener, so every navigation item tap ends in
 * onNavigationItemSelected on this instance. The Back key and the drawer toggle are handled here
 * too.
 */
public class NavDirectoryActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Prefix for every Log.e call in this activity; some calls append " Respone" or " Error" to
     * it.
     */
    private static final String TAG = "Edition Page";

    private ListView listView;
    /**
     * layout is the view every Snackbar here is anchored to. frame is made INVISIBLE whenever a
     * drawer item shows a fragment, and made VISIBLE again only by nav_back.
     */
    private FrameLayout layout, frame;
    /**
     * Holds only the most recently created snackbar. The refresh listener, the retry action and
     * the drawer branches dismiss whatever this points to, so an older snackbar that was
     * overwritten can no longer be reached.
     */
    private Snackbar snackbar;
    /**
     * One queue per activity instance: it is created in onCreate before the first request and
     * stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * Kept after onCreate so the response handler can reveal the nav_17 item once the loaded data
     * contains rubric id "17".
     */
    private Menu mMenu;
    /**
     * edition is sent as edition_id and put into every fragment bundle. act is either the literal
     * "act" while a drawer fragment is showing, or null. position is read from the same "EDITION"
     * extra as edition and is used as a folder segment in photo URLs and as the gallery's POSITION
     * argument.
     */
    private String edition, act, position;
    /**
     * Not cancelable, so the user waits until one of the two request callbacks dismisses it. It is
     * shown before the first load and again on each snackbar retry, but not on pull-to-refresh.
     */
    private SpotsDialog progressDialog;
    /**
     * The last fragment committed from the drawer. It is removed explicitly only while act is set,
     * so it must be assigned whenever act becomes "act".
     */
    private Fragment fragment;

    /**
     * Mixes rubric header rows and article rows in display order. The click handler indexes it
     * directly with the ListView position, so list order and adapter order must stay identical.
     */
    private ArrayList<ArtikelModel> artikelList;
    /**
     * Scratch reference reused for every model built in the response loop; it only ever points to
     * the last row added.
     */
    private ArtikelModel artikel;
    /**
     * Replaced by a new adapter on every successful load rather than being notified of changes.
     */
    private DirectoryEditionAdapter adapter;
    private MaterialRefreshLayout refreshLayout;
    private Toolbar toolbar;
    private NavigationView navigationView;

    /**
     * Reused by every list click; each click overwrites it with a fresh Intent.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue must exist before getArtikelList runs below, because that method adds its
        // request to this field.
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_nav_directory);

        // If the extra is absent this is null, and the toolbar then reads "Edisi null" through
        // string concatenation.
        edition = getIntent().getStringExtra("EDITION");
        // Reads the same "EDITION" key, so position and edition start out equal. For example,
        // edition "12" also makes photo URLs use the folder "12/".
        position = getIntent().getStringExtra("EDITION");

        toolbar = findViewById(R.id.toolbar);
        // nav_back restores exactly this title after a fragment has replaced it.
        toolbar.setTitle("Edisi "+edition);
        toolbar.setBackgroundColor(getResources().getColor(R.color.blue1));
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as the drawer listener lets the toolbar icon animate as the
        // drawer slides. syncState aligns the icon with the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        mMenu = navigationView.getMenu();
        // Hidden until a loaded article has rubric id "17". Only setVisible(true) appears after
        // this point, so once revealed the item stays visible for the life of the activity.
        mMenu.findItem(R.id.nav_17).setVisible(false);

        listView = findViewById(R.id.list_artikel);
        layout = findViewById(R.id.layout_nav_direktori);
        frame = findViewById(R.id.frame);
        refreshLayout = findViewById(R.id.refresh_layout);

        // Created before the first request so that onResponse's clear and add calls always have a
        // list to work on.
        artikelList = new ArrayList<>();

        // The custom style is applied to the SpotsDialog. Showing the dialog before calling
        // getArtikelList guarantees it is already visible when either callback dismisses it.
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();
        getArtikelList(edition);

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Dismisses any earlier snackbar, such as the indefinite network-error one, before
                // reloading. Any exception from dismiss is printed and ignored so the reload still
                // runs.
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                // Reloads the same edition. Both the success and error callbacks call
                // finishRefresh, which stops the refresh spinner.
                getArtikelList(edition);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(NavDirectoryActivity.this,ContentNewsActivity.class);
                // Every extra is read from the row at the clicked index. A header row has null for
                // all news fields, so tapping a header sends nulls for those extras.
                intent.putExtra("TITLE", artikelList.get(position).getTitleRubrik());
                intent.putExtra("CONTENT", artikelList.get(position).getContent());
                intent.putExtra("POSITION", position);
                intent.putExtra("NEWS_ID", artikelList.get(position).getId());
                intent.putExtra("RUBRIC_ID",artikelList.get(position).getRubricID());
                intent.putExtra("EDITION", artikelList.get(position).getIdEdition());
                // ACT is always the string "2" from this screen, letting the receiving activity
                // distinguish this caller by that value.
                intent.putExtra("ACT","2");
                intent.putExtra("GIMMICK",artikelList.get(position).getGimmick());
                intent.putExtra("LIKE",artikelList.get(position).getCounter());
                intent.putExtra("COMMENT",artikelList.get(position).getCounterComment());
                intent.putExtra("VIEW",artikelList.get(position).getHits());
                intent.putExtra("TITLE_ARTICLE",artikelList.get(position).getTitle());
                // setFlags replaces any flags already on the intent with only
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first Back press closes an open drawer. Only when the drawer is closed does Back
        // leave the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Every branch ends by closing the drawer and returning true, so the tapped item is shown as
     * selected. The rubric branches follow one pattern: remove the current fragment if act is set,
     * hide frame, set the toolbar title, mark act, and replace layout_fragment with a
     * RubricFragment. That fragment's bundle carries RUBRIC, TITLE, ID, EDITION and STATE "1".
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_direktori) {
            // Finishes this activity and returns to whatever launched it. The drawer close at the
            // end of the method still runs afterwards.
            finish();

        } else if (id == R.id.nav_back) {
            // Shows the article list again and restores the edition title; when no fragment is
            // showing, only these two lines take effect.
            toolbar.setTitle("Edisi "+edition);
            frame.setVisibility(View.VISIBLE);
            // act is only ever the literal "act" or null. Identical string literals are the same
            // interned object, so this reference comparison is true exactly when a drawer fragment
            // was placed.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                // Scrolls the article list back to its first row before it becomes visible again.
                listView.setSelection(0);
                // The fragment is removed rather than replaced, so layout_fragment is left empty
                // and frame shows through.
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                // Clearing act stops a second nav_back from removing a fragment that is already
                // gone.
                act = null;
            }

        }

        else if (id == R.id.nav_1) {
            // Dismissing the snackbar and removing the old fragment happen before the new one is
            // built. A snackbar from the earlier screen would otherwise stay over the new rubric.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            // INVISIBLE hides the article list but keeps its layout space, while the fragment is
            // drawn into layout_fragment.
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("Dari Redaksi");
            // Set before the commit so the next drawer selection, or nav_back, knows there is a
            // fragment to remove.
            act = "act";
            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","Dari Redaksi");
            bundle.putString("TITLE","Dari Redaksi");
            // The rubric id sent to the fragment. It does not always match the item number; for
            // example, nav_9 sends "12" and nav_10 sends "9".
            bundle.putString("ID","1");
            bundle.putString("EDITION",edition);
            // STATE "1" is passed by every drawer fragment opened from this activity.
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace also removes any fragment already in layout_fragment. The explicit remove
            // above therefore matters mainly for dismissing the snackbar and resetting act.
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();
        }
        else if (id == R.id.nav_2) {
            // Same removal guard as the other rubric branches, so at most one drawer fragment is
            // tracked at a time.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("HC News");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","HC News");
            bundle.putString("TITLE","HC News");
            // Rubric id "2" matches the item number here.
            bundle.putString("ID","2");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_3) {
            // A third rubric branch with the same remove, hide, mark and replace sequence.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("PAHAMI dan PATUHI");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","PAHAMI dan PATUHI");
            // Unlike the other rubric items, TITLE here differs from both RUBRIC and the toolbar
            // title.
            bundle.putString("TITLE","Info Kepatuhan");
            bundle.putString("ID","3");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();


        } else if (id == R.id.nav_4) {
            // act is cleared before the dismiss and remove instead of after. The result is the
            // same, because nothing between these lines reads act.
            if (act == "act"){
                act = null;
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("bjb NEW GENERATION");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","bjb NEW GENERATION");
            bundle.putString("TITLE","bjb NEW GENERATION");
            // Rubric id "4".
            bundle.putString("ID","4");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();


        } else if (id == R.id.nav_5) {
            // Same early clearing of act as nav_4.
            if (act == "act"){
                act = null;
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("SEMAR");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","SEMAR");
            bundle.putString("TITLE","SEMAR");
            // Rubric id "5".
            bundle.putString("ID","5");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_6) {
            // Standard guard: dismiss the snackbar, remove the tracked fragment, clear act.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("bjb university");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","bjb university");
            bundle.putString("TITLE","bjb university");
            // Rubric id "6".
            bundle.putString("ID","6");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_7) {
            // Standard removal guard before the new rubric is placed.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("bjb CLUB");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","bjb CLUB");
            bundle.putString("TITLE","bjb CLUB");
            // Rubric id "7".
            bundle.putString("ID","7");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_9) {
            // This branch sits before nav_8 in the chain, but order does not matter because each
            // id matches only one branch.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("Serba-serbi");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","Serba-serbi");
            bundle.putString("TITLE","Serba-serbi");
            // nav_9 sends rubric id "12", not "9".
            bundle.putString("ID","12");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_8) {
            // Standard removal guard.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("Insan bank bjb");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","Insan bank bjb");
            bundle.putString("TITLE","Insan bank bjb");
            // Rubric id "8".
            bundle.putString("ID","8");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_10) {
            // Standard removal guard.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("Pesan Manajemen");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","Pesan Manajemen");
            bundle.putString("TITLE","Pesan Manajemen");
            // nav_10 sends rubric id "9". Each item number from nav_10 to nav_12 maps to a rubric
            // id one lower.
            bundle.putString("ID","9");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_11) {
            // Standard removal guard.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("Banker's Life");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","Banker's Life");
            bundle.putString("TITLE","Banker's Life");
            // nav_11 sends rubric id "10".
            bundle.putString("ID","10");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_12) {
            // Standard removal guard.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("Motivasi Tune Up");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","Motivasi Tune Up");
            bundle.putString("TITLE","Motivasi Tune Up");
            // nav_12 sends rubric id "11".
            bundle.putString("ID","11");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_13) {
            // Standard removal guard.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("Tanya HC Clinic");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","Tanya HC Clinic");
            bundle.putString("TITLE","Tanya HC Clinic");
            // Rubric id "13" matches the item number again.
            bundle.putString("ID","13");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        }
        else if (id == R.id.nav_16) {
            // Standard removal guard.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("bjb Health +");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","bjb Health +");
            bundle.putString("TITLE","bjb Health +");
            // Rubric id "16".
            bundle.putString("ID","16");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        }
        else if (id == R.id.nav_14) {
            // Standard removal guard.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("Know Your Leader");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","Know Your Leader");
            bundle.putString("TITLE","Know Your Leader");
            // Rubric id "14".
            bundle.putString("ID","14");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_17) {
            // This item can only be tapped after onResponse has made it visible.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("News Update");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","News Update");
            bundle.putString("TITLE","News Update");
            // Rubric id "17" is the same value whose presence in the data reveals this item.
            bundle.putString("ID","17");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        } else if (id == R.id.nav_15) {
            // Standard removal guard.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("Trivia");
            act = "act";

            Bundle bundle = new Bundle();
            bundle.putString("RUBRIC","Trivia");
            bundle.putString("TITLE","Trivia");
            // Rubric id "15".
            bundle.putString("ID","15");
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            fragment = new RubricFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        }
        else if (id == R.id.nav_galeri) {
            // The gallery also uses act and fragment, so a later selection or nav_back removes it
            // just like a rubric.
            if (act == "act"){
                try{ if(snackbar != null) {snackbar.dismiss();} }catch (Exception e){e.printStackTrace();}
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                act = null;
            }
            frame.setVisibility(View.INVISIBLE);
            toolbar.setTitle("Gallery Foto");
            act = "act";

            Bundle bundle = new Bundle();
            // The gallery gets POSITION, EDITION and STATE but no RUBRIC, TITLE or ID. POSITION
            // here is the position field, which holds the edition extra.
            bundle.putString("POSITION", position);
            bundle.putString("EDITION",edition);
            bundle.putString("STATE","1");

            // The same layout_fragment container is used, so the gallery replaces any rubric shown
            // there.
            fragment = new GalleryFotoFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.layout_fragment,fragment);
            fragmentTransaction.commit();

        }

        // Runs for every item, including nav_direktori, which has already called finish.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Posts id as edition_id and, on a "success" status, rebuilds artikelList with a header row
     * before each run of articles that share a rubric title. The error path shows an indefinite
     * snackbar whose action calls this method again with the same id.
     */
    private void getArtikelList(final String id){
        // POST is used so that Volley sends the map returned by getParams as the form body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://mobs.magazine.example/index.php/news_controller/getAllNews",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Malformed JSON throws a JSONException, which is caught below. The
                            // dialog and refresh spinner are still stopped because those calls
                            // follow the catch.
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e(TAG+" Respone",jsonObject.toString());
                            // getString throws when the key is missing, which also lands in the
                            // catch and leaves the list untouched.
                            String status = jsonObject.getString("status");
                            Log.e(TAG,status);
                            // Any status other than "success" keeps the previous list and adapter
                            // and only shows a snackbar.
                            if (status.equals("success")){
                                // Local to one response, so the header grouping starts fresh on
                                // every load.
                                String rubricTitleAwal = null;
                                // The list is cleared before any row is parsed. A JSONException
                                // partway through the loop leaves only the rows added up to that
                                // point.
                                if (artikelList != null)
                                    artikelList.clear();

                                Log.e(TAG,status);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                Log.e(TAG,jsonArray.toString());
                                // Each element produces one article row, plus one header row
                                // whenever its rubric title differs from the previous element's
                                // title.
                                for(int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject temp = jsonArray.getJSONObject(i);
                                    Log.e("FOR",temp.toString());

                                    // Every field is read with getString, so one missing key in
                                    // any element aborts the rest of the response.
                                    String newid = temp.getString("news_id");
                                    String newsTitle = temp.getString("news_title");
                                    // idRubric2 is read from rubric_id, the same key as idRubric.
                                    // It fills the rubric id slot of both header and item rows and
                                    // drives the nav_17 check below.
                                    String idRubric2 = temp.getString("rubric_id");
                                    String newsumarry = temp.getString("news_summary");
                                    String newsContent = temp.getString("news_content");
                                    String idRubric = temp.getString("rubric_id");
                                    String rubricTitle = temp.getString("rubric_title");
                                    String ideditionid = temp.getString("edition_id");
                                    // Joins the image base path, the position field and the file
                                    // name. For example, position "12" and news_photo "a.jpg" give
                                    // a path ending in "naskah/12/a.jpg".
                                    String newsfoto = "http://mobs.magazine.example/images-data/naskah/" + position+"/"+ temp.getString("news_photo");
                                    // Thumbnails use the same folder scheme with the news_thumb
                                    // file name.
                                    String newsfotoThumb = "http://mobs.magazine.example/images-data/naskah/" + position+"/"+ temp.getString("news_thumb");
                                    String counter = temp.getString("counter");
                                    String rubricConten = temp.getString("rubric_summary");
                                    String hits = temp.getString("hits");
                                    String comment = temp.getString("comment");
                                    String gimmick = temp.getString("gimmick");

                                    // The string comparison is written constant-first so a null
                                    // value cannot throw here.
                                    if ("17".equals(idRubric2)){
                                        mMenu.findItem(R.id.nav_17).setVisible(true);
                                    }

                                    // Insert a rubric header row whenever the rubric title changes
                                    if (rubricTitleAwal == null){
                                        // A header row carries only the rubric title, rubric
                                        // summary and rubric id. The fifth argument is true only
                                        // for header rows. Headers depend on consecutive titles:
                                        // titles A, A, B, A produce headers A, B, A, giving seven
                                        // rows in total.
                                        artikel = new ArtikelModel(null,null,
                                                null,null,true,
                                                null,null,null,
                                                null, rubricTitle, false,
                                                null,rubricConten,idRubric2,
                                                null,null,null);
                                        artikelList.add(artikel);
                                        rubricTitleAwal = rubricTitle;
                                    } else if (!rubricTitleAwal.equals(rubricTitle)){
                                        // Same header shape as the first one. It fires on each
                                        // title change, not once per distinct rubric.
                                        artikel = new ArtikelModel(null,null,
                                                null,null,true,
                                                null,null,null,
                                                null, rubricTitle, false,
                                                null,rubricConten,idRubric2,
                                                null,null,null);
                                        artikelList.add(artikel);
                                        rubricTitleAwal = rubricTitle;
                                    }
                                    // An article row carries every news field. The rubric summary
                                    // slot is null because only header rows fill it.
                                    artikel = new ArtikelModel(newid,newsfotoThumb,
                                            newsumarry,newsTitle,false,
                                            newsContent,ideditionid,idRubric,
                                            newsfoto,rubricTitle,false,
                                            counter,null, idRubric2, hits, comment, gimmick);
                                    artikelList.add(artikel);
                                    Log.e(TAG, newsumarry);
                                }

                                // A new adapter is built over the same list object each time, and
                                // the ListView is pointed at it.
                                adapter = new DirectoryEditionAdapter(artikelList, NavDirectoryActivity.this);
                                listView.setAdapter(adapter);
                            } else {
                                // This message has no retry action, unlike the one shown on
                                // network errors.
                                snackbar = Snackbar.make(layout,"Gagal",Snackbar.LENGTH_LONG);
                                snackbar.show();
                                Log.e(TAG,"gagal");
                            }

                        } catch (JSONException e) {
                            // Parse failures are only printed; the user sees no message and keeps
                            // whatever rows were added.
                            e.printStackTrace();

                        }
                        // These three lines run after a success, a failed status or a parse error
                        // alike, so the dialog and spinner never stay up after a response.
                        Log.e(TAG+" Respone",response);
                        progressDialog.dismiss();
                        refreshLayout.finishRefresh();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both loading indicators are stopped before the snackbar is built, so the retry
                // action can show the dialog again.
                refreshLayout.finishRefresh();
                progressDialog.dismiss();
                Log.e(TAG+" Error",error.toString());
                // LENGTH_INDEFINITE keeps this snackbar until the retry action, a refresh or a
                // drawer selection dismisses it.
                snackbar = Snackbar.make(layout,"Koneksi internet terputus",Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.GREEN)
                        .setAction("ULANGI", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry dismisses the snackbar, shows the blocking dialog again,
                                // and repeats the request with the same captured id, which is why
                                // the parameter is final.
                                snackbar.dismiss();
                                progressDialog.show();
                                getArtikelList(id);
                            }
                        });
                // The snackbar is restyled after creation: dark background and yellow message
                // text.
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(Color.DKGRAY);
                // The message TextView is found through the support design library's snackbar_text
                // id.
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // POST parameters for the edition request
                Map<String, String> params = new HashMap<String, String>();
                // The request body is just this one field, taken from the method argument rather
                // than the edition field.
                params.put("edition_id", id);

                return params;
            }
        };
        // Each attempt waits 2500 ms. With the default multiplier of 1, every retry doubles the
        // timeout: 2500, 5000, 10000, 20000, 40000 and 80000 ms over one first try and five
        // retries, so about 157 seconds can pass before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500,5,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the same indefinite message as the network-error path and stores it in the field so
     * later dismiss calls reach it. It is returned unshown and has no action; the caller decides
     * when to show it.
     */
    public Snackbar notifSnackbar(){
        snackbar = Snackbar.make(layout,"Koneksi internet terputus",Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(Color.GREEN);
        return snackbar;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatcher threads so they do not outlive the activity.
        requestQueue.stop();
        super.onDestroy();
    }
}
