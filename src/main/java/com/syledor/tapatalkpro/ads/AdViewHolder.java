package com.syledor.tapatalkpro.ads;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syledor.tapatalkpro.activity.vip.PurchaseVipActivity;

/**
 * Base of the ad rows: the ad layout with its paddings and "more" icon, and the ad it shows.
 */
public abstract class AdViewHolder extends RecyclerView.ViewHolder {
    public View adLayout;
    public View topPadding;
    public View bottomPadding;
    public ImageView moreIcon;
    private AdContent currentAd;

    public AdViewHolder(View itemView) {
        super(itemView);
    }

    /** Shows the ad of the content, or hides the row and tells the callback there is none. */
    public abstract void bindAd(AdContent content, AdCallback adCallback);

    public void recycle() {
    }

    public AdContent getCurrentAd() {
        return currentAd;
    }

    /**
     * AdEmptyHolder sets this before asking the slot for its view.
     */
    public void setCurrentAd(AdContent currentAd) {
        this.currentAd = currentAd;
    }

    /** Called once an ad is bound: the row shows it. */
    public void registerHolder(AdViewHolder holder) {
        showAdView(holder);
    }

    /** The "more" icon of an ad offers VIP, whose accounts see no ads. */
    public void setupMoreIcon(ImageView moreIcon) {
        if (moreIcon == null) {
            return;
        }
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the icon's context; a non-activity context would need the new-task
                // flag.
                v.getContext().startActivity(new Intent(v.getContext(), PurchaseVipActivity.class));
            }
        });
    }

    public static void showAdView(AdViewHolder holder) {
        // A holder without an ad layout is left as it is.
        if (holder.adLayout != null) {
            holder.adLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void hideAdView(AdViewHolder holder) {
        if (holder.adLayout != null) {
            // GONE rather than INVISIBLE, so a hidden ad takes no space in the list.
            holder.adLayout.setVisibility(View.GONE);
        }
    }

    /** Takes the holder's view out of where it was shown, so it can be placed again. */
    public static void release(AdViewHolder holder) {
        // Only a ViewGroup parent is handled; a detached view is left alone.
        if (holder.itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
        }
    }

    /** An ad row's events as a list adapter takes them. */
    public abstract static class OnAdViewHolderEvent implements AdCallback {
        /**
         * Subclasses supply the list's handlers. onClicked is not reached through AdCallback,
         * which has only the two load events.
         */
        public abstract void onLoadSuccess();

        public abstract void onLoadFail();

        public abstract void onClicked();

        @Override
        public void onAdReady() {
            onLoadSuccess();
        }

        @Override
        public void onAdFailed() {
            onLoadFail();
        }
    }
}
