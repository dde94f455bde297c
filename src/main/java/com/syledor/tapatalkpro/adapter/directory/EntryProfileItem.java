package com.syledor.tapatalkpro.adapter.directory;

/**
 * One row of the Me tab.
 */
public class EntryProfileItem {
    /**
     * Set once at construction, so a row never changes kind.
     */
    private final EntryProfileItem$ItemType itemType;

    public EntryProfileItem(EntryProfileItem$ItemType itemType) {
        this.itemType = itemType;
    }

    public EntryProfileItem$ItemType getItemType() {
        return itemType;
    }
}
