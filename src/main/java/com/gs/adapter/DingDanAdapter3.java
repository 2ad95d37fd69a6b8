/*
 * Binds order maps to dingdan_item3 rows through a view holder, formatting the id and total with
 * string resources. setDataList replaces the data and refreshes at once; until it is called, the
 * list is empty.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribevan.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 订单列表的行：订单号、状态、商家、下单时间、总价（服务器的键N_DINGDANID、ddzt_name、shop_name、
 * created、total）。mmlx是买卖类型（0.采购商 1.供应商），行的样子两者一样。
 */
public class DingDanAdapter3 extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, Object>> dataList;

	/**
	 * Only the inflater is kept; text formatting uses each row view's own context.
	 */
	public DingDanAdapter3(Context context, String mmlx) {
		inflater = LayoutInflater.from(context);
	}

	/** 换上新的数据（可以是同一个List对象）并刷新 */
	public void setDataList(List<Map<String, Object>> list) {
		dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent but without attaching keeps the layout's own size
			// parameters.
			convertView = inflater.inflate(R.layout.dingdan_item3, parent, false);
			holder = new ViewHolder();
			holder.id = (TextView) convertView.findViewById(R.id.dd_item_id);
			holder.state = (TextView) convertView.findViewById(R.id.dd_item_state);
			holder.shop = (TextView) convertView.findViewById(R.id.dd_item_shop);
			holder.time = (TextView) convertView.findViewById(R.id.dd_item_time);
			holder.total = (TextView) convertView.findViewById(R.id.dd_item_total);
			// The holder saves the five lookups when the row is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> row = dataList.get(position);
		Context context = convertView.getContext();
		// orders_row_id and orders_row_total each take the value as their single format argument.
		holder.id.setText(context.getString(R.string.orders_row_id, text(row, "N_DINGDANID")));
		holder.state.setText(text(row, "ddzt_name"));
		holder.shop.setText(text(row, "shop_name"));
		holder.time.setText(text(row, "created"));
		holder.total.setText(context.getString(R.string.orders_row_total, text(row, "total")));
		return convertView;
	}

	private static String text(Map<String, Object> row, String key) {
		Object value = row.get(key);
		// Missing keys show as empty text instead of "null".
		return value == null ? "" : value.toString();
	}

	private static class ViewHolder {
		TextView id, state, shop, time, total;
	}
}
