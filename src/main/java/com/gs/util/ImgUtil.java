/*
 * Scales bitmaps and drawables and fetches pictures over the network through FileCache.
 */
package com.gs.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;

/** Picture sizes and downloads. */
public class ImgUtil {

	/** A BitmapDrawable of the (bitmap) drawable's picture with its sides multiplied by scale. */
	@SuppressWarnings("deprecation")
	public static Drawable zoomDrawable(Drawable drawable, float scale) {
		// The cast throws ClassCastException for a drawable that is not a BitmapDrawable.
		Bitmap source = ((BitmapDrawable) drawable).getBitmap();
		// Rounded and kept at least 1 because createScaledBitmap rejects a zero side: a 3 px side
		// at scale 0.1 gives 0.3, which rounds to 0 and is then raised to 1.
		int width = Math.max(1, Math.round(source.getWidth() * scale));
		int height = Math.max(1, Math.round(source.getHeight() * scale));
		Bitmap zoomed = Bitmap.createScaledBitmap(source, width, height, true);
		return new BitmapDrawable(zoomed);
	}

	/** The bitmap scaled to the given width in pixels, keeping its proportions. */
	public static Bitmap getScaledBitMap(Bitmap bitmap, int size) {
		// Height is computed in float as height × size / width: a 400×300 bitmap at size 200 gives
		// 150.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * size / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, size, height, true);
	}

	/**
	 * Downloads a picture (an address, or a picture name on the server's picture path, see
	 * FileCache.getBitmapNet); null when it can't be had. The picture path already follows the
	 * ISYUMING choice (domain or IP), so isYuMing changes nothing here.
	 */
	public static Bitmap downloadImageByUrl(String url, String isYuMing) {
		try {
			return FileCache.getBitmapNet(url);
		} catch (IOException e) {
			// Callers get null for any download failure and never see the exception.
			return null;
		}
	}
}
