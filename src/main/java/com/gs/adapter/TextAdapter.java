/*
 * Lists plain strings as centred, disabled rows. areAllItemsEnabled and isEnabled both answer
 * false, so the ListView draws no selection and fires no item click for any row.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribevan.activity.R;

import java.util.List;

/**
 * One centred line of text per string, such as "暂无数据" in place of an empty list. The lines are
 * messages, not items: they take no clicks.
 */
public class TextAdapter extends BaseAdapter {

	private List<String> data;
	private LayoutInflater inflater;

	public TextAdapter(Context context, List<String> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty view rather than an exception.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.list_text_item, null));
		tv.setText(data.get(position));
		// Gravity is set on every bind, so a recycled row stays centred.
		tv.setGravity(Gravity.CENTER);
		return tv;
	}
}
