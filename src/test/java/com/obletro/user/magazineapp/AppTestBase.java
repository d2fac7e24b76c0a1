package com.obletro.user.magazineapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.obletro.user.magazineapp.Utility.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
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

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub(0);
        backend.useAsProxy();
        context = RuntimeEnvironment.getApplication();
        // SpotsDialog animates forever; a paused Choreographer keeps the looper from spinning on it
        ShadowChoreographer.setPaused(true);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.obletro.user.magazineapp.firebaseinitprovider");
    }

    @After
    public void stopBackend() {
        backend.stop();
        FirebaseApp.clearInstancesForTest();
    }

    protected void loginAs(String username) {
        new SessionManager(context).createLoginSession(username);
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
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

    /** Every text on screen under the view, joined by newlines. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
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

    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
