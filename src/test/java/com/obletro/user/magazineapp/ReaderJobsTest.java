/*
 * Runs each reader feature from the screen a user starts on: login and registration, e-mail
 * activation, the cover with its badge and double back-press exit, the profile, edition article
 * lists and their local cache, reading and liking an article, comments, search, announcements, the
 * navigation drawer's sections and push notifications. Most tests create the session with loginAs
 * and open the activity directly. Moves between screens are checked with next, which asserts the
 * class of the started intent and builds that activity from the same intent, so extras reach it as
 * they would in the app. Network content is awaited with waitFor, which runs the main looper until
 * its condition holds or 20 seconds pass.
 */
package com.obletro.user.magazineapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.nex3z.notificationbadge.NotificationBadge;
import com.obletro.user.magazineapp.Activity.AktivasiEmailActivity;
import com.obletro.user.magazineapp.Activity.AnnouncementActivity;
import com.obletro.user.magazineapp.Activity.ArtikelActivity;
import com.obletro.user.magazineapp.Activity.CommentActivity;
import com.obletro.user.magazineapp.Activity.ContentNewsActivity;
import com.obletro.user.magazineapp.Activity.CoverEditionActivity;
import com.obletro.user.magazineapp.Activity.DetailAnnounActivity;
import com.obletro.user.magazineapp.Activity.EditionActivity;
import com.obletro.user.magazineapp.Activity.ImageContentActivity;
import com.obletro.user.magazineapp.Activity.ImageViewerActivity;
import com.obletro.user.magazineapp.Activity.LoginActivity;
import com.obletro.user.magazineapp.Activity.NavDirectoryActivity;
import com.obletro.user.magazineapp.Activity.ProfileActivity;
import com.obletro.user.magazineapp.Activity.SearchActivity;
import com.obletro.user.magazineapp.Database.DatabaseHelper;
import com.obletro.user.magazineapp.Utility.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** One test for each job of the reader app, run from its start as a user runs it. */
public class ReaderJobsTest extends AppTestBase {

