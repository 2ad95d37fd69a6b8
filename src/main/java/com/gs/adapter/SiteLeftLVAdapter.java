/*
 * Drives the left column of the area drop-down with one text row per string. The row at
 * selectedPosition gets a white background and every other row gets the pressed-menu background.
 * The host moves the highlight with setSelectPosition followed by notifyDataSetChanged, and reads
 * it back with getSelectedPosition.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribevan.activity.R;

import java.util.ArrayList;

/**
 * The left list of the area drop-down (附近, 全部热门商区, then the areas), with one row drawn as
 * selected.
 */
public class SiteLeftLVAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> items;
	/**
	 * Index into items; a value outside 0..size-1, such as -1, highlights no row.
	 */
	private int selectedPosition;
	private LayoutInflater inflater;

	public SiteLeftLVAdapter(Context context, ArrayList<String> items, int selectedPosition) {
		this.context = context;
		this.items = items;
		this.selectedPosition = selectedPosition;
		inflater = LayoutInflater.from(context);
	}

	/** Call notifyDataSetChanged for the highlight to move. */
	public void setSelectPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and both branches below reset its background, so a
		// row that was highlighted loses the highlight when it shows another item.
		TextView tv = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.list_text_item, null));
		tv.setText(items.get(position));
		tv.setTextColor(context.getResources().getColor(R.color.list_text));
		if (position == selectedPosition) {
			tv.setBackgroundResource(R.color.wifi_white);
		} else {
			tv.setBackgroundResource(R.drawable.search_menu_clicked_background);
		}
		return tv;
	}
}
