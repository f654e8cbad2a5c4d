// Stand-in for the SwipeToLoadLayout library's load-more listener: the library is not served
// from any registry this project reaches, so this small interface takes its place.
package com.aspsine.swipetoloadlayout;

/**
 * Told when the layout starts loading more.
 */
public interface OnLoadMoreListener {

    /**
     * Called when load-more starts.
     */
    void onLoadMore();
}