    @Test
    public void logInLandsOnTheCover() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.txt_username, "budi");
        type(login, R.id.txt_password, "rahasia123");
        login.findViewById(R.id.btn_login).performClick();
        // Success is shown two ways: the login screen finishes, and the session manager reports a
        // logged-in user.
        waitFor(login::isFinishing);
        assertTrue(new SessionManager(context).userLoginSession());
        CoverEditionActivity cover = next(login, CoverEditionActivity.class);
        // The cover must show the newest edition's title once its request has answered.
        waitFor(() -> screen(cover).contains("HC News Edisi 3"));
    }

    @Test
    public void registerFromTheLoginScreen() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.btn_register).performClick();
        // The register button opens an AlertDialog that holds the form, so its fields are found by
        // id inside the dialog.
        AlertDialog form = alert();
        ((EditText) form.findViewById(R.id.reg_username)).setText("tono");
        ((EditText) form.findViewById(R.id.reg_nama)).setText("Tono Wijaya");
        ((EditText) form.findViewById(R.id.reg_email)).setText("tono@corp.example");
        ((EditText) form.findViewById(R.id.reg_password)).setText("tonotono1");
        // Pressing the positive button submits the form; the success alert appears only after the
        // server answers.
        press(form, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> alert() != null && alertText(alert()).contains("Pendaftaran berhasil"));

        // the new account is inactive: its login is refused until it is activated
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        type(login, R.id.txt_username, "tono");
        type(login, R.id.txt_password, "tonotono1");
        login.findViewById(R.id.btn_login).performClick();
        // The refusal is read from the visible texts of the same login screen, which stays in use
        // after the dialog closes.
        waitFor(() -> screen(login).contains("Akun belum aktif"));
    }

    @Test
    public void activateByEmailReturnsToLogin() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.btn_aktivasi).performClick();
        AktivasiEmailActivity aktivasi = next(login, AktivasiEmailActivity.class);
        type(aktivasi, R.id.txt_aktivasi_email, "sari@corp.example");
        // The form asks for the number shown on screen to be typed back; copying the displayed
        // value lets the test pass whatever number is generated.
        type(aktivasi, R.id.txt_num_random, ((TextView) aktivasi.findViewById(R.id.num_random)).getText().toString());
        aktivasi.findViewById(R.id.btn_aktivasi).performClick();
        waitFor(() -> alert() != null && alertText(alert()).contains("Email aktivasi telah dikirim"));
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        // Confirming the alert finishes the activation screen, and next asserts that it started
        // the login screen.
        assertTrue(aktivasi.isFinishing());
        next(aktivasi, LoginActivity.class);
    }

    @Test
    public void coverShowsTheNewestEditionAndItsBadge() {
        loginAs("budi");
        CoverEditionActivity cover = open(CoverEditionActivity.class);
        // One wait covers both the edition title and a badge count of 2.
        waitFor(() -> screen(cover).contains("HC News Edisi 3")
                && ((NotificationBadge) cover.findViewById(R.id.badge)).getTextView().getText().toString().equals("2"));
        assertNull("no update alert for version 2.25", alert());

        ((MaterialRefreshLayout) cover.findViewById(R.id.refresh)).autoRefresh();
        // autoRefresh starts a pull-to-refresh, and the wait ends once the layout reports that it
        // is no longer refreshing.
        waitFor(() -> !((MaterialRefreshLayout) cover.findViewById(R.id.refresh)).isRefreshing());

        // Back must be pressed twice: the first press only shows a toast and leaves the cover
        // open, and the second finishes it.
        cover.onBackPressed();
        assertEquals("Tekan lagi untuk keluar", ShadowToast.getTextOfLatestToast());
        assertFalse(cover.isFinishing());
        cover.onBackPressed();
        assertTrue(cover.isFinishing());

        // isFinishing only marks the activity, so its views still respond and the announcement
        // button's start is still recorded.
        cover.findViewById(R.id.btn_announ).performClick();
        next(cover, AnnouncementActivity.class);
    }

    @Test
    public void coverOpensTheProfileWhichLogsOut() {
        loginAs("budi");
        CoverEditionActivity cover = open(CoverEditionActivity.class);
        cover.findViewById(R.id.btn_profile).performClick();
        ProfileActivity profile = next(cover, ProfileActivity.class);
        // The profile shows the logged-in username, and its logout button clears the session
        // before starting the login screen.
        assertTrue(screen(profile).contains("budi"));
        profile.findViewById(R.id.btn_logout).performClick();
        assertFalse(new SessionManager(context).userLoginSession());
        next(profile, LoginActivity.class);
    }

    @Test
    public void tappingTheCoverListsTheEditionsArticlesAndCachesThem() {
        loginAs("budi");
        CoverEditionActivity cover = open(CoverEditionActivity.class);
        waitFor(() -> screen(cover).contains("HC News Edisi 3"));
        // Tapping the cover image starts ArtikelActivity, and next builds it from the intent the
        // cover made.
        cover.findViewById(R.id.img_edition).performClick();
        ArtikelActivity artikel = next(cover, ArtikelActivity.class);
        ListView list = artikel.findViewById(R.id.list_cover);
        waitFor(() -> count(list) > 0);

        String rows = rows(list);
        // Rows must start with the first article, and each section header must come before that
        // section's articles.
        assertTrue(rows, rows.startsWith("Program Mentoring Pegawai Baru Dimulai"));
        assertTrue(rows, rows.indexOf("Dari Redaksi") < rows.indexOf("Salam Redaksi Edisi Desember"));
        assertTrue(rows, rows.indexOf("HC News\nKabar terbaru") < rows.indexOf("Pelatihan Kepemimpinan"));
        // After the list loads, the local database holds five articles for edition 3, which is the
        // cache the test name refers to.
        assertEquals(5, new DatabaseHelper(context).getArticleEdition("3").getCount());
        assertEquals("HC News Edisi 3", ((Toolbar) artikel.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void theOptionsMenuLogsOut() {
        ArtikelActivity artikel = edition("3");
        Toolbar toolbar = artikel.findViewById(R.id.toolbar);
        // The toolbar menu may be added after the activity starts, so the test waits for the
        // settings item before using it.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_settings) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertFalse(new SessionManager(context).userLoginSession());
        next(artikel, LoginActivity.class);
    }

    @Test
    public void readAnArticleAndLikeIt() {
        ArtikelActivity artikel = edition("3");
        ListView list = artikel.findViewById(R.id.list_cover);
        // The null view and id 0 are enough here, because only the position is needed to pick the
        // article.
        list.performItemClick(null, 0, 0);
        ContentNewsActivity news = next(artikel, ContentNewsActivity.class);
        // The first article opens with 1 like and 2 comments, and then three related articles
        // load.
        assertEquals("1", ((TextView) news.findViewById(R.id.count_like)).getText().toString());
        assertEquals("2", ((TextView) news.findViewById(R.id.count_comment)).getText().toString());
        RecyclerView related = news.findViewById(R.id.news_related);
        waitFor(() -> related.getAdapter() != null && related.getAdapter().getItemCount() == 3);

        // Like works as a toggle: the first tap raises the count from 1 to 2, and the second tap
        // lowers it back to 1.
        news.findViewById(R.id.btn_like).performClick();
        waitFor(() -> ((TextView) news.findViewById(R.id.count_like)).getText().toString().equals("2"));
        news.findViewById(R.id.btn_like).performClick();
        waitFor(() -> ((TextView) news.findViewById(R.id.count_like)).getText().toString().equals("1"));

        // a link to a picture in the content opens it full screen
        WebView web = news.findViewById(R.id.web_view_news);
        // The WebView client is called directly with an image URL from the content, as a tap on a
        // link in the page would call it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://mobs.newsportal.example/images-data/naskah/3/foto-31.jpg");
        next(news, ImageContentActivity.class);

        news.findViewById(R.id.btn_comment).performClick();
        next(news, CommentActivity.class);
    }

    @Test
    public void commentsAreListedAddedAndDeleted() {
        loginAs("budi");
        Intent intent = new Intent(context, CommentActivity.class);
        // CommentActivity takes the article id and the user from its extras; its title shows the
        // comment count.
        intent.putExtra("NEWS_ID", "31");
        intent.putExtra("USER", "budi");
        CommentActivity comments = open(CommentActivity.class, intent);
        TextView title = comments.findViewById(R.id.txt_title);
        waitFor(() -> title.getText().toString().equals("2 Komentar"));

        // The comment includes escaped Unicode characters and must come back in the list exactly
        // as typed.
        type(comments, R.id.text_comment, "Mantap \uD83D\uDC4D");
        comments.findViewById(R.id.btn_send).performClick();
        waitFor(() -> title.getText().toString().equals("3 Komentar"));
        ListView list = comments.findViewById(R.id.list_comment);
        assertTrue(rows(list), rows(list).contains("Mantap \uD83D\uDC4D"));

        // the newest one is budi's own: delete it after the confirm
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_delete).performClick();
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        // The count goes back to 2 only after the confirmed delete has answered.
        waitFor(() -> title.getText().toString().equals("2 Komentar"));
        assertFalse(rows(list).contains("Mantap"));
    }

    @Test
    public void searchListsHitsAndOpensOne() {
        loginAs("budi");
        SearchActivity search = open(SearchActivity.class);
        MaterialSearchBar bar = search.findViewById(R.id.searchBar);
        // The search bar wraps an EditText, and first finds it; onEditorAction with the search
        // action starts the search as the keyboard would.
        EditText field = first(bar, EditText.class);
        field.setText("mentoring");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.list_cover);
        waitFor(() -> count(list) == 1);
        list.performItemClick(null, 0, 0);
        Intent article = shadowOf(search).getNextStartedActivity();
        // The single hit opens an article whose intent carries its NEWS_ID.
        assertEquals("31", article.getStringExtra("NEWS_ID"));

        field.setText("kapal selam");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no hits shows a toast only after the answer comes, so the test waits for
        // the toast text.
        waitFor(() -> "Keyword yang dimaksud tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void announcementsAreSyncedReadAndOpened() {
        loginAs("budi");
        AnnouncementActivity announ = open(AnnouncementActivity.class);
        ListView list = announ.findViewById(R.id.list_notify);
        waitFor(() -> count(list) == 2);
        // Two announcements are listed, newest first, each with its date as a separate line.
        assertTrue(rows(list), rows(list).startsWith("Edisi Desember terbit\n01 Desember 2026"));
        assertTrue(rows(list), rows(list).contains("10 Februari 2026"));

        list.performItemClick(null, 1, 1);
        // Position 1 opens the second announcement's detail screen.
        DetailAnnounActivity detail = next(announ, DetailAnnounActivity.class);
        assertTrue(screen(detail).contains("Mohon perbarui data keluarga"));
        detail.onBackPressed();
        // Back from the detail starts the announcement list again, and back from that list starts
        // the cover; next checks each screen in turn.
        AnnouncementActivity again = next(detail, AnnouncementActivity.class);
        again.onBackPressed();
        next(again, CoverEditionActivity.class);
    }

    @Test
    public void drawerShowsRubricsRedaksiGalleryAndDirectory() {
        ArtikelActivity artikel = edition("3");
        // Each drawer item swaps the section shown in the article screen; the rubric section lists
        // one article.
        drawer(artikel, R.id.nav_20);
        waitFor(() -> artikel.findViewById(R.id.layout_rubric) != null && count(artikel.findViewById(R.id.layout_rubric)
                .findViewById(R.id.list_cover)) == 1);
        assertTrue(rows(artikel.findViewById(R.id.layout_rubric).findViewById(R.id.list_cover)).contains("Jadwal Libur Akhir Tahun"));

        drawer(artikel, R.id.nav_2);
        // The editorial page is loaded as HTML with loadDataWithBaseURL, and the shadow WebView
        // keeps the last data it was given.
        waitFor(() -> artikel.findViewById(R.id.web_view) != null && shadowOf((WebView) artikel.findViewById(R.id.web_view))
                .getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) artikel.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data
                .contains("Pemimpin Redaksi"));

        drawer(artikel, R.id.nav_13);
        // The gallery grid holds six images, and the first one opens the viewer with its caption.
        waitFor(() -> artikel.findViewById(R.id.grid_image) != null && count(artikel.findViewById(R.id.grid_image)) == 6);
        GridView gallery = artikel.findViewById(R.id.grid_image);
        gallery.performItemClick(null, 0, 0);
        ImageViewerActivity viewer = next(artikel, ImageViewerActivity.class);
        assertTrue(screen(viewer).contains("Kegiatan pegawai, foto 1"));

        drawer(artikel, R.id.nav_15);
        // The directory lists three editions, and position 1 opens NavDirectoryActivity with that
        // edition's article list and its own drawer.
        waitFor(() -> artikel.findViewById(R.id.grid_content) != null && count(artikel.findViewById(R.id.grid_content)) == 3);
        GridView directory = artikel.findViewById(R.id.grid_content);
        directory.performItemClick(null, 1, 1);
        NavDirectoryActivity edition2 = next(artikel, NavDirectoryActivity.class);
        ListView list = edition2.findViewById(R.id.list_artikel);
        waitFor(() -> count(list) > 0);
        assertTrue(rows(list).contains("Hari Kesehatan Pegawai"));
        drawer(edition2, R.id.nav_galeri);
        waitFor(() -> edition2.findViewById(R.id.grid_image) != null && count(edition2.findViewById(R.id.grid_image)) == 6);

        // back to the list, then search, then home
        drawer(artikel, R.id.nav_1);
        // Idling runs the main-looper work left by the drawer action before the views are checked:
        // the directory grid is gone and the list's layout is visible again.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(artikel.findViewById(R.id.grid_content));
        assertEquals(View.VISIBLE, artikel.findViewById(R.id.layout_line).getVisibility());
        // The search item starts SearchActivity, and the home item finishes the article screen and
        // starts the cover.
        drawer(artikel, R.id.nav_21);
        next(artikel, SearchActivity.class);
        drawer(artikel, R.id.nav_home);
        assertTrue(artikel.isFinishing());
        next(artikel, CoverEditionActivity.class);
    }

    @Test
    public void editionListOpensAnArticle() {
        loginAs("budi");
        Intent intent = new Intent(context, EditionActivity.class);
        // Unlike editionIntent, no TITLE extra is set here; the screen still shows the edition's
        // name.
        intent.putExtra("EDITION", "2");
        intent.putExtra("POSITION", "2");
        EditionActivity edition = open(EditionActivity.class, intent);
        ListView list = edition.findViewById(R.id.list_cover);
        waitFor(() -> count(list) > 0);
        assertTrue(screen(edition).contains("Edisi 2"));
        // rows: header Dari Redaksi, Salam Redaksi Edisi November, header HC News, Hari Kesehatan Pegawai, ...
        list.performItemClick(null, 1, 1);
        // Position 1 is the first article, just after the header at position 0; its like count
        // starts at 0 and rises to 1 after a tap.
        ContentNewsActivity news = next(edition, ContentNewsActivity.class);
        assertEquals("0", ((TextView) news.findViewById(R.id.count_like)).getText().toString());
        news.findViewById(R.id.btn_like).performClick();
        waitFor(() -> ((TextView) news.findViewById(R.id.count_like)).getText().toString().equals("1"));
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensTheCover() {
        // Extras are given as key and value in turn; push already checks that the notification
        // opens the cover, so this test checks only the shown body text.
        Notification notification = push("gcm.n.e", "1", "gcm.n.title", "HC News", "gcm.n.body", "Edisi baru telah terbit");
        assertEquals("Edisi baru telah terbit", shadowOf(notification).getContentText().toString());
    }
}
