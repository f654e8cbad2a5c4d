/*
 * Shows album images as square thumbnails in a three-column-sized grid, optionally with checkboxes
 * for picking several files. Thumbnail size is worked out once from the screen width in the
 * constructor and applied to each newly inflated row. In multiple-selection mode, toggling a
 * checkbox runs onCheckedChanged, which adds or removes the row's File in selectedFiles and then
 * tells checkListener. getView reads selectedFiles to restore each recycled row's checked state.
 */
package studio.briretix.whatchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import studio.briretix.whatchat.R;
import studio.briretix.whatchat.model.AlbumItem;
import studio.briretix.whatchat.utils.WebImageView;

public class ImageChooseAdapter extends BaseAdapter implements CheckBox.OnCheckedChangeListener {

    // 1 = single selection (checkboxes hidden), otherwise multiple selection
    int mode = 1;
    OnImageCheckedListener checkListener;
    protected Context context;
    protected List<AlbumItem> albums;
    /**
     * Selected files in the order they were checked; getSelectedFiles hands out this same list,
     * not a copy.
     */
    protected ArrayList<File> selectedFiles = new ArrayList<>();
    int thumbnailSize = 0;

    public ImageChooseAdapter(Context context,
                              List<AlbumItem> albums,
                              int mode) {

        this.mode = mode;
        this.context = context;
        this.albums = albums;
        DisplayMetrics displayMetrics = new DisplayMetrics();

        ((Activity) this.context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        // The int cast applies to the whole bracketed value before dividing, e.g. width 1080 and
        // density 3 give 1080 - 6 + 0.5 = 1074.5, cast to 1074, then 1074 / 3 = 358 pixels.
        thumbnailSize = (int) (displayMetrics.widthPixels - (2 * displayMetrics.density) + 0.5f) / 3;
    }

    public ArrayList<File> getSelectedFiles() {
        return this.selectedFiles;
    }

    public AlbumItem getAlbum(int i) {

        AlbumItem album = null;
        // An index past the end gives null instead of throwing, and getView then skips binding; a
        // negative index still throws.
        if (i < albums.size()) {
            album = albums.get(i);
        }

        return album;
    }

    public void setCheckListener(OnImageCheckedListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int i) {
        return getAlbum(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        AlbumItem album = getAlbum(i);
        ImageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_choose, null);
            holder = new ImageViewHolder();
            holder.image = convertView.findViewById(R.id.image);
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            // The square size is set only when a row is first inflated; recycled rows keep the
            // params they already have.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(thumbnailSize, thumbnailSize);
            holder.image.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        if (album != null) {
            holder.checkBox.setTag(album.file);
            // The listener is detached before restoring the checked state so that setChecked on a
            // recycled row does not fire onCheckedChanged and change selectedFiles.
            holder.checkBox.setOnCheckedChangeListener(null);

            if (selectedFiles.contains(album.file))
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);

            // Mode 1 hides the checkbox and attaches no listener, so no file can be selected in
            // that mode.
            if (mode == 1) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setOnCheckedChangeListener(this);
                holder.image.enableClick();
            }

            holder.image.loadDefault("null");
            // The thumbnail path is tried first with the full file as fallback; with no thumbnail
            // the full file is used for both.
            if (album.thumbnail != null)
                holder.image.loadImageWithFallback("file://" + album.thumbnail, "file://" + album.file.getAbsolutePath());
            else
                holder.image.loadImageWithFallback("file://" + album.file.getAbsolutePath(), "file://" + album.file.getAbsolutePath());
        }
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The tag is the File that getView put on the checkbox; remove matches it with
        // File.equals.
        if (isChecked)
            selectedFiles.add((File) compoundButton.getTag());
        else
            selectedFiles.remove(compoundButton.getTag());
        // setCheckListener must be called before any checkbox can be toggled, because this call
        // has no null check.
        checkListener.onImageChecked(compoundButton, (File) compoundButton.getTag(), isChecked);
    }

    /**
     * Cached in the row's tag so that recycled rows skip the findViewById lookups.
     */
    class ImageViewHolder {
        WebImageView image;
        CheckBox checkBox;
    }

    public interface OnImageCheckedListener {
        void onImageChecked(CompoundButton checkBox, File clicked, boolean isChecked);
    }
}
