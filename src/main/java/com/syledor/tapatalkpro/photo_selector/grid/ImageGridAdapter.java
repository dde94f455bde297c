/*
 * Feeds a GridView of images, with an optional camera cell at position 0 that shifts every image
 * one slot later. Images arrive through setImages, and the selection lives in selectedImages,
 * changed by toggleSelection or selectByPaths. getView reads that list to draw each cell's
 * checkmark and mask, and hands the image to PhotoLoader at a fixed square size. A tap on a
 * checkmark is passed back through the grid's performItemClick, so the grid's item click handler
 * decides the selection, and then the grid is redrawn.
 */
package com.syledor.tapatalkpro.photo_selector.grid;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syledor.tapatalkpro.photo_selector.PhotoLoader;
import com.syledor.tapatalkpro.photo_selector.aware.ImageViewAware;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public final class ImageGridAdapter extends BaseAdapter {

    /**
     * A grey colour stands in while loading, on failure and for an empty URI; decoded thumbnails
     * are cached in memory but not on disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.grey_dcdc).showImageOnFail(R.color.grey_dcdc).showImageForEmptyUri(R.color.grey_dcdc).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();

    private List<Image> images = new ArrayList<Image>();
    /**
     * Membership is tested with contains and remove, so Image equality decides whether two entries
     * count as the same selection.
     */
    private List<Image> selectedImages = new ArrayList<Image>();

    private LayoutInflater inflater;

    private boolean showCamera = true;
    private boolean selectable = true;

    private ImageSize imageSize;

    /**
     * Used by the checkmark listener to find a tapped cell's position; when it is null, checkmark
     * taps do nothing.
     */
    GridView gridView;

    public ImageGridAdapter(Context context, boolean showCamera, int colNum, GridView gridView) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = gridView;
        this.showCamera = showCamera;
        //Get device dimensions
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The decode size is a square a third of the display width whatever colNum is, e.g. a 1080
        // px wide screen gives 360 x 360.
        int widthPx = point.x / 3;

        imageSize = new ImageSize(widthPx, widthPx);
    }

    /**
     * With the camera cell, position 0 returns null and position 3 returns images[2]; without it,
     * positions map directly to indices.
     */
    public Image getImage(int position) {
        if (showCamera) {
            if (position == 0) {
                return null;
            }
            return images.get(position - 1);
        } else {
            return images.get(position);
        }
    }

    public List<Image> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the grid to show the change.
     */
    public void toggleSelection(Image image) {
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        } else {
            selectedImages.add(image);
        }
    }

    /**
     * Each path is matched case-insensitively against the loaded images and the first match wins;
     * unmatched paths are skipped. Earlier selections are kept, so this must run after setImages,
     * which clears them.
     */
    public void selectByPaths(ArrayList<String> selectPath) {
        for (String path : selectPath) {
            Image image = null;
            if (null != images && images.size() > 0) {
                for (Image images_item : images) {
                    if (images_item.getPath().equalsIgnoreCase(path)) {
                        image = images_item;
                        break;
                    }
                }
            }

            if (image != null) {
                selectedImages.add(image);
            }
        }
        // The grid is redrawn only when the selection is non-empty after matching.
        if (selectedImages.size() > 0)
            notifyDataSetChanged();
    }

    /**
     * Always clears the selection. A non-empty list is kept by reference rather than copied here;
     * a null or empty one clears the current list instead.
     */
    public void setImages(List<Image> images) {
        //重置已经选中的图片
        selectedImages.clear();
        if (images != null && images.size() > 0) {
            this.images = images;
        } else {
            this.images.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The camera cell adds one slot, e.g. 5 images give a count of 6.
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int i) {
        return getImage(i);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the camera cell and type 1 an image cell; getViewTypeCount must stay at 2 to
        // cover both.
        if (showCamera && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setShowCamera(boolean b) {
        // Returns early when nothing changes, to avoid a needless redraw.
        if (showCamera == b) return;
        showCamera = b;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageItemViewHolder holder;
        // A new row builds its holder, which tags the row; a recycled row returns that holder
        // through its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.mis_list_item_image, viewGroup, false);
            holder = new ImageItemViewHolder(this, view);
        } else {
            holder = (ImageItemViewHolder) view.getTag();
        }
        // Process checkmark state
        if (null == holder) return view;
        Image image = getImage(i);
        // The camera cell yields a null image and skips the checkmark, video badge and image
        // loading.
        if (null != image) {
            if (holder.adapter.selectable) {
                holder.checkmarkView.setVisibility(View.VISIBLE);
                // A selected image shows the selected checkmark and the dimming mask; an
                // unselected one hides the mask.
                if (holder.adapter.selectedImages.contains(image))
                {
                    holder.checkmarkView.setImageResource(R.drawable.mis_btn_selected);
                    holder.maskView.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.checkmarkView.setImageResource(R.drawable.mis_btn_unselected);
                    holder.maskView.setVisibility(View.GONE);
                }
            } else {
                holder.checkmarkView.setVisibility(View.GONE);
            }

        //Process video flag state
        final String mimeType = image.getMimeType();
        // A MIME type starting with "video", e.g. "video/mp4", shows the video badge; a null type
        // counts as not a video.
        if (null != mimeType && mimeType.startsWith("video"))
        {
            holder.videoIconView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.videoIconView.setVisibility(View.GONE);
        }

        //load image
        PhotoLoader.getInstance().displayImage(image.getLoadPath(), new ImageViewAware(holder.imageView, holder.adapter.imageSize, ViewScaleType.CROP), holder.adapter.displayOptions, null, null);
        }

        // CheckBox click listener
        holder.checkmarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is worked out at click time from the checkmark's parent cell rather
                // than taken from getView's index, so a recycled cell reports where it sits now.
                if (null != gridView) {
                    final int i = gridView.getPositionForView((View) v.getParent());
                    if (i > 0 && i <= gridView.getCount()) {
                        // Raising an item click lets the grid's OnItemClickListener run the
                        // selection logic; the redraw afterwards shows the new checkmark state.
                        gridView.performItemClick((View) v.getParent(), i, getItemId(i));
                        notifyDataSetChanged();
                    }

                }
            }
        });

        return view;
    }


}
