/*
 * Holds one forum account of a public profile and builds its list row in the static getView, which
 * reads the account's private fields directly. The row shows the avatar, username and forum name.
 * Tapping it opens that user's profile on the forum whose numeric id is held in fid. fid is parsed
 * only at tap time, so it must be a decimal integer string by then. displayName, auid and
 * userIdentity are set here but never read.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

/**
 * One forum account of a public profile ("also known as"); userIdentity 1 moderator, 2 admin.
 */
public class PublicProfilesForumAccount {
    private String fid;
    private String uid;
    private String displayName;
    private String forumName;
    private String auid;
    private String username;
    private String avatar;
    private int userIdentity;

    /** The account's row: avatar, name and forum; a tap opens the user's forum profile. */
    public static View getView(View convertView, final PublicProfilesForumAccount account, LayoutInflater inflater,
                               int position, ViewGroup parent, final Context context) {
        // convertView, position and account's displayName are not used: every call inflates a
        // fresh row. Passing parent with attachToRoot false gives the row its layout params
        // without adding it.
        View view = inflater.inflate(R.layout.public_profile_account_item, parent, false);
        // The placeholder avatar follows the current theme, the light default or the dark one.
        ImageLoader.loadImage(context, account.avatar, (ImageView) view.findViewById(R.id.account_avatar),
                ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        ((TextView) view.findViewById(R.id.account_username)).setText(account.username);
        ((TextView) view.findViewById(R.id.account_forum_name)).setText(account.forumName);
        // The listener keeps references to account and context. Its fields are read when the row
        // is tapped, not when it is built.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.parseInt throws NumberFormatException on a null or non-numeric fid at
                // tap time. The builder gets the username, not the display name.
                new OpenForumProfileBuilder(context, Integer.parseInt(account.fid)).setUsername(account.username)
                        .setUserId(account.uid).setIconUrl(account.avatar).open();
            }
        });
        return view;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserIdentity(int userIdentity) {
        this.userIdentity = userIdentity;
    }
}
