/*
 * Holds one forum tab's settings as a serializable value: a fixed id, a title that can be changed
 * and a flag, also changeable, for whether the tab is shown.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import java.io.Serializable;

/**
 * One tab of a forum: its id (e.g. 7003 browse), its title and whether the user shows it.
 */
public class CustomizationTabBean implements Serializable {
    /**
     * Kept fixed so a stored or passed form of this bean still reads back after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Set only by the constructor and has no setter, so a tab keeps its id while its name and
     * shown flag change.
     */
    private int tabId;
    private String tabName;
    private boolean showByLocal;

    public CustomizationTabBean(int tabId, String tabName, boolean showByLocal) {
        this.tabId = tabId;
        this.tabName = tabName;
        this.showByLocal = showByLocal;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public boolean isShowByLocal() {
        return showByLocal;
    }

    public void setShowByLocal(boolean showByLocal) {
        this.showByLocal = showByLocal;
    }
}
