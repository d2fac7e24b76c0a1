/*
 * Stand-in for com.cjj's MaterialRefreshListener (the library is served by no registry here):
 * written from the app's calls. Pull-down calls onRefresh; pull-up at the end of the list calls
 * onRefreshLoadMore, which a listener may leave as it is.
 */
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
