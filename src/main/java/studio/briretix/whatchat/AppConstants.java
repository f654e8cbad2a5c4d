/*
 * Process-wide mutable holder for storage paths, screen size, device id and report reason labels,
 * filled by WhatsAppApplication during startup.
 */
package studio.briretix.whatchat;

public class AppConstants {
    public static String storagePath = "";
    public static String externalStoragePath = "";
    public static String cameraDir = "";
    public static String galleryDir = "";
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static String deviceId = null;
    public static String[] reportReasons;
}
