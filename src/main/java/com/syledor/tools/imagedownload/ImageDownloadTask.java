/*
 * Shows one image, video thumbnail or attachment from a forum post as a self-contained FrameLayout
 * that loads its own picture and handles taps on it. A constructor fixes the URL, and initViews
 * inflates a layout and registers an ImageBean in the post's shared finished-image list.
 * loadImageIfNeeded then uses the disk cache, network type and mobile-data setting to either load
 * now or show a tap-to-download icon. loadImage hands the URL to the image loader with callbacks.
 * After a load, fitImageSize sizes the view and onImageLoaded shows the picture and binds a click
 * that opens the gallery, a video or a link dialog. The loadStarted and loadFailed flags carry
 * state between these steps.
 */
package com.syledor.tools.imagedownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.PostContent;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.cache.DiskImageCache;
import com.syledor.tapatalkpro.forum.LazyLoadable;
import com.syledor.tapatalkpro.link.QueryParser;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.BBcodeUtil.BBElement;
import com.syledor.tapatalkpro.util.FileUtil;
import com.syledor.tapatalkpro.util.ImageExtension;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.util.tk.DensityUtil;
import com.syledor.tapatalkpro.view.PercentWithTextPB;
import com.syledor.tapatalkpro.youtube.YoutubeFullscreenActivity;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.net.NetworkUtil;
import com.tapatalk.adkgamerscom.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * Also serves as the RecycleListener of its own image view and as a LazyLoadable, so a list can
 * ask it to load lazily and refresh its progress bar.
 */
