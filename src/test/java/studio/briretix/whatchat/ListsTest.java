/*
 * Tests the friends and chats pages: their first page and load-more paging, the fail view, a
 * result from the chat screen after the main screen is recreated, and reporting a user. Before
 * each test a fresh, empty server is started, and each test seeds it through Host.seed as needed.
 * loadMore sets the page's swipe layout to loading-more, which fetches the next page, and report
 * opens a row's menu and picks a fixed entry from the dialog. Results are checked by polling item
 * counts, row texts and toasts.
 */
package studio.briretix.whatchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import studio.briretix.whatchat.activity.MainActivity;
import studio.briretix.whatchat.adapter.holder.FriendViewHolder;
import studio.briretix.whatchat.adapter.holder.NativeAdViewHolder;
import studio.briretix.whatchat.api.MessageApi;
import studio.briretix.whatchat.fragment.ChatListFragment;
import studio.briretix.whatchat.fragment.FriendsListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friends and chats pages, their paging, fail view and reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Before
    public void setUp() {
        Host.pointAt(Host.startServer());
    }

    /**
     * Setting loading-more on the swipe layout starts the same next-page fetch that a user's pull
     * at the bottom would.
     */
    private static void loadMore(MainActivity activity, Class<? extends android.support.v4.app.Fragment> page) {
        ((SwipeToLoadLayout) Host.page(activity, page).getView().findViewById(R.id.swipeToLoadLayout))
                .setLoadingMore(true);
    }

    @Test
    public void friendsShowTenAPageWithAnAdSlotAndStopAtTheEnd() throws InterruptedException {
        // Twelve users make the first page full and leave two users for the second page.
        Host.seed(12, "hi");
        MainActivity activity = Host.startMain();
        RecyclerView list = Host.loadedList(activity, FriendsListFragment.class);
        // 10 users and the ad slot after the fifth, newest first
        assertEquals(11, list.getAdapter().getItemCount());
        // friend12 is the newest user. 12 % 2 = 0 gives Female, and the number is +44 followed by
        // "55500" and "12", giving +445550012.
        Host.waitFor(() -> "friend12 |  | Female | +445550012 | More | ".equals(Host.rowText(list, 0)));
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof FriendViewHolder);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The item type at position 5 creates an ad holder, so the ad slot follows the fifth user.
        assertTrue(adapter.createViewHolder(list, adapter.getItemViewType(5)) instanceof NativeAdViewHolder);

        loadMore(activity, FriendsListFragment.class);
        // The second page adds the two remaining users, so the count goes from 11 to 13.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 13);
        loadMore(activity, FriendsListFragment.class);
        // A third page has no data, which is reported with the no-data toast.
        Host.waitFor(() -> Host.text(R.string.no_data_display).equals(ShadowToast.getTextOfLatestToast()));
        // load-more is off at the end of the data, until a refresh
        ShadowToast.reset();
        // With load-more switched off, this request shows no toast and adds no rows.
        loadMore(activity, FriendsListFragment.class);
        // A condition that is always true idles the main looper once, so any pending callbacks run
        // before the assertions.
        Host.waitFor(() -> true);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void chatsShowNameContentAndTimeAndPageTheSameWay() throws InterruptedException {
        // Eleven messages give 11 items on the first page, and load-more adds 1 more, to 12.
        Host.seed(11, "message");
        MainActivity activity = Host.startMain();
        RecyclerView list = Host.loadedList(activity, ChatListFragment.class);
        assertEquals(11, list.getAdapter().getItemCount());
        // A message sent moments ago shows its time as "just now".
        Host.waitFor(() -> "friend11 | message 11 | just now | More | ".equals(Host.rowText(list, 0)));
        loadMore(activity, ChatListFragment.class);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 12);
        loadMore(activity, ChatListFragment.class);
        Host.waitFor(() -> Host.text(R.string.no_data_display).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedLoadShowsTheFailViewWhichRetriesWhenTapped() throws InterruptedException {
        // With nothing listening, the friends page's first load fails and its fail view shows.
        Host.stopServer();
        MainActivity activity = Host.startMain();
        View failView = Host.page(activity, FriendsListFragment.class).getView().findViewById(R.id.load_fail);
        Host.waitFor(() -> failView.getVisibility() == View.VISIBLE);

        Host.pointAt(Host.startServer());
        Host.seed(1, "hi");
        // Tapping the fail view retries the load against the new server.
        failView.performClick();
        RecyclerView list = Host.loadedList(activity, FriendsListFragment.class);
        // A single user gives a single item, so no ad slot is added to so short a list.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, failView.getVisibility());
    }

    @Test
    public void anEmptyListShowsTheFailView() throws InterruptedException {
        MainActivity activity = Host.startMain();
        View failView = Host.page(activity, ChatListFragment.class).getView().findViewById(R.id.load_fail);
        // An empty result from a working server shows the same fail view as a failed load.
        Host.waitFor(() -> failView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theChatsPageFollowsASentMessageAfterTheMainScreenIsRecreated() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the first loads settle before the activity is recreated.
        Host.waitFor(() -> true);
        MainActivity activity = controller.recreate().get();
        Host.seed(3, "sent");
        shadowOf(activity).clickMenuItem(R.id.action_chat);
        // The chat screen's RESULT_OK is delivered to the recreated activity, whose chats page
        // must still reload.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView list = Host.loadedList(activity, ChatListFragment.class);
        // Three seeded messages give three chat items.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    private static void report(RecyclerView list, int position) throws InterruptedException {
        Host.row(list, position).findViewById(R.id.more_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the entry at index 2 in the report dialog.
        shadowOf(dialog).clickOnItem(2);
    }

    @Test
    public void aReportedUserLeavesTheLists() throws InterruptedException {
        Host.seed(3, "first");
        // A second message is sent for user id 3, which the test treats as friend3, so the chats
        // list holds 4 items.
        new MessageApi(org.robolectric.RuntimeEnvironment.getApplication()).sendMessage("3", "second");
        MainActivity activity = Host.startMain();
        RecyclerView friends = Host.loadedList(activity, FriendsListFragment.class);
        RecyclerView chats = Host.loadedList(activity, ChatListFragment.class);
        assertEquals(4, chats.getAdapter().getItemCount());

        // Reporting the newest friend, friend3, leaves 2 friends, with friend2 now first.
        report(friends, 0);
        Host.waitFor(() -> friends.getAdapter().getItemCount() == 2);
        assertEquals(Host.text(R.string.popup_report_success), ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> Host.rowText(friends, 0).startsWith("friend2 "));

        // all of friend3's messages leave the chats
        report(chats, 0);
        // The count drops from 4 to 2 because both of friend3's messages are removed.
        Host.waitFor(() -> chats.getAdapter().getItemCount() == 2);
        Host.waitFor(() -> Host.rowText(chats, 0).startsWith("friend2 "));

        Host.stopServer();
        // With the server stopped the report fails with the network toast, and the list keeps its
        // 2 rows.
        report(friends, 0);
        Host.waitFor(() -> "Your network is not good, please retry".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, friends.getAdapter().getItemCount());
    }
}
