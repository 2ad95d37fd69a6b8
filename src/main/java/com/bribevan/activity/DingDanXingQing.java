/*
 * Sends one getSjDdxx_detail request from onCreate with the ddid and shrid extras and the stored
 * USER_ID, then fills ddxq_orders from the reply's connList with one inflated item per order.
 * Whichever of ddid and shrid was not given is sent as null, so the same call serves both ways of
 * opening the screen. A reply with no rows clears the list and shows ddxq_nodata. Network and data
 * errors only show a toast and leave the screen as it was. Without a network the request is never
 * sent and NetworkPromptActivity opens instead.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

/**
 * 订单详情: one order (extra ddid, from the order list) or the open orders a delivery person
 * brings to this user (extra shrid, from his marker on the map).
 */
public class DingDanXingQing extends Activity {

	private LinearLayout ddxq_orders;
	private TextView ddxq_nodata;
	private Button ddxq_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dingdanxingqing);
		MapApps.addActivity(this);
		ddxq_orders = (LinearLayout) findViewById(R.id.ddxq_orders);
		ddxq_nodata = (TextView) findViewById(R.id.ddxq_nodata);
		ddxq_back = (Button) findViewById(R.id.ddxq_back);
		ddxq_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}

	// 获取订单详情：按订单号，或按派送员（该用户在途的订单）
	private void loadData() {
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		// getStringExtra returns null for an absent extra, so only one of these first two values
		// is normally set.
		param.put("String", getIntent().getStringExtra("ddid"));
		param.put("String", getIntent().getStringExtra("shrid"));
		param.put("String", UtilTool.getUserStr(this, "USER_ID"));
		// The network check comes before the task, so an offline device never starts a request.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(WebServicesMethodNames.getSjDdxx_detail, param, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	// 每个订单一项：订单号、商家、下单时间、总价、状态、内容
	private void showOrders(List<Map<String, Object>> list) {
		// Clearing first means a later reply replaces the list rather than appending to it.
		ddxq_orders.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (Map<String, Object> order : list) {
			// Inflating with attachToRoot false gives each item the layout params of ddxq_orders,
			// while addView below does the attaching.
			View item = inflater.inflate(R.layout.dingdanxingqing_item, ddxq_orders, false);
			((TextView) item.findViewById(R.id.ddxq_id)).setText("订单号：" + order.get("N_DINGDANID"));
			((TextView) item.findViewById(R.id.ddxq_shop)).setText("商家：" + order.get("shop_name"));
			((TextView) item.findViewById(R.id.ddxq_time)).setText("下单时间：" + order.get("created"));
			((TextView) item.findViewById(R.id.ddxq_total)).setText("总价：" + order.get("total") + "元");
			((TextView) item.findViewById(R.id.ddxq_state)).setText("状态：" + order.get("ddzt_name"));
			((TextView) item.findViewById(R.id.ddxq_content)).setText("内容：" + order.get("content"));
			// A key missing from the order map shows as the text null, because string
			// concatenation turns null into "null".
			ddxq_orders.addView(item);
		}
		// The empty-state text is hidden only once rows exist; noInfos shows it again.
		ddxq_nodata.setVisibility(View.GONE);
	}

	WebServicesHandler wsh = new WebServicesHandler(this) {

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			showOrders((List<Map<String, Object>>) connMap.get("connList"));
		}

		@Override
		public void noInfos(Context context, String methodName) {
			ddxq_orders.removeAllViews();
			ddxq_nodata.setVisibility(View.VISIBLE);
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(DingDanXingQing.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(DingDanXingQing.this, "获取订单详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	};
}
