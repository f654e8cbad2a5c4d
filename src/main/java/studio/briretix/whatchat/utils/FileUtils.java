package studio.briretix.whatchat.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.briretix.studio.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Starts the camera to write a photo to path, handed over through the app's FileProvider.
     * Returns false, starting nothing, when no camera app resolves the intent or the provider does
     * not cover path.
     */
    public static boolean launchCamera(Activity activity, int requestCode, String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            Uri uri = FileProvider.getUriForFile(activity, "studio.briretix.whatchat.fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } catch (IllegalArgumentException e) {
            Logger.logError(FileUtils.class, "no provider path for " + path, e);
            return false;
        }
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * Writes bitmap as JPEG (quality 90) to dir/fileName, creating dir; fileName is used as given.
     * A write failure is only logged. With recycle the bitmap is recycled afterwards either way.
     */
    public static void saveBitmap(String dir, String fileName, Bitmap bitmap, boolean recycle) {
        File folder = new File(dir);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.logException(FileUtils.class, e);
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
    }
}
