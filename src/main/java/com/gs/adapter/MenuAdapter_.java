/*
 * Binds a list of maps to menu cells, each a white label over an icon, and hands every cell's
 * clicks to the hosting context.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribevan.activity.R;

import java.util.List;
import java.util.Map;

public class MenuAdapter_ extends BaseAdapter {
	public Context context = null;
	public List<Map<String, Object>> listMap = null;
	public MenuAdapter_(Context ctx, List<Map<String, Object>> list)
	{
		this.context = ctx;
		this.listMap = list;
	}
	public List<Map<String, Object>> getDataListMap()
	{
		return this.listMap;
	}
	/**
	 * Replaces the whole list and asks the attached view to rebind, so callers can swap data
	 * without a new adapter.
	 */
	public void refreshDataListMap(List<Map<String, Object>> listmap)
	{
		this.listMap = listmap;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return listMap!=null? listMap.size():0; 
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class ViewHolder {
		TextView tv;
		ImageView iv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.menue_item, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.textView1);
			holder.iv = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map must hold "id", "name" and "source"; id and source are read through toString
		// and parsed as integers, so a missing key throws NullPointerException and non-numeric
		// text throws NumberFormatException. The id becomes the cell's view id, which lets the
		// shared click listener tell cells apart.
		convertView.setId(Integer.parseInt(listMap.get(position).get("id").toString()));
		holder.tv.setText(listMap.get(position).get("name").toString());
		holder.tv.setTextColor(Color.WHITE);
		// source is used directly as a resource id for the icon's background.
		holder.iv.setBackgroundResource(Integer.parseInt(listMap.get(position).get("source").toString()));
		// The context must implement View.OnClickListener, or this cast throws ClassCastException.
		convertView.setOnClickListener((View.OnClickListener)context);
		return convertView;
	}

}
