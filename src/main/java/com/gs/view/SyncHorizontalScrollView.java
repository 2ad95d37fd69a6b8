/*
 * Shows or hides two arrow images from the horizontal scroll offset. setSomeParam must run first:
 * until then onScrollChanged returns early and the arrows never change. Only scrolling updates the
 * arrows, so before the first scroll they stay as the layout set them.
 */
package com.gs.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The scrolling tab strip: shows the left arrow while tabs are hidden on the left and the right
 * arrow while tabs are hidden on the right.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View view;
	private ImageView leftImage;
	private ImageView rightImage;
	/**
	 * Screen width in pixels, not this view's width; 0 until setSomeParam runs.
	 */
	private int windowWidth = 0;
	private Activity mContext;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param view the strip's content, whose width is compared with the screen
	 * @param leftImage the left arrow
	 * @param rightImage the right arrow
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.mContext = context;
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Skips updates before setup and while the activity is closing.
		if (mContext == null || mContext.isFinishing() || view == null) {
			return;
		}
		// Content no wider than the screen hides nothing on either side, so neither arrow shows.
		if (view.getWidth() <= windowWidth) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
		} else if (l == 0) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
		} else if (view.getWidth() - l <= windowWidth) {
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.GONE);
		} else {
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.VISIBLE);
		}
	}
}
