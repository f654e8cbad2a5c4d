package studio.briretix.whatchat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import studio.briretix.whatchat.activity.MainActivity;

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
        String server = System.getProperty("server");
        Host.pointAt(server != null ? server : Host.startServer());
        if (server == null) {
            Host.seed(7, "Hello from the stand-in server");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView[] lists = new RecyclerView[2];
        Host.waitFor(() -> {
            View friends = activity.findViewById(R.id.view_pager);
            int i = 0;
            for (View list : Host.findAll(friends, RecyclerView.class)) {
                lists[i++] = (RecyclerView) list;
            }
            return i == 2 && lists[0].getChildCount() > 0 && lists[1].getChildCount() > 0;
        });
        String[] pages = {"friends", "chats"};
        for (int p = 0; p < 2; p++) {
            System.out.println("== " + pages[p]);
            for (int i = 0; i < lists[p].getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                for (View text : Host.findAll(lists[p].getChildAt(i), TextView.class)) {
                    row.append(((TextView) text).getText()).append(" | ");
                }
                System.out.println(row);
            }
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/main-screen.png");
    }
}