public class ImageDownloadTask extends FrameLayout implements LazyLoadable,
        RecycleListener {
    Activity activity;
    /**
     * May be replaced in initViews by an attachment thumbnail URL. It is also the key for the
     * disk-cache and memory-cache lookups and for the click routing.
     */
    public String imageUrl;
    ForumStatus forumStatus;
    PostContent postContent;
    BBElement bbElement;
    /**
     * Width chosen by fitImageSize for the image view, kept as a field so the height-cap step can
     * overwrite it.
     */
    int targetWidth;
    /**
     * Set from the screen size in initViews, and maxImageWidth is narrowed to the parent's
     * measured width once the parent has been laid out.
     */
    int maxImageWidth, maxImageHeight;

    boolean forceReload = false;
    /**
     * Once true, loadImage shows the broken icon instead of loading, and the progress bar is never
     * shown again.
     */
    boolean loadFailed;
    boolean loadCompleted = false;
    /**
     * Set only by a tap on the click-to-download icon, and it lets later calls skip that icon when
     * mobile loading is off.
     */
    boolean loadStarted = false;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Stays null when initViews takes the locked-attachment layout, and loadImageIfNeeded relies
     * on that to do nothing.
     */
    public TapatalkImageView imageView;
    ImageView brokenIcon;
    ImageView clickDownIcon;
    private ImageView gifIcon;
    PercentWithTextPB progressBar;
    ImageView playVideoIcon;
    private Attachment attachment;

    private boolean inlineMode = false;
    ImageView logoView;
    View imageLockView;
    View attachLockView;
    private int leftInset;
    private int rightInset;
    /**
     * The bean built in initViews. It is shared with postContent's finished list, and the click
     * handler uses it to route taps.
     */
    ImageBean imageBean;
    private static final String TAG = ImageDownloadTask.class.getSimpleName();

    /**
     * Used for images that come from a BB element. initViews must run before loadImageIfNeeded
     * because it creates the views and the image loader that loading uses.
     */
    public ImageDownloadTask(ForumStatus forumStatus, PostContent postContent,
                             BBElement bbElement, Activity activity, Attachment attachment,
                             boolean inlineMode) {
        super(activity);
        this.forumStatus = forumStatus;
        this.postContent = postContent;
        this.bbElement = bbElement;
        // An IMAGELINK element is shown through its video thumbnail, and the element's value is
        // kept as the link target that initViews binds to the attachment name.
        if ("IMAGELINK".equalsIgnoreCase(bbElement.getType())) {
            this.imageUrl = bbElement.getYoutubeThumbnail();
        } else {
            this.imageUrl = bbElement.getValue();
        }
        this.activity = activity;
        this.attachment = attachment;
        this.inlineMode = inlineMode;
        initViews();
        loadImageIfNeeded();
    }

    /**
     * Used for images given only by a URL. bbElement stays null and inlineMode stays false, so the
     * IMAGELINK and description branches in initViews are skipped.
     */
    public ImageDownloadTask(ForumStatus forumStatus, PostContent postContent,
                             String imageUrl, Activity activity, Attachment attachment) {
        super(activity);
        this.forumStatus = forumStatus;
        this.postContent = postContent;
        this.imageUrl = imageUrl;
        this.activity = activity;
        this.attachment = attachment;
        initViews();
        loadImageIfNeeded();
    }

    /**
     * Links the bean and this view in both directions and adds the bean to the post's finished
     * list, which openGallery later reads. The gallery position is the number of beans already in
     * the list whose downloadTask is not null. For example, three beans with one null task give
     * position 3 - 1 = 2.
     */
    private ImageBean prepareImageBean(ImageBean imageBean,
                                       PostContent postContent) {

        String localIconUri = "";
        try {
            // Any failure in the cache lookup, including a missing entry, leaves the local icon
            // URI as an empty string.
            localIconUri = TapatalkApp.getInstance().diskCache
                    .get(imageBean.url).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageBean.setLocalIconUri(localIconUri);
        imageBean.downloadTask = this;
        this.imageBean = imageBean;
        imageBean.setOwner(this);

        String oldUri = FileUtil.getExtension(imageUrl);

        // With no post content, or no finished list, the bean is returned without a position or
        // extension and is not registered.
        if (postContent != null && postContent.getImageBeansFinished() != null) {
            int notNullSize = 0;
            for (ImageBean bean : postContent.getImageBeansFinished()) {
                if (bean.downloadTask == null) {
                    ++notNullSize;
                }
            }
            imageBean.position = postContent.getImageBeansFinished().size()
                    - notNullSize;
            imageBean.extension = oldUri;
            postContent.addImageBeanToFinished(imageBean);
        }
        return imageBean;
    }

    /**
     * Builds the gallery's URL list from the post's finished beans, sorted in place, and skips
     * those without a download task. imageBean.position is passed as the start index into that
     * list.
     */
    private void openGallery(PostContent postContent, ImageBean imageBean) {
        Intent intent = new Intent(activity, SyledorGalleryActivity.class);
        ArrayList<String> clist = new ArrayList<String>();

        Collections.sort(postContent.getImageBeansFinished());
        List<ImageBean> listImg = postContent.getImageBeansFinished();
        for (int i = 0; i < listImg.size(); i++) {
            {
                if (listImg.get(i).downloadTask != null) {
                    clist.add(listImg.get(i).url);
                }
            }
        }
        intent.putExtra("data", clist);
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        intent.putExtra("position", imageBean.position);
        // Only PostData carries an author name, so other post content opens the gallery without
        // one.
        if (postContent instanceof PostData) {
            PostData item = (PostData) postContent;
            intent.putExtra("auther_name", item.authorName);
        }
        activity.startActivity(intent);
    }

    /**
     * Routes a tap by URL substring. Video thumbnail hosts are checked first, so a video thumbnail
     * opens the video even when the bean has a description link. Otherwise a description makes a
     * dialog offering the link or the gallery, and no description opens the gallery directly.
     */
    private void onImageClick(final ImageBean imageBean, String url, final PostContent postContent) {
        String link = null;
        if (imageBean.description != null) {
            link = imageBean.description;
        }
        // 1: gallery, 2: YouTube, 3: Vimeo, 4: Dailymotion, 5: image with a link
        int clickType;
        if (url != null && url.contains("http://img.youtube.com/vi/")) {
            clickType = 2;
        } else if (url != null && url.contains("pt.forumapp.example/vimeo.php?id=")) {
            clickType = 3;
        } else if (url != null && url.contains("dailymotion.com/thumbnail/video")) {
            clickType = 4;
        } else if (link == null) {
            clickType = 1;
        } else {
            clickType = 5;
        }
        if (clickType == 1) {
            openGallery(postContent, imageBean);
        } else if (clickType == 2) {
            String[] parts = url.split("/");
            String watchUrl = "http://www.youtube.com/watch?v=" + parts[parts.length - 2];
            Intent intent = new Intent(activity, YoutubeFullscreenActivity.class);
            intent.putExtra("youtube_url", parts[parts.length - 2]);
            intent.putExtra("url", watchUrl);
            activity.startActivity(intent);
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Discussion: Video", TapatalkTracker.TrackerType.ALL);
        } else if (clickType == 3) {
            String videoUrl = "http://vimeo.com/" + url.substring(url.lastIndexOf("=") + 1, url.length());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(videoUrl));
            activity.startActivity(intent);
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Discussion: Video", TapatalkTracker.TrackerType.ALL);
        } else if (clickType == 4) {
            // Removing "/thumbnail" turns the thumbnail address into the video page address, which
            // is then opened by any app that handles it.
            String videoUrl = url.replace("/thumbnail", "");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(videoUrl));
            activity.startActivity(intent);
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Discussion: Video", TapatalkTracker.TrackerType.ALL);
        } else if (clickType == 5) {
            new AlertDialog.Builder(activity).setMessage(imageBean.description)
                    .setPositiveButton(activity.getString(R.string.image_follow_link),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openLink(imageBean.description, imageBean.url);
                                }
                            })
                    .setNegativeButton(activity.getString(R.string.image_view_in_gallery),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openGallery(postContent, imageBean);
                                }
                            }).create()
                    .show();
        }
    }

    /**
     * Shows the loaded picture, hides the progress, broken and download icons, shows the play icon
     * only for video thumbnails, and only then makes the view clickable.
     */
    void onImageLoaded(String url, Bitmap bitmap) {
        progressBar.setPercent(100);
        // GIFs are played from the cached file rather than the decoded bitmap, because the bitmap
        // holds a single frame.
        File file = TapatalkApp.getInstance().diskCache.get(url);
        if (file != null) {
            String extension = FileUtil.getExtension(file.getPath());
            if (ImageExtension.GIF.equals(extension)) {
                try {
                    GifDrawable drawable = ((GifDrawableBuilder) TapatalkApp.getInstance()
                            .gifDrawableBuilder.from(file)).build();
                    imageView.setImageDrawable(drawable);
                    // The animated drawable replaces the bitmap, so the bitmap's memory is freed
                    // right away.
                    if (imageView != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            imageView.setImageBitmap(bitmap);
        }
        progressBar.setVisibility(View.GONE);
        brokenIcon.setVisibility(View.GONE);
        clickDownIcon.setVisibility(View.GONE);
        // Clears any placeholder background now that the image fills the view.
        setBackgroundDrawable(null);
        if (url != null) {
            if (!url.contains("http://img.youtube.com/vi/") && !url.contains("dailymotion.com/thumbnail/video")
                    && !url.contains("pt.forumapp.example/vimeo.php?id=")) {
                playVideoIcon.setVisibility(View.GONE);
            } else {
                playVideoIcon.setVisibility(View.VISIBLE);
            }
        }
        bindClickListener();
    }

    /**
     * Opens a link from an image description or an IMAGELINK element. Every exception is
     * swallowed, so a bad link does nothing.
     */
    private void openLink(String link, String linkText) {
        try {
            if (link.contains("forumapp://uid")) {
                String userName = null;
                String username = userName.replace("@", "");
                new UserInfo().setUsername(username);
                OpenForumProfileBuilder builder = new OpenForumProfileBuilder(activity,
                        forumStatus.tapatalkForum.getId());
                builder.setUsername(username).setByUserId(false);
                builder.open();
            } else {
                forumStatus.getUrl().replace("www.", "").replace("http://", "");
                // Links that already point at a redirect page are opened as they are, without
                // being wrapped again.
                if (link.contains("/redirect.php?")) {
                    Uri uri = Uri.parse(link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String url = link.replaceAll("\"", "").replaceAll("^=", "").trim();
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    HashMap<String, String> params = QueryParser.parse(url);
                    Intent intent;
                    // A tid or pid in the query marks a topic or post link. Such links are opened
                    // directly, with the isfromourapp extra so a handler in this app can tell
                    // where they came from.
                    if (!params.containsKey("tid") && !params.containsKey("pid")) {
                        // Links outside the forum's topics and posts go through the redirect page
                        String redirectUrl = "http://pt.forumapp.example/redirect.php?app_id=" + TapatalkApp.appId;
                        String forumRedirectUrl = redirectUrl + "&fid=" + forumStatus.getForumId();
                        // The target is URL-encoded so its own query string stays inside the url
                        // parameter of the redirect address.
                        Uri uri = Uri.parse(forumRedirectUrl + "&url=" + URLEncoder.encode(url));
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                    } else {
                        Uri uri = Uri.parse(url);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.putExtra("isfromourapp", true);
                    }
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Links that cannot be opened are ignored
        }
    }

    /**
     * The parameter is true when loading is allowed now, either because of the network type or
     * because the user allows loading on mobile data. Then the progress shows unless a load
     * already failed, and the image loads. Otherwise, until the user taps, only the download icon
     * shows. After a tap has set loadStarted, later calls load directly.
     */
    private void setLoadingState(boolean isNetworkPrivacy) {
        if (isNetworkPrivacy) {
            if (!loadFailed) {
                progressBar.setVisibility(View.VISIBLE);
            }
            clickDownIcon.setVisibility(View.GONE);
        } else {
            if (!loadStarted) {
                if (!loadFailed) {
                    progressBar.setVisibility(View.GONE);
                }
                clickDownIcon.setVisibility(View.VISIBLE);
                clickDownIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadStarted = true;
                        loadImage();
                    }
                });
                // Returning here defers the network load until the user taps the download icon.
                return;
            }
        }
        loadImage();
    }

    /**
     * Scales the view to fit: images wider than 240 px fill the available width, smaller ones are
     * drawn at double size, and the height is capped with the aspect kept. For example, with a
     * width limit of 1000 and a height limit of 1500, a 200x100 bitmap becomes 400x200. A
     * 2000x4000 bitmap becomes 1000x2000, then is capped to 750x1500.
     */
    boolean fitImageSize(ImageDownloadTask view, final Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (getParent() != null && ((View) getParent()).getMeasuredWidth() != 0) {
            maxImageWidth = ((View) getParent()).getMeasuredWidth();
        }
        if (width > maxImageWidth) {
            targetWidth = maxImageWidth;
        } else if (width > 240) {
            targetWidth = maxImageWidth;
        } else {
            // small images are shown at double size
            targetWidth = width * 2;
        }
        int targetHeight = (int) ((float) height / width * targetWidth);
        if (targetHeight > maxImageHeight) {
            targetHeight = maxImageHeight;
            targetWidth = (int) ((float) width / height * targetHeight);
        }
        // The picture is set only after the new size has been laid out, so onImageLoaded runs on
        // each layout change of the image view.
        imageView.setOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onImageLoaded(imageUrl, bitmap);
            }
        });
        // The layout params class must match the image view's parent type, or the parent cannot
        // use the size.
        ViewGroup.MarginLayoutParams params = imageView.getParent() instanceof LinearLayout
                ? new LinearLayout.LayoutParams(targetWidth, targetHeight)
                : imageView.getParent() instanceof FrameLayout ? new FrameLayout.LayoutParams(targetWidth, targetHeight)
                : new RelativeLayout.LayoutParams(targetWidth, targetHeight);
        imageView.setLayoutParams(params);
        return false;
    }

    /**
     * Chooses between two cases. If the user is not logged in and the attachment's full image may
     * not be viewed, a locked attachment card with only a thumbnail is shown. Otherwise a full
     * image layout is shown, and it also computes the size limits for the image.
     */
    private void initViews() {
        if (getParent() instanceof LinearLayout)
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
        else if (getParent() instanceof RelativeLayout) {
            setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        } else if (getParent() instanceof FrameLayout) {
            setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each forum gets its own image loader, looked up by forum id.
        imageLoader = TapatalkApp.getInstance().getImageLoader(forumStatus.getId().intValue());
        displayOptions = TapatalkApp.getInstance().displayImageOptions;

        View view;

        // The locked card sets no imageView, progress bar or icons, so the loading methods that
        // use them are stopped early by loadImageIfNeeded.
        if (!forumStatus.isLogin() && attachment != null
                && !attachment.isCanViewFullImage()) {

            String attachmentName = attachment.getFileName();
            int attachmentSize = attachment.getFilesize();
            String imageUrl = attachment.getThumbnail_url();

            view = inflater.inflate(R.layout.attachment_inline_layout, this);
            logoView = (ImageView) view.findViewById(R.id.logo);
            TextView attachment_name = (TextView) view
                    .findViewById(R.id.attachment_name);
            TextView attachment_size = (TextView) view
                    .findViewById(R.id.attachment_size);
            imageLockView = view.findViewById(R.id.image_lock);
            attachLockView = view.findViewById(R.id.attach_lock);

            attachment_name.setText(attachmentName);
            attachment_size.setText(StringUtils.formatFileSize("" + attachmentSize));
            logoView.setImageResource(R.drawable.icon_image);
            // With no thumbnail URL the lock overlay is shown in place of a preview.
            if (!StringUtils.isEmpty(imageUrl)) {
                imageLoader.displayImage(imageUrl, logoView, displayOptions,
                        new ThumbnailLoadCallback(this));
            } else {
                attachLockView.setVisibility(View.VISIBLE);
            }

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Locked attachment: the click is consumed without opening the image
                }
            });

            // The top margin is 9 dp converted to pixels for the current screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.dpToPx(activity, 9.0F);
            view.setLayoutParams(params);
        } else {
            if (attachment != null) {
                view = inflater.inflate(R.layout.attach_image_layout, this,
                        true);
                TextView attachment_name = (TextView) view
                        .findViewById(R.id.attachment_name);
                TextView attachment_size = (TextView) view
                        .findViewById(R.id.attachment_size);

                // An IMAGELINK attachment shows its name as an underlined link in place of the
                // file size, and tapping the name follows the element's value.
                if (bbElement != null && "IMAGELINK".equalsIgnoreCase(bbElement.getType())) {
                    attachment_size.setVisibility(View.GONE);
                    attachment_name.setTextColor(ActivityCompat.getColor
                            (activity, R.color.link_blue));
                    attachment_name.setText(Html.fromHtml(
                            "<u>" + attachment.getFileName() + "</u>"));
                    attachment_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openLink(bbElement.getValue(), attachment.getFileName());
                        }
                    });
                } else {
                    attachment_name.setText(attachment.getFileName());
                    attachment_size.setVisibility(View.VISIBLE);
                    attachment_size.setText(StringUtils.formatFileSize(attachment
                            .getFilesize()));
                }
                // When only the thumbnail may be viewed, it replaces the full image URL before the
                // bean is built, so loading, caching and the gallery all use the thumbnail.
                if (attachment.isCanViewThumbnail() && !attachment
                        .isCanViewFullImage() &&
                        StringUtils.isNotEmpty(attachment.getThumbnail_url())) {
                    imageUrl = attachment.getThumbnail_url();
                }
            } else {
                view = inflater.inflate(R.layout.custiomimageview, this);
            }

            ImageBean imageBean = new ImageBean();
            imageBean.downloadTask = this;
            imageBean.url = getImageUrl();
            if (bbElement != null && bbElement.getDescription() != null)
                imageBean.description = bbElement.getDescription();
            // A null URL leaves the bean unregistered, so this view then ignores taps on the
            // image.
            if (imageBean.url != null)
                prepareImageBean(imageBean, postContent);

            imageView = (TapatalkImageView) view.findViewById(R.id.iv_image);
            gifIcon = (ImageView) view.findViewById(R.id.gif_icon);

            brokenIcon = (ImageView) view.findViewById(R.id.iv_broken);
            playVideoIcon = (ImageView) view.findViewById(R.id.play_video_icon);
            clickDownIcon = (ImageView) view.findViewById(R.id.iv_click_down);
            progressBar = (PercentWithTextPB) view.findViewById(R.id.progressbar);
            progressBar.setVisibility(View.GONE);
            brokenIcon.setImageResource(ThemeUtil.getThemedResource(activity,
                    R.drawable.image_broken,
                    R.drawable.image_broken_dark));
            imageView.setOnRecyleListener(this);

            // Fallback screen size in pixels, used when no activity is available.
            int screenWidthInt = 400, screenHeightInt = 800;
            if (activity != null) {
                clickDownIcon.setImageResource(ThemeSettings.isLightTheme(activity)
                        ? R.drawable.imageload : R.drawable.imageload_dark);
                int[] screenWH = StringUtils.getScreenSize(activity);
                screenWidthInt = screenWH[0];
                screenHeightInt = screenWH[1];
            }

            leftInset = this.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dimen_14);
            rightInset = this.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dimen_15);
            // The usable width is the screen width minus the left and right insets and the
            // horizontal activity margin. The height limit is the screen height minus a 48-unit
            // dimension.
            maxImageWidth = screenWidthInt - leftInset - rightInset - activity
                    .getResources()
                    .getDimensionPixelSize(R.dimen.activity_lone_horizontal_margin);
            maxImageHeight = screenHeightInt - activity
                    .getResources().getDimensionPixelSize(R.dimen.dimen_48);
        }
    }

    /**
     * Starts an asynchronous load sized to the current limits. NonViewAware keeps the loader from
     * binding to the image view, so the callbacks decide when and how the result is shown.
     */
    final void loadImage() {
        if (activity == null) {
            return;
        }
        // Fetches the forum's image loader again if the one kept from initViews is not
        // initialized.
        if (!imageLoader.isInited())
            imageLoader = TapatalkApp.getInstance().getImageLoader(forumStatus.getId()
                    .intValue());
        String imageUrl = getImageUrl();
        // After a failure no new request is made; the broken icon is shown and taps stay active.
        if (!loadFailed) {
            imageLoader.displayImage(imageUrl, new NonViewAware(
                    new ImageSize(maxImageWidth, maxImageHeight),
                    ViewScaleType.CROP), displayOptions, new ImageLoadCallback(
                    this), new ImageProgressCallback(this));
        } else {
            loadFailed = true;
            progressBar.setVisibility(View.GONE);
            brokenIcon.setVisibility(View.VISIBLE);
            playVideoIcon.setVisibility(View.GONE);
            clickDownIcon.setVisibility(View.GONE);
            bindClickListener();
        }
        // Tags the image view with the URL it was asked to show.
        imageView.setTag(imageUrl);

    }

    /**
     * Taps are handled by the whole frame, not only the image, and do nothing while the view has
     * no bean.
     */
    final void bindClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageBean != null) {
                    onImageClick(imageBean, imageUrl, postContent);
                }
            }
        });
    }

    private String getImageUrl() {
        if (imageUrl != null && (imageUrl.contains("pt.forumapp.example/vimeo.php?id=")
                || imageUrl.contains("dailymotion.com/thumbnail/video"))) {
            if (!imageUrl.contains("http")) {
                return "http://" + imageUrl;
            } else {
                return imageUrl;
            }
        }
        return imageUrl;
    }

    @Override
    public final void loadImageIfNeeded() {
        // Skips the locked-attachment layout, which has no image view, and views already showing
        // an animated GIF, so a lazy-load pass does not reload them.
        if (imageView == null || imageView.getDrawable() instanceof GifDrawable) {
            return;
        }
        // Cached images load at once, whatever the network or the setting.
        if (((DiskImageCache) TapatalkApp.getInstance().diskCache).contains(imageUrl)) {
            loadImage();
            return;
        }
        // Types 0 and 2 follow the mobile data setting, type 1 always loads
        int tp = NetworkUtil.getNetworkType(activity);
        // Other network type values change nothing, so the view stays in its current state.
        switch (tp) {
            case 0:
            case 2:
                boolean isNetworkPrivacy = DisplaySettings.isLoadImageOnMobile(activity);
                setLoadingState(isNetworkPrivacy);
                break;
            case 1:
                setLoadingState(true);
                break;
        }
    }

    @Override
    public final void updateProgressVisibility() {
        if (!loadFailed) {
            if (((DiskImageCache) TapatalkApp.getInstance().diskCache).contains(imageUrl)) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                int tp = NetworkUtil.getNetworkType(activity);
                switch (tp) {
                    case 0:
                    case 2:
                        boolean isNetworkPrivacy = DisplaySettings
                                .isLoadImageOnMobile(activity);
                        if (isNetworkPrivacy) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            if (!loadStarted) {
                                progressBar.setVisibility(View.GONE);
                            } else {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case 1:
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    // For unknown network types, progress shows only after the user has tapped to
                    // download.
                    default:
                        if (!loadStarted) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public View getDisplayedView() {
        return this;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == GONE) {
            if (TapatalkApp.getInstance().imageLoader.getMemoryCache().get
                    (imageUrl) != null) {
                TapatalkApp.getInstance()
                        .imageLoader.getMemoryCache()
                        .get(imageUrl)
                        .recycle();
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
