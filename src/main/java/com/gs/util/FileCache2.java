/*
 * Loads pictures by name into image views through two caches: AsyncImageLoader in memory, and a
 * file per name under the app's cache directory. getBitmap tries that file first, then downloads
 * the bytes and writes them to the file only when they decode. The singleton's cacheDir stays null
 * until setCacheDir gets a Context, and file() returns null until then, so both entry points call
 * setCacheDir before any lookup. Each ImageView carries its requested name in a tag, so a late
 * result can tell whether the view still wants that picture.
 */
package com.gs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bribevan.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Pictures by name, kept in files under the app's cache folder. A name that starts with "http"
 * is a URL; any other name is fetched from the picture server, pref PIC_PATH + "?imgName=" +
 * the URL-encoded name.
 */
public class FileCache2 {

	/**
	 * Built lazily; the synchronized getter ensures two threads never create two instances.
	 */
	private static FileCache2 instance;

	/**
	 * Set from the first Context seen and never changed afterwards; null before that.
	 */
	private File cacheDir;

	public static synchronized FileCache2 getInstance() {
		if (instance == null) {
			instance = new FileCache2();
		}
		return instance;
	}

	/**
	 * Shows the picture imgName in iv: defaultBmp for "default" or a blank name; else the picture
	 * from memory, or defaultBmp while it loads and then the picture (defaultBmp when it could not
	 * be had). A view that meanwhile shows another name keeps that one.
	 */
	public static void initPhoto(final ImageView iv, final String imgName, final Bitmap defaultBmp, Context context,
			AsyncImageLoader asyncImageLoader) {
		getInstance().setCacheDir(context);
		// The tag is set before the early return, so a pending load for an earlier name finds a
		// different tag and leaves the view alone, even when the new name is blank.
		iv.setTag(R.id.img_name, imgName);
		if (T.isBlank(imgName) || "default".equals(imgName)) {
			iv.setImageBitmap(defaultBmp);
			return;
		}
		Bitmap bitmap = asyncImageLoader.loadBitmap(context, imgName, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap loaded, String name) {
				// A reused list row may ask for another name before this load ends; its tag then
				// differs and this result is dropped.
				if (name.equals(iv.getTag(R.id.img_name))) {
					iv.setImageBitmap(loaded != null ? loaded : defaultBmp);
				}
			}
		});
		// Shown at once so a reused view never keeps the previous row's picture while the new one
		// loads.
		iv.setImageBitmap(bitmap != null ? bitmap : defaultBmp);
	}

	/** Drops the picture from memory and from its cache file, so it is fetched again. */
	public void clearImgByImgUrl(String imgName) {
		// Both copies must go: dropping only the file leaves the memory copy on screen, and
		// dropping only memory lets the old file be read again.
		AsyncImageLoader.remove(imgName);
		// Null before any setCacheDir call; then only the memory copy is removed.
		File file = file(imgName);
		if (file != null) {
			file.delete();
		}
	}

	/** The picture from its cache file, else from the server (then stored in the file); null when neither has it. */
	Bitmap getBitmap(Context context, String imgName) {
		setCacheDir(context);
		File file = file(imgName);
		// A file that exists but does not decode, for example a truncated one, falls through to a
		// fresh download, and a good download overwrites it.
		if (file != null && file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		byte[] data;
		try {
			// Any IOException means no picture and nothing is written to the cache.
			data = FileCache.download(FileCache.address(UtilTool.getString(context, "PIC_PATH"), imgName));
		} catch (IOException e) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Bytes that are not a picture are never written, so they are not read back from the file
		// on later calls.
		if (bitmap != null && file != null) {
			save(file, data);
		}
		return bitmap;
	}

	/**
	 * Synchronized together with file() so a thread reading the directory sees the one assigned
	 * here; only the first Context counts.
	 */
	private synchronized void setCacheDir(Context context) {
		if (cacheDir == null) {
			cacheDir = new File(context.getCacheDir(), "img");
		}
	}

	private synchronized File file(String imgName) {
		if (cacheDir == null) {
			return null;
		}
		try {
			return new File(cacheDir, URLEncoder.encode(imgName, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not reached in practice.
			throw new IllegalStateException(e);
		}
	}

	private static void save(File file, byte[] data) {
		// The img folder may not exist before the first save; mkdirs leaves an existing folder as
		// it is.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// The picture is shown anyway; it is fetched again next time.
		}
	}
}
