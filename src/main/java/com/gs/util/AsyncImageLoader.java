/*
 * Keeps a static name-to-picture cache of soft references, shared by all instances, and a static
 * pool of three threads. loadBitmap answers from the cache or queues a load through FileCache2. It
 * stores a non-null result and posts the callback to the main thread. getCached and remove are
 * package-level so FileCache2 can read and drop entries.
 */
package com.gs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by name on background threads and keeps them in memory (one memory cache for
 * the whole app, so FileCache2 can drop a picture from it). The loading itself is
 * FileCache2.getBitmap: its cache file, else the server.
 */
public class AsyncImageLoader {

	/**
	 * Every access synchronizes on the map itself, because pool threads and callers reach it at
	 * once and a HashMap has no locking of its own.
	 */
	private static final Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * At most three loads run at once, and further ones wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * Bound to the main looper, so callbacks run on the main thread whichever thread created the
	 * loader.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Gets the loaded picture on the main thread: null when it could not be had. */
	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String imgName);
	}

	/**
	 * The picture at once when it is in memory. Otherwise null, and the picture is loaded on a
	 * background thread and handed to the callback.
	 */
	public Bitmap loadBitmap(final Context context, final String imgName, final ImageCallback callback) {
		Bitmap bitmap = getCached(imgName);
		if (bitmap != null) {
			return bitmap;
		}
		// The queued load holds only the application context, not the caller's Context.
		final Context appContext = context.getApplicationContext();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = FileCache2.getInstance().getBitmap(appContext, imgName);
				// A failed load is not cached, so the next request tries again; the callback still
				// runs, with null.
				if (loaded != null) {
					synchronized (imageCache) {
						imageCache.put(imgName, new SoftReference<Bitmap>(loaded));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(loaded, imgName);
					}
				});
			}
		});
		// Two requests for the same name made before it has loaded start two separate loads.
		return null;
	}

	static Bitmap getCached(String imgName) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imgName);
			return ref == null ? null : ref.get();
		}
	}

	static void remove(String imgName) {
		synchronized (imageCache) {
			imageCache.remove(imgName);
		}
	}
}
