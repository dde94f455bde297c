package com.syledor.tapatalkpro.byo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A tab that a forum's rebranding config names: the tab id and the title to show for it.
 */
public class RebrandingTab implements Serializable {
    /**
     * Fixed so that serialized tabs still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private int tabId;
    private String displayName;

    public static RebrandingTab getTab(JSONObject json) {
        RebrandingTab tab = new RebrandingTab();
        // A missing tab_id reads as 0, and a missing display_name reads as empty, never null.
        tab.tabId = json.optInt("tab_id");
        tab.displayName = json.optString("display_name", "");
        return tab;
    }

    public int getTabId() {
        return tabId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
