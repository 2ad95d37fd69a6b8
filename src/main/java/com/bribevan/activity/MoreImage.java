/*
 * Shows a grid of thumbnail images whose URLs arrive in the launching intent's extras. Tapping a
 * thumbnail that has finished loading opens ViewPagerActivity with the full-size URL list and the
 * tapped position. The activity registers itself with MapApps in onCreate and removes itself in
 * onDestroy.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gs.adapter.MoreImagesAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreImage extends Activity {

	private GridView gridview;
	/**
	 * Both lists start empty, so a missing or short extra leaves an empty grid and an empty
	 * full-size list rather than a null.
	 */
	private List<String> listSmallImgUrl = new ArrayList<String>();
	private List<String> listBigImgUrl = new ArrayList<String>();
	private Intent intent;
	private Bundle bundle;
	private String FID;
	private String OP_ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moreimage);
		MapApps.addActivity(this);
		intent = getIntent();
		bundle = intent.getExtras();
		FID = bundle.getString("FID");
		OP_ID = bundle.getString("OP_ID");
		// the extra holds the small image list first and the big image list second
		ArrayList list = bundle
				.getParcelableArrayList("listSmallImgUrl");
		// The size checks let a one-element extra fill only the thumbnails, leaving listBigImgUrl
		// empty.
		if (list != null && list.size() >= 1)
			listSmallImgUrl = (List<String>) list.get(0);
		if (list != null && list.size() >= 2)
			listBigImgUrl = (List<String>) list.get(1);
		gridview = (GridView) findViewById(R.id.gridview);
		// Grid positions index listSmallImgUrl. The same position is later handed to the viewer
		// for listBigImgUrl, so the two lists line up only if they share order.
		gridview.setAdapter(new MoreImagesAdapter(MoreImage.this,
				listSmallImgUrl));
		gridview.setHorizontalSpacing(5);
		gridview.setVerticalSpacing(5);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast requires every item view from the adapter to be a LinearLayout.
				LinearLayout my_view = (LinearLayout) view;
				View view_child = my_view.getChildAt(0);
				// a visible progress bar means the image is still loading
				if (view_child instanceof ProgressBar
						&& view_child.getVisibility() == View.VISIBLE) {
					Toast.makeText(MoreImage.this, "当前图片未加载完毕", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(MoreImage.this,
							ViewPagerActivity.class);
					intent.putExtra("position", "" + position);
					// This replaces the bundle field that held the launching intent's extras.
					bundle = new Bundle();
					// The full-size list is wrapped as the single element of a list, the same
					// shape in which the lists arrived.
					ArrayList list_obj = new ArrayList();
					list_obj.add(listBigImgUrl);
					bundle.putParcelableArrayList("listBigImgUrl", list_obj);
					// The position is sent twice under the key "position": as an intent extra and
					// inside the bundle that putExtras merges in, both with the same string value.
					bundle.putString("position", "" + position);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

	}

	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}
}
