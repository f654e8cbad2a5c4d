// Stand-in for the SwipeToLoadLayout library's pull-to-refresh / load-more layout: the library is
// not served from any registry this project reaches, so this plain FrameLayout keeps only the
// refresh and load-more state the app's paging rests on. No animation, no header or footer.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the list (swipe_target) and tells its listeners when refreshing or loading more starts.
 */
public class SwipeToLoadLayout extends FrameLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean refreshing = false;
    private boolean loadingMore = false;
    private boolean loadMoreEnabled = true;

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * true starts a refresh and calls onRefresh(), unless one is already running; false ends it.
     */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            this.refreshing = false;
            return;
        }
        if (this.refreshing) {
            return;
        }
        this.refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * true starts loading more and calls onLoadMore(), unless load-more is off or already running;
     * false ends it.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (!loadingMore) {
            this.loadingMore = false;
            return;
        }
        if (!loadMoreEnabled || this.loadingMore) {
            return;
        }
        this.loadingMore = true;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Turns load-more on or off; while off, setLoadingMore(true) does nothing.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }
}
