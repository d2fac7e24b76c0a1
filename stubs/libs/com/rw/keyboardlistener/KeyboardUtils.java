/*
 * Stand-in for com.rw.keyboardlistener's KeyboardUtils (the library is served by no registry
 * here): written from the app's calls. It watches the activity's content view and tells the
 * listener when the soft keyboard opens or closes, judged by how much of the window it covers.
 */
package com.rw.keyboardlistener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private final View root;
    private final SoftKeyboardToggleListener listener;
    private boolean visible;

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        this.root = activity.findViewById(android.R.id.content).getRootView();
        this.listener = listener;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        new KeyboardUtils(activity, listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect shown = new Rect();
        root.getWindowVisibleDisplayFrame(shown);
        // a keyboard covers more than a quarter of the window; bars alone do not
        boolean open = root.getHeight() - shown.height() > root.getHeight() / 4;
        if (visible != open) {
            visible = open;
            listener.onToggleSoftKeyboard(open);
        }
    }
}
