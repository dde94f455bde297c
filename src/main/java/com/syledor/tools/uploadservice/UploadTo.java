package com.syledor.tools.uploadservice;

/**
 * Where an upload goes: the directory's file, image or avatar host, or the forum itself.
 */
enum UploadTo {
    /**
     * ForumFileUploadFeature.getUploadTo returns FORUM_FILE.
     */
    TAPATALK_FILE, TAPATALK_IMAGE, TAPATALK_AVATAR, FORUM_FILE, FORUM_AVATAR
}
