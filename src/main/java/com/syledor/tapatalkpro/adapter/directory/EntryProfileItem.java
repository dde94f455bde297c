/*
 * Wraps one ItemType, so a Me tab row is told apart only by its kind.
 */
package com.syledor.tapatalkpro.adapter.directory;

/**
 * One row of the Me tab.
 */
public class EntryProfileItem {
    private final ItemType itemType;

    /**
     * The type is final, so a row never changes kind. A different kind needs a new item.
     */
    public EntryProfileItem(ItemType itemType) {
        this.itemType = itemType;
    }

    public ItemType getItemType() {
        return itemType;
    }

    /**
     * The kinds of row on the Me tab; ProfileAdapter gives each its view type.
     */
    public enum ItemType {
        Profile, UnConfirmEmail, SilentTid, SilentTidCard, FollowList, Space, NarrowSpace, MiddleSpace,
        Setting, ConnectUs, Vip, MyPosts, MyHistory, MyResourse, EditProfile, PushSetting, FeedSetting,
        CreateProboardForum, DividerOuter, DividerInner, SectionCPF, AppVer, SignOut, AppVersion, TellFriends
    }
}
