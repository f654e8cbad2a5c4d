package studio.briretix.whatchat.model;

import java.io.File;

/**
 * One image of the device's gallery. thumbnail is a file path, or null when there is none.
 */
public class AlbumItem {
    public File file;
    public String thumbnail;
}
