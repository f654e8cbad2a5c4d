package studio.briretix.whatchat.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import studio.briretix.whatchat.R;

/**
 * ImageView of the image chooser grid that loads through PersonImageLoader, falling back to
 * a second url when the first fails.
 */
public class WebImageView extends ImageView {

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the person_icon placeholder; the argument is not loaded.
     */
    public void loadDefault(String ignored) {
        setImageResource(R.drawable.person_icon);
    }

    /**
     * Shows url; if that load fails, fallbackUrl is loaded once instead. A recycled view's stale
     * load is cancelled by the loader, so its fallback never fires.
     */
    public void loadImageWithFallback(String url, final String fallbackUrl) {
        PersonImageLoader.displayPersonWithListener(url, this, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                PersonImageLoader.displayPerson(fallbackUrl, WebImageView.this);
            }
        });
    }

    public void enableClick() {
        setClickable(true);
    }
}
