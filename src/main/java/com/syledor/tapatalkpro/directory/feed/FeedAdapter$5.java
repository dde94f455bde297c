package com.syledor.tapatalkpro.directory.feed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.directory.ConfirmEmailAction;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.tapatalk.adkgamerscom.R;

/**
 * Handles the action button on a confirm card. The behaviour depends only on the card type
 * captured when the card was bound.
 */
final class FeedAdapter$5 implements View.OnClickListener {
    final FeedAdapter adapter;
    final String cardType;

    FeedAdapter$5(FeedAdapter feedAdapter, String cardType) {
        this.adapter = feedAdapter;
        this.cardType = cardType;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        switch (cardType) {
            case "confirm_profile":
                intent = new Intent(adapter.activity, ObUploadAvatarActivity.class);
                // This flag tells the avatar screen that it was opened to confirm user info.
                intent.putExtra("is_confirm_userinfo", true);
                adapter.activity.startActivity(intent);
                break;
            case "confirm_email":
                // The email is sent and navigation is notified before the toast appears. The toast
                // only reports the request and does not wait for the result.
                ConfirmEmailAction.sendConfirmEmail(adapter.activity);
                NavigationUtil.onConfirmEmailSent();
                Toast.makeText(adapter.activity, adapter.activity.getString(R.string.send_confirmemail_message, UserSession.getInstance().getEmail()), Toast.LENGTH_SHORT).show();
                break;
            case "registration":
                ObJoinActivity.start(adapter.activity, "data_from_entry_profile");
                break;
        }

    }
}
