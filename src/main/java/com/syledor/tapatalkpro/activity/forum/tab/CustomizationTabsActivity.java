/*
 * Shows a screen where the user reorders home tabs by dragging and toggles which ones appear, for
 * the forum whose id arrives in the intent. onCreate builds the tip banner, the toolbar and a
 * RecyclerView whose adapter is wrapped by the drag-and-drop manager, then fills it from the
 * serialized tab list extra. Both the back key and the Done action go through saveAndExit. It
 * stores the adapter's current order under the forum id, clears the forum's more-tab flag, signals
 * that tabs changed and closes the screen.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.chatroom.CustomTabStore;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public class CustomizationTabsActivity extends BaseActivity {
    private Activity activity;
    private ForumStatus forumStatus;
    private ArrayList<CustomizationTabBean> tabBeans;
    private LinearLayout searchResultLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter wrappedAdapter;
    private CustomizationTabAdapter tabAdapter;
    private RecyclerViewDragDropManager dragDropManager;
    private ActionBar actionBar;
    TapatalkTipView tipView;

    /**
     * forumStatus must be non-null whenever the adapter exists, since the forum id for the stored
     * list and the preference key is read from it.
     */
    private void saveAndExit() {
        if (tabAdapter != null) {

            ArrayList newList = tabAdapter.getItems();
            // The adapter's items already hold the dragged order and checkbox states, so they are
            // saved as they are.
            CustomTabStore.getInstance(this).saveCustomTabs(String.valueOf(forumStatus.tapatalkForum.getId()), newList);

            // The key is per forum; for example, forum 42 uses isshow_home_moretab42.
            String showMoreKey = "isshow_home_moretab" + forumStatus.tapatalkForum.getId();
            PrefsUtil.getPrefs(activity).edit().putBoolean(showMoreKey, false).apply();
        }

        // Runs whether or not anything was saved, and the screen closes either way.
        NavigationUtil.notifyTabsChanged();
        finish();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        ThemeUtil.applyTheme(this);
        super.onCreate(icicle);

        activity = this;
        // A missing extra yields forum id 0.
        int forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
        forumStatus = ForumStatusManager.getInstance().getForumStatus(forumId);
        Intent intent = activity.getIntent();
        // May be null when the extra is absent; addTabBeans then adds nothing.
        tabBeans = (ArrayList<CustomizationTabBean>) intent
                .getSerializableExtra("customtablist");

        setContentView(R.layout.recyclerview_layout);
        searchResultLayout = (LinearLayout) findViewById(R.id.searchresult_layout);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        tipView = (TapatalkTipView) findViewById(R.id.tip_view);

        if (ThemeSettings.isLightTheme(this)) {
            searchResultLayout.setBackgroundResource(R.color.gray_e8);
        } else {
            searchResultLayout.setBackgroundResource(R.color.dark_bg_color);
        }

        final SharedPreferences prefs = PrefsUtil.getPrefs(activity);
        // The tip shows until the user closes it once. Closing stores false, so later visits hide
        // it.
        boolean showTip = prefs.getBoolean("show_tip_for_customizationtab", true);
        if (!showTip) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setIcon(ThemeUtil.getThemedResource(activity, R.drawable.setting_icon, R.drawable.setting_icon_dark));
            tipView.setMessageText(getString(R.string.customizationtab_tip_message));
            tipView.setCloseClickListener(new TapatalkTipView.OnViewCloseClickListener() {
                @Override
                public void onCloseClick(View view) {
                    prefs.edit().putBoolean("show_tip_for_customizationtab", false).apply();
                    tipView.setVisibility(View.GONE);
                }
            });
        }

        setToolbar(findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setTitle(getString(R.string.customization_tabs));

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        dragDropManager = new RecyclerViewDragDropManager();
        // Shadow drawn under a row while it is being dragged.
        dragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(activity, R.drawable.dragsort_shadow));

        tabAdapter = new CustomizationTabAdapter(this);
        // The RecyclerView gets the wrapped adapter, not tabAdapter itself, so that dragging
        // works. The manager is attached only after the adapter is set.
        wrappedAdapter = dragDropManager.createWrappedAdapter(tabAdapter);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        dragDropManager.attachRecyclerView(recyclerView);

        // Filled last, once the adapter is in place.
        tabAdapter.addTabBeans(tabBeans);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the changes, and returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 77777 is ACTIONBAR_BUTTON_DONE, the Done item added in onPrepareOptionsMenu.
        if (77777 == item.getItemId()) {
            saveAndExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private final int ACTIONBAR_BUTTON_DONE = 77777;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare, so clearing it keeps the Done item from being
        // added twice.
        menu.clear();
        MenuItem item = menu.add(1, ACTIONBAR_BUTTON_DONE, 0, activity.getString(R.string.done).toUpperCase());
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
