/*
 * Checks the refusal and failure paths behind the admin features: wrong credentials, empty and
 * unknown searches, short passwords, server errors, export folders that cannot be created, and a
 * network failure that arrives after the home is destroyed. Most tests skip the login form by
 * creating the admin session with loginAs and opening AdminHomeActivity directly. Errors are
 * injected with answer, which sends requests through a relay: requests whose path ends with a
 * registered endpoint get the given handler, and all other requests are forwarded to the test
 * backend. release hands an endpoint back to the backend.
 */
package com.obletro.user.magazineapp;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.obletro.user.magazineapp.Admin.Activity.AdminHomeActivity;
import com.obletro.user.magazineapp.Admin.Activity.AdminLoginActivity;
import com.obletro.user.magazineapp.Admin.Fragment.NewsAnalyticFragment;
import com.obletro.user.magazineapp.Admin.Fragment.UserAccountsFragment;
import com.obletro.user.magazineapp.Admin.Fragment.UserAnalyticFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/** The rules and error paths that the admin app's jobs rest on. */
public class AdminRulesTest extends AppTestBase {

    /**
     * Creates the admin session directly, opens the home, lays it out and returns the view of the
     * accounts tab at pager position 2.
     */
    private View accounts() {
        loginAs("admin");
        AdminHomeActivity home = open(AdminHomeActivity.class);
        layout(home);
        return tab(home, 2, UserAccountsFragment.class);
    }

