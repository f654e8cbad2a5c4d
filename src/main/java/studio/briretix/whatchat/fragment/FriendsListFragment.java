/*
 * Shows a paged list of users inside a pull-to-refresh / load-more layout, fetching pages through
 * UserListPresenter and sending reports through ItemPresenter, both of which call back into this
 * fragment. onRefresh resets the paging cursor and reloads from the start, while loadMore
 * continues from the last cursor; both request pages of 10 via loadUserList. onUserListLoaded
 * replaces or appends rows depending on loadingMore. The loading flag blocks overlapping load-more
 * requests and is cleared in both onUserListLoaded and onError. Tapping a row may show an
 * interstitial ad and then opens the friend's details, and a successful report removes that user
 * from the list.
 */
package studio.briretix.whatchat.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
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
import studio.briretix.whatchat.adapter.holder.OnItemClickListener;
import studio.briretix.whatchat.adapter.holder.OnMoreClickListener;
import studio.briretix.whatchat.adapter.UserListAdapter;
import studio.briretix.whatchat.binding.ItemPresenter;
import studio.briretix.whatchat.binding.UserListPresenter;
import studio.briretix.whatchat.callback.ReportCallback;
import studio.briretix.whatchat.callback.UserListCallback;
import studio.briretix.whatchat.model.UserItem;
import studio.briretix.whatchat.model.UserListModel;

