package com.syledor.tapatalkpro.action;

/**
 * Holds the one AvatarUploader, made on first use.
 */
final class AvatarUploaderHolder {
    /**
     * Built when this class is first loaded, that is on the first read of INSTANCE.
     */
    static final AvatarUploader INSTANCE = new AvatarUploader((byte) 0);

    private AvatarUploaderHolder() {
    }
}
