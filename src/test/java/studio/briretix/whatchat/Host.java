package studio.briretix.whatchat;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.briretix.studio.common.api.config.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import studio.briretix.whatchat.activity.MainActivity;
import studio.briretix.whatchat.api.MessageApi;
import studio.briretix.whatchat.api.UserApi;
import studio.briretix.whatchat.model.UserModel;
import studio.briretix.whatchat.utils.OssUrlHelper;
import studio.briretix.whatchat.server.ChatServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the run and the tests: the stand-in server on a free local port, the
 * setting that points the app at it, and running the main looper until something shows.
 */
public final class Host {
    private static ChatServer server;

    private Host() {
    }

    /**
     * Starts a new, empty server and returns its base URL.
     */
    public static String startServer() {
        if (server != null) {
            server.stop();
        }
        server = new ChatServer(0);
        server.start();
        return "http://127.0.0.1:" + server.getPort();
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static void stopServer() {
        server.stop();
    }

    public static void pointAt(String baseUrl) {
        AppSettings.getInstance().setBaseUrl(baseUrl);
    }

    /**
     * Registers count users through the app's own API, each with a photo URL and one message.
     */
    public static void seed(int count, String message) {
        UserApi users = new UserApi(RuntimeEnvironment.getApplication());
        MessageApi messages = new MessageApi(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= count; i++) {
            UserModel user = users.register("friend" + i, "55500" + i, null, "About " + i, "" + (i % 2),
                    "GB", OssUrlHelper.buildOssUrl("friend" + i), "44").data;
            messages.sendMessage("" + user.id, message + " " + i);
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for the app");
    }

    public static List<View> findAll(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    /**
     * The list of a list page once it has rows to show, else null.
     */
    public static RecyclerView list(MainActivity activity, Class<? extends Fragment> type) {
        Fragment page = page(activity, type);
        RecyclerView list = page == null ? null : (RecyclerView) page.getView().findViewById(R.id.swipe_target);
        return list != null && list.getAdapter() != null ? list : null;
    }

    /**
     * The list of a list page, once it has rows to show.
     */
    public static RecyclerView loadedList(MainActivity activity, Class<? extends Fragment> type) throws InterruptedException {
        waitFor(() -> list(activity, type) != null);
        return list(activity, type);
    }

    /**
     * Writes a small black PNG picture to file.
     */
    public static File png(File file) throws IOException {
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * The view of a list row, once the list has laid it out.
     */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The texts of a list row's text views, joined by " | "; "" while the row is not laid out.
     */
    public static String rowText(RecyclerView list, int position) {
        StringBuilder row = new StringBuilder();
        View view = list.getLayoutManager().findViewByPosition(position);
        for (View text : view == null ? new ArrayList<View>() : findAll(view, TextView.class)) {
            row.append(((TextView) text).getText()).append(" | ");
        }
        return row.toString();
    }
}
