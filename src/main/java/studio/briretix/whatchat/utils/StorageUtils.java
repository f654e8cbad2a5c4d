package studio.briretix.whatchat.utils;

import android.os.Environment;

public class StorageUtils {
    /**
     * True only when external storage is mounted for reading and writing.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
