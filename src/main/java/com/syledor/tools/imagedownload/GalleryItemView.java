/*
 * Displays one gallery image. If a non-GIF copy sits in the disk cache under filePath, it is
 * decoded synchronously and shown in the thumbnail view as a placeholder, and the full image is
 * then requested through the activity's image loader into the photo view. A cached GIF instead
 * replaces the URL to load with its cached path. The loader listener switches the progress bar and
 * broken-image icon and reports the outcome to the download callback. On success, showLoadedImage
 * checks the cached file's type again: GIFs are animated in the thumbnail view, and other images
 * go to the photo view.
 */
package com.syledor.tools.imagedownload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.StreamUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.GalleryDownloadCallback;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.gallery.PhotoView;
import com.tapatalk.adkgamerscom.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GalleryItemView extends FrameLayout {

    /**
     * fileType holds the type that readFile detects from file content. It stays empty until a
     * cached file or a finished download is inspected.
     */
    public String           imageUrl, fileType = "";
    public int              position;
    public GalleryDownloadCallback       callback;
    public View             progressBar;
    ImageView brokenImageView;
    private View            rootView;
    private Context         context;
    private LayoutInflater  inflater;
    public PhotoView        photoView;
    public GifImageView     thumbnailView;
    private SyledorGalleryActivity                                   activity;
    private DisplayImageOptions displayOptions;
    private String           filePath;
    public int        screenHeight     = 0, screenWidth = 0;

    /**
     * The layout constructor only calls super. No child views, loader options or other fields are
     * set up, so the members above stay null on this path.
     */
    public GalleryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The context must be an Activity, because it is cast to read the screen size. filePath is a
     * disk-cache key for an earlier download and may be empty.
     */
    public GalleryItemView(Context context, String imageUrl, int position,
                           GalleryDownloadCallback callback,
                           SyledorGalleryActivity activity, String filePath) {
        super(context);
        this.context = context;
        this.imageUrl = imageUrl;
        this.position = position;
        this.callback = callback;
        this.activity = activity;
        this.filePath = filePath;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the gallery_item views as children of this
        // FrameLayout.
        rootView = inflater.inflate(R.layout.gallery_item, this);
        photoView = (PhotoView) rootView.findViewById(R.id.gp_view);
        progressBar = rootView.findViewById(R.id.pb_progress);
        brokenImageView = (ImageView) rootView.findViewById(R.id.iv_broken);
        brokenImageView.setImageResource(ThemeUtil.getThemedResource(this.context, R.drawable.image_broken, R.drawable.image_broken_dark));

        thumbnailView = (GifImageView) rootView.findViewById(R.id.thumbnail_imageview);

        // Memory and disk caching are on. IN_SAMPLE_INT downsamples large images by an integer
        // factor, and EXIF orientation is applied.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true)
                .displayer(new GalleryImageDisplayer()).build();
        screenHeight = StringUtils.getScreenSize((Activity) this.context)[1];
        if (!StringUtils.isEmpty(this.filePath)) {
            File file = TapatalkApp.getInstance().diskCache.get(this.filePath);
            if (file != null && file.exists()) {
                String fileToString = readFile(file);
                fileType = fileToString;
                if (!StreamUtil.TYPE_GIF.equals(fileToString)) {
                    // Show the cached preview while the full image loads
                    Bitmap bitmap = activity.imageLoader.loadImageSync(this.filePath);
                    if (bitmap != null) {
                        int screenWidth = StringUtils.getScreenSize((Activity) this.context)[0];
                        int screenHeight = StringUtils.getScreenSize((Activity) this.context)[1];

                        // wRatio fits the bitmap to the screen width. For example, a 540x2000
                        // bitmap on a 1080-wide screen gives a wRatio of 2.0 and a height of 4000.
                        float wRatio = screenWidth * 1.0F / bitmap.getWidth();
                        int height = (int) (bitmap.getHeight() * wRatio);

                        // A fitted image taller than the screen is scaled by wRatio from the
                        // top-left corner, so its top part shows. Shorter images are resized to
                        // screenWidth by height and centered.
                        if (height > screenHeight) {
                            thumbnailView.setImageBitmap(bitmap);
                            if (thumbnailView.getDrawable() != null) {
                                thumbnailView.setScaleType(ImageView.ScaleType.MATRIX);
                                Matrix matrix = new Matrix();
                                matrix.postScale(wRatio, wRatio, 0, 0);
                                matrix.postTranslate(0, 0);
                                thumbnailView.setImageMatrix(matrix);
                            }

                        } else {
                            // With OPTIONS_RECYCLE_INPUT the source bitmap may be recycled, so
                            // only tempBp is used after this call.
                            Bitmap tempBp = ThumbnailUtils.extractThumbnail(bitmap, screenWidth, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            thumbnailView.setImageBitmap(tempBp);
                        }
                        thumbnailView.setVisibility(View.VISIBLE);
                        // The progress bar stays over the placeholder until the loader listener
                        // hides it.
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A cached GIF gets no placeholder. Its cached path becomes the URL that the
                    // loader loads.
                    this.imageUrl = this.filePath;
                }
            }
        }

        // The broken icon appears only when there is no URL and no placeholder bitmap. With a
        // placeholder, the loader is started even if the URL is empty.
        if (StringUtils.isEmpty(imageUrl) && !(thumbnailView.getDrawable() instanceof BitmapDrawable)) {
            brokenImageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        } else {
            if (imageUrl != null && imageUrl.startsWith("file")) {
                imageUrl = imageUrl.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
            }
            activity.imageLoader.displayImage(imageUrl, photoView, displayOptions, new GalleryLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    // On failure, any placeholder stays visible under the broken icon.
                    brokenImageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    callback.DownloadOnFailed();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // The placeholder is hidden before showLoadedImage runs. For a GIF,
                    // showLoadedImage makes the thumbnail view visible again with the animation.
                    progressBar.setVisibility(View.GONE);
                    callback.DownloadOnCompleted();
                    brokenImageView.setVisibility(View.GONE);
                    thumbnailView.setVisibility(View.GONE);
                    showLoadedImage(imageUri, loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

            });
        }

    }

    // Detects the image type from the file's contents; files too large to inspect are not treated as GIFs
    static String readFile(File src) {
        // filestr stays null if opening or reading the file throws, and the check below then maps
        // null to TYPE_OTHER.
        String filestr = null;
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(src);
            filestr = StreamUtil.getFileType(inputStream);
            if (inputStream.available() > 30000000) {
                filestr = StreamUtil.TYPE_OTHER;
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (filestr == null) {
            filestr = StreamUtil.TYPE_OTHER;
        }
        return filestr;
    }

    // GIFs are played in the thumbnail view; other images are shown in the photo view
    private void showLoadedImage(String imageUri, Bitmap bitmap) {
        // The loaded URI is looked up in the app's disk cache. If the lookup gives null, readFile
        // returns TYPE_OTHER and the bitmap branch runs.
        File file = TapatalkApp.getInstance().diskCache.get(imageUri);
        fileType = readFile(file);
        if (StreamUtil.TYPE_GIF.equals(fileType)) {
            try {
                // The GIF drawable is built from the cached file. The static bitmap was never
                // handed to the photo view on this path, so it is recycled.
                GifDrawable drawable = TapatalkApp.getInstance().gifDrawableBuilder.from(file).build();
                thumbnailView.setImageDrawable(drawable);
                thumbnailView.setVisibility(View.VISIBLE);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                // If GIF decoding fails, the static bitmap is shown just as in the non-GIF branch.
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                photoView.setImageBitmap(bitmap);
                // The thumbnail view is hidden 300 ms later on this view's message queue.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        thumbnailView.setVisibility(View.GONE);
                    }
                }, 300L);
            }
        } else {
            // Non-GIF images are centered inside the zoomable photo view at their decoded size.
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            photoView.setImageBitmap(bitmap);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    thumbnailView.setVisibility(View.GONE);
                }
            }, 300L);
        }
    }

}
