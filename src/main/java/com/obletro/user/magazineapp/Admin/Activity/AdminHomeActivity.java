/*
 * Hosts four admin fragments in a ViewPager tied to a TabLayout whose labels come from TITLES. The
 * activity exposes public methods for callers holding it: swipeTo hands out the pager so another
 * page can be selected, closeSession finishes the screen, and notifSnackbar builds a
 * connection-lost Snackbar on the admin layout.
 */
package com.obletro.user.magazineapp.Admin.Activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.obletro.user.magazineapp.Admin.Fragment.LogOutFragment;
import com.obletro.user.magazineapp.Admin.Fragment.NewsAnalyticFragment;
import com.obletro.user.magazineapp.Admin.Fragment.UserAccountsFragment;
import com.obletro.user.magazineapp.Admin.Fragment.UserAnalyticFragment;
import com.obletro.user.magazineapp.R;

/**
 * The admin's tabs: news analytics, user analytics, user accounts and log out.
 */
public class AdminHomeActivity extends AppCompatActivity {

    /**
     * getCount uses this array's length, so its order must match the positions in getItem: 0 news,
     * 1 users, 2 accounts, 3 log out.
     */
    private static final String[] TITLES = {"Berita", "Pengguna", "Akun", "Keluar"};

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position past 2 yields LogOutFragment; FragmentPagerAdapter calls getItem
                // only when it holds no fragment for that position yet.
                switch (position) {
                    case 0:
                        return new NewsAnalyticFragment();
                    case 1:
                        return new UserAnalyticFragment();
                    case 2:
                        return new UserAccountsFragment();
                    default:
                        return new LogOutFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    public ViewPager swipeTo() {
        return viewPager;
    }

    public void closeSession() {
        finish();
    }

    /**
     * The Snackbar is returned unshown; being indefinite, it stays on screen once shown until the
     * caller dismisses it.
     */
    public Snackbar notifSnackbar() {
        return Snackbar.make(findViewById(R.id.layout_admin), "Koneksi internet terputus", Snackbar.LENGTH_INDEFINITE);
    }
}
