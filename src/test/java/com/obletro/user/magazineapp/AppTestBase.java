package com.obletro.user.magazineapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;


import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.google.firebase.provider.FirebaseInitProvider;
import com.obletro.user.magazineapp.Activity.ArtikelActivity;
import com.obletro.user.magazineapp.Activity.CoverEditionActivity;
import com.obletro.user.magazineapp.Firebase.NotificationFirebaseMessageService;
import com.obletro.user.magazineapp.Admin.Activity.AdminHomeActivity;
import com.obletro.user.magazineapp.Utility.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/**
 * Runs each test against a fresh backend stand-in, reached through the proxy setting, with the
 * host's part that Robolectric leaves out (Firebase's init provider) done as the platform would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendStub backend;
    protected Context context;
    private HttpServer relay;
    private final Map<String, HttpHandler> answers = new ConcurrentHashMap<>();

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub(0);
        backend.useAsProxy();
        context = RuntimeEnvironment.getApplication();
        // SpotsDialog animates forever; with a frame delay the looper runs its frames in time, not at once
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ShadowLog.stream = System.out;
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.obletro.user.magazineapp.firebaseinitprovider");
        // The support library keeps the snackbar on show in a static manager, whose timeouts go
        // with the host's looper at the end of a test: each test starts a new one, as a new app would
        Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    @After
    public void stopBackend() {
        if (relay != null) {
            relay.stop(0);
        }
        backend.stop();
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * From now on requests whose path ends with the endpoint get this answer instead of the
     * stand-in's; the rest still reach the stand-in, through a relay that the proxy setting names.
     */
    protected void answer(String endpoint, HttpHandler handler) throws IOException {
        if (relay == null) {
            relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            relay.createContext("/", this::relay);
            relay.setExecutor(Executors.newCachedThreadPool());
            relay.start();
            System.setProperty("http.proxyPort", String.valueOf(relay.getAddress().getPort()));
        }
        answers.put(endpoint, handler);
    }

    /** The stand-in's answer again for the endpoint. */
    protected void release(String endpoint) {
        answers.remove(endpoint);
    }

    private void relay(HttpExchange exchange) throws IOException {
        for (Map.Entry<String, HttpHandler> answer : answers.entrySet()) {
            if (exchange.getRequestURI().getPath().endsWith(answer.getKey())) {
                answer.getValue().handle(exchange);
                return;
            }
        }
        HttpURLConnection connection = (HttpURLConnection) exchange.getRequestURI().toURL()
                .openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", backend.port())));
        connection.setRequestMethod(exchange.getRequestMethod());
        connection.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length > 0) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        exchange.getResponseHeaders().set("Content-Type", connection.getContentType());
        send(exchange, code, in.readAllBytes());
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** An answer with this status and body. */
    protected static HttpHandler reply(int code, String body) {
        return exchange -> {
            exchange.getRequestBody().readAllBytes();
            send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
        };
    }

    /** An answer that waits for the latch, then drops the connection: a failure that comes late. */
    protected static HttpHandler dropAfter(CountDownLatch latch) {
        return exchange -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        };
    }

    /** Whether a progress dialog, or any other dialog, is still up. */
    protected static boolean busy() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    protected void loginAs(String username) {
        new SessionManager(context).createLoginSession(username);
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The article list of an edition, opened as the cover opens it, once it has loaded. */
    protected ArtikelActivity edition(String id) {
        ArtikelActivity artikel = open(ArtikelActivity.class, editionIntent(id));
        waitFor(() -> count(artikel.findViewById(R.id.list_cover)) > 0);
        return artikel;
    }

    /** The intent with which the cover opens an edition's articles, for a logged-in reader. */
    protected Intent editionIntent(String id) {
        loginAs("budi");
        Intent intent = new Intent(context, ArtikelActivity.class);
        intent.putExtra("EDITION", id);
        intent.putExtra("POSITION", id);
        intent.putExtra("TITLE", "HC News Edisi " + id);
        return intent;
    }

    /**
     * Delivers a push message with these extras as the platform does, through Firebase's receiver,
     * and returns the notification that the app shows for it.
     */
    protected Notification push(String... extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.setClass(context, FirebaseInstanceIdReceiver.class);
        push.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        push.putExtra("from", "100000000000");
        context.sendBroadcast(push);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(NotificationFirebaseMessageService.class, service).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CoverEditionActivity.class.getName(), opens.getComponent().getClassName());
        return notification;
    }

    protected static void drawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Swipes to the tab and returns its fragment's view. */
    protected static View tab(AdminHomeActivity home, int position, Class<? extends Fragment> type) {
        home.swipeTo().setCurrentItem(position);
        layout(home);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(context, type));
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Measures and lays the screen out: the paused Choreographer does no layout pass by itself. */
    protected static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type under root, depth first. */
    protected static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every visible text under the view, joined by newlines. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    protected static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The next screen the activity started, checked to be of the given type, opened. */
    protected <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The support AlertDialog shown last (SpotsDialog is a platform dialog and is left out). */
    protected static AlertDialog alert() {
        AlertDialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                last = (AlertDialog) dialog;
            }
        }
        return last;
    }

    /** Presses a dialog button; the dialog handles the press on the main looper. */
    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static String alertText(AlertDialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The texts of every row the list's adapter makes. */
    protected static String rows(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, (ViewGroup) list))).append("--\n");
        }
        return out.toString();
    }

    protected static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }
}
