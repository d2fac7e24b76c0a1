package com.obletro.user.magazineapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.obletro.user.magazineapp.Activity.LoginActivity;
import com.obletro.user.magazineapp.Admin.Activity.AdminLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendStub;

/**
 * The start: Robolectric is the app's host here. This does the host's part and no more: it starts
 * the backend stand-in and points the proxy setting at it, starts Firebase's content provider as
 * the platform would, opens the launcher activity (-Dapp=admin for the admin app's), lets the main
 * looper settle, prints the texts on screen and, in Robolectric's native graphics mode
 * (-Drobolectric.graphicsMode=NATIVE), writes target/start-<app>.png.
 * Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStub backend = new BackendStub(0);
        backend.useAsProxy();
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.obletro.user.magazineapp.firebaseinitprovider");

        String app = System.getProperty("app", "reader");
        Class<? extends Activity> launcher = app.equals("admin") ? AdminLoginActivity.class : LoginActivity.class;
        Activity activity = Robolectric.buildActivity(launcher).setup().visible().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("=== " + launcher.getSimpleName() + " ===");
        print(screen);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            backend.stop();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-" + app + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screen written to target/start-" + app + ".png ===");
        backend.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println(text.getText() + (text.getHint() != null && text.length() == 0 ? "[" + text.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
