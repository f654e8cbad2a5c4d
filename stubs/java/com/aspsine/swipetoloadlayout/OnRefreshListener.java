// Stand-in for the SwipeToLoadLayout library's refresh listener: the library is not served from
// any registry this project reaches, so this small interface takes its place.
package com.aspsine.swipetoloadlayout;

/**
 * Told when the layout starts refreshing.
 */
public interface OnRefreshListener {

    /**
     * Called when a refresh starts.
     */
    void onRefresh();
}
