/*
 * Runs two web calls in a fixed order. onCreate starts getDetailInformation; its success stores
 * the record rows in list_value and only then starts getTableFormation. That call's success merges
 * both lists through DealData and adds one TextView per field. list_value is the state the two
 * callbacks share, so the format step must not run before the value step has finished. The
 * wait_lay overlay covers the screen until fields are shown; no data replaces its text, and a
 * failure turns it into a tap target that reruns the whole chain.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;

import java.util.List;
import java.util.Map;

/**
 * 商品详情：商品格子打开。取记录的值（getDetailInformation）与表的格式（getTableFormation），
 * 用 DealData 合并后逐项显示"名称：值"。
 */
public class DataDetailPage_new extends Activity {

	/**
	 * OP_ID and FID come from the extras and are reused on every retry.
	 */
	private String OP_ID;
	private String FID;
	private RelativeLayout wait_lay;
	private ProgressBar wait_pro;
	private TextView wait_text;
	private LinearLayout detail_fields;
	/**
	 * Rows from getDetailInformation, kept until getTableFormation returns.
	 */
	private List<Map<String, Object>> list_value;

	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			// Each successful call delivers its rows under connList, and methodName tells which of
			// the two steps finished.
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			if ("getDetailInformation".equals(methodName)) {
				list_value = list;
				WebServicesMap servicesParameters = new WebServicesMap();
				// The format call sends OP_ID and "3", the same "3" that searchData sends with the
				// value call.
				servicesParameters.put("Integer", OP_ID);
				servicesParameters.put("String", "3");
				new CurrencyTask("getTableFormation", servicesParameters, wsh, DataDetailPage_new.this) {
				}.execute();
			} else if ("getTableFormation".equals(methodName)) {
				List<ItemBean> listBean = DealData.getData_T_V_New(list, list_value);
				// An empty merge, for example when list_value is empty and DealData returns no
				// items, shows 暂无数据 and leaves the overlay visible.
				if (listBean.size() == 0) {
					wait_pro.setVisibility(View.GONE);
					wait_text.setText("暂无数据");
					return;
				}
				for (ItemBean bean : listBean) {
					TextView tv = new TextView(DataDetailPage_new.this);
					tv.setText(bean.getLabel() + "：" + bean.getValue());
					tv.setTextSize(16);
					tv.setTextColor(getResources().getColor(R.color.goods_text));
					tv.setPadding(0, 6, 0, 6);
					detail_fields.addView(tv);
				}
				// The overlay is hidden only after at least one field has been added.
				wait_lay.setVisibility(View.GONE);
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			// noInfos from either call lands here: the spinner goes, the overlay stays, and no
			// retry is offered.
			wait_pro.setVisibility(View.GONE);
			wait_text.setText("暂无数据");
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			loadFailed();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			loadFailed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.data_detail_page_new);
		MapApps.addActivity(this);

		Bundle bundle = getIntent().getExtras();
		OP_ID = bundle.getString("OP_ID");
		FID = bundle.getString("FID");

		wait_lay = (RelativeLayout) findViewById(R.id.wait_lay);
		wait_pro = (ProgressBar) findViewById(R.id.wait_pro_img);
		wait_text = (TextView) findViewById(R.id.wait_text);
		detail_fields = (LinearLayout) findViewById(R.id.detail_fields);
		findViewById(R.id.detail_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchData();
	}

	/** 取商品记录的值，之后再取表的格式。 */
	private void searchData() {
		WebServicesMap servicesParameters = new WebServicesMap();
		// The request is built from FID, OP_ID, "3" and 150, each put tagged with a type name.
		servicesParameters.put("String", FID);
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("String", "3");
		servicesParameters.put("Integer", 150);
		new CurrencyTask("getDetailInformation", servicesParameters, wsh, this) {
		}.execute();
	}

	/** 显示"点击重新加载"，点击后重新查询。 */
	private void loadFailed() {
		// Both netWorkError and getDataError from either step end here.
		wait_pro.setVisibility(View.GONE);
		wait_text.setText("网络异常，点击重新加载");
		wait_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is removed first, so further taps do nothing while the new search
				// runs.
				wait_lay.setOnClickListener(null);
				wait_pro.setVisibility(View.VISIBLE);
				wait_text.setText("数据加载中，请稍后...");
				// A retry always restarts from getDetailInformation, so list_value is refreshed
				// before the format call runs again.
				searchData();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}
}