public class FriendsListFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener
        , OnItemClickListener, OnMoreClickListener, UserListCallback, ReportCallback {
    private SwipeToLoadLayout swipeLayout;

    private RecyclerView recyclerView;

    private UserListAdapter adapter;

    private Context context;

    private View loadFailView;

    private UserListPresenter listPresenter;
    private ItemPresenter itemPresenter;

    private ArrayList<UserItem> userItems = new ArrayList<>();

    /**
     * Paging cursor taken from the server's lastCurrentNum and sent back on the next load;
     * onRefresh resets it to 0.
     */
    private int lastNum = 0;
    /**
     * Counts successful loads since the last refresh and is passed along with each request;
     * onRefresh resets it to 0.
     */
    private int pageIndex = 0;

    /**
     * True once an append has been requested, and stays true until the next onRefresh;
     * onUserListLoaded uses it to decide between clearing and appending rows.
     */
    private boolean loadingMore = false;

    /**
     * Set while any request is pending so loadMore and onLazyLoad do not start a second one.
     */
    private boolean loading = false;
    /**
     * Becomes true once a load has left at least one row, after which onLazyLoad no longer
     * triggers a refresh.
     */
    private boolean loaded = false;//first loaded

    /**
     * Keeps onLazyLoad from touching swipeLayout before onCreateView has built the views.
     */
    private boolean viewCreated = false;

    private InterstitialAd interstitialAd;

    /**
     * Created at field initialization, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();

    private void initViews(View view) {
        this.swipeLayout = view.findViewById(R.id.swipeToLoadLayout);

        this.swipeLayout.setOnRefreshListener(this);
        this.swipeLayout.setOnLoadMoreListener(this);
        LinearLayoutManager mLinearLayoutManger = new LinearLayoutManager(getContext());
        this.recyclerView = view.findViewById(R.id.swipe_target);
        this.recyclerView.setLayoutManager(mLinearLayoutManger);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // load more once the list rests at its bottom
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // Turning on the load-more state in SwipeToLoadLayout calls its load-more
                    // listener, which is this fragment, so reaching the bottom follows the same
                    // onLoadMore path as the swipe gesture.
                    swipeLayout.setLoadingMore(true);
                }
            }
        });
    }

    /**
     * Captures the item at index when the dialog opens, so index must be a valid position in
     * userItems. The chosen reason text and the user id go to itemPresenter, and the result
     * arrives in onReportSuccess or onReportError.
     */
    private void showReportDialog(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.popup_report_title));
        final UserItem item = userItems.get(index);
        builder.setItems(AppConstants.reportReasons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (item != null && item.userModel != null) {
                    showLoading(getContext());
                    itemPresenter.loadItem(item.userModel.id, AppConstants.reportReasons[which]);

                }
            }
        });
        builder.show();
    }

    private void initPresenters() {
        this.listPresenter = new UserListPresenter(getContext(), this);
        this.itemPresenter = new ItemPresenter(getContext(), this);
    }

    private void loadInterstitialAd() {
        // The zero delay still defers ad creation to a later pass of the message loop instead of
        // running inside onCreateView. If creation throws, the exception is printed and the ad
        // either stays null or never loads, and onItemClick then skips it.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    interstitialAd = new InterstitialAd(getActivity());
                    interstitialAd.setAdUnitId(getString(R.string.adv_page_friendlist));
                    AdRequest interstitialRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(interstitialRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * Posting to the layout's queue starts the refresh after the current layout pass. Setting the
     * refreshing state makes the layout call onRefresh. The second null check covers the runnable
     * running later than it was posted.
     */
    private void autoRefresh() {
        if (this.swipeLayout != null) {
            this.swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeLayout != null)
                        swipeLayout.setRefreshing(true);
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    @Override
    public void onReportSuccess(int userId) {
        hideLoading();
        Toast.makeText(getContext(), getString(R.string.popup_report_success), Toast.LENGTH_SHORT).show();
        // Removes only the first row whose user id matches and stops there, so any later
        // duplicates of that user stay in the list.
        Iterator<UserItem> iterator = userItems.iterator();
        while (iterator.hasNext()) {
            UserItem item = iterator.next();
            if (item != null && item.userModel != null && item.userModel.id == userId) {
                iterator.remove();
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // A negative position, such as RecyclerView's NO_POSITION of -1, is ignored.
        if (position >= 0) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

            UserItem item = userItems.get(position);
            // Only rows of type 0 open the details screen; rows of other types only show the ad.
            if (item != null && item.type == 0) {
                Intent intent = new Intent(context, FriendsInfoActivity.class);
                intent.putExtra("friend_info", item.userModel);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onError(String msg) {
        if (this.swipeLayout != null) {
            this.swipeLayout.setRefreshing(false);
            this.swipeLayout.setLoadingMore(false);
        }
        hideLoading();
        this.loading = false;
        // With nothing on screen, the clickable fail view replaces the list so the user can retry.
        // Otherwise the existing rows stay and the message is shown as a toast.
        if (this.userItems.isEmpty())
            this.loadFailView.setVisibility(View.VISIBLE);
        else {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUserListLoaded(UserListModel userListModel) {
        if (this.swipeLayout != null) {
            this.swipeLayout.setRefreshing(false);
            this.swipeLayout.setLoadingMore(false);
        }
        hideLoading();
        this.loading = false;
        // The empty view shows when nothing is on screen and nothing came back, or when a refresh
        // brings back an empty list; otherwise existing rows stay visible.
        if (this.userItems.isEmpty() && (userListModel == null || userListModel.list == null || userListModel.list.isEmpty())) {
            this.loadFailView.setVisibility(View.VISIBLE);
            return;
        }

        this.loadFailView.setVisibility(View.GONE);
        //has data
        if (userListModel != null && userListModel.list != null) {
            if (!this.loadingMore) {
                this.userItems.clear();
            }
            this.lastNum = userListModel.lastCurrentNum;
            this.userItems.addAll(userListModel.list);
            if (this.userItems.isEmpty()) {
                this.loadFailView.setVisibility(View.VISIBLE);
            }
        } else {
            // Only reached while rows are already shown. A missing list during load-more turns
            // load-more off until onRefresh turns it back on.
            Toast.makeText(this.context, getString(R.string.no_data_display), Toast.LENGTH_SHORT).show();
            if (this.loadingMore) {
                this.swipeLayout.setLoadMoreEnabled(false);
            }
        }

        if (this.userItems.size() > 0) {
            loaded = true;
        }

        // The adapter is created once and holds the same userItems list, so later changes to that
        // list appear after notifyDataSetChanged.
        if (adapter == null) {
            adapter = new UserListAdapter(this.context, this.userItems);
            adapter.setListeners(this, this);
            recyclerView.setAdapter(adapter);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Advances on every load that gets past the empty-view check, including one whose list was
        // null, but not when the early return above is taken.
        pageIndex++;
    }

    @Override
    public void onMoreClick(View view, int position) {
        showReportDialog(position);
    }

    @Override
    public void onReportError(String msg) {
        hideLoading();
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLazyLoad() {
        // Starts the first refresh only after the views exist, and only if no rows have loaded yet
        // and no request is in flight.
        if (viewCreated && !loaded && !loading) {
            autoRefresh();
        }
    }

    public void loadMore() {
        // Ignored while any request is pending. Otherwise it asks for the next 10 rows after
        // lastNum, and onUserListLoaded appends them.
        if (!this.loading) {
            this.loadingMore = true;
            this.loading = true;
            if (listPresenter != null) {
                listPresenter.loadUserList(lastNum, 10, pageIndex);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts a refresh when the fragment is attached, independent of onLazyLoad. Posting waits
        // until the layout can show the refresh state.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.load_fail:
                showLoading(getContext());
                // Tapping the fail view shows the loading indicator and reruns the same refresh
                // path used on first display.
                autoRefresh();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        this.context = this.getActivity();

        View view = inflater.inflate(R.layout.fragment_friends, container, false);


        initViews(view);

        this.loadFailView = view.findViewById(R.id.load_fail);
        this.loadFailView.setOnClickListener(this);

        initPresenters();
        loadInterstitialAd();
        viewCreated = true;
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Unlike loadMore, this does not check loading first. It resets paging, and clearing
        // loadingMore makes the result replace the list. It also turns load-more back on after an
        // empty append may have disabled it.
        loading = true;
        lastNum = 0;
        loadingMore = false;
        pageIndex = 0;
        if (this.swipeLayout != null) {
            this.swipeLayout.setLoadMoreEnabled(true);
        }
        if (this.listPresenter != null) {
            this.listPresenter.loadUserList(lastNum, 10, pageIndex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.setUserVisibleHint(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
