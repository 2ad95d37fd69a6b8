/*
 * Adapts a list of strings for a list view, drawing the row at selectedPosition orange on white
 * and every other row in the list colors. Items containing "#" are sort entries: their label is
 * shown and their touches go to the context. Plain items show their whole text. The selection
 * lives only in the adapter, so callers change it with setSelectedPosition and then refresh the
 * list.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribevan.activity.R;

import java.util.ArrayList;

/**
 * A list of texts with one row drawn as selected. Sort items are "key#label": their rows show the
 * label, get the id paiXu and the tags position and paiXu (the label), and report their touches to
 * the context, which must then be an OnTouchListener.
 */
public class ChangeItemColorAdapter extends BaseAdapter {

	private ArrayList<String> items;
	private int selectedPosition;
	private Context context;
	private LayoutInflater inflater;

	/** selectedPosition outside the list leaves no row selected. */
	public ChangeItemColorAdapter(ArrayList<String> items, int selectedPosition, Context context) {
		this.items = items;
		this.selectedPosition = selectedPosition;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/** Call notifyDataSetChanged for the highlight to move. */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/** The key before "#" of the selected sort item. */
	public String getSelectedEname() {
		// Needs a valid selected position; "price#Price" gives "price", and an item without "#" is
		// returned whole.
		return items.get(selectedPosition).split("#")[0];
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
		// Recycled rows are reused as they are, so the colors are set again on every call below.
		TextView tv = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.list_text_item, null));
		String item = items.get(position);
		if (item.contains("#")) {
			// The label is the piece after the first "#": "a#b#c" shows "b".
			String label = item.split("#")[1];
			tv.setText(label);
			tv.setId(R.id.paiXu);
			tv.setTag(R.id.position, position);
			tv.setTag(R.id.paiXu, label);
			// The cast fails unless the context is an OnTouchListener, but only rows containing
			// "#" need it.
			tv.setOnTouchListener((OnTouchListener) context);
		} else {
			tv.setText(item);
		}
		if (position == selectedPosition) {
			tv.setTextColor(context.getResources().getColor(R.color.orange));
			tv.setBackgroundResource(R.color.white);
		} else {
			tv.setTextColor(context.getResources().getColor(R.color.list_text));
			tv.setBackgroundResource(R.color.list_item_back);
		}
		return tv;
	}
}
