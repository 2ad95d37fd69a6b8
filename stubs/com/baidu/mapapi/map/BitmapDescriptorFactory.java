/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: makes marker images from a Bitmap or by drawing a View. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class BitmapDescriptorFactory {

	/** Wraps the bitmap as it is (no copy); null gives null. */
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDescriptor(bitmap);
	}

	/** Measures, lays out and draws the view into a new bitmap of at least 1x1 pixels. */
	public static BitmapDescriptor fromView(View view) {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}
}
