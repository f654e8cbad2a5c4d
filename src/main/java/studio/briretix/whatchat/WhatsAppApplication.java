/*
 * Sets up the process once at startup and leaves most results in AppConstants and in library
 * singletons that the activities read later. onCreate records the singleton, then configures
 * analytics, crash reporting, preferences, both image loaders and the shared AppSettings. It then
 * builds the storage paths and loads the report reason labels, so code that reads these values
 * must run after onCreate. The cache and external app directories are created here, while the
 * camera and gallery paths are only computed as strings.
 */
package studio.briretix.whatchat;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.briretix.studio.common.api.config.AppSettings;
import com.briretix.studio.common.api.util.TokenStore;
import com.briretix.studio.common.utils.DebugFlag;
import com.briretix.studio.common.utils.DeviceUtils;
import com.briretix.studio.common.utils.HashUtils;
import com.briretix.studio.common.utils.NetworkUtils;
import com.briretix.studio.common.utils.Prefs;
import com.briretix.studio.common.utils.AppSignature;
import studio.briretix.whatchat.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import studio.briretix.whatchat.model.DialogItem;

public class WhatsAppApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null before that point.
     */
    private static WhatsAppApplication instance = null;
    /**
     * Public, mutable and shared across the process; nothing in this class adds to it.
     */
    public List<DialogItem> dialogItems = new ArrayList<DialogItem>();

    public static WhatsAppApplication getInstance() {
        return instance;
    }


    /**
     * Stores the default display's pixel size once at startup, so a later rotation does not update
     * it; a null WindowManager leaves both values at 0.
     */
    private void initScreenSize() {
        final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            AppConstants.screenWidth = wm.getDefaultDisplay().getWidth();
            AppConstants.screenHeight = wm.getDefaultDisplay().getHeight();
        }
    }

    /**
     * The device id is the upper-cased result of HashUtils.hash applied to the secure ANDROID_ID,
     * rather than the raw id.
     */
    private void initDeviceId() {
        AppConstants.deviceId = HashUtils.hash(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
    }

    /**
     * Array order sets each reason's index: pornography is 0, offensive is 1 and spam is 2. The
     * labels come from string resources in the locale active at startup.
     */
    private void initReportReasons() {
        AppConstants.reportReasons = new String[]{getString(R.string.popup_report_pornography), getString(R.string.popup_report_offensive), getString(R.string.popup_report_spam)};
    }

    /**
     * Configures the Universal Image Loader singleton, which must be done before any
     * ImageLoader.getInstance() load, such as the synchronous one in DetailPhotoCropActivity. LIFO
     * serves the newest request first, disk cache names are MD5 hashes of the image URI, and only
     * one size of each image is kept in memory.
     */
    public void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * MultiDex is installed here, before onCreate, so that classes in secondary dex files can be
     * loaded by the time the SDKs initialise.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Fresco is initialised here for SimpleDraweeView, separately from the Universal Image Loader
     * set up in initImageLoader. Each AppSettings value is computed once, from the app signature,
     * device, network or stored token, so a later change such as a new network type is not
     * reflected.
     */
    public void initSdks() {
        initScreenSize();
        initDeviceId();
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        Prefs.getInstance().init(this, getPackageName());
        com.briretix.studio.common.utils.ImageLoader.initFresco(getApplicationContext());

        DebugFlag.setEnabled(true);
        AppSettings.getInstance().setDebugMode(true);
        AppSettings.getInstance()
                .setAppSecret(AppSignature.getSignature(this))
                .setBaseUrl("https://api.example/friends")
                .setAppId("YOUR_APP_ID")
                .setSignSalt("")
                .setSignKey("http://api.example/friends")
                .setRegion("app")
                .setChannel(DeviceUtils.getUdid(this))
                .setOpenId(DeviceUtils.getScreenSize(this))
                .setServerHost(DeviceUtils.getDeviceDesc())
                .setDeviceId(NetworkUtils.getCurrentNetworkType(this))
                .setExtra(TokenStore.getAccessToken(this))
                .setUserId(NetworkUtils.getOperator(this))
                .setLogTag("1");
    }

    /**
     * Uses the bare relative name when getCacheDir returns null or external storage is not
     * mounted. mkdir creates only the last path segment and its result is not checked.
     */
    public void initStoragePaths() {

        AppConstants.storagePath = "chatme_whatsapp";
        File cacheDir = this.getCacheDir();
        if (cacheDir != null) {
            AppConstants.storagePath = cacheDir.getPath() + "/chatme_whatsapp";
        }

        File file = new File(AppConstants.storagePath);
        if (file != null && !file.exists()) {
            file.mkdir();
        }

        if (StorageUtils.isExternalStorageMounted()) {
            AppConstants.externalStoragePath = Environment.getExternalStorageDirectory().getPath() + "/chatme_whatsapp";
        } else {
            AppConstants.externalStoragePath = "chatme_whatsapp";
        }

        file = new File(AppConstants.externalStoragePath);
        if (file != null && !file.exists()) {
            file.mkdir();
        }

        // Camera captures and gallery picks are kept apart under the external path.
        AppConstants.cameraDir = AppConstants.externalStoragePath + "/camera";
        // This method only builds the two path strings; it does not create either directory.
        AppConstants.galleryDir = AppConstants.externalStoragePath + "/gallery";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initSdks();
        initImageLoader(this);
        initStoragePaths();
        initReportReasons();
    }
}
