/*
 * Tests the chat screen, which sends the typed text as the saved user and then closes. Before each
 * test a fresh server is started, sender1 is registered on it and that user is saved as the
 * current user. send opens a new chat screen, types the text and taps the send menu item, which is
 * how each test drives a send. The first test follows a message from the main screen's chat action
 * to the refreshed chats list, and the other tests cover empty text, a failed send and the emoji
 * filter.
 */
package studio.briretix.whatchat;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import studio.briretix.whatchat.activity.ChatActivity;
import studio.briretix.whatchat.activity.MainActivity;
import studio.briretix.whatchat.api.UserApi;
import studio.briretix.whatchat.fragment.ChatListFragment;
import studio.briretix.whatchat.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen sends a message for the saved user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void setUp() {
        Host.pointAt(Host.startServer());
        UserPrefs.saveUser(RuntimeEnvironment.getApplication(),
                new UserApi(RuntimeEnvironment.getApplication()).register("sender1", "1", null, "a", "1", "GB", null, "44").data);
    }

    private static ChatActivity send(String text) {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.content)).setText(text);
        shadowOf(activity).clickMenuItem(R.id.chat_send);
        return activity;
    }

    @Test
    public void aSentMessageClosesTheScreenAndShowsInTheRefreshedChats() throws InterruptedException {
        MainActivity main = Host.startMain();
        // With no messages on the server the chats page shows its fail view, so the first load has
        // finished before the chat action is tapped.
        Host.waitFor(() -> Host.page(main, ChatListFragment.class).getView().findViewById(R.id.load_fail).getVisibility() == android.view.View.VISIBLE);
        shadowOf(main).clickMenuItem(R.id.action_chat);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        // The text contains a surrogate-pair emoji and a symbol character. The row check below
        // expects "Hi there", so both are dropped before the message is stored.
        ChatActivity activity = send("Hi \uD83D\uDE00there\u2600");
        Host.waitFor(activity::isFinishing);
        assertEquals(Host.text(R.string.msg_send_success), ShadowToast.getTextOfLatestToast());
        // RESULT_OK is what the main screen relies on to refresh its chats.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Handing the result back to the main screen by hand triggers the chats reload, because
        // Robolectric does not deliver results between activities by itself.
        shadowOf(main).receiveResult(chat, Activity.RESULT_OK, null);
        RecyclerView list = Host.loadedList(main, ChatListFragment.class);
        Host.waitFor(() -> Host.rowText(list, 0).startsWith("sender1 | Hi there | "));
    }

    @Test
    public void emptyTextIsRefusedAndAFailedSendSaysSo() throws InterruptedException {
        // Empty text is refused with a toast, and the screen stays open.
        ChatActivity empty = send("");
        assertEquals(Host.text(R.string.msg_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        // With the server stopped the send fails, yet the screen still finishes, with the error
        // toast.
        Host.stopServer();
        ChatActivity failed = send("hello");
        Host.waitFor(failed::isFinishing);
        assertEquals(Host.text(R.string.msg_send_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankAndOtherTextPassTheEmojiFilterUnchanged() {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // Whitespace-only text and non-emoji characters, here an accented Latin letter and a CJK
        // ideograph, come back unchanged.
        assertEquals("  ", activity.filterEmoji("  "));
        assertEquals("é\u4E2D", activity.filterEmoji("é\u4E2D"));
    }
}
