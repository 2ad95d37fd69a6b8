/*
 * Shows each View of a fixed list as one page of a ViewPager, so the page object the pager tracks
 * is the View itself: instantiateItem adds it to the container, destroyItem removes it, and
 * isViewFromObject matches by identity.
 */
package com.gs.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 订单页的ViewPager：一页一个给定的View（今天、最近一个月、一个月之前）。
 */
public class DingDanMonthPagerAdapter extends PagerAdapter {

	private List<View> mListViews;

	public DingDanMonthPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mListViews.get(position), 0);
		return mListViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mListViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the very View it added.
		return view == object;
	}
}
