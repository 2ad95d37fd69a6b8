/*
 * Binds coupon rows, which are maps read by column name, to youhui_item views, and notifyData
 * swaps the list and redraws it. The usage condition text comes from condition, which is public
 * and static, so it needs no adapter instance.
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
 * 我的优惠券列表：每行是 myYHQ 的一行，显示金额（N_YHJE）、名称（V_YHMC）、使用条件（N_SYTJ）、
 * 商家（V_SJMC）和有效期（D_YXQ）。
 */
public class YouHuiAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;

	public YouHuiAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	/** 换成新的数据并刷新。 */
	public void notifyData(List<Map<String, Object>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.youhui_item, parent, false);
		}
		// String concatenation prints a missing column as the text null in the amount, shop and
		// date fields. V_YHMC is cast and passed as it is, so that column must hold a String or
		// null.
		Map<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.yh_je)).setText("￥" + map.get("N_YHJE"));
		((TextView) convertView.findViewById(R.id.yh_mc)).setText((String) map.get("V_YHMC"));
		((TextView) convertView.findViewById(R.id.yh_tj)).setText(condition(map.get("N_SYTJ")));
		((TextView) convertView.findViewById(R.id.yh_sj)).setText("适用商家：" + map.get("V_SJMC"));
		((TextView) convertView.findViewById(R.id.yh_yxq)).setText("有效期至：" + map.get("D_YXQ"));
		return convertView;
	}

	/** 使用条件：起用金额为空或0时无门槛，否则"满X元可用"。 */
	public static String condition(Object sytj) {
		// The checks use equals against strings, so only a null, an empty String or the String "0"
		// counts as no threshold. "20" gives 满20元可用, while "0.00" gives 满0.00元可用 and an Integer 0
		// gives 满0元可用.
		if (sytj == null || "".equals(sytj) || "0".equals(sytj)) {
			return "无门槛";
		}
		return "满" + sytj + "元可用";
	}
}
