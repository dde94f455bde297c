package com.syledor.tapatalkpro.adapter.media;

import android.app.Activity;
import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.avatar.AvatarProcessor;
import com.syledor.tools.callback.ActivityAttachListener;
import com.syledor.tools.image.ProgressCallback;

/**
 * The profile list's header: the shown user and its avatar.
 */
public final class ProfileHeaderHolder {
    public ForumUser user;
    public AvatarHolder avatarHolder;

    /**
     * The header's avatar; a picked image shows in it and is uploaded as it is (upload_avatar, within
     * the forum's JPEG size), the reply going to the listener.
     */
    public static final class AvatarHolder {
        ImageView avatar;
        private final AvatarProcessor uploader;

        public AvatarHolder(ImageView avatar, Activity activity, ForumStatus forumStatus, ActivityAttachListener listener) {
            this.avatar = avatar;
            // One processor per holder; its upload reply reaches the listener given here.
            uploader = new AvatarProcessor(activity, forumStatus);
            uploader.setListener(listener);
        }

        public void setAvatar(ProgressCallback image) {
            // The picked image shows at once, before the upload has answered.
            ImageLoader.loadImage(image.getUri().toString(), avatar);
            // Width and height 0 leave the image as it is; only the forum's maximum JPEG size
            // bounds it.
            uploader.process(image.getUri(), 0, 0, image.getMaxJpgSize());
        }
    }
}
