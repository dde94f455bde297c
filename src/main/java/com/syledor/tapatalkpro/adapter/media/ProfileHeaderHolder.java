package com.syledor.tapatalkpro.adapter.media;

import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tools.image.ProgressCallback;

/**
 * The profile list's header: the shown user and its avatar.
 */
public final class ProfileHeaderHolder {
    public ForumUser user;
    public AvatarHolder avatarHolder;

    /** The header's avatar; a picked image shows in it before it is uploaded. */
    public static final class AvatarHolder {
        ImageView avatar;

        public void setAvatar(ProgressCallback image) {
            avatar.setImageURI(image.getUri());
        }
    }
}
