/*
 * Builds an auto-follow settings screen in code once the host activity exists, and offers static
 * readers for the same preference keys. onActivityCreated casts the host to BaseActivity, sets the
 * action bar title and up arrow, then fills a new PreferenceScreen with checkbox categories: chat
 * and message items (only when chat is not disabled), thread items stored under AF_TOPIC, AF_POST
 * and AF_LIKE, and a SelfNotification item. The checkboxes persist under their keys, and the
 * static getters read the thread and chat keys from the default shared preferences with true as
 * the fallback, so an option that was never set counts as on.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.action.RecommendedTopicAction;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

/**
 * Holds the host activity and the categories it builds; these fields stay null until
 * onActivityCreated runs with a live activity, and the click handler uses the activity field.
 */
public final class AutoFollowSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    BaseActivity activity;
    RecommendedTopicAction actionHelper;
    private boolean enabled = true;
    private PreferenceCategory alsoCategory;
    private PreferenceCategory chatCategory;
    private PreferenceScreen screen;
    private PreferenceCategory threadCategory;

    /**
     * Takes no arguments; all content is built later from stored preferences in onActivityCreated.
     */
    public static AutoFollowSettingsFragment newInstance() {
        return new AutoFollowSettingsFragment();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host is not a BaseActivity; a null activity
        // skips all setup and leaves the fragment without a preference screen.
        this.activity = (BaseActivity) getActivity();
        if (this.activity != null) {
            this.actionHelper = new RecommendedTopicAction(this.activity);
            ActionBar actionBar = this.activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.setting_username_auto_follow));
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            // A fresh screen replaces any earlier one, so every category and checkbox below is
            // created anew on each call.
            this.screen = getPreferenceManager().createPreferenceScreen(this.activity);
            setPreferenceScreen(this.screen);
            this.chatCategory = null;
            this.threadCategory = null;
            this.alsoCategory = null;
            // Chat category is skipped when chat is disabled. Each category is rebuilt on the
            // fresh screen, so a second onActivityCreated on the same instance shows them again.
            if (!ThemeSettings.isChatDisabled(this.activity) && this.chatCategory == null) {
                this.chatCategory = new PreferenceCategory(this.activity);
                this.chatCategory.setTitle(this.activity.getString(R.string.social_setting_title_chat_auto_follow));
                this.screen.addPreference(this.chatCategory);
                CheckBoxPreference chatReplied = new CheckBoxPreference(this.activity);
                chatReplied.setTitle(this.activity.getString(R.string.social_setting_item_replied_chat));
                chatReplied.setKey("social_setting_auto_follow_when_replied_chat");
                // The checkbox shows a stored value in preference to its default, and
                // readPrefBoolean falls back to true, so the default only takes effect for an
                // unset key, where it is true and the box starts checked.
                chatReplied.setDefaultValue(Boolean.valueOf(readPrefBoolean(this.activity, "social_setting_auto_follow_when_replied_chat")));
                // Returning true accepts the toggle so the checkbox writes the new value under its
                // key; returning false would reject the change and keep the stored value. The
                // other checkboxes use the same accept-all listener.
                chatReplied.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        return true;
                    }
                });
                this.chatCategory.addPreference(chatReplied);
                CheckBoxPreference notifyPmCheckbox = new CheckBoxPreference(this.activity);
                notifyPmCheckbox.setTitle(this.activity.getString(R.string.social_setting_item_replied_pm));
                notifyPmCheckbox.setKey("social_setting_auto_follow_when_replied_pm");
                notifyPmCheckbox.setDefaultValue(Boolean.valueOf(readPrefBoolean(this.activity, "social_setting_auto_follow_when_replied_pm")));
                notifyPmCheckbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        return true;
                    }
                });
                this.chatCategory.addPreference(notifyPmCheckbox);
                CheckBoxPreference notifyMeQuotedCheckbox = new CheckBoxPreference(this.activity);
                notifyMeQuotedCheckbox.setTitle(this.activity.getString(R.string.social_setting_item_quoted_posts));
                notifyMeQuotedCheckbox.setKey("social_setting_auto_follow_when_quoted_posts");
                notifyMeQuotedCheckbox.setDefaultValue(Boolean.valueOf(readPrefBoolean(this.activity, "social_setting_auto_follow_when_quoted_posts")));
                notifyMeQuotedCheckbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        return true;
                    }
                });
                this.chatCategory.addPreference(notifyMeQuotedCheckbox);
                CheckBoxPreference notifyMeLikedCheckbox = new CheckBoxPreference(this.activity);
                notifyMeLikedCheckbox.setTitle(this.activity.getString(R.string.social_setting_item_liked_posts));
                notifyMeLikedCheckbox.setKey("social_setting_auto_follow_when_liked_posts");
                notifyMeLikedCheckbox.setDefaultValue(Boolean.valueOf(readPrefBoolean(this.activity, "social_setting_auto_follow_when_liked_posts")));
                notifyMeLikedCheckbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        return true;
                    }
                });
                this.chatCategory.addPreference(notifyMeLikedCheckbox);
            }
            // The thread category is added whether or not chat is disabled, so it is always on the
            // screen, either after the chat category or first.
            if (this.threadCategory == null) {
                this.threadCategory = new PreferenceCategory(this.activity);
                this.threadCategory.setTitle(this.activity.getString(R.string.auto_follow_thread_when_i));
                this.screen.addPreference(this.threadCategory);
                CheckBoxPreference autoFollowTopicCheckbox = new CheckBoxPreference(this.activity);
                autoFollowTopicCheckbox.setTitle(this.activity.getString(R.string.autofollow_setting_posted_a_new_topic));
                // Reads the key before setKey with the same true fallback as isAutoFollowTopic, so
                // the screen and the getter agree when nothing is stored; AF_POST and AF_LIKE
                // follow the same pattern.
                boolean autoFollowTopic = PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("AF_TOPIC", true);
                autoFollowTopicCheckbox.setKey("AF_TOPIC");
                autoFollowTopicCheckbox.setDefaultValue(Boolean.valueOf(autoFollowTopic));
                autoFollowTopicCheckbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        return true;
                    }
                });
                this.threadCategory.addPreference(autoFollowTopicCheckbox);
                CheckBoxPreference autoFollowPostCheckbox = new CheckBoxPreference(this.activity);
                autoFollowPostCheckbox.setTitle(this.activity.getString(R.string.autofollow_setting_posted_a_new_reply));
                boolean autoFollowPost = PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("AF_POST", true);
                autoFollowPostCheckbox.setKey("AF_POST");
                autoFollowPostCheckbox.setDefaultValue(Boolean.valueOf(autoFollowPost));
                autoFollowPostCheckbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        return true;
                    }
                });
                this.threadCategory.addPreference(autoFollowPostCheckbox);
                CheckBoxPreference autoFollowLikePostCheckbox = new CheckBoxPreference(this.activity);
                autoFollowLikePostCheckbox.setTitle(this.activity.getString(R.string.autofollow_setting_liked_a_post));
                boolean followWhenLiked = PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("AF_LIKE", true);
                autoFollowLikePostCheckbox.setKey("AF_LIKE");
                autoFollowLikePostCheckbox.setDefaultValue(Boolean.valueOf(followWhenLiked));
                autoFollowLikePostCheckbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        return true;
                    }
                });
                this.threadCategory.addPreference(autoFollowLikePostCheckbox);
            }
            if (this.alsoCategory == null) {
                this.alsoCategory = new PreferenceCategory(this.activity);
                this.alsoCategory.setTitle(this.activity.getString(R.string.setting_also));
                this.screen.addPreference(this.alsoCategory);
                CheckBoxPreference checkBoxPreference = new CheckBoxPreference(this.activity);
                checkBoxPreference.setKey("SelfNotification");
                checkBoxPreference.setTitle(R.string.add_my_post_to_you);
                // The default comes through PrefsUtil.getPrefs with true as the fallback, so a
                // first-time user sees this box checked.
                checkBoxPreference.setDefaultValue(Boolean.valueOf(PrefsUtil.getPrefs(this.activity).getBoolean("SelfNotification", true)));
                checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        return true;
                    }
                });
                this.alsoCategory.addPreference(checkBoxPreference);
            }
        }
    }

    /**
     * Static, so other code can check the option without this fragment; a missing key reads as
     * true.
     */
    public static boolean isAutoFollowTopic(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("AF_TOPIC", true);
    }

    /**
     * Reads any boolean key from the default shared preferences and treats a missing key as
     * enabled; it is the same lookup as readPrefBoolean.
     */
    public static boolean isPrefEnabled(Context args, String key) {
        return PreferenceManager.getDefaultSharedPreferences(args).getBoolean(key, true);
    }

    /**
     * Matches the AF_POST checkbox; an unset value reads as true.
     */
    public static boolean isAutoFollowPost(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("AF_POST", true);
    }

    /**
     * Supplies the chat checkbox defaults; a missing key yields true.
     */
    private static boolean readPrefBoolean(Context args, String key) {
        return PreferenceManager.getDefaultSharedPreferences(args).getBoolean(key, true);
    }

    /**
     * Matches the AF_LIKE checkbox; an unset value reads as true.
     */
    public static boolean isAutoFollowLike(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("AF_LIKE", true);
    }

    /**
     * Reads the key of the liked-posts chat checkbox, so it follows what that box stored, or true
     * if nothing was stored.
     */
    public static boolean isAutoFollowLikedPosts(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("social_setting_auto_follow_when_liked_posts", true);
    }

    /**
     * Reads the key of the quoted-posts chat checkbox, with the same true fallback.
     */
    public static boolean isAutoFollowQuotedPosts(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("social_setting_auto_follow_when_quoted_posts", true);
    }

    /**
     * Returns the list view that PreferenceFragment inflates, unchanged.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Only the key item_click_customize_message has an action: it opens AdvanceSettingActivity
     * with a channel extra. The result is always false, so the click is never reported as
     * consumed. The preference must have a key, because a switch on a null string throws
     * NullPointerException.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        boolean z = false;
        switch (preference.getKey()) {
            case "item_click_customize_message":
                Intent intent = new Intent(this.activity, AdvanceSettingActivity.class);
                intent.putExtra("channel", "custiomize_invite_message");
                startActivity(intent);
                break;
            default:
                break;
        }
        return z;
    }
}
