/*
 * Blurs a downloaded forum icon and uses it as the background of a forum header. It also caches
 * the blurred image so later binds can skip the work. The image loader calls onLoadingComplete
 * with the bitmap. On API 17 and up the bitmap is written to a temp cache file, decoded back and
 * run through a RenderScript blur of radius 15; older devices use ImageLoader.blur with the same
 * radius. The result is shown in the supplied ImageView and saved under
 * CacheFileHelper.getBlurCachePath, keyed by forum URL and current user name, which
 * ForumHeaderViewHolder.bind reads first. Any exception or load failure falls back to the default
 * cover drawable.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.CacheFileHelper;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

/**
 * The holder supplies the activity used for cache paths and the RenderScript context. It must have
 * been bound first, because the API 17 path returns early when holder.activity is null.
 */
final class BlurImageListener extends SimpleImageLoadingListener {
    final ForumHeaderViewHolder holder;
    final ImageView imageView;
    final ForumStatus status;

    BlurImageListener(ForumHeaderViewHolder holder, ImageView imageView, ForumStatus status) {
        this.holder = holder;
        this.imageView = imageView;
        this.status = status;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        try {
            // ScriptIntrinsicBlur needs API 17, so this level picks the RenderScript path. Older
            // devices take the else branch, which blurs through ImageLoader.
            if (Build.VERSION.SDK_INT >= 17) {
                if (this.holder.activity == null)
                    return;

                if (this.holder.activity.isDestroyed() && this.holder.activity.isFinishing())
                    return;

                // The loaded bitmap is written to the homeheadTemp file and decoded back, and the
                // blur reads from that decoded copy. A null result from decodeFile makes
                // source.copy throw, which lands in the catch fallback.
                ImageLoader.saveBitmap(
                        loadedImage,
                        CacheFileHelper.getCacheDirPath(this.holder.activity) +
                                "homeheadTemp"
                );
                Bitmap source =
                        BitmapFactory.decodeFile(
                                CacheFileHelper.getCacheDirPath(this.holder.activity) +
                                        "homeheadTemp"
                        );
                // This mutable copy, in the same config as source, is the destination that the
                // blurred pixels are copied into.
                Bitmap blurBitmap =
                        source.copy(
                                source.getConfig(),
                                true
                        );
                RenderScript rs = RenderScript.create(this.holder.activity);

                // The input allocation wraps source, and out is created with the same type, so its
                // size and element match for the copyTo into blurBitmap.
                Allocation overlayAlloc = Allocation.createFromBitmap(
                        rs, source,
                        Allocation.MipmapControl.MIPMAP_NONE,
                        Allocation.USAGE_SCRIPT
                );

                Allocation out = Allocation.createTyped(rs, overlayAlloc.getType());

                // U8_4 is four unsigned bytes per pixel. A radius of 15 lies within the
                // intrinsic's allowed range, which goes up to 25.
                ScriptIntrinsicBlur blurInstrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                blurInstrinsic.setRadius(15f);
                blurInstrinsic.setInput(overlayAlloc);
                blurInstrinsic.forEach(out);
                out.copyTo(blurBitmap);

                this.imageView.setImageBitmap(blurBitmap);

                ImageLoader.saveBitmap(
                        blurBitmap,
                        CacheFileHelper.getBlurCachePath(
                                this.holder.activity,
                                this.status.getUrl(),
                                this.status.getCurrentUserName()
                        )
                );
                // The RenderScript context is released only when every step above succeeds.
                rs.destroy();

            } else {
                Bitmap blurBitmap =
                        ImageLoader
                                .blur(
                                        loadedImage,
                                        15
                                );

                this.imageView.setImageBitmap(blurBitmap);
                ImageLoader.saveBitmap(
                        blurBitmap,
                        CacheFileHelper.getBlurCachePath(
                                this.holder.activity,
                                this.status.getUrl(),
                                this.status.getCurrentUserName()
                        )
                );
            }
        } catch (Exception e) {
            // A failure in saving, decoding or blurring leaves the image content as it is and sets
            // the default cover as the view's background.
            this.imageView.setBackgroundResource(R.drawable.home_cover_default_bg);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super
                .onLoadingFailed(
                        imageUri,
                        view,
                        failReason
                );

        this.imageView.setBackgroundResource(
                R.drawable.home_cover_default_bg
        );
    }
}
