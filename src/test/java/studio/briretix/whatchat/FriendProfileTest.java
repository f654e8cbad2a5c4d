/*
 * Tests the friend profile screen, opened by tapping a row on either list, and the full-size photo
 * screen. Before each test a fresh server is seeded with one user, friend1, who has one message.
 * tapRow waits for a page's list, taps its first row and returns the intent that opens the
 * profile, which is then used to build the profile screen. The photo test first uploads a small
 * PNG and waits for the upload to succeed, then checks the spinner-then-photo sequence.
 */
package studio.briretix.whatchat;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import studio.briretix.whatchat.activity.FriendsInfoActivity;
import studio.briretix.whatchat.activity.FriendsPhotoActivity;
import studio.briretix.whatchat.activity.MainActivity;
import studio.briretix.whatchat.fragment.ChatListFragment;
import studio.briretix.whatchat.fragment.FriendsListFragment;
import studio.briretix.whatchat.model.UserModel;
import studio.briretix.whatchat.utils.OssUploader;
import studio.briretix.whatchat.utils.OssUrlHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A friend's profile, opened from either list, and the full photo.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendProfileTest {

    @Before
    public void setUp() {
        Host.pointAt(Host.startServer());
        Host.seed(1, "hi");
    }

    /**
     * Checks that the row opens FriendsInfoActivity and returns the started intent, so a test can
     * build that activity from it.
     */
    private static Intent tapRow(MainActivity activity, Class<? extends android.support.v4.app.Fragment> page)
            throws InterruptedException {
        RecyclerView list = Host.loadedList(activity, page);
        Host.row(list, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendsInfoActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(FriendsInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedRowOpensTheFriendsProfile() throws InterruptedException {
        MainActivity main = Host.startMain();
        // A chats row must open the profile too, but the friends row's intent is the one used
        // below.
        tapRow(main, ChatListFragment.class);
        Intent intent = tapRow(main, FriendsListFragment.class);
        // Registering a launcher activity for this package lets the copy button's launch of the
        // messenger app resolve, so the started intent can be checked.
        ComponentName messenger = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(messenger);
        packages.addIntentFilterForActivity(messenger, launcher);

        FriendsInfoActivity activity = Robolectric.buildActivity(FriendsInfoActivity.class, intent).setup().get();
        // The expected values follow from the seed for i = 1: "About 1", gender "1" (1 % 2) shown
        // as male, country GB shown as United Kingdom, and the number built as "+", the country
        // code 44 and "555001".
        assertEquals("friend1", text(activity, R.id.name));
        assertEquals("About 1", text(activity, R.id.about));
        assertEquals(Host.text(R.string.text_male), text(activity, R.id.gender));
        assertEquals("United Kingdom", text(activity, R.id.lbs));
        assertEquals("+44555001", text(activity, R.id.number));

        // Copy puts the full number on the clipboard and then opens the messenger app.
        activity.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+44555001", clipboard.getText().toString());
        assertEquals(messenger, shadowOf(activity).getNextStartedActivity().getComponent());

        // Both the button and the image start the photo screen. Each getNextStartedActivity call
        // removes one intent, so the loop checks the two intents in turn.
        activity.findViewById(R.id.btn_openpic).performClick();
        activity.findViewById(R.id.image).performClick();
        for (int i = 0; i < 2; i++) {
            Intent photo = shadowOf(activity).getNextStartedActivity();
            assertEquals(FriendsPhotoActivity.class.getName(), photo.getComponent().getClassName());
            // The image_path extra is the photo URL that was set for friend1 in the seed.
            assertEquals(OssUrlHelper.buildOssUrl("friend1"), photo.getStringExtra("image_path"));
        }
    }

    @Test
    public void aFriendWithoutANumberHasNothingToCopy() {
        // This friend has a name and a country but no number.
        UserModel friend = new UserModel();
        friend.name = "nonumber";
        friend.country = "GB";
        Intent intent = new Intent().putExtra("friend_info", friend);
        FriendsInfoActivity activity = Robolectric.buildActivity(FriendsInfoActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_copy).performClick();
        // With no number, copy must leave the clipboard without a primary clip.
        assertFalse(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void theFullPhotoShowsWhenItHasLoaded() throws Exception {
        // A 60 by 40 PNG is written to the cache directory and uploaded under the key photo1.
        File png = Host.png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
        CountDownLatch uploaded = new CountDownLatch(1);
        new OssUploader().uploadFile("photo1", png, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(String key, File file) {
                uploaded.countDown();
            }

            @Override
            public void onFailure(Exception exception, String key) {
            }
        });
        // onFailure never counts down, so a failed upload makes await return false after 10
        // seconds and the assertion fails.
        assertTrue(uploaded.await(10, TimeUnit.SECONDS));

        Intent intent = new Intent().putExtra("image_path", OssUrlHelper.buildOssUrl("photo1"));
        FriendsPhotoActivity activity = Robolectric.buildActivity(FriendsPhotoActivity.class, intent).setup().get();
        View spinner = activity.findViewById(R.id.image_waiting);
        View photo = activity.findViewById(R.id.image_photo);
        // The spinner shows and the photo is hidden until the image has loaded.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, photo.getVisibility());
        // Once loading completes the two views swap visibility.
        Host.waitFor(() -> photo.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, spinner.getVisibility());
    }
}
