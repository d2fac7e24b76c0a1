/*
 * Robolectric tests that drive the reader app's screens end to end against a backend stub, each
 * checking one rule, branch or failure path. A test opens an activity, types into fields or
 * clicks, then waits on a condition over what is shown, the local database, toasts, alert dialogs,
 * log lines, started intents or Volley threads. To reach an error branch, a test overrides one
 * endpoint with answer and a reply before the click that sends the request, and calls release
 * before it expects the normal reply again. Where a spinner must be seen to close, frames are
 * paused first with ShadowChoreographer.
 */
package com.obletro.user.magazineapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.cjj.MaterialRefreshLayout;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.nex3z.notificationbadge.NotificationBadge;
import com.obletro.user.magazineapp.Activity.AktivasiEmailActivity;
import com.obletro.user.magazineapp.Activity.AnnouncementActivity;
import com.obletro.user.magazineapp.Activity.ArtikelActivity;
import com.obletro.user.magazineapp.Activity.CommentActivity;
import com.obletro.user.magazineapp.Activity.ContentNewsActivity;
import com.obletro.user.magazineapp.Activity.CoverEditionActivity;
import com.obletro.user.magazineapp.Activity.LoginActivity;
import com.obletro.user.magazineapp.Activity.NavDirectoryActivity;
import com.obletro.user.magazineapp.Activity.SearchActivity;
import com.obletro.user.magazineapp.Database.DatabaseHelper;
import com.obletro.user.magazineapp.Utility.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.function.LongSupplier;
import java.util.stream.Collectors;

import backend.BackendStub;

/** The rules, branches and error paths that the reader app's jobs rest on. */
public class ReaderRulesTest extends AppTestBase {

    /** A finger drawn upwards over the view, from its lower part to its upper part. */
    private static void pullUp(View view) {
        // All three events share one down time, so the view reads them as one gesture, with the
        // move and the lift 50 and 100 ms later. For a view 300 wide and 400 high, x is 150 and
        // the finger goes down at y 390, passes y 200 and lifts at y 10. The view must have a
        // size: at height 0 the points would be -10, 0 and 10, a downward drag.
        long now = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() - 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, view.getHeight() / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /**
     * Down and up land on the same point 50 ms apart with no move between, so the view gets a tap
     * rather than a drag. The coordinates are in the tapped view's own space.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Three refusals follow in order: a missing password, a wrong password, then an account not
     * yet activated. Each message must appear before the next step types over the fields.
     */
    @Test
    public void loginRefusesEmptyFieldsWrongPasswordsAndInactiveAccounts() {
        LoginActivity login = open(LoginActivity.class);
        // Only the username is filled, so the first click meets the empty-fields check.
        type(login, R.id.txt_username, "budi");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> screen(login).contains("Username dan kata sandi harus diisi"));

        // The username typed above stays, now paired with a wrong password.
        type(login, R.id.txt_password, "salah");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> screen(login).contains("Username atau kata sandi salah"));

        type(login, R.id.txt_username, "sari");
        type(login, R.id.txt_password, "sarisari1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> screen(login).contains("Akun belum aktif"));
        // A refused login must leave the form open.
        assertFalse(login.isFinishing());
    }

