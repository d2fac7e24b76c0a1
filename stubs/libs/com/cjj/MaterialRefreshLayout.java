/*
 * Stand-in for com.cjj's MaterialRefreshLayout (the library is served by no registry here):
 * written from the app's calls. A container around one list or grid; the pull-down is the
 * support library's SwipeRefreshLayout, and a pull-up once the list can scroll no further asks
 * the listener to load more.
 */
package com.cjj;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MaterialRefreshLayout extends SwipeRefreshLayout {

    private MaterialRefreshListener listener;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMaterialRefreshListener(MaterialRefreshListener refreshListener) {
        listener = refreshListener;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(MaterialRefreshLayout.this);
            }
        });
    }

    /** Shows the refresh indicator and refreshes, as a pull-down would. */
    public void autoRefresh() {
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && downY - event.getY() > touchSlop
                && !loadingMore && listener != null && getChildCount() > 0) {
            View list = getChildAt(getChildCount() - 1);
            if (!list.canScrollVertically(1)) {
                loadingMore = true;
                listener.onRefreshLoadMore(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
