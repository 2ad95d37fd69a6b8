/*
 * Draws a radar-style waiting animation. Each onDraw draws a centred background, then a scan
 * bitmap rotated about the view centre, then a centre marker scaled by 0.4f. The rotation angle
 * grows by one degree per frame. Calling invalidate at the end of onDraw asks for the next frame,
 * so the view keeps redrawing while it is shown.
 */
package com.gs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.gs.util.ImgUtil;
import com.bribevan.activity.MapApps;
import com.bribevan.activity.R;

/**
 * 不断旋转的雷达搜索等待动画；
 */
public class SearchDevicesView extends BaseView {

	/**
	 * The angle is in degrees and never reset, so it rises by one per frame; 360 gives the same
	 * picture as 0.
	 */
	private float offsetArgs = 0;// 搜索转动的角度;

	/**
	 * Field initialisers run after BaseView's constructor and before each constructor body, which
	 * then rescales scanBitmap.
	 */
	private Bitmap backBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(),
			R.drawable.wait_back_2));

	/**
	 * Each constructor replaces this bitmap with the result of ImgUtil.getScaledBitMap using
	 * MapApps.WAIT_IMAGE_SIZE.
	 */
	private Bitmap scanBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(),
			R.drawable.wait_round));

	private BitmapDrawable centerDrawable = ((BitmapDrawable) ImgUtil.zoomDrawable(getResources().getDrawable(
			R.drawable.iconmarka_r), 0.4f));
	private Bitmap centerBitmap = centerDrawable.getBitmap();

	public SearchDevicesView(Context context) {
		super(context);
		scanBitmap = ImgUtil.getScaledBitMap(scanBitmap, MapApps.WAIT_IMAGE_SIZE);
	}

	public SearchDevicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scanBitmap = ImgUtil.getScaledBitMap(scanBitmap, MapApps.WAIT_IMAGE_SIZE);
	}

	public SearchDevicesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scanBitmap = ImgUtil.getScaledBitMap(scanBitmap, MapApps.WAIT_IMAGE_SIZE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		offsetArgs += 1;
		// 画居中的雷达背景
		canvas.drawBitmap(backBitmap, getWidth() / 2 - backBitmap.getWidth() / 2, getHeight()
				/ 2 - backBitmap.getHeight() / 2, null);
		// 画旋转的扫描
		Rect scanRect = new Rect(getWidth() / 2 - scanBitmap.getWidth(), getHeight() / 2, getWidth() / 2,
				getHeight() / 2 + scanBitmap.getHeight());
		// The scan rect puts the bitmap's top-right corner at the view centre. For a 400x400 view
		// and a 100-pixel bitmap it is (100, 200, 200, 300), and the rotation sweeps it around the
		// centre. The rotation also applies to the centre marker drawn next, but because the
		// marker is centred it only turns in place.
		canvas.rotate(offsetArgs, getWidth() / 2, getHeight() / 2); // 每次多旋转1度
		canvas.drawBitmap(scanBitmap, null, scanRect, null);
		// 画雷达中心点
		canvas.drawBitmap(centerBitmap, getWidth() / 2 - centerBitmap.getWidth() / 2, getHeight()
				/ 2 - centerBitmap.getHeight() / 2, null);

		// Requesting a redraw from inside onDraw drives the animation; it does not stop on its
		// own.
		invalidate();
	}

}
