/*
 * Builds one settings screen from checkboxes, picking the set of switches by the launching
 * intent's "channel" extra. onCreate chooses the title and the switches, and addSwitch makes each
 * one: it reads the stored value and writes back every change. The defaults passed here match
 * those the ThemeSettings getters use, so an untouched switch shows what the rest of the app
 * already assumes.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

/**
 * The app's settings ("channel" extra "settings"), or only the feed's ("feed_settings"); each
 * switch is kept in the app's preferences under its ThemeSettings key.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so it is in place before
        // any view of this screen is inflated.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        setToolbar(findViewById(R.id.toolbar));
        LinearLayout list = (LinearLayout) findViewById(R.id.settings_list);
        // A missing or any other "channel" value leads to the full settings, because
        // "feed_settings".equals(null) is false.
        if ("feed_settings".equals(getIntent().getStringExtra("channel"))) {
            setTitle(R.string.settings_edit_feed);
            // The default true must stay equal to the one in ThemeSettings.isShowShortContent, or
            // the box would show a state the feed does not use.
            addSwitch(list, ThemeSettings.KEY_SHOW_PREVIEW, R.string.settings_show_preview, true);
        } else {
            setTitle(R.string.Settings);
            addSwitch(list, ThemeSettings.KEY_DARK_THEME, R.string.settings_dark_theme, false);
            addSwitch(list, ThemeSettings.KEY_SHOW_AVATAR, R.string.settings_show_avatar, true);
            addSwitch(list, ThemeSettings.KEY_SHOW_IMAGE, R.string.settings_show_image, true);
            addSwitch(list, ThemeSettings.KEY_HIDE_FOLLOW, R.string.settings_hide_follow, false);
        }
    }

    /**
     * The box starts from the stored value, or byDefault when the key was never written. Each
     * toggle is saved at once with apply(), so there is no save step and leaving the screen loses
     * nothing.
     */
    private void addSwitch(LinearLayout list, final String key, int label, boolean byDefault) {
        CheckBox box = new CheckBox(this);
        box.setText(label);
        box.setChecked(PrefsUtil.getPrefs(this).getBoolean(key, byDefault));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                PrefsUtil.getPrefs(SettingsActivity.this).edit().putBoolean(key, checked).apply();
            }
        });
        list.addView(box);
    }
}
