package com.syledor.tapatalkpro.activity.vip;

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
}
