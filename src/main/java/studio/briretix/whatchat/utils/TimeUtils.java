package studio.briretix.whatchat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * Short text for how long ago time was: "just now", "5 min ago", "3 h ago", "2 d ago", and
     * from a week on the date as "yyyy-MM-dd". Null when time is null; a future time is "just now".
     */
    public static String formatRelative(Date time) {
        if (time == null) {
            return null;
        }
        long seconds = (System.currentTimeMillis() - time.getTime()) / 1000;
        if (seconds < 60) {
            return "just now";
        } else if (seconds < 3600) {
            return seconds / 60 + " min ago";
        } else if (seconds < 86400) {
            return seconds / 3600 + " h ago";
        } else if (seconds < 7 * 86400) {
            return seconds / 86400 + " d ago";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time);
    }
}
