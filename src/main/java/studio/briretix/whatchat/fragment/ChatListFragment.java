/*
 * Shows a paged, pull-to-refresh list of messages, opens a sender's profile on tap and lets the
 * user report a sender. A refresh from the swipe layout resets the paging cursor and asks
 * MessageListPresenter for the first page. Scrolling to the bottom puts the layout into load-more,
 * which requests the next page from the saved cursor. Results come back through onMessagesLoaded
 * or onError, which stop the indicators, replace or extend the messages list and update the
 * adapter and empty view. Reports go through ItemPresenter, and a successful report drops all of
 * that user's messages.
 */
package studio.briretix.whatchat.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Iterator;

import studio.briretix.whatchat.AppConstants;
import studio.briretix.whatchat.R;
import studio.briretix.whatchat.activity.BaseFragment;
import studio.briretix.whatchat.activity.FriendsInfoActivity;
import studio.briretix.whatchat.adapter.MessageListAdapter;
import studio.briretix.whatchat.adapter.holder.OnItemClickListener;
import studio.briretix.whatchat.adapter.holder.OnMoreClickListener;
import studio.briretix.whatchat.model.MessageItem;
import studio.briretix.whatchat.model.MessageListModel;
import studio.briretix.whatchat.binding.ItemPresenter;
import studio.briretix.whatchat.binding.MessageListPresenter;
import studio.briretix.whatchat.callback.MessageListCallback;
import studio.briretix.whatchat.callback.ReportCallback;

/**
 * Both refresh listener interfaces declare onRefresh() with no arguments, so the single onRefresh
 * method serves both.
 */