    /**
     * The remembered login lives in the table read by DatabaseHelper.getData. A login with the box
     * ticked writes it, it refills the form after logout, and a login with the box cleared leaves
     * the table with no rows.
     */
    @Test
    public void theLastLoginIsRememberedOnlyWhenAsked() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.txt_username, "budi");
        type(login, R.id.txt_password, "rahasia123");
        ((CheckBox) login.findViewById(R.id.check_remember)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // A fresh helper reads what the finished login wrote, so the row must already be stored
        // when the activity is finishing.
        Cursor remembered = new DatabaseHelper(context).getData();
        assertTrue(remembered.moveToFirst());
        assertEquals("budi", remembered.getString(remembered.getColumnIndex("username")));

        // after log out the form comes filled in; unticked, the next login is forgotten
        new SessionManager(context).logoutUserSession();
        // Opening the form again after logout checks both the refilled username and the ticked
        // box.
        LoginActivity again = open(LoginActivity.class);
        assertEquals("budi", ((TextView) again.findViewById(R.id.txt_username)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.check_remember)).isChecked());
        ((CheckBox) again.findViewById(R.id.check_remember)).setChecked(false);
        again.findViewById(R.id.btn_login).performClick();
        waitFor(again::isFinishing);
        // Zero rows, not the old row, after the unticked login.
        assertEquals(0, new DatabaseHelper(context).getData().getCount());
    }

    /**
     * The screen shows a random code that must be typed back. Refusals are checked in order: an
     * empty email, a domain that is not accepted, a wrong code, an address the server rejects, and
     * finally a reply that cannot be parsed.
     */
    @Test
    public void activationRefusesAnEmptyEmailAnotherDomainAndAWrongCode() throws Exception {
        AktivasiEmailActivity aktivasi = open(AktivasiEmailActivity.class);
        String code = ((TextView) aktivasi.findViewById(R.id.num_random)).getText().toString();
        // The code must be four digits without a leading zero, 1000 to 9999. On failure the
        // assertion message shows the code that was drawn.
        assertTrue(code, code.matches("[1-9][0-9]{3}"));

        // Nothing is typed yet, so the empty-email check is hit first.
        aktivasi.findViewById(R.id.btn_aktivasi).performClick();
        waitFor(() -> screen(aktivasi).contains("Email kosong"));

        // The right code goes with this address, so only the domain can cause the refusal.
        type(aktivasi, R.id.txt_aktivasi_email, "sari@gmail.example");
        type(aktivasi, R.id.txt_num_random, code);
        aktivasi.findViewById(R.id.btn_aktivasi).performClick();
        waitFor(() -> screen(aktivasi).contains("Alamat email tidak valid"));

        type(aktivasi, R.id.txt_aktivasi_email, "sari@corp.example");
        // Always picks a code different from the shown one, 1001 when 1000 was drawn and 1000
        // otherwise, so the mismatch branch is reached whatever code came up.
        type(aktivasi, R.id.txt_num_random, code.equals("1000") ? "1001" : "1000");
        aktivasi.findViewById(R.id.btn_aktivasi).performClick();
        waitFor(() -> screen(aktivasi).contains("Code tidak cocok"));

        // an address the server does not know gets its message, and the form stays
        type(aktivasi, R.id.txt_aktivasi_email, "siapa@corp.example");
        type(aktivasi, R.id.txt_num_random, code);
        aktivasi.findViewById(R.id.btn_aktivasi).performClick();
        // The server's refusal comes as a dialog rather than inline text, and dismissing it must
        // not close the screen.
        waitFor(() -> alert() != null && alertText(alert()).contains("Email tidak terdaftar"));
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(aktivasi.isFinishing());

        // an unreadable reply closes the spinner, held still meanwhile
        answer("user_controller/resendEmail", reply(200, "<html>gangguan</html>"));
        ShadowChoreographer.setPaused(true);
        aktivasi.findViewById(R.id.btn_aktivasi).performClick();
        // Passes only once the spinner is gone even though the reply could not be read.
        waitFor(() -> !busy());
    }

    /**
     * One message is stored as already read before login. The cover's sync adds a second, unread
     * one, so the badge reads 1. Marking that one read and opening the cover again leaves zero
     * unread, and the badge must then be hidden.
     */
    @Test
    public void theBadgeCountsUnreadAnnouncementsAndHidesAtNone() {
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.addMessage("1", "Pembaruan data pegawai", "Mohon perbarui data keluarga di portal pegawai.", "10 Februari 2026");
        helper.updateMessage("1", "1");
        loginAs("budi");
        CoverEditionActivity cover = open(CoverEditionActivity.class);
        NotificationBadge badge = cover.findViewById(R.id.badge);
        // Two stored messages prove the sync has run before the badge text is checked.
        waitFor(() -> new DatabaseHelper(context).getMessage().getCount() == 2);
        waitFor(() -> badge.getTextView().getText().toString().equals("1"));

        helper.updateMessage("2", "1");
        CoverEditionActivity again = open(CoverEditionActivity.class);
        waitFor(() -> ((View) again.findViewById(R.id.badge)).getVisibility() == View.GONE);
    }

    /**
     * The local store starts with message 1 read, 2 unread and 7 unread. The server's list has no
     * 7, so after the sync two rows remain and 7 is gone. The only unread row left must be 2,
     * which shows the read flag on 1 survived the sync.
     */
    @Test
    public void announcementSyncDropsWhatTheServerDroppedAndKeepsReadFlags() {
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.addMessage("1", "Pembaruan data pegawai", "Mohon perbarui data keluarga di portal pegawai.", "10 Februari 2026");
        helper.updateMessage("1", "1");
        helper.addMessage("2", "Edisi Desember terbit", "Edisi Desember sudah dapat dibaca.", "01 Desember 2026");
        helper.addMessage("7", "Pengumuman lama", "Sudah dicabut.", "01 Januari 2026");
        loginAs("budi");
        AnnouncementActivity announ = open(AnnouncementActivity.class);
        ListView list = announ.findViewById(R.id.list_notify);
        waitFor(() -> count(list) == 2);
        assertFalse(rows(list).contains("Pengumuman lama"));
        Cursor read = helper.getMessage();
        int unread = 0;
        // Counts unread rows and checks that each one is message 2.
        while (read.moveToNext()) {
            if (read.getString(read.getColumnIndex("read")).equals("0")) {
                unread++;
                assertEquals("2", read.getString(read.getColumnIndex("id")));
            }
        }
        assertEquals(1, unread);

        // The read-all button is checked with no wait, so every stored flag must be 1 as soon as
        // the click returns.
        announ.findViewById(R.id.img_btn_read).performClick();
        Cursor all = helper.getMessage();
        while (all.moveToNext()) {
            assertEquals("1", all.getString(all.getColumnIndex("read")));
        }
        // After a manual refresh ends, the list still holds exactly two rows, with no duplicates.
        announ.findViewById(R.id.img_btn_announ).performClick();
        waitFor(() -> !((MaterialRefreshLayout) announ.findViewById(R.id.refresh)).isRefreshing());
        assertEquals(2, count(list));
    }

    /**
     * Edition 3 has a headline and four rubrics over five articles, so 1 + 4 + 5 = 10 rows. The
     * previous edition adds its own header plus three rubric headers over three articles, 10 + 7 =
     * 17. Further pull-ups must not add it again.
     */
    @Test
    public void theArticleListGroupsByRubricAndAppendsThePreviousEditionOnce() {
        ArtikelActivity artikel = edition("3");
        ListView list = artikel.findViewById(R.id.list_cover);
        NavigationView nav = artikel.findViewById(R.id.nav_view);
        assertTrue("News Update is shown for an edition with rubric 17", nav.getMenu().findItem(R.id.nav_20).isVisible());
        // headline, then four rubric headers over five articles
        assertEquals(10, count(list));
        // Row 0 is the headline and row 1 the first rubric header, which the adapter reports as
        // not enabled, so it cannot be clicked.
        assertFalse(list.getAdapter().isEnabled(1));
        int mainRows = count(list);

        // This button appends edition 2 below the rows already shown.
        artikel.findViewById(R.id.action_b).performClick();
        waitFor(() -> count(list) > mainRows);
        String appended = rows(list);
        assertTrue(appended, appended.contains("Edisi 2\n--"));
        int withPrevious = count(list);
        // the "Edisi 2" header, then three rubric headers over three articles
        assertEquals(mainRows + 7, withPrevious);

        // a second pull-up at the end only ends the indicator: edition 2 stays in once
        pullUp(artikel.findViewById(R.id.refresh_layout));
        // Runs the work the pull-up posted on the main looper, so the count that follows sees its
        // full effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(withPrevious, count(list));

        // a refresh rebuilds the list from the edition alone
        ((MaterialRefreshLayout) artikel.findViewById(R.id.refresh_layout)).autoRefresh();
        // After the refresh the count returns to the edition's own 10 rows, so the appended rows
        // are dropped.
        waitFor(() -> count(list) == mainRows);
    }

    /**
     * Edition 1 has no predecessor, so a pull-up reports that instead of appending. It also has no
     * News Update entry in the drawer.
     */
    @Test
    public void theFirstEditionHasNoPreviousOneNorNewsUpdate() {
        ArtikelActivity artikel = edition("1");
        assertFalse(((NavigationView) artikel.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_20).isVisible());
        pullUp(artikel.findViewById(R.id.refresh_layout));
        waitFor(() -> screen(artikel).contains("Edisi sebelumnya tidak ada"));
    }

    /**
     * The EDITION extra selects edition 3, whose rubric 17 makes its drawer entry visible.
     * Choosing that entry shows the rubric layout with a single article.
     */
    @Test
    public void theDirectoryShowsNewsUpdateOnlyWhenTheEditionHasIt() {
        loginAs("budi");
        Intent intent = new Intent(context, NavDirectoryActivity.class).putExtra("EDITION", "3");
        NavDirectoryActivity directory = open(NavDirectoryActivity.class, intent);
        waitFor(() -> count(directory.findViewById(R.id.list_artikel)) > 0);
        NavigationView nav = directory.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_17).isVisible());
        drawer(directory, R.id.nav_17);
        waitFor(() -> directory.findViewById(R.id.layout_rubric) != null
                && count(directory.findViewById(R.id.layout_rubric).findViewById(R.id.list_cover)) == 1);

        // the article opened from the directory carries its counts
        ListView list = directory.findViewById(R.id.list_artikel);
        // A click with no view, at position 4 with id 4. The intent it starts must carry that
        // row's article id together with its like and view counts.
        list.performItemClick(null, 4, 4);
        Intent article = shadowOf(directory).getNextStartedActivity();
        assertEquals("33", article.getStringExtra("NEWS_ID"));
        assertEquals("2", article.getStringExtra("LIKE"));
        assertEquals("7", article.getStringExtra("VIEW"));
    }

    /**
     * The gallery first shows six images, and a pull-up on its refresh layout brings the count to
     * eight.
     */
    @Test
    public void theGalleryLoadsTheNextPageOnPullUp() {
        ArtikelActivity artikel = edition("3");
        drawer(artikel, R.id.nav_13);
        waitFor(() -> artikel.findViewById(R.id.grid_image) != null && count(artikel.findViewById(R.id.grid_image)) == 6);
        // Lays out the views so that pullUp gets a real height; otherwise the gesture would run
        // downward.
        layout(artikel);
        pullUp(artikel.findViewById(R.id.layout_gallery).findViewById(R.id.refresh));
        GridView grid = artikel.findViewById(R.id.grid_image);
        waitFor(() -> count(grid) == 8);
    }

    /** Article 31 (one like, two comments) as a list opens it. */
    private Intent article31() {
        return new Intent(context, ContentNewsActivity.class).putExtra("NEWS_ID", "31").putExtra("RUBRIC_ID", "2")
                .putExtra("CONTENT", "<p>isi</p>").putExtra("LIKE", "1").putExtra("COMMENT", "2");
    }

    /**
     * Three related articles are expected. The views are laid out first so the children have
     * positions before the tap.
     */
    @Test
    public void aRelatedArticleOpensOnTap() {
        loginAs("budi");
        ContentNewsActivity news = open(ContentNewsActivity.class, article31());
        RecyclerView related = news.findViewById(R.id.news_related);
        waitFor(() -> related.getAdapter() != null && related.getAdapter().getItemCount() == 3);
        layout(news);
        View second = related.getChildAt(1);
        // A child's left and top are measured in the RecyclerView's coordinates, the same space
        // the tap uses, so 5 pixels in from that corner lands inside the second item.
        tap(related, second.getLeft() + 5, second.getTop() + 5);
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(ContentNewsActivity.class.getName(), opened.getComponent().getClassName());
        // The second related item opens article 21 on the same screen class.
        assertEquals("21", opened.getStringExtra("NEWS_ID"));
    }

    /**
     * Article 12 has no comments, so a toast says so. A comment made only of spaces is refused,
     * and a real first comment sets the title to one comment.
     */
    @Test
    public void anEmptyCommentIsRefusedAndAnArticleWithoutCommentsSaysSo() {
        loginAs("budi");
        Intent intent = new Intent(context, CommentActivity.class).putExtra("NEWS_ID", "12").putExtra("USER", "budi");
        CommentActivity comments = open(CommentActivity.class, intent);
        waitFor(() -> "Tidak ada komentar".equals(ShadowToast.getTextOfLatestToast()));
        type(comments, R.id.text_comment, "   ");
        comments.findViewById(R.id.btn_send).performClick();
        // Checked without waiting, so the refusal must come before any request is sent.
        assertEquals("Komentar kosong", ShadowToast.getTextOfLatestToast());

        // the first comment on such an article starts the list
        type(comments, R.id.text_comment, "Pertama");
        comments.findViewById(R.id.btn_send).performClick();
        waitFor(() -> ((TextView) comments.findViewById(R.id.txt_title)).getText().toString().equals("1 Komentar"));
    }

    /**
     * The running stub is replaced by one started with edited data, which must lead the cover
     * screen to show its update dialog.
     */
    @Test
    public void anOlderAppIsAskedToUpdate() throws Exception {
        backend.stop();
        Path data = Files.createTempFile("data", ".json");
        // A temporary copy of the stub data in which every quoted "2.25" becomes "2.26".
        Files.writeString(data, Files.readString(Paths.get("stubs/backend/data.json")).replace("\"2.25\"", "\"2.26\""));
        System.setProperty("backend.data", data.toString());
        try {
            backend = new BackendStub(0);
        } finally {
            // The property is cleared in finally, so it cannot carry over into later tests even if
            // the constructor throws.
            System.clearProperty("backend.data");
        }
        backend.useAsProxy();
        loginAs("budi");
        CoverEditionActivity cover = open(CoverEditionActivity.class);
        // The update notice must show on the cover right after login.
        waitFor(() -> alert() != null && alertText(alert()).contains("Terdapat pembaharuan aplikasi."));
    }

    /**
     * The search bar's navigation button is clicked twice. The first click leaves the screen open
     * and the button reads Menu, and the second click closes the screen.
     */
    @Test
    public void theSearchBarsButtonsGoBackThenLeave() {
        loginAs("budi");
        SearchActivity search = open(SearchActivity.class);
        MaterialSearchBar bar = search.findViewById(R.id.searchBar);
        // The first Button found inside the search bar is the one used as its navigation button
        // here.
        Button navigation = first(bar, Button.class);
        navigation.performClick();
        assertEquals("Menu", navigation.getText().toString());
        assertFalse(search.isFinishing());
        navigation.performClick();
        assertTrue(search.isFinishing());
    }

    /**
     * A 500 for the edition list is set before the cover opens. The spinner must close and the
     * screen must stay.
     */
    @Test
    public void theCoverSurvivesAServerError() throws Exception {
        answer("edition_controller/getEdition", reply(500, "gangguan"));
        loginAs("budi");
        CoverEditionActivity cover = open(CoverEditionActivity.class);
        waitFor(() -> !busy());
        assertFalse(cover.isFinishing());
    }

    /**
     * The server replies 200 but with a failed status. The two rows already shown must stay,
     * neither cleared nor doubled.
     */
    @Test
    public void aRefreshThatTheServerRefusesKeepsTheAnnouncementsOnce() throws Exception {
        loginAs("budi");
        AnnouncementActivity announ = open(AnnouncementActivity.class);
        ListView list = announ.findViewById(R.id.list_notify);
        waitFor(() -> count(list) == 2);
        answer("message_controller/getAllMessage", reply(200, "{\"status\":\"failed\",\"data\":[]}"));
        // the button starts the refresh and asks itself too: two refused answers
        announ.findViewById(R.id.img_btn_announ).performClick();
        // Counts log lines under this tag whose message is exactly "gagal"; the wait ends only
        // when there are two.
        waitFor(() -> ShadowLog.getLogsForTag("Announcement Page").stream().filter(l -> "gagal".equals(l.msg)).count() == 2);
        assertEquals(2, count(list));
    }

    /**
     * A push carrying only data still produces a notification, whose content text is null.
     */
    @Test
    public void aDataOnlyPushStillShowsANotification() {
        Notification notification = push("pesan", "Edisi baru telah terbit");
        assertNull(shadowOf(notification).getContentText());
    }

    /**
     * The editorial page loads its HTML with JavaScript off. It must then survive a 500 and a
     * failure that arrives after its activity has been destroyed.
     */
    @Test
    public void theEditorialPageRunsNoScriptAndSurvivesErrorsAndLeaving() throws Exception {
        ArtikelActivity artikel = edition("3");
        drawer(artikel, R.id.nav_2);
        waitFor(() -> artikel.findViewById(R.id.web_view) != null && shadowOf((WebView) artikel.findViewById(R.id.web_view))
                .getLastLoadDataWithBaseURL() != null);
        assertFalse(((WebView) artikel.findViewById(R.id.web_view)).getSettings().getJavaScriptEnabled());

        // A 500 with an empty body for the same page opened a second time.
        answer("news_controller/getRedaksiHcNews", reply(500, ""));
        drawer(artikel, R.id.nav_2);
        waitFor(() -> !busy());

        // the screen is gone when the failure comes; the spinner is held still meanwhile
        CountDownLatch late = new CountDownLatch(1);
        // The reply is tied to the latch, which is counted down only after the activity is
        // destroyed.
        answer("news_controller/getRedaksiHcNews", dropAfter(late));
        // A separate controller lets the test drive this activity through pause, stop and destroy.
        ActivityController<ArtikelActivity> controller = Robolectric.buildActivity(ArtikelActivity.class, editionIntent("3")).setup();
        waitFor(() -> count(controller.get().findViewById(R.id.list_cover)) > 0);
        ShadowChoreographer.setPaused(true);
        drawer(controller.get(), R.id.nav_2);
        // Runs the pending fragment transaction at once, so the request and its spinner have
        // started before busy is asserted.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertTrue(busy());
        controller.pause().stop().destroy();
        late.countDown();
        // The late failure must still leave no spinner up after the screen is gone.
        waitFor(() -> !busy());
    }

    /** Volley's live network threads. */
    private static Set<Thread> dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).collect(Collectors.toSet());
    }

    /**
     * Each started Volley queue runs Volley's default of four network threads, so 4, 8 and 12 new
     * threads mean one, two and three queues. Zero at the end means every queue was stopped.
     */
    @Test
    public void eachScreenKeepsOneRequestQueueAndStopsIt() {
        Set<Thread> before = dispatchers();
        // Counts only threads that were not there before this test, so threads left by earlier
        // tests do not count.
        LongSupplier added = () -> dispatchers().stream().filter(t -> !before.contains(t)).count();
        ActivityController<ArtikelActivity> artikel = Robolectric.buildActivity(ArtikelActivity.class, editionIntent("3")).setup();
        ListView list = artikel.get().findViewById(R.id.list_cover);
        waitFor(() -> count(list) == 10);
        ((MaterialRefreshLayout) artikel.get().findViewById(R.id.refresh_layout)).autoRefresh();
        waitFor(() -> !((MaterialRefreshLayout) artikel.get().findViewById(R.id.refresh_layout)).isRefreshing());
        // Still four after a refresh, so the refresh reused the activity's queue rather than
        // starting another.
        assertEquals(4, added.getAsLong());

        // a fragment's queue lives as long as its view
        drawer(artikel.get(), R.id.nav_20);
        waitFor(() -> artikel.get().findViewById(R.id.layout_rubric) != null
                && count(artikel.get().findViewById(R.id.layout_rubric).findViewById(R.id.list_cover)) == 1);
        drawer(artikel.get(), R.id.nav_13);
        waitFor(() -> artikel.get().findViewById(R.id.grid_image) != null && count(artikel.get().findViewById(R.id.grid_image)) == 6);
        drawer(artikel.get(), R.id.nav_15);
        waitFor(() -> artikel.get().findViewById(R.id.grid_content) != null && count(artikel.get().findViewById(R.id.grid_content)) == 3);
        ((MaterialRefreshLayout) artikel.get().findViewById(R.id.layout_directory).findViewById(R.id.refresh)).autoRefresh();
        waitFor(() -> !((MaterialRefreshLayout) artikel.get().findViewById(R.id.layout_directory).findViewById(R.id.refresh)).isRefreshing());
        // Eight means the activity's queue plus the queue of the fragment now shown; the earlier
        // fragments' queues have stopped.
        waitFor(() -> added.getAsLong() == 8);

        ActivityController<ContentNewsActivity> news = Robolectric.buildActivity(ContentNewsActivity.class, article31()).setup();
        TextView likes = news.get().findViewById(R.id.count_like);
        news.get().findViewById(R.id.btn_like).performClick();
        waitFor(() -> likes.getText().toString().equals("2"));
        news.get().findViewById(R.id.btn_like).performClick();
        waitFor(() -> likes.getText().toString().equals("1"));
        // The article screen adds exactly one queue, and the two like clicks add none.
        assertEquals(12, added.getAsLong());

        news.pause().stop().destroy();
        artikel.pause().stop().destroy();
        // Destroying both activities must stop every queue they started.
        waitFor(() -> added.getAsLong() == 0);
    }

    /**
     * The headline reply's one item has only a news_id field, so the first load fails. The spinner
     * must still close, and appending the previous edition must then fill the empty list starting
     * with its header.
     */
    @Test
    public void theArticleListRecoversFromAFailedFirstLoad() throws Exception {
        answer("news_controller/getNewsHeadline", reply(200, "{\"status\":\"success\",\"data\":[{\"news_id\":\"9\"}]}"));
        // the spinner is held still: one left up would animate for ever
        ShadowChoreographer.setPaused(true);
        ArtikelActivity unreadable = open(ArtikelActivity.class, editionIntent("3"));
        waitFor(() -> !busy());

        // the previous edition can still be added to the empty list
        unreadable.findViewById(R.id.action_b).performClick();
        ListView list = unreadable.findViewById(R.id.list_cover);
        waitFor(() -> count(list) > 0);
        assertTrue(rows(list), rows(list).startsWith("Edisi 2\n--"));
    }

    /**
     * The full edition is shown first. Three refreshes follow: one with no headline, one with a
     * list that cannot be read, and one with a failed list that is retried from the snackbar.
     */
    @Test
    public void aShownArticleListSurvivesEmptyUnreadableAndFailedRefreshes() throws Exception {
        ArtikelActivity artikel = edition("3");
        ListView list = artikel.findViewById(R.id.list_cover);
        MaterialRefreshLayout refresh = artikel.findViewById(R.id.refresh_layout);
        // The text after the last "--\n" that starts at least four characters before the end of
        // rows(), used later to check the final article is not repeated.
        String last = rows(list).substring(rows(list).lastIndexOf("--\n", rows(list).length() - 4) + 3);

        // no headline: the list starts at its first rubric, with no article twice
        answer("news_controller/getNewsHeadline", reply(200, "{\"status\":\"success\",\"data\":[]}"));
        refresh.autoRefresh();
        waitFor(() -> !refresh.isRefreshing());
        // Without a headline the count is 4 headers + 5 articles = 9, and row 0 is now a disabled
        // rubric header.
        assertEquals(9, count(list));
        assertFalse(list.getAdapter().isEnabled(0));
        // The first and last positions of that text match, so the article appears only once.
        assertEquals(rows(list).indexOf(last), rows(list).lastIndexOf(last));
        release("news_controller/getNewsHeadline");

        // an unreadable list stops the spinner and shows what is left
        answer("news_controller/getAllNews", reply(200, "{\"status\":\"success\",\"data\":[{\"news_id\":\"9\"}]}"));
        refresh.autoRefresh();
        waitFor(() -> !refresh.isRefreshing());
        // Only one row remains once the article list cannot be read.
        assertEquals(1, count(list));

        // a failed list is tried again from the notice
        answer("news_controller/getAllNews", reply(500, ""));
        refresh.autoRefresh();
        // The wait needs both the snackbar's action button and a closed spinner.
        waitFor(() -> artikel.findViewById(R.id.snackbar_action) != null && !refresh.isRefreshing());
        release("news_controller/getAllNews");
        artikel.findViewById(R.id.snackbar_action).performClick();
        // With the endpoint released, the retry from the snackbar restores all 10 rows.
        waitFor(() -> count(list) == 10);
    }

    /**
     * A comment refused by the server shows a message. A 500 on sending leaves the comment count
     * at 2, and a like whose reply cannot be read leaves the like count at 1. The spinner must
     * close each time.
     */
    @Test
    public void anArticleReportsARefusedCommentAndAnUnreadableLike() throws Exception {
        loginAs("budi");
        ContentNewsActivity news = open(ContentNewsActivity.class, article31());
        answer("comment_controller/addComment", reply(200, "{\"status\":\"failed\",\"data\":[]}"));
        type(news, R.id.text_comment, "Bagus");
        news.findViewById(R.id.btn_send).performClick();
        waitFor(() -> screen(news).contains("Gagal mengirim Komentar") && !busy());

        answer("comment_controller/addComment", reply(500, ""));
        news.findViewById(R.id.btn_send).performClick();
        waitFor(() -> !busy());
        assertEquals("2", ((TextView) news.findViewById(R.id.count_comment)).getText().toString());

        answer("liked_controller/insertLiked", reply(200, "gangguan"));
        ShadowChoreographer.setPaused(true);
        news.findViewById(R.id.btn_like).performClick();
        waitFor(() -> !busy());
        assertEquals("1", ((TextView) news.findViewById(R.id.count_like)).getText().toString());
    }

    /**
     * The article starts with two comments. A refused post shows a message, the same post after
     * release raises the count to three, and a delete that fails with 500 shows a message while
     * the count stays at three.
     */
    @Test
    public void commentsReportARefusedPostAndAFailedDelete() throws Exception {
        loginAs("budi");
        Intent intent = new Intent(context, CommentActivity.class).putExtra("NEWS_ID", "31").putExtra("USER", "budi");
        CommentActivity comments = open(CommentActivity.class, intent);
        TextView title = comments.findViewById(R.id.txt_title);
        waitFor(() -> title.getText().toString().equals("2 Komentar"));

        answer("comment_controller/addComment", reply(200, "{\"status\":\"failed\",\"data\":[]}"));
        type(comments, R.id.text_comment, "Bagus");
        comments.findViewById(R.id.btn_send).performClick();
        waitFor(() -> screen(comments).contains("Gagal Menambahkan Komentar"));
        release("comment_controller/addComment");
        comments.findViewById(R.id.btn_send).performClick();
        waitFor(() -> title.getText().toString().equals("3 Komentar"));

        answer("comment_controller/deleteComment", reply(500, ""));
        ListView list = comments.findViewById(R.id.list_comment);
        // Builds a fresh row view for position 2, the third comment, and clicks its delete button,
        // then confirms in the dialog.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_delete).performClick();
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> screen(comments).contains("Gagal menghapus komentar"));
        assertEquals("3 Komentar", title.getText().toString());
    }

    @Test
    public void aSearchSurvivesAServerError() throws Exception {
        answer("news_controller/searchNews", reply(500, ""));
        loginAs("budi");
        SearchActivity search = open(SearchActivity.class);
        EditText field = first(search.findViewById(R.id.searchBar), EditText.class);
        field.setText("mentoring");
        // Sends the keyboard's search action to the field, as pressing the search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "Keyword yang dimaksud tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));
    }
}
