/*
 * Displays one photo, named by the path or URL in the image_path extra, with a progress bar while
 * it loads. PersonImageLoader does the loading and reports through imageLoadListener, which
 * switches between the bar and the image view.
 */
package studio.briretix.whatchat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import studio.briretix.whatchat.R;
import studio.briretix.whatchat.utils.PersonImageLoader;

public class FriendsPhotoActivity extends BaseActivity {

    private ProgressBar loadingView;
    private ImageView photoView;

    private String imagePath = null;

    /**
     * On start, the image is hidden and the bar shown; on completion, the bar is hidden and the
     * image shown with the loaded bitmap.
     */
    private SimpleImageLoadingListener imageLoadListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            loadingView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            loadingView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(loadedImage);
        }
    };

    private void initViews() {

        loadingView = findViewById(R.id.image_waiting);
        photoView = findViewById(R.id.image_photo);
        
        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra("image_path");
        }

        // A null or empty path starts no load, so both views keep the visibility set in the
        // layout.
        if (imagePath != null && !imagePath.equals("")) {
            PersonImageLoader.displayPersonWithListener(imagePath, photoView, this.imageLoadListener);
        }
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        initViews();
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
