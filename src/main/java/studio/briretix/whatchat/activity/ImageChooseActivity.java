package studio.briretix.whatchat.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import studio.briretix.whatchat.R;
import studio.briretix.whatchat.adapter.ImageChooseAdapter;
import studio.briretix.whatchat.model.AlbumItem;

/**
 * Grid of the gallery's images, newest first. Tapping one returns its absolute path in
 * EXTRA_PHOTO_PATH with RESULT_OK.
 */
public class ImageChooseActivity extends BaseActivity {

    public static final String EXTRA_PHOTO_PATH = "EXTRA_PHOTO_PATH";

    public static Intent createIntent(Context context) {
        return new Intent(context, ImageChooseActivity.class);
    }

    /**
     * Reads MediaStore's image files, newest first; an unavailable store gives an empty list.
     */
    private List<AlbumItem> loadAlbums() {
        List<AlbumItem> albums = new ArrayList<AlbumItem>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return albums;
        }
        while (cursor.moveToNext()) {
            AlbumItem album = new AlbumItem();
            album.file = new File(cursor.getString(0));
            albums.add(album);
        }
        cursor.close();
        return albums;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_choose);
        final List<AlbumItem> albums = loadAlbums();
        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new ImageChooseAdapter(this, albums, 1));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PHOTO_PATH, albums.get(position).file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
