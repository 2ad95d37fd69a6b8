/*
 * Hosts a ViewPager whose FragmentPagerAdapter builds each page from
 * GuideItemFragment.getFragment, so the pager creates the pages and the activity keeps no state.
 */
package com.bribevan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.gs.view.GuideItemFragment;

/**
 * 首次启动的引导页：三页，最后一页的文字进入首页（GuideItemFragment）。
 */
public class GuideActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Page numbers passed to the fragment start at 1, so positions 0, 1 and 2 become
				// 1, 2 and 3.
				return GuideItemFragment.getFragment(position + 1);
			}

			@Override
			public int getCount() {
				// The page count is fixed; raising it would pass 4 and above to getFragment.
				return 3;
			}
		});
	}
}
