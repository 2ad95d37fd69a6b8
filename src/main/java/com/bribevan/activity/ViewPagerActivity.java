/*
 * Shows the big pictures from the listBigImgUrl extra in a ViewPager, starting at the position
 * extra and keeping the label img_index at "page/total". The adapter makes pages on demand, and
 * they share one default bitmap and one AsyncImageLoader; page changes update the label. The
 * activity registers itself with MapApps on create and removes itself on destroy.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.util.AsyncImageLoader;
import com.gs.util.FileCache2;
import com.gs.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：MoreImage 点击缩略图打开，从点中的那张开始，左右滑动看其余图片。
 */
public class ViewPagerActivity extends Activity {

	private List<String> listBigImgUrl = new ArrayList<String>();
	private TextView img_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewpager_img);
		MapApps.addActivity(this);

		Bundle bundle = getIntent().getExtras();
		// The parcelable list holds the URL list as its first element; if there is none, the list
		// stays empty and the pager has no pages.
		ArrayList list = bundle.getParcelableArrayList("listBigImgUrl");
		if (list != null && list.size() > 0) {
			listBigImgUrl = (List<String>) list.get(0);
		}
		// position arrives as a decimal string; for example, "2" opens the third picture.
		int position = Integer.parseInt(bundle.getString("position"));

		// Decoded once and shared by all pages as their placeholder.
		final Bitmap defaultBmp = BitmapFactory.decodeResource(getResources(), R.drawable.nopic);
		final AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		img_index = (TextView) findViewById(R.id.img_index);
		ViewPager viewPager = (ViewPager) findViewById(R.id.img_viewpager);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return listBigImgUrl.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity is the match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ViewPagerActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				String name = listBigImgUrl.get(position);
				// A blank name loads "default" instead.
				FileCache2.initPhoto(iv, T.isBlank(name) ? "default" : name, defaultBmp, ViewPagerActivity.this,
						asyncImageLoader);
				container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Moving to the page that is already current, as for position 0, reports no selection, so
		// the label is also set directly.
		viewPager.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		// Positions are zero-based: page 0 of 5 shows "1/5".
		img_index.setText((position + 1) + "/" + listBigImgUrl.size());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}
}
