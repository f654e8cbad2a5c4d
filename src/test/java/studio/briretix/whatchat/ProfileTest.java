package studio.briretix.whatchat;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import studio.briretix.whatchat.activity.DetailPhotoCropActivity;
import studio.briretix.whatchat.activity.ImageChooseActivity;
import studio.briretix.whatchat.activity.MainActivity;
import studio.briretix.whatchat.binding.UserSavePresenter;
import studio.briretix.whatchat.fragment.ProfileInfoFragment;
import studio.briretix.whatchat.model.UserModel;
import studio.briretix.whatchat.utils.EncodingUtils;
import studio.briretix.whatchat.utils.OssUrlHelper;
import studio.briretix.whatchat.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile registers or updates the user, with a new photo from the camera
 * or the device's images; the main screen shows the current user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private MainActivity main;
    private View profile;

    @Before
    public void setUp() throws InterruptedException {
        Host.pointAt(Host.startServer());
        main = Host.startMain();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        Host.waitFor(() -> true);
        profile = Host.page(main, ProfileInfoFragment.class).getView();
    }

    private void fill(String name, String number, String about) {
        ((EditText) profile.findViewById(R.id.username)).setText(name);
        ((EditText) profile.findViewById(R.id.number)).setText(number);
        ((EditText) profile.findViewById(R.id.about)).setText(about);
    }

    private String submit() {
        ShadowToast.reset();
        profile.findViewById(R.id.register).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Taps the photo and picks "take a picture" (0) or "choose a picture" (1).
     */
    private void pickPhoto(int item) {
        profile.findViewById(R.id.head_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
    }

    @Test
    public void aNewUserRegistersThenUpdatesAndTheMainScreenFollows() throws InterruptedException {
        fill("alice01", "7700", "Hello");
        assertEquals(Host.text(R.string.info_photo_notnull), submit());
        // with no camera app a new user may register without a photo
        pickPhoto(0);
        submit();
        Host.waitFor(() -> Host.text(R.string.info_send_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("alice01", UserPrefs.loadUser(main).name);
        Host.waitFor(() -> "alice01".equals(main.getSupportActionBar().getTitle()));

        fill("alice01", "7701", "Updated");
        submit();
        Host.waitFor(() -> "Updated".equals(UserPrefs.loadUser(main).about));
        assertEquals("7701", UserPrefs.loadUser(main).number);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem() == 1);
    }

    @Test
    public void theProfileChecksItsFields() {
        pickPhoto(0);
        String nameRule = Host.text(R.string.nickname_length_more);
        fill("", "1", "a");
        assertEquals(Host.text(R.string.info_username_notnull), submit());
        fill("abc12", "1", "a");
        assertEquals(nameRule, submit());
        fill("user_12", "1", "a");
        assertEquals(nameRule, submit());
        fill("user12", "1", "");
        assertEquals(Host.text(R.string.info_about_notnull), submit());
        fill("user12", "", "a");
        assertEquals(Host.text(R.string.info_id_notnull), submit());
    }

    @Test
    public void aPhotoFileThatIsGoneEndsTheLoadingWithTheImageFailure() throws InterruptedException {
        ShadowToast.reset();
        new UserSavePresenter(main, Host.page(main, ProfileInfoFragment.class))
                .uploadImage("1", new File(main.getCacheDir(), "gone.png").getPath());
        Host.waitFor(() -> Host.text(R.string.info_send_success_image_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Runs the crop screen that the profile started, and returns its result to the main screen.
     */
    private void crop() throws InterruptedException {
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailPhotoCropActivity.class.getName(), request.getComponent().getClassName());
        DetailPhotoCropActivity crop = Robolectric.buildActivity(DetailPhotoCropActivity.class, request).setup().get();
        crop.findViewById(R.id.btn_rotate).performClick();
        crop.findViewById(R.id.btn_crop).performClick();
        Host.waitFor(crop::isFinishing);
        Intent result = shadowOf(crop).getResultIntent();
        assertTrue(new File(result.getStringExtra("PHOTO_CROP_RESULT")).exists());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPhotoIsCroppedAndUploadedAfterTheSave() throws Exception {
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(camera, capture);
        pickPhoto(0);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Host.png(new File(AppConstants.cameraDir, output.getLastPathSegment()));
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        crop();

        fill("bobby22", "7702", "Photo");
        submit();
        Host.waitFor(() -> UserPrefs.loadUser(main) != null && UserPrefs.loadUser(main).pic != null);
        UserModel user = UserPrefs.loadUser(main);
        String url = OssUrlHelper.buildOssUrl(EncodingUtils.encode(("" + user.id).getBytes("utf-8")));
        assertEquals(url, user.pic);
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    /**
     * The device's image store, holding the given file.
     */
    public static class Images extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aChosenImageNeedsTheStoragePermissionAndGoesToTheCropScreen() throws Exception {
        pickPhoto(1);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageChooseActivity.class.getName(), choose.getComponent().getClassName());

        Images.path = Host.png(new File(AppConstants.storagePath, "gallery.png")).getAbsolutePath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Images.class));
        ImageChooseActivity chooser = Robolectric.buildActivity(ImageChooseActivity.class, choose).setup().get();
        ((GridView) chooser.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        assertEquals(Images.path, shadowOf(chooser).getResultIntent().getStringExtra(ImageChooseActivity.EXTRA_PHOTO_PATH));
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        crop();
    }
}
