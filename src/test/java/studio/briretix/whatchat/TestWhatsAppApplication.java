package studio.briretix.whatchat;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The host's part: Robolectric uses this class in place of WhatsAppApplication. A device always
 * sets nativeLibraryDir, which SoLoader (Fresco) reads, and has its external storage mounted;
 * Robolectric leaves the one null and the other removed.
 */
public class TestWhatsAppApplication extends WhatsAppApplication {
    @Override
    public void onCreate() {
        File libs = new File(getCacheDir(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getPath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
