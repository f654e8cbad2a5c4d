/*
 * Checks what application start-up leaves behind, and how the main screen's pages load. The first
 * test checks the start-up values and library set-up, then registers a user on a fresh server and
 * checks that the main screen has its three pages and takes that user's name as its title. The
 * second test makes the first load fail and then checks that showing the chats page again loads it
 * once the server is back.
 */
package studio.briretix.whatchat;

import android.provider.Settings;
import android.support.v4.view.ViewPager;

import com.briretix.studio.common.api.config.AppSettings;
import com.briretix.studio.common.utils.DeviceUtils;
import com.briretix.studio.common.utils.HashUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import studio.briretix.whatchat.activity.MainActivity;
import studio.briretix.whatchat.adapter.ViewPagerAdapter;
import studio.briretix.whatchat.api.UserApi;
import studio.briretix.whatchat.fragment.ChatListFragment;
import studio.briretix.whatchat.fragment.FriendsListFragment;
import studio.briretix.whatchat.fragment.ProfileInfoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Start-up, the main screen's three pages and the current user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theAppStartsAndOpensThreePagesWithTheUsersName() throws InterruptedException {
        WhatsAppApplication app = (WhatsAppApplication) RuntimeEnvironment.getApplication();
        // Start-up must have recorded a non-zero screen size.
        assertTrue(AppConstants.screenWidth > 0 && AppConstants.screenHeight > 0);
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device id is the upper-cased hash of the platform's ANDROID_ID.
        assertEquals(HashUtils.hash(androidId).toUpperCase(), AppConstants.deviceId);
        assertEquals(Host.text(R.string.popup_report_pornography), AppConstants.reportReasons[0]);
        assertEquals(3, AppConstants.reportReasons.length);
        assertTrue(new File(AppConstants.storagePath).isDirectory());
        // The channel setting is expected to equal the device's udid.
        assertEquals(DeviceUtils.getUdid(app), AppSettings.getInstance().getChannel());
        // Both image libraries must have been set up by the application before any screen opens.
        assertTrue(Fresco.hasBeenInitialized() && ImageLoader.getInstance().isInited());

        Host.pointAt(Host.startServer());
        // This registers carol99 on the new server, and the main screen's title is later expected
        // to show that name.
        new UserApi(app).register("carol99", "7", null, "a", "0", "FR", null, "33");
        MainActivity main = Host.startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        ViewPagerAdapter pages = (ViewPagerAdapter) pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertTrue(pages.getItem(0) instanceof FriendsListFragment);
        assertTrue(pages.getItem(1) instanceof ChatListFragment);
        assertTrue(pages.getItem(2) instanceof ProfileInfoFragment);
        // The title is set only after the current user has loaded, so it is polled and not
        // asserted right away.
        Host.waitFor(() -> "carol99".equals(main.getSupportActionBar().getTitle()));
    }

    @Test
    public void aShownPageLoadsWhenNothingIsLoadedYet() throws InterruptedException {
        Host.pointAt(Host.startServer());
        // Starting and then stopping a server leaves the app pointed at a port with nothing
        // listening, so every load fails.
        Host.stopServer();
        MainActivity main = Host.startMain();
        Host.waitFor(() -> Host.page(main, ChatListFragment.class).getView().findViewById(R.id.load_fail).isShown());

        // A new server with one seeded user and message lets the retry succeed.
        Host.pointAt(Host.startServer());
        Host.seed(1, "hi");
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Selecting the chats page while it holds nothing must start a load, and loadedList waits
        // until its list has an adapter.
        Host.loadedList(main, ChatListFragment.class);
    }
}
