package studio.briretix.whatchat;

import java.io.File;

/**
 * The host's part: Robolectric uses this class in place of WhatsAppApplication. A device always
 * sets nativeLibraryDir, which SoLoader (Fresco) reads; Robolectric leaves it null.
 */
public class TestWhatsAppApplication extends WhatsAppApplication {
    @Override
    public void onCreate() {
        File libs = new File(getCacheDir(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getPath();
        super.onCreate();
    }
}
