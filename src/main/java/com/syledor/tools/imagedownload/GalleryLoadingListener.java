package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Follows the loading of one gallery picture.
 */
abstract class GalleryLoadingListener implements ImageLoadingListener {
}
