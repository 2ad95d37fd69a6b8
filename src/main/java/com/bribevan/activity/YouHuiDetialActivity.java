/*
 * Loads one coupon by the N_YHID extra through getYHInfo and shows it. On success the detail
 * fields are filled from the first returned row, and the info block replaces the no-data text.
 * When there is no data, the opposite is shown. Network and data errors only show a toast and
 * leave both blocks unchanged. Without a network no call is made and NetworkPromptActivity opens.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.YouHuiAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;

import java.util.List;
import java.util.Map;

/**
 * 优惠券详情：MyYouHuiActivity 点一行打开，extra N_YHID 是优惠券编号，内容由 getYHInfo 给出。
 */
public class YouHuiDetialActivity extends Activity {

	private LinearLayout yhxq_info;
	private TextView yhxq_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youhui_detial);
		((TextView) findViewById(R.id.center_title)).setText("优惠券详情");
		findViewById(R.id.top_back_left_email).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		yhxq_info = (LinearLayout) findViewById(R.id.yhxq_info);
		yhxq_nodata = (TextView) findViewById(R.id.yhxq_nodata);
		loadData();
	}

	// 按编号获取优惠券
	private void loadData() {
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		// The coupon id is the only argument.
		param.put("String", getIntent().getStringExtra("N_YHID"));
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(WebServicesMethodNames.getYHInfo, param, wsh, this) {
			}.execute();
		} else {
			// Hides the dialog shown above before the network prompt opens.
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	WebServicesHandler wsh = new WebServicesHandler(this) {

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			// Only the first row is read, and each value is joined to its label as it comes.
			Map<String, Object> map = ((List<Map<String, Object>>) connMap.get("connList")).get(0);
			setText(R.id.yhxq_je, "￥" + map.get("N_YHJE"));
			setText(R.id.yhxq_mc, (String) map.get("V_YHMC"));
			// YouHuiAdapter.condition turns the use condition N_SYTJ into text.
			setText(R.id.yhxq_tj, "使用条件：" + YouHuiAdapter.condition(map.get("N_SYTJ")));
			setText(R.id.yhxq_yxq, "有效期至：" + map.get("D_YXQ"));
			setText(R.id.yhxq_sj, "适用商家：" + map.get("V_SJMC"));
			setText(R.id.yhxq_dz, "商家地址：" + map.get("V_SJDZ"));
			setText(R.id.yhxq_dh, "商家电话：" + map.get("V_SJDH"));
			setText(R.id.yhxq_sm, "使用说明：" + map.get("V_SM"));
			// The two visibilities are set together so that exactly one of the two blocks is
			// visible.
			yhxq_info.setVisibility(View.VISIBLE);
			yhxq_nodata.setVisibility(View.GONE);
		}

		@Override
		public void noInfos(Context context, String methodName) {
			yhxq_info.setVisibility(View.GONE);
			yhxq_nodata.setVisibility(View.VISIBLE);
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(YouHuiDetialActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(YouHuiDetialActivity.this, "获取优惠券失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	};
}
