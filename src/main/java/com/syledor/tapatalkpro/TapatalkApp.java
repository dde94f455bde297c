package com.syledor.tapatalkpro;

import android.app.Application;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.syledor.tapatalkpro.cache.DiskImageCache;

import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * The application: keeps the one instance that the code reaches through getInstance().
 */
public class TapatalkApp extends Application {
	/**
	 * getInstance() returns null until onCreate has run.
	 */
	private static TapatalkApp instance;

	/** The app's id in the directory's links; this build is app 0, as PushSettingsManager sends. */
	public static final String appId = "0";

	/** Universal Image Loader, set up in onCreate, and its disk cache of loaded images by URL. */
	public ImageLoader imageLoader;
	public DiskCache diskCache;
	/** Options for post images: kept in memory and on disk. */
	public DisplayImageOptions displayImageOptions;
	/** Makes animated drawables of cached GIF files. */
	public GifDrawableBuilder gifDrawableBuilder;

	public static TapatalkApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance() already answers during the setup below.
		instance = this;
		initImageLoader();
		// the chat store, which the chat's static calls (rooms, pushes, links, feed cards) read from the start
		DaoCore.a(this);
	}

	private void initImageLoader() {
		// Also the loader's defaults, so a display without its own options caches in memory and on
		// disk.
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is one per process; when it is already set up, its existing configuration is
		// kept.
		if (!imageLoader.isInited()) {
			imageLoader.init(new ImageLoaderConfiguration.Builder(this)
					.defaultDisplayImageOptions(displayImageOptions)
					.diskCache(new DiskImageCache(StorageUtils.getCacheDirectory(this)))
					.build());
		}
		// Taken from the loader, so it is the cache the loader actually uses, the one set here or
		// an earlier one.
		diskCache = imageLoader.getDiskCache();
		gifDrawableBuilder = new GifDrawableBuilder();
	}

	/**
	 * The image loader for a forum's images; all forums share the one loader.
	 */
	public ImageLoader getImageLoader(int forumId) {
		// forumId is ignored.
		return imageLoader;
	}
}
