package com.syledor.tapatalkpro.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;

import com.tapatalk.adkgamerscom.R;

/**
 * The VIP badge beside a user's name.
 */
public class VipBadgeHelper {

    public static void showVipBadge(Context context, ImageView view) {
        view.setImageResource(R.drawable.ic_vip);
    }

    /** Makes a VIP badge tell what it means when tapped. */
    public static void applyVipStyle(final Context context, final ImageView view) {
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The context must be an Activity; any other context throws ClassCastException on
                // tap.
                showVipInfo((Activity) context, view);
            }
        });
    }

    /** A badge that is no VIP badge does nothing when tapped. */
    public static void clearVipStyle(ImageView view) {
        // setOnClickListener makes the view clickable even with null, so clickable is switched off
        // after it.
        view.setOnClickListener(null);
        view.setClickable(false);
    }

    /** Tells what the tapped VIP badge means. */
    public static void showVipInfo(Activity activity, ImageView view) {
        new AlertDialog.Builder(activity).setTitle(R.string.vip_title).setMessage(R.string.vip_description)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