public class ChatListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        OnLoadMoreListener,
        OnRefreshListener,
        OnItemClickListener, OnMoreClickListener, MessageListCallback, ReportCallback {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private MessageListAdapter adapter = null;
    private Context context = null;
    private View emptyView;
    private InterstitialAd interstitialAd;
    /**
     * True while a list request is outstanding; loadNextPage does nothing while it is set, and
     * onLazyLoad won't refresh.
     */
    private boolean loading = false;
    private boolean hasMore = false;
    /**
     * Decides how the next reply is applied: true appends to messages, false replaces them. It
     * stays true after a load-more until a refresh resets it.
     */
    private boolean loadingMore = false;
    /**
     * Cursor sent with each request; reset to 0 on refresh, then taken from lastCurrentNum of each
     * reply that has a list.
     */
    private int currentNum = 0;
    /**
     * Counts replies applied since the last reset; it is sent as the page number of the next
     * request.
     */
    private int pageNum = 0;
    private MessageListPresenter listPresenter;
    private ItemPresenter reportPresenter;

    /**
     * The list handed to MessageListAdapter; click positions index into it, so each change here is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<MessageItem> messages = new ArrayList<MessageItem>();
    /**
     * Built when the fragment is constructed, on that thread's looper, and used only to delay the
     * ad load.
     */
    private Handler handler = new Handler();

    private void initViews(View parent) {
        swipeToLoadLayout = parent.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = parent.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle with no room to scroll down (direction 1) means the last row is in view.
                // Putting the layout into load-more state goes with the load-more listener set
                // above, onLoadMore.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    // Starts a refresh only while nothing has been loaded yet and no request is running.
    @Override
    public void onLazyLoad() {
        if (!hasMore && !loading) {
            refresh();
        }
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    private void showReportDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.popup_report_title));
        final MessageItem messageItem = messages.get(position);
        // The tapped index picks the reason text from AppConstants.reportReasons, passed with the
        // sender's id to loadItem.
        builder.setItems(AppConstants.reportReasons, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The item was looked up when the dialog opened, so a refresh meanwhile can't
                // change who is reported.
                if (messageItem == null
                        || messageItem.messageModel == null
                        || messageItem.messageModel.getUserModel() == null) {
                    return;
                }
                // This indicator is hidden again in onReportSuccess or onReportError.
                showLoading(getContext());
                reportPresenter.loadItem(messageItem.messageModel.getUserModel().id,
                        AppConstants.reportReasons[which]);
            }
        });
        builder.show();
    }

    private void initPresenters() {
        listPresenter = new MessageListPresenter(getContext(), this);
        reportPresenter = new ItemPresenter(getContext(), this);
    }

    /**
     * Resets paging and posts the layout into its refreshing state, but sends no request itself.
     * Because loading is set at once, loadNextPage is blocked from here on.
     */
    private void refresh() {
        currentNum = 0;
        pageNum = 0;
        loadingMore = false;
        loading = true;
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeToLoadLayout != null)
                        swipeToLoadLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * Builds the interstitial one second after the view is created. Any exception, for example
     * from getString once the fragment is detached, is printed and the load is abandoned.
     */
    private void loadInterstitialAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    interstitialAd = new InterstitialAd(getActivity());
                    interstitialAd.setAdUnitId(getString(R.string.adv_page_messagelist));
                    AdRequest interstitialRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(interstitialRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    @Override
    public void onReportSuccess(int userId) {
        hideLoading();
        Toast.makeText(getContext(), getString(R.string.popup_report_success), Toast.LENGTH_SHORT).show();
        // The iterator lets entries be removed during the walk without a
        // ConcurrentModificationException; entries lacking a user model are kept.
        Iterator<MessageItem> iterator = messages.iterator();
        while (iterator.hasNext()) {
            MessageItem messageItem = iterator.next();
            if (messageItem == null
                    || messageItem.messageModel == null
                    || messageItem.messageModel.getUserModel() == null) {
                continue;
            }
            if (messageItem.messageModel.getUserModel().id == userId) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReportError(String errorMsg) {
        hideLoading();
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // load_fail is the empty view wired in onCreateView, so tapping it retries with a
            // spinner and a refresh.
            case R.id.load_fail: {
                showLoading(getContext());
                refresh();
            }
            break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Negative positions are ignored before messages.get, which would throw for them.
        if (position < 0) {
            return;
        }
        // A loaded ad is shown first, and the profile activity is still started in the same call.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        MessageItem messageItem = messages.get(position);
        if (messageItem == null || messageItem.messageModel == null) {
            return;
        }
        Intent intent = new Intent(context, FriendsInfoActivity.class);
        intent.putExtra("friend_info", messageItem.messageModel.getUserModel());
        context.startActivity(intent);
    }

    @Override
    public void onMoreClick(View view, int position) {
        showReportDialog(position);
    }

    @Override
    public void onMessagesLoaded(MessageListModel messageListModel) {
        // Both indicators stop whatever the reply holds. Example: 10 messages shown, a load-more
        // reply of 5 gives 15, currentNum takes the reply's lastCurrentNum and pageNum goes from 1
        // to 2.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        hideLoading();
        // The empty view appears when nothing is shown and the response adds nothing, or when a
        // refresh brings back an empty list.
        if (messages.isEmpty() && (messageListModel == null || messageListModel.list == null || messageListModel
                .list.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
            // This branch leaves currentNum and pageNum unchanged, so the next request reuses the
            // same cursor.
            loading = false;
        } else {
            if (messageListModel != null && messageListModel.list != null) {
                emptyView.setVisibility(View.GONE);
                if (!loadingMore) {
                    messages.clear();
                }
                currentNum = messageListModel.lastCurrentNum;
                messages.addAll(messageListModel.list);
                if (messages.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // A null model or list while messages are shown gets a toast. After a load-more,
                // the layout also stops offering more until onRefresh turns it back on.
                Toast.makeText(context, getString(R.string.no_data_display), Toast.LENGTH_SHORT).show();
                if (loadingMore) {
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                }
            }
            // The adapter is built from the first reply that gets here, with this fragment as both
            // item and more-click listener.
            if (adapter == null && messages != null) {
                adapter = new MessageListAdapter(context, messages);
                adapter.setListeners(this, this);
                recyclerView.setAdapter(adapter);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            loading = false;
            if (messages.size() > 0) {
                // hasMore is never reset here, so once any message has arrived, onLazyLoad() no
                // longer starts a refresh.
                hasMore = true;
            }
            // Counts every reply that reaches this branch, including one whose list was null.
            pageNum++;
        }
    }

    @Override
    public void onError(final String message) {
        // Stopping the indicators is posted, while the flags and empty view change at once. A list
        // already shown stays and the error is toasted; an empty list shows the retry view
        // instead.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
        hideLoading();
        loading = false;
        if (messages.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: after a refresh whose reply had lastCurrentNum 10 and advanced pageNum to 1, this
     * sends loadMessages(10, 10, 1). The loading check drops load-more while any request is
     * pending.
     */
    public void loadNextPage() {
        if (!loading) {
            loadingMore = true;
            loading = true;
            listPresenter.loadMessages(currentNum, 10, pageNum);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posts the first refreshing state once the activity exists; like refresh(), it sends no
        // request directly.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from any request code reloads the list from the start.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host activity, kept for the adapter, toasts and the profile intent.
        context = getActivity();
        View chatTab = inflater.inflate(R.layout.fragment_chat, container, false);
        initViews(chatTab);
        // The load_fail view doubles as the empty view and, through onClick, as the retry button.
        emptyView = chatTab.findViewById(R.id.load_fail);
        emptyView.setOnClickListener(this);
        // Presenters must exist before loadNextPage, onRefresh or the report dialog run, since
        // those call them.
        initPresenters();
        loadInterstitialAd();
        return chatTab;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        currentNum = 0;
        pageNum = 0;
        loadingMore = false;
        loading = true;
        swipeToLoadLayout.setLoadMoreEnabled(true);
        listPresenter.loadMessages(currentNum, 10, pageNum);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
