package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work, and reads and writes cached lists, on one background thread.
 */
public class BackgroundTask {

	/** Gets a cached value back on the main thread; null when nothing is cached under the key. */
	public interface CacheCallback {
		void onCacheLoaded(Object cache);
	}

	private final File cacheDir;
	/**
	 * One thread runs tasks in submission order, so a read queued after a save sees that save's
	 * file.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BackgroundTask(Context context) {
		this.cacheDir = new File(context.getCacheDir(), "background_cache");
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	/** Reads the value cached under key in the background and hands it to the callback. */
	public void execute(final String key, final CacheCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Object cache = read(key);
				// Posted to the main looper, so the callback may touch views.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onCacheLoaded(cache);
					}
				});
			}
		});
	}

	/** Writes a copy of the list, taken now, under key in the background; nothing once shut down. */
	public void save(final String key, ArrayList<?> list) {
		// A shut-down executor would reject the task with an exception; returning skips the write
		// instead.
		if (executor.isShutdown()) {
			return;
		}
		// Copied on the caller's thread, so later changes to the list don't reach the file.
		final ArrayList<?> copy = new ArrayList<>(list);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// An element that cannot be serialized fails the write, and the file is then
				// deleted.
				write(key, copy);
			}
		});
	}

	public void shutdown() {
		executor.shutdown();
	}

	/**
	 * A missing file, or any read or class failure, gives null, the same as no cache.
	 */
	Object read(String key) {
		File file = new File(cacheDir, key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	void write(String key, Serializable value) {
		// The directory may not exist before the first write.
		cacheDir.mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(cacheDir, key)))) {
			out.writeObject(value);
		} catch (Exception e) {
			// Removes a half-written file so nothing stale or partial stays under the key.
			new File(cacheDir, key).delete();
		}
	}
}
