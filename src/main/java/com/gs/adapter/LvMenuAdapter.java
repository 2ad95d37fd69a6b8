/*
 * Feeds a list of category labels into a menu list, one row per label with an icon and one
 * highlighted row. getView recycles rows through a ViewHolder kept in the view's tag and picks the
 * icon by matching the trimmed label against a fixed set of category names. It then paints the
 * background from selectedPosition, which every getView call reads, so a changed selection shows
 * only after the list redraws.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribevan.activity.R;

import java.util.ArrayList;

public class LvMenuAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<String> al;
	private int selectedPosition=0;
	
	/**
	 * Only stores the index; rows already on screen keep their old background until the list calls
	 * getView again, for example after notifyDataSetChanged.
	 */
	public void setSelectPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public int getSelectPosition() {
		return selectedPosition;
	}

	/**
	 * selectedPosition is the row highlighted at first; an index outside 0..count-1 leaves no
	 * row highlighted.
	 */
	public LvMenuAdapter(Context context, ArrayList<String> al, int selectedPosition){
		this.context = context;
		this.al = al;
		inflater = LayoutInflater.from(context);
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return al!=null ? al.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return al.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when there is no view to recycle; its two child views are looked
		// up once and kept in the holder, so later binds skip findViewById.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_menu_item, null);
			viewHolder.tv = (TextView)convertView.findViewById(R.id.lv_menu_item);
			viewHolder.iv = (ImageView)convertView.findViewById(R.id.category_ivItem);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.tv.setText(al.get(position));
		
		// Labels are compared after trim, so surrounding spaces do not block a match; a label
		// matching none of these leaves the ImageView untouched, so a recycled row keeps the icon
		// of the row it showed before.
		if (al.get(position).trim().equals("全部分类")) {
        	 viewHolder.iv.setImageResource(R.drawable.all_category);
		} else if (al.get(position).trim().equals("美食")) {
			viewHolder.iv.setImageResource(R.drawable.food);
		} else if (al.get(position).trim().equals("购物")) {
			viewHolder.iv.setImageResource(R.drawable.shopping);
		} else if (al.get(position).trim().equals("休闲娱乐")) {
			viewHolder.iv.setImageResource(R.drawable.amusement);
		} else if (al.get(position).trim().equals("运动健身")) {
			viewHolder.iv.setImageResource(R.drawable.sports);
		} else if (al.get(position).trim().equals("丽人")) {
			viewHolder.iv.setImageResource(R.drawable.belle);
		} else if (al.get(position).trim().equals("结婚")) {
			viewHolder.iv.setImageResource(R.drawable.marry);
		} else if (al.get(position).trim().equals("酒店")) {
			viewHolder.iv.setImageResource(R.drawable.hotel);
		} else if (al.get(position).trim().equals("爱车")) {
			viewHolder.iv.setImageResource(R.drawable.car);
		} else if (al.get(position).trim().equals("亲子")) {
			viewHolder.iv.setImageResource(R.drawable.child);
		} else if (al.get(position).trim().equals("生活服务")) {
			viewHolder.iv.setImageResource(R.drawable.life_service);
		} else if (al.get(position).trim().equals("蛋糕")) {
			viewHolder.iv.setImageResource(R.drawable.dangao);
		}
		
		viewHolder.position = position;
		convertView.setTag(viewHolder);
		// Only the row whose index equals selectedPosition gets the plain color; with
		// selectedPosition 2 and five rows, rows 0, 1, 3 and 4 get the drawable background.
		if(selectedPosition==position)
		{
			convertView.setBackgroundResource(R.color.wifi_white);
		}else 
		{
			convertView.setBackgroundResource(R.drawable.search_menu_clicked_background);
		}
		return convertView;
	}
	
	class ViewHolder {
		int position;
		TextView tv;
		ImageView iv;
		
	}	
}
