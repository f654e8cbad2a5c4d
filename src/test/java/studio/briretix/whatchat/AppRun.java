package studio.briretix.whatchat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import studio.briretix.whatchat.activity.MainActivity;
import studio.briretix.whatchat.api.UserApi;
import studio.briretix.whatchat.fragment.ChatListFragment;
import studio.briretix.whatchat.fragment.FriendsListFragment;

/**
 * Runs the app as its users would, in its host: `mvn -B test -Dtest=AppRun` (see README). Not a
 * test: it prints what the main screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRun {

    @Test
    public void run() throws Exception {
        // Passing -Dserver=... points the run at an existing server instead of starting one here.
        String server = System.getProperty("server");
        Host.pointAt(server != null ? server : Host.startServer());
        // A null list from this first query is taken to mean the server has no users yet, so
        // sample users and messages are added first.
        if (new UserApi(RuntimeEnvironment.getApplication()).getUserList(0, 1, null, 0).data.list == null) {
            Host.seed(7, "Hello from the stand-in server");
        }
        MainActivity activity = Host.startMain();
        // An array lets the polling lambda store the lists it finds, because locals captured by a
        // lambda must be effectively final.
        RecyclerView[] lists = new RecyclerView[2];
        Host.waitFor(() -> {
            lists[0] = Host.list(activity, FriendsListFragment.class);
            lists[1] = Host.list(activity, ChatListFragment.class);
            // Both pages must exist and each list must have at least one child row before anything
            // is printed.
            return lists[0] != null && lists[1] != null && lists[0].getChildCount() > 0 && lists[1].getChildCount() > 0;
        });
        String[] names = {"friends", "chats"};
        for (int p = 0; p < 2; p++) {
            System.out.println("== " + names[p]);
            for (int i = 0; i < lists[p].getChildCount(); i++) {
                System.out.println(Host.rowText(lists[p], i));
            }
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the w360dp-h640dp qualifier
        // fixes.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and try-with-resources closes the file
        // even if compression throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/main-screen.png");
    }
}
