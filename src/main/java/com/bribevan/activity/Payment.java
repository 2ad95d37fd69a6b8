/*
 * onCreate reads the extras, computes total once and fills the screen; showGoods joins the order
 * lines in SHOPINFO with the cart rows to name each goods. saveOrder sends the order with total,
 * parcel, deliver and telnum as computed here. Only a successful reply changes local state, in
 * this order: remove the shop from the cart, start ServiceTiJiao with the wait in seconds and the
 * new order id, then close the cart screens. Any failure only shows a toast, so the cart stays and
 * the user can confirm again.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.service.ServiceTiJiao;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.Arith;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs_sbdt.db.DBUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单: the order of one shop, opened by ShopList2's checkout. Confirming stores the order for
 * the logged-in user on the server, takes the shop out of the cart, starts ServiceTiJiao so the map
 * waits for the shop to take the order, and closes the cart screens.
 */
public class Payment extends Activity {
	private String name; // 商家名称
	private String shopInfo; // 订单信息: content,m,deliver,ids,numbers,prices[,parcels]#
	private String FID; // 商家ID
	private String parcel; // 包装费
	private String deliver; // 运费
	private String telnum; // 商家电话
	private String waittime; // 等待商家接单的时间（分钟）
	private String total; // 合计：商品+包装费+运费

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment);
		MapApps.addActivity(this);

		Intent intent = getIntent();
		name = intent.getStringExtra("NAME");
		shopInfo = intent.getStringExtra("SHOPINFO");
		FID = intent.getStringExtra("FID");
		parcel = intent.getStringExtra("Parcel");
		deliver = intent.getStringExtra("Deliver");
		telnum = intent.getStringExtra("telnum");
		waittime = intent.getStringExtra("n_waittime");
		// The same default as GoodsShow2 gives a shop without N_WAITTIME.
		if (waittime == null || "".equals(waittime) || "null".equals(waittime)) {
			waittime = "30";
		}
		// PRICE, Parcel and Deliver must parse as numbers; a missing or non-numeric one makes
		// Double.parseDouble throw here, during onCreate.
		double sum = Arith.add(Double.parseDouble(intent.getStringExtra("PRICE")), Double.parseDouble(parcel));
		// For example, PRICE "20", Parcel "1.5" and Deliver "3" give 21.5 and then total "24.5".
		total = String.valueOf(Arith.add(sum, Double.parseDouble(deliver)));

		((TextView) findViewById(R.id.payment_shop)).setText(name);
		showGoods();
		((TextView) findViewById(R.id.payment_parcel)).setText("包装费：" + parcel + "元");
		((TextView) findViewById(R.id.payment_deliver)).setText("运费：" + deliver + "元");
		((TextView) findViewById(R.id.payment_total)).setText("合计：" + total + "元");
		((TextView) findViewById(R.id.payment_wait)).setText("下单后请等待商家接单，约" + waittime + "分钟");

		findViewById(R.id.payment_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.payment_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveOrder();
			}
		});
	}

	/**
	 * One line per goods of the order. The order line holds only the goods ids, so the names come
	 * from the shop's goods in the cart (ShopList2 stored it before opening this screen).
	 */
	private void showGoods() {
		Map<String, String> names = new HashMap<String, String>();
		Map<String, Map<String, String>> goods = DBUtils.select(MapApps.BUY_TABLE_NAME, this,
				UtilTool.getUserStr(this, "USER_ID"), FID, null, name);
		for (String goodsName : goods.keySet()) {
			// Inverts the cart rows into goods FID → name; if two names share one FID, the one
			// read last wins.
			names.put(goods.get(goodsName).get("FID"), goodsName);
		}
		LinearLayout list = (LinearLayout) findViewById(R.id.payment_goods);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Lines are split on #, fields on commas; ids, numbers and prices are @-separated and line
		// up by index.
		for (String line : shopInfo.split("#")) {
			String[] fields = line.split(",");
			// Lines with fewer than six comma fields are skipped.
			if (fields.length < 6) {
				continue;
			}
			String[] ids = fields[3].split("@");
			String[] numbers = fields[4].split("@");
			String[] prices = fields[5].split("@");
			// numbers and prices need at least as many entries as ids. For example, ids "5@8",
			// numbers "1@2" and prices "3@4" give two rows, ×1 at 3元 and ×2 at 4元, each named from
			// the cart when its id is found there and by the id otherwise.
			for (int i = 0; i < ids.length; i++) {
				View row = inflater.inflate(R.layout.payment_item, list, false);
				((TextView) row.findViewById(R.id.payment_item_name))
						.setText(names.containsKey(ids[i]) ? names.get(ids[i]) : ids[i]);
				((TextView) row.findViewById(R.id.payment_item_number)).setText("×" + numbers[i]);
				((TextView) row.findViewById(R.id.payment_item_price)).setText(prices[i] + "元");
				list.addView(row);
			}
		}
	}

	/**
	 * 提交订单
	 */
	private void saveOrder() {
		// The dialog is hidden again on the no-network branch below.
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		param.put("String", UtilTool.getUserStr(this, "USER_ID")); // 用户ID
		param.put("String", UtilTool.getUserStr(this, "DEPT_ID")); // 部门ID
		param.put("String", FID); // 商家ID
		param.put("String", name); // 商家名称
		param.put("String", shopInfo); // 订单信息
		param.put("String", total); // 合计
		param.put("String", parcel); // 包装费
		param.put("String", deliver); // 运费
		param.put("String", telnum); // 商家电话
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("saveUserOrder_SouBao_New_djz1", param, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			// The order id from the first reply row is passed to ServiceTiJiao as DDID.
			String ddid = (String) list.get(0).get("N_DINGDANID");
			// The ordered shop leaves the cart.
			DBUtils.delete(MapApps.BUY_TABLE_NAME, Payment.this, UtilTool.getUserStr(Payment.this, "USER_ID"),
					name, FID);
			// The map shows the waiting radar for the wait, in seconds.
			Intent service = new Intent(Payment.this, ServiceTiJiao.class);
			// The minutes become seconds, so "30" becomes "1800"; trim allows surrounding spaces,
			// but a non-integer throws here.
			service.putExtra("TIME", String.valueOf(Integer.parseInt(waittime.trim()) * 60));
			service.putExtra("Telephone", telnum);
			service.putExtra("DDID", ddid);
			startService(service);
			// Closes the cart screens kept by MapApps; finish then closes this screen, and
			// onDestroy removes it from MapApps.
			MapApps.closeBuyGoodsActivity();
			finish();
		}

		@Override
		public void noInfos(Context context, String methodName) {
			// All three failures share failed(), which leaves the cart and this screen as they
			// were so confirm can be pressed again.
			failed();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			failed();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			failed();
		}
	};

	private void failed() {
		Toast.makeText(this, "订单提交失败，请重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}
}