    /**
     * Only sets the text and clicks; the lookup answers asynchronously, so callers wait for its
     * effect.
     */
    private static void search(View accounts, String email) {
        ((EditText) accounts.findViewById(R.id.search)).setText(email);
        accounts.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void adminLoginRefusesReadersAndWrongPasswords() {
        AdminLoginActivity login = open(AdminLoginActivity.class);
        // The first attempt uses a reader's credentials and the second uses the admin username
        // with a wrong password; both must show the same error. screen collects only visible
        // texts, so the error must actually be on screen.
        type(login, R.id.txt_username, "budi");
        type(login, R.id.txt_password, "rahasia123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> screen(login).contains("Username atau kata sandi admin salah"));
        type(login, R.id.txt_username, "admin");
        type(login, R.id.txt_password, "admin");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> screen(login).contains("Username atau kata sandi admin salah"));
        // The login screen still being open is the proof that neither attempt was let in.
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptySearchIsRefusedAndAnUnknownEmailIsNotFound() {
        View accounts = accounts();
        search(accounts, "");
        // The empty search is refused before any request is sent: the error is set on the field at
        // once, so no wait is needed.
        assertEquals("Tidak boleh kosong", ((EditText) accounts.findViewById(R.id.search)).getError().toString());

        search(accounts, "siapa@corp.example");
        // An unknown address brings up an alert, and the account panel stays hidden.
        waitFor(() -> alert() != null && alertText(alert()).contains("Akun tidak ditemukan"));
        assertEquals(View.GONE, accounts.findViewById(R.id.layout_account).getVisibility());
    }

    @Test
    public void accountsSurviveServerErrors() throws Exception {
        View accounts = accounts();
        // From here every checkAccount request gets HTTP 500 with an empty body. busy checks every
        // shown dialog, so the wait ends only after the progress dialog has closed.
        answer("admin_controller/checkAccount", reply(500, ""));
        search(accounts, "sari@corp.example");
        waitFor(() -> !busy());
        assertEquals(View.GONE, accounts.findViewById(R.id.layout_account).getVisibility());

        // The relay stays installed after release, so later searches still pass through it but are
        // forwarded to the backend and find the account.
        release("admin_controller/checkAccount");
        search(accounts, "sari@corp.example");
        waitFor(() -> accounts.findViewById(R.id.layout_account).getVisibility() == View.VISIBLE);
        answer("admin_controller/activateAccount", reply(500, ""));
        accounts.findViewById(R.id.actived).performClick();
        // getRootView searches the whole window, so the error text is found even if it is shown
        // outside the fragment's own views.
        waitFor(() -> texts(accounts.getRootView()).contains("Koneksi internet terputus"));
    }

    @Test
    public void aPasswordUnderEightCharactersIsRefused() {
        View accounts = accounts();
        search(accounts, "budi@corp.example");
        waitFor(() -> accounts.findViewById(R.id.layout_account).getVisibility() == View.VISIBLE);
        accounts.findViewById(R.id.change_password).performClick();
        AlertDialog password = alert();
        EditText input = first(password.getWindow().getDecorView(), EditText.class);
        // Six characters is under the minimum of eight named in the error; the error is set on the
        // dialog's field at once.
        input.setText("pendek");
        press(password, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Kata sandi harus 8 karakter atau lebih", input.getError().toString());
    }

    @Test
    public void analyticsSurviveServerErrorsAndSaveNothingUnloaded() throws Exception {
        // Both analytics endpoints are made to fail before the home opens, so the tabs' first
        // loads already meet the errors.
        answer("admin_controller/getNewsAnalytic", reply(500, ""));
        answer("admin_controller/getUserAnalytic", reply(500, ""));
        loginAs("admin");
        AdminHomeActivity home = open(AdminHomeActivity.class);
        layout(home);
        View news = tab(home, 0, NewsAnalyticFragment.class);
        waitFor(() -> !busy());
        // The news list stays empty after the failed load.
        assertEquals(0, count(news.findViewById(R.id.list_news)));
        news.findViewById(R.id.save).performClick();
        // Sharing needs a saved file, and nothing was loaded or saved, so the share reports that
        // no file exists.
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("File tidak ada", ShadowToast.getTextOfLatestToast());
        // tab switches the pager to position 1 and lays it out again before the user tab's empty
        // list is checked.
        assertEquals(0, count(tab(home, 1, UserAnalyticFragment.class).findViewById(R.id.list_inactive)));
    }

    @Test
    public void aCsvThatCannotBeWrittenIsReportedNotSaved() throws Exception {
        // a file stands where the export folders go
        File folder = new File(Environment.getExternalStorageDirectory(), "HC News");
        // mkdirs creates only the parent folder; the two empty files below take the names of the
        // export folders, so those folders cannot be created.
        folder.mkdirs();
        Files.write(new File(folder, "News Analytic").toPath(), new byte[0]);
        Files.write(new File(folder, "User Analytic").toPath(), new byte[0]);
        loginAs("admin");
        AdminHomeActivity home = open(AdminHomeActivity.class);
        layout(home);
        View news = tab(home, 0, NewsAnalyticFragment.class);
        waitFor(() -> count(news.findViewById(R.id.list_news)) == 10);
        news.findViewById(R.id.save).performClick();
        // Saving to storage fails with a failure toast, and the share that follows finds no file
        // and starts no activity.
        press(alert(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Gagal menyimpan file", ShadowToast.getTextOfLatestToast());
        news.findViewById(R.id.save).performClick();
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("File tidak ada", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        View users = tab(home, 1, UserAnalyticFragment.class);
        // The user analytics still load normally; only their save fails.
        waitFor(() -> count(users.findViewById(R.id.list_inactive)) == 1);
        users.findViewById(R.id.save).performClick();
        press(alert(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Gagal menyimpan file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailureAfterTheAdminLeftIsIgnored() throws Exception {
        // The latch holds both dropAfter handlers, so the analytics requests hang until countDown.
        CountDownLatch late = new CountDownLatch(1);
        answer("admin_controller/getNewsAnalytic", dropAfter(late));
        answer("admin_controller/getUserAnalytic", dropAfter(late));
        loginAs("admin");
        // The home is built through its own controller rather than open, so the test can run it
        // through its lifecycle by hand at 301.
        ShadowChoreographer.setPaused(true);
        ActivityController<AdminHomeActivity> home = Robolectric.buildActivity(AdminHomeActivity.class).setup();
        // a few frames: the tabs' fragments start their requests
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A dialog still showing means the requests are still waiting on the latch.
        assertTrue(busy());
        home.pause().stop().destroy();
        // Releasing the latch makes both handlers close their connections, so the failures arrive
        // only after the home is destroyed.
        late.countDown();
        // The error callback's log line is the sign that the late failure was handled after the
        // home had gone.
        waitFor(() -> ShadowLog.getLogsForTag("onResponse: ").stream().anyMatch(l -> "masuk error".equals(l.msg)));
    }
}
