/*
 * Backs the photo selector's folder list. setData swaps in the folders and setSelectedIndex moves
 * the indicator, and each one redraws the list. getView fills a reused row holder with name, path,
 * photo count and cover, and adds a synthetic "all photos" row on top. Covers load through the
 * selector's own PhotoLoader at a fixed size.
 */
package com.syledor.tapatalkpro.photo_selector.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.syledor.tapatalkpro.photo_selector.PhotoLoader;
import com.syledor.tapatalkpro.photo_selector.aware.ImageViewAware;
import com.syledor.tapatalkpro.photo_selector.bean.Folder;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder list of the photo selector. Position 0 is "all photos"; every folder sits one
 * position later than its index in folders. The selected row shows the indicator.
 */
public final class FolderAdapter extends BaseAdapter {

    /**
     * Covers show a grey placeholder while loading, on failure or with no URI. They are cached in
     * memory only, scaled down by a whole-number factor and rotated by their EXIF data.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.grey_dcdc).showImageOnFail(R.color.grey_dcdc).showImageForEmptyUri(R.color.grey_dcdc).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();

    private final Context context;
    private final LayoutInflater inflater;
    private final ImageSize coverSize;
    private List<Folder> folders = new ArrayList<Folder>();
    private int selectedIndex = 0;

    public FolderAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The cover size is read once from resources and handed to ImageViewAware, so covers
        // decode at that size even before the row is laid out.
        int size = context.getResources().getDimensionPixelSize(R.dimen.photo_selector_folder_cover);
        coverSize = new ImageSize(size, size);
    }

    public void setData(List<Folder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Nothing checks the index; a value matching no position just leaves every row without the
     * indicator.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size() + 1;
    }

    /** Returns null for the "all photos" row. */
    @Override
    public Folder getItem(int i) {
        return i == 0 ? null : folders.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.mis_list_item_folder, viewGroup, false);
            holder = new FolderViewHolder(this, view);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }
        // Name, path and count are set on every call, since a recycled row may still show another
        // folder's text.
        Image cover = null;
        int size;
        if (i == 0) {
            holder.nameView.setText(R.string.photo_selector_all);
            holder.pathView.setText("");
            // The "all photos" count is the sum of each folder's images, e.g. folders of 3 and 5
            // photos give 8.
            size = 0;
            for (Folder folder : folders) {
                size += folder.images.size();
            }
            // Folders come in the order of their newest photo, so the first one's cover is the newest photo.
            if (!folders.isEmpty()) cover = folders.get(0).images.get(0);
        } else {
            Folder folder = getItem(i);
            holder.nameView.setText(folder.name);
            holder.pathView.setText(folder.path);
            size = folder.images.size();
            // A folder row takes its first image as cover, so each folder handed to setData needs
            // at least one image.
            cover = folder.images.get(0);
        }
        holder.sizeView.setText(context.getString(R.string.photo_selector_count, size));
        // INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected rows
        // line up.
        holder.indicatorView.setVisibility(i == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        if (cover != null) {
            // The two nulls mean there is no loading listener and no progress listener.
            PhotoLoader.getInstance().displayImage(cover.getLoadPath(), new ImageViewAware(holder.coverView, coverSize, ViewScaleType.CROP), displayOptions, null, null);
        }
        return view;
    }
}
