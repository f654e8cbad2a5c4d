package studio.briretix.whatchat.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import studio.briretix.whatchat.R;

/**
 * Shows person pictures with Universal Image Loader, with person_icon while loading, on failure
 * and for an empty url. Nothing is cached: a user's photo keeps its url when it changes.
 */
public class PersonImageLoader {

    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.person_icon)
            .showImageOnFail(R.drawable.person_icon)
            .showImageForEmptyUri(R.drawable.person_icon)
            .build();

    public static void displayPerson(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view, OPTIONS);
    }

    public static void displayPersonWithListener(String url, ImageView view, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, OPTIONS, listener);
    }
}
