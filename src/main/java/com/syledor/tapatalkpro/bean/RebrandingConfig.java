package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.byo.RebrandingTab;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A forum owner's rebranding of the app: the forum's plugin folder and extension, its CMS address
 * and whether it is paid for.
 */
public class RebrandingConfig implements Serializable {

    /**
     * A fixed id, so stored copies stay readable only while the field types stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String ext;
    private String cmsUrl;
    private String folder;
    private String forumImageCdn;
    private boolean purchase;
    /**
     * Starts empty, so a config built here never has a null tab list.
     */
    private ArrayList<RebrandingTab> tabList = new ArrayList<RebrandingTab>();

    /** Reads the config from the BYO config server's data object. */
    public static RebrandingConfig getConfig(JSONObject json) {
        RebrandingConfig config = new RebrandingConfig();
        // A missing key becomes "" (false for purchase), so the getters of a config built here
        // never return null strings.
        config.ext = json.optString("ext", "");
        config.cmsUrl = json.optString("cms_url", "");
        config.folder = json.optString("folder", "");
        config.forumImageCdn = json.optString("forum_image_cdn", "");
        config.purchase = json.optBoolean("purchase", false);
        JSONArray tabs = json.optJSONArray("tabs");
        // Stops at once when "tabs" is absent. An entry that is not an object reaches getTab as
        // null.
        for (int i = 0; tabs != null && i < tabs.length(); i++) {
            config.tabList.add(RebrandingTab.getTab(tabs.optJSONObject(i)));
        }
        return config;
    }

    public String getExt() {
        return ext;
    }

    public String getCmsUrl() {
        return cmsUrl;
    }

    public String getFolder() {
        return folder;
    }

    /** The owner's own address for image uploads; "" when images go to the directory's host. */
    public String getForumImageCdn() {
        return forumImageCdn;
    }

    /** Whether the forum owner has paid for the rebranding. */
    public boolean isPurchase() {
        return purchase;
    }

    /** The tabs the config renames, in its order. */
    public ArrayList<RebrandingTab> getTabList() {
        return tabList;
    }
}
