/*
 * A plain ScrollView subclass with the two constructors Android needs to create it from code and
 * from an XML layout.
 */
package com.obletro.user.magazineapp.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The article screen's scrolling container.
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
