package com.syledor.emojikeyboard;

/**
 * Gives the icon of each page tab of a pager.
 */
public interface TabIconProvider {

    /**
     * index is the page's position in the pager; returns a drawable resource id.
     */
    int getTabIconResId(int index);
}
