package com.obletro.user.magazineapp.Utility;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Loads one font from the assets and sets it on every TextView (buttons and fields included)
 * under a ViewGroup.
 */
public class TypefaceUtil {
    private Typeface typeface;

    public TypefaceUtil(AssetManager assets, String path) {
        typeface = Typeface.createFromAsset(assets, path);
    }

    public void replaceFonts(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                replaceFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
