package com.syledor.tapatalkpro.adapter.directory;

/**
 * The kinds of row on the Me tab; ProfileAdapter gives each its view type.
 */
public enum EntryProfileItem$ItemType {
    Profile, UnConfirmEmail, SilentTid, SilentTidCard, FollowList, Space, NarrowSpace, MiddleSpace,
    Setting, ConnectUs, Vip, MyPosts, MyHistory, MyResourse, EditProfile, PushSetting, FeedSetting,
    CreateProboardForum, DividerOuter, DividerInner, SectionCPF, AppVer, SignOut, AppVersion, TellFriends
}
