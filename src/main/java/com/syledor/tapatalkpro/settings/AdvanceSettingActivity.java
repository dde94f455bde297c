/*
 * Builds a screen of checkboxes, one per key in one of two arrays, chosen by whether the intent
 * carries a forum. With a forum, its two boxes read and write that forum's trending-subscription
 * and trending-notification flags and send each change through a forum push-setting URL. Without
 * one, each PUSH_KEYS box is stored under "push_" plus its key and posted to the account
 * push-setting URL. A box is checked when nothing has been stored for it yet.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.action.UrlRequestAction;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

/**
 * The account's push settings ("channel" extra "tapatalk_push_settings"), or with a forum
 * ("tapatalkforum") that forum's feed settings: each switch is kept here and sent to the push server.
 */
public class AdvanceSettingActivity extends BaseActivity {
    static final String[] PUSH_KEYS = {"NT_FOLLOW"};
    // a forum's feed: its trending topics, and their notifications
    static final String[] FORUM_FEED_KEYS = {"trending", "trending_push"};

    /** Opened from a forum's feed to personalize it. */
    public static void start(Activity activity, TapatalkForum forum) {
        Intent intent = new Intent(activity, AdvanceSettingActivity.class);
        intent.putExtra("channel", "forum_feedsettings");
        intent.putExtra("tapatalkforum", forum);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        setToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.settings_pushnotifications);
        LinearLayout list = (LinearLayout) findViewById(R.id.settings_list);
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        if (forum != null) {
            setTitle(R.string.favforum_dialog_feed_settings);
            final String forumId = String.valueOf(forum.getId());
            for (String key : FORUM_FEED_KEYS) {
                // There are only two feed keys, so any key but "trending" is treated as the
                // notification switch.
                final boolean trending = "trending".equals(key);
                CheckBox box = new CheckBox(this);
                box.setText(trending ? R.string.settings_feed_trending : R.string.settings_feed_trending_push);
                // The preference key is a prefix plus the forum id, e.g.
                // "trending_subscribed_1001"; a missing key reads as true.
                box.setChecked(PrefsUtil.getPrefs(this).getBoolean((trending ? "trending_subscribed_" : "trending_notification_") + forumId, true));
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        if (trending) {
                            ForumSettingsHelper.setTrendingSubscribed(AdvanceSettingActivity.this, forumId, checked);
                            // Subscribed and unsubscribed are written as opposites here, so the
                            // two flags move together with the box.
                            ForumSettingsHelper.setTrendingUnsubscribed(AdvanceSettingActivity.this, forumId, !checked);
                        } else {
                            ForumSettingsHelper.setTrendingNotification(AdvanceSettingActivity.this, forumId, checked);
                        }
                        // Only the changed setting carries its new 0 or 1 in the URL call, and -1
                        // goes in every other slot: unchecking trending passes the forum id and
                        // then -1, 0, -1, -1.
                        int value = checked ? 1 : 0;
                        UrlRequestAction.send(AdvanceSettingActivity.this, UrlBuilder.getForumPushSettingUrl(AdvanceSettingActivity.this,
                                forumId, -1, trending ? value : -1, trending ? -1 : value, -1), null);
                    }
                });
                list.addView(box);
            }
            // Returning here keeps the account push boxes off a forum's feed-settings screen.
            return;
        }
        for (final String key : PUSH_KEYS) {
            CheckBox box = new CheckBox(this);
            box.setText(R.string.settings_push_follow);
            box.setChecked(PrefsUtil.getPrefs(this).getBoolean("push_" + key, true));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // The preference is stored before the request goes out, so the box keeps its
                    // new state on reopening; the post's response is ignored.
                    PrefsUtil.getPrefs(AdvanceSettingActivity.this).edit().putBoolean("push_" + key, checked).apply();
                    String url = UrlBuilder.getPushSettingUrl(AdvanceSettingActivity.this, key, checked ? 1 : 0);
                    new HttpRequest(AdvanceSettingActivity.this).post(url, new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                        }
                    });
                }
            });
            list.addView(box);
        }
    }
}
