/*
 * Drives the admin side of the app end to end: each test logs in through the admin login screen,
 * lands on the admin home with its four-page pager, then moves to one tab and uses its feature
 * against the HTTP backend that AppTestBase starts fresh for every test. The tests cover the tab
 * titles, the news and user analytics lists with their CSV export and e-mail share, account
 * search, activation, password change and deletion, and the log-out confirmation. Server answers
 * arrive on other threads, so every step that depends on one polls with waitFor while the main
 * looper runs, and dialog buttons go through press so the dialog handles the click.
 */
package com.obletro.user.magazineapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obletro.user.magazineapp.Activity.LoginActivity;
import com.obletro.user.magazineapp.Admin.Activity.AdminHomeActivity;
import com.obletro.user.magazineapp.Admin.Activity.AdminLoginActivity;
import com.obletro.user.magazineapp.Admin.Fragment.LogOutFragment;
import com.obletro.user.magazineapp.Admin.Fragment.NewsAnalyticFragment;
import com.obletro.user.magazineapp.Admin.Fragment.UserAccountsFragment;
import com.obletro.user.magazineapp.Admin.Fragment.UserAnalyticFragment;
import com.obletro.user.magazineapp.Utility.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** One test for each job of the admin app, run from its start as an admin runs it. */
public class AdminJobsTest extends AppTestBase {

    /**
     * Logs in through the real form rather than with loginAs, so the admin login request itself is
     * covered; next then asserts that the login screen started AdminHomeActivity and builds it.
     * layout is needed because the paused Choreographer does no layout pass, and the pager's
     * fragments would otherwise have no views.
     */
    private AdminHomeActivity home() {
        AdminLoginActivity login = open(AdminLoginActivity.class);
        type(login, R.id.txt_username, "admin");
        type(login, R.id.txt_password, "admin12345");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        AdminHomeActivity home = next(login, AdminHomeActivity.class);
        layout(home);
        return home;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view has that id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void adminLogsInToTheFourTabs() {
        AdminHomeActivity home = home();
        ViewPager pager = home.swipeTo();
        // The pager must hold four pages, with the news tab at position 0 and the log-out tab at
        // position 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Berita", pager.getAdapter().getPageTitle(0));
        assertEquals("Keluar", pager.getAdapter().getPageTitle(3));
    }

    @Test
    public void newsAnalyticsAreListedAndSavedAsCsv() throws Exception {
        AdminHomeActivity home = home();
        View news = tab(home, 0, NewsAnalyticFragment.class);
        ListView list = news.findViewById(R.id.list_news);
        // count returns 0 while the list has no adapter, so this wait also covers the time before
        // the response arrives.
        waitFor(() -> count(list) == 10);
        // rows joins each row's visible texts with newlines, so edition, rubric and title must be
        // separate lines of the same row; passing rows(list) as the message shows every row on
        // failure.
        assertTrue(rows(list), rows(list).contains("Edisi 3\nHC News\nProgram Mentoring Pegawai Baru Dimulai"));

        news.findViewById(R.id.save).performClick();
        // The negative button of the save dialog writes the file to external storage, and the
        // positive button shares it by e-mail, as the step at 77 shows.
        press(alert(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Telah disimpan dalam folder HC News", ShadowToast.getTextOfLatestToast());
        List<String> csv = Files.readAllLines(new File(Environment.getExternalStorageDirectory(),
                "HC News/News Analytic/News.csv").toPath());
        // Eleven lines are one header plus one line for each of the ten listed rows; every line
        // ends with a trailing comma.
        assertEquals(11, csv.size());
        assertEquals("No,Edisi,Rubrik,Judul,Total lihat,Total suka,Terakhir dilihat,", csv.get(0));
        assertTrue(csv.toString(), csv.contains("1,3,HC News,Program Mentoring Pegawai Baru Dimulai,12,1,2026-11-30 08:15:00,"));

        news.findViewById(R.id.save).performClick();
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        // The started activity is a chooser, so the e-mail intent and its subject are read from
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("List News", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void userAnalyticsCountAndListTheInactive() throws Exception {
        AdminHomeActivity home = home();
        View users = tab(home, 1, UserAnalyticFragment.class);
        ListView list = users.findViewById(R.id.list_inactive);
        waitFor(() -> count(list) == 1);
        // The counters keep the leading ": " inside the TextView text, so the comparison includes
        // it.
        assertEquals(": 2", text(users, R.id.active));
        assertEquals(": 1", text(users, R.id.inactive));
        assertTrue(rows(list).contains(": sari@corp.example"));

        users.findViewById(R.id.save).performClick();
        press(alert(), AlertDialog.BUTTON_NEGATIVE);
        List<String> csv = Files.readAllLines(new File(Environment.getExternalStorageDirectory(),
                "HC News/User Analytic/Users.csv").toPath());
        assertEquals(List.of("No,Email,", "1,sari@corp.example,"), csv);
    }

    @Test
    public void accountsAreFoundActivatedGivenAPasswordAndDeleted() {
        AdminHomeActivity home = home();
        View accounts = tab(home, 2, UserAccountsFragment.class);
        ((EditText) accounts.findViewById(R.id.search)).setText("sari@corp.example");
        // A found account makes layout_account visible; that visibility change is what the wait
        // below watches for.
        accounts.findViewById(R.id.btn_search).performClick();
        waitFor(() -> accounts.findViewById(R.id.layout_account).getVisibility() == View.VISIBLE);
        assertEquals(": Inactive", text(accounts, R.id.active_status));

        accounts.findViewById(R.id.actived).performClick();
        // The status text changes case along with its value, from ": Inactive" to ": active", so
        // the wait must match it exactly.
        waitFor(() -> text(accounts, R.id.active_status).equals(": active"));
        press(alert(), AlertDialog.BUTTON_POSITIVE);

        accounts.findViewById(R.id.change_password).performClick();
        AlertDialog password = alert();
        // first walks the dialog's decor view depth first and returns the first EditText, which is
        // the password field.
        EditText input = first(password.getWindow().getDecorView(), EditText.class);
        input.setText("barubaru1");
        press(password, AlertDialog.BUTTON_POSITIVE);
        // alert() is null while no support AlertDialog is showing, so the null check must come
        // before reading its text.
        waitFor(() -> alert() != null && alertText(alert()).contains("telah dirubah"));
        press(alert(), AlertDialog.BUTTON_POSITIVE);

        // what the admin changed shows in the reader app: sari now logs in with the new password
        new SessionManager(context).logoutUserSession();
        // The reader login finishing with the new password is what proves the admin's change
        // reached the backend.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.txt_username, "sari");
        type(login, R.id.txt_password, "barubaru1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);

        accounts.findViewById(R.id.delete).performClick();
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> alert() != null && alertText(alert()).contains("Akun telah dihapus"));
        // The account fragment's view is still held after the reader login, so the same panel is
        // checked after deletion.
        assertEquals(View.GONE, accounts.findViewById(R.id.layout_account).getVisibility());
    }

    @Test
    public void logOutAsksYesOrNo() {
        AdminHomeActivity home = home();
        View logOut = tab(home, 3, LogOutFragment.class);
        logOut.findViewById(R.id.btn_tidak).performClick();
        // The no button keeps the home open and puts the pager back on its first page.
        assertEquals(0, home.swipeTo().getCurrentItem());

        logOut.findViewById(R.id.btn_ya).performClick();
        // The yes button finishes the home, and next asserts that it started the admin login.
        assertTrue(home.isFinishing());
        next(home, AdminLoginActivity.class);
    }
}
