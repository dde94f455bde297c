/*
 * Holds the profile header shared by view types 0, 1 and 2, with its avatar, username, VIP icon
 * and confirm-email area. Click wiring depends on the view type fixed at creation. This works
 * because RecyclerView reuses a holder only for rows of the same view type. ProfileAdapter sets
 * texts, colours, images and visibility on every bind.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

final class ProfileInfoHolder extends RecyclerView.ViewHolder {


    public ProfileInfoHolder(View itemView, final ArrayList<EntryProfileItem> items, final int viewType, final ProfileActionListener listener) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.fl_content);
        avatar = (ImageView) itemView.findViewById(R.id.rv_avatar);
        username = (TtfTypeTextView) itemView.findViewById(R.id.ttv_username);
        vipIcon = (ImageView) itemView.findViewById(R.id.profile_vip);
        confirmEmailLayout = (LinearLayout) itemView.findViewById(R.id.ll_confirm_email);
        resendConfirmLayout = (RelativeLayout) itemView
                .findViewById(R.id.ll_resend_confirm_email);
        confirmDescription = (TtfTypeTextView) itemView.findViewById(R.id.ttv_confirm_description);
        // Type 2 gets no avatar click at all. Type 0 gets only the avatar click, and type 1 also
        // gets the resend listener.
        if (viewType == 2) {
            avatar.setOnClickListener(null);
        } else {
            avatar.setOnClickListener(new AvatarClickListener(this, listener, items));
            if(viewType == 1) {
                resendConfirmLayout.setOnClickListener(new ResendClickListener(this, listener));
            }
        }
    }

    ImageView avatar;
    TtfTypeTextView username;
    private View contentLayout;

    LinearLayout confirmEmailLayout;
    TtfTypeTextView confirmDescription;
    RelativeLayout resendConfirmLayout;
    ImageView vipIcon;


}
