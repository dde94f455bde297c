/*
 * Builds the default list of home tabs for one forum and names them. loadTabs picks tab ids by
 * forum kind and creates one bean per id, titled through getTabTitle. It then applies any display
 * names from the forum's rebranding tab list. getTabs hands out the resulting list, which the
 * builder keeps and reuses across calls.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class CustomizationTabListBuilder {
    private Context context;
    private TapatalkForum forum;
    private ForumStatus forumStatus;
    private ArrayList<CustomizationTabBean> tabs;

    public CustomizationTabListBuilder(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
        if (this.forumStatus != null) {
            // forum stays null when no status is given, and loadTabs then skips building the
            // default tabs.
            this.forum = forumStatus.tapatalkForum;
        }
    }

    /**
     * Requires forumStatus to be set. A rebranding entry with the same id and a non-empty display
     * name wins; otherwise a built-in name is chosen by id, and an unknown id gives an empty
     * title. Example: 1093 with no rebranding name gets the messages string.
     */
    private String getTabTitle(int tabId) {
        StringUtils.ensureInit();

        String tabName = "";
        if (forumStatus.getRebrandingConfig() != null) {
            for (RebrandingTab tab : forumStatus.getRebrandingConfig().getTabList()) {
                if (tab.getTabId() == tabId) {
                    tabName = tab.getDisplayName();
                    break;
                }
            }
        }

        if (StringUtils.isEmpty(tabName)) {
            Context ctx = this.context;
            switch (tabId) {
                case 2002:
                    tabName = ctx.getString(R.string.tag_home);
                    break;
                case 7003:
                    tabName = ctx.getString(R.string.home_page_browse);
                    break;
                case 1201:
                    tabName = ctx.getString(R.string.home_page_blogs);
                    break;
                case 1014:
                    tabName = ctx.getString(R.string.home_page_participated);
                    break;
                case 1013:
                    tabName = ctx.getString(R.string.home_page_unread);
                    break;
                case 1019:
                    tabName = ctx.getString(R.string.home_page_subscribed);
                    break;
                case 1016:
                    tabName = ctx.getString(R.string.home_page_timeline);
                    break;
                case 1028:
                    tabName = ctx.getString(R.string.whosonline);
                    break;
                case 1091:
                    tabName = ctx.getString(R.string.home_tab_chat);
                    break;
                case 1092:
                    tabName = "Topics";
                    break;
                case 1093:
                    tabName = ctx.getString(R.string.home_page_messages);
                    break;
                case 1094:
                    tabName = ctx.getString(R.string.home_page_notifications);
                    break;
                default:
                    tabName = "";
                    break;
            }
        }
        return tabName;
    }

    public final void loadTabs() {
        StringUtils.ensureInit();

        // Without a rebranding config nothing is loaded, and any earlier tabs are kept.
        if (this.forumStatus.getRebrandingConfig() == null)
            return;
        if (this.forum != null && this.forumStatus != null) {
            // Clearing first keeps repeated calls from stacking duplicate tabs.
            this.getTabs().clear();

            ArrayList gridTabList = new ArrayList();
            // A blog-only forum gets only the blogs tab, 1201. Any other forum gets 7003, 1092,
            // 1093 and 1094, in that order.
            if (this.forumStatus.tapatalkForum.isBlogOnly()) {
                gridTabList.add(Integer.valueOf(1201));
            } else {
                StringUtils.ensureInit();
                gridTabList.add(Integer.valueOf(7003));
                gridTabList.add(Integer.valueOf(1092));
                gridTabList.add(Integer.valueOf(1093));
                gridTabList.add(Integer.valueOf(1094));
            }

            for (Object id : gridTabList) {

                CustomizationTabBean customizationTabBean = new CustomizationTabBean((int) id, getTabTitle((int) id), true);
                this.getTabs().add(customizationTabBean);
            }
        }
        ArrayList<RebrandingTab> cachedTabList = this.forumStatus.getRebrandingConfig().getTabList();
        // A missing cached tab list leaves the names from getTabTitle.
        if (cachedTabList == null)
            return;
        // Second pass: the first cached entry with a matching id replaces the tab's name only if
        // its display name is non-empty. An empty name leaves the existing title.
        for (CustomizationTabBean customizationTabBean : this.getTabs()) {

            for (RebrandingTab cached : cachedTabList) {
                if (customizationTabBean.getTabId() != cached.getTabId()) {
                    continue;
                }
                if (StringUtils.isEmpty(cached.getDisplayName())) break;
                customizationTabBean.setTabName(cached.getDisplayName());
                break;
            }
        }
    }

    /**
     * Created on first use, so callers always get a non-null list, which stays empty until
     * loadTabs adds tabs.
     */
    public final ArrayList<CustomizationTabBean> getTabs() {
        if (this.tabs == null) {
            this.tabs = new ArrayList();
        }
        return this.tabs;
    }

}
