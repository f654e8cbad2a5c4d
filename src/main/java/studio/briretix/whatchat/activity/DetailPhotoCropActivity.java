/*
 * Lets the user crop a local image to a square and returns the path of the saved crop. The source
 * path arrives through createIntent and is loaded with the Universal Image Loader into a
 * CropImageView. Each rotate tap turns the image 90 degrees further. The crop button cuts and
 * saves the bitmap on a worker thread, then finishes with RESULT_OK and the saved path under
 * PHOTO_CROP_RESULT.
 */
package studio.briretix.whatchat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import studio.briretix.whatchat.R;
import studio.briretix.whatchat.AppConstants;
import studio.briretix.whatchat.utils.FileUtils;
import com.briretix.studio.common.utils.StringUtils;

public class DetailPhotoCropActivity extends BaseActivity implements View.OnClickListener {

    private CropImageView cropImageView;
    private Button rotateButton;
    private Button cropButton;

    /**
     * Created with the activity on the main thread, so posted runnables run there and can touch
     * the dialog and finish the activity.
     */
    private Handler handler = new Handler();

    public static Intent createIntent(Context context, String imagePath) {
        Intent intent = new Intent(context, DetailPhotoCropActivity.class);
        intent.putExtra("PHOTO_CROP_URL", imagePath);
        return intent;
    }

    /**
     * Cropping and the file write run off the main thread. The name comes from the clock: at 1000
     * ms the file is corp_1000, and the result holds storagePath + "/" + fileName. When no bitmap
     * is produced, only the dialog is hidden and the screen stays open.
     */
    private void cropAndReturn() {

        showLoading(true);

        new Thread(new Runnable() {

            @Override
            public void run() {

                final Bitmap cropBitmap = cropImageView.getCroppedImage();

                if (cropBitmap != null) {

                    final String fileName = "corp_" + System.currentTimeMillis();
                    FileUtils.saveBitmap(AppConstants.storagePath, fileName, cropBitmap, true);

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            hideLoading();

                            Intent intent = new Intent();
                            intent.putExtra("PHOTO_CROP_RESULT", AppConstants.storagePath + "/" + fileName);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            }
        }).start();
    }

    protected void initViews() {
        cropImageView = findViewById(R.id.cropImageView);
        // Equal ratio values together with the fixed flag keep the crop frame square.
        cropImageView.setAspectRatio(400, 400);
        cropImageView.setFixedAspectRatio(true);
        rotateButton = findViewById(R.id.btn_rotate);
        cropButton = findViewById(R.id.btn_crop);
        rotateButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
    }

    protected void loadImage() {
        Intent intent = getIntent();
        if (intent != null) {
            String imageSource = intent.getStringExtra("PHOTO_CROP_URL");
            if (!StringUtils.isEmpty(imageSource)) {
                // Loads synchronously on the main thread. A missing extra, an empty path or a
                // failed load leaves the view without an image.
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + imageSource);
                if (bitmap != null) {
                    cropImageView.setImageBitmap(bitmap);
                    cropImageView.setAspectRatio(400, 400);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_rotate: {
                cropImageView.rotateImage(90);
            }
            break;

            case R.id.btn_crop: {
                cropAndReturn();
            }
            break;

            default:
                break;
        }
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        initViews();
        loadImage();
    }

}
