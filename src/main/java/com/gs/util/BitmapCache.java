/*
 * Process-wide singleton map from URL to soft picture references, with every access synchronized
 * on the instance.
 */
package com.gs.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/** Pictures kept in memory by URL; the system may take them back when memory runs short. */
public class BitmapCache {

	private static BitmapCache instance;

	private final Map<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/** The picture kept for this URL, or null. */
	public synchronized Bitmap getBitmap(String url) {
		SoftReference<Bitmap> ref = bitmaps.get(url);
		// A cleared reference also gives null, and its entry stays in the map until the same URL
		// is added again.
		return ref == null ? null : ref.get();
	}

	public synchronized void addCacheBitmap(String url, Bitmap bitmap) {
		bitmaps.put(url, new SoftReference<Bitmap>(bitmap));
	}
}
