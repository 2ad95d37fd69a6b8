/*
 * Shows the logged-in user's stored shopping cart as one flat list in which each shop has a
 * ShopModel header row, its Wares rows and a Balance footer row. Row handlers in the adapter
 * change a ware's number or check state, then rebuild per-shop state: totalize sums checked wares
 * into allMap, setInfo derives minimum-order and delivery results, and setParcel tallies packing
 * fees. A list refresh then makes each footer recompute its subtotal. save() writes the list back
 * through DBUtils before leaving. Checking out one shop builds an order string with save(list,
 * shop) and starts Payment with it.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.model.Balance;
import com.gs.model.ShopModel;
import com.gs.model.Wares;
import com.gs.util.Arith;
import com.gs.util.AsyncImageLoader;
import com.gs.util.FileCache2;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs_sbdt.db.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ShopList2 extends Activity {
	private TextView add, clear;
	private Intent intent;
	private LinearLayout addition;
	private Button shopping, payment_cannel;
	private ListView listView;
	private AlertDialog dialog;
	private ItemAdapter adapter;
	/**
	 * Maps a ware id to its checked state and overrides the flag stored on the Wares when a row is
	 * bound, so every ware id shown must have an entry here. The field is static, so all instances
	 * share it, and initView replaces it on each create.
	 */
	private static Map<Integer, Boolean> isCheckedMap;
	private String user_id = "";
	private String dept_id = "";
	/**
	 * Shop name to "subtotal,count" over that shop's checked wares, written by totalize; for
	 * example "11.0,3".
	 */
	private static Map<String, String> allMap;
	/**
	 * Shop name to whether its subtotal reaches the minimum order, set only by setInfo; the header
	 * row's checkout button is enabled only when this is true.
	 */
	private static Map<String, Boolean> balanceMap;
	/**
	 * Shop name to "true", "false" or "str", which setInfo uses so the below-minimum alert shows
	 * once after a shop drops under its minimum.
	 */
	private static Map<String, String> isShowMap;

	/**
	 * Shop name to the delivery charge setInfo worked out, which is 0.0 when none applies; it is
	 * read into the order line and the Payment extras.
	 */
	private static Map<String, Double> totalDeliver;
	/**
	 * Shop name to the packing fee total shown on its footer, filled only while an expanded
	 * Balance row is bound.
	 */
	private static Map<String, Double> everyParcel;
	/**
	 * Shop name to a comma-separated triple read by setInfo: field 0 is the delivery charge, field
	 * 1 the subtotal that waives it, and field 2 the minimum order.
	 */
	private Map<String, String> listmap;

	/**
	 * Single dialog reused by every confirmation prompt; each prompt method sets its text and
	 * replaces both button listeners, so only the last prompt's handlers are active.
	 */
	private MyDialog is_pay_ment;
	private MyDialog is_login_ok;

	private Button payment_yes, bt_login;

	private TextView tv_payment;
	private TextView tv_zhuce;

	private int listnumber;
	/**
	 * Becomes "true" after any edit to the cart; leaving through the back key or the add button
	 * writes the list back only then.
	 */
	private String isChecked = "false";
	private String isTRUE = "false";
	private Arith arith = new Arith();
	/**
	 * Set once the whole cart is cleared; after that, every save() call only deletes the stored
	 * copy.
	 */
	private boolean isClear = false;
	/**
	 * The rows the adapter shows, in order header, wares, footer for each shop; every row handler
	 * and save() work on this list.
	 */
	private ArrayList<Object> alisrt = new ArrayList<Object>();
	private Map<String, Map<String, String>> totalparcel = new HashMap<String, Map<String, String>>();// 记录每个商家包装费用
	/**
	 * Shop name to its "num" (subtotal), "value" (delivery charge) and "sumnum" (count) strings,
	 * written by setInfo and read when a footer is bound.
	 */
	private Map<String, Map<String, String>> balancemap = new HashMap<String, Map<String, String>>();

	private LinearLayout shopcar;

	private AsyncImageLoader asyncImageLoader;
	private Bitmap defaultBmp = null;

	/**
	 * Shop name to whether its rows are expanded; every row kind unboxes this value, so each shop
	 * in the list needs an entry.
	 */
	private static Map<String, Boolean> isOpen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoplist);

		MapApps.addActivity(this);
		MapApps.addBuyGoodsActivity(this);

		// Both dialogs are built once here; the views fetched below belong to them and are reused
		// by every prompt.
		is_pay_ment = MyDialog.createDialog(this, R.layout.is_pay_ment);
		is_login_ok = MyDialog.createDialog(this, R.layout.login_zhuce_dialog);

		payment_cannel = (Button) is_pay_ment.findViewById(R.id.pay_cannel);
		payment_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
		tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);

		bt_login = (Button) is_login_ok.findViewById(R.id.bt_login);
		tv_zhuce = (TextView) is_login_ok.findViewById(R.id.tv_zhuce);
		tv_zhuce.getPaint().setUnderlineText(true); // 下划线
		// An empty user id marks a guest; it is also the key under which the cart is read and
		// written.
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		asyncImageLoader = new AsyncImageLoader();
		// Bitmap shown in place of a ware photo, passed on to the image loader.
		BitmapDrawable bd = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.nopic);
		defaultBmp = bd.getBitmap();
		initView();
	}

	private void initView() {
		// Fresh empty maps, so a missing stored cart still leaves every map usable; setInformation
		// replaces most of them with the stored ones.
		isCheckedMap = new HashMap<Integer, Boolean>();
		isOpen = new HashMap<String, Boolean>();
		allMap = new HashMap<String, String>();
		balanceMap = new HashMap<String, Boolean>();
		isShowMap = new HashMap<String, String>();
		totalDeliver = new HashMap<String, Double>();
		everyParcel = new HashMap<String, Double>();
		listmap = new HashMap<String, String>();

		addition = (LinearLayout) findViewById(R.id.addition);
		clear = (TextView) findViewById(R.id.clear);
		shopcar = (LinearLayout) findViewById(R.id.shopCar);
		shopping = (Button) findViewById(R.id.shopping);
		listView = (ListView) findViewById(R.id.lvWares);

		adapter = new ItemAdapter(this);
		listView.setAdapter(adapter);
		// Hides the add-more button when the caller passes IsShow "YES".
		if ("YES".equals(getIntent().getStringExtra("IsShow"))) {
			addition.setVisibility(View.GONE);
		}
		init();

	}

	private void init() {
		setInformation();
		shopping.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Returns to the first home tab when the caller passed BACK "false"; a missing
					// extra or any exception also lands on the first tab.
					if ("false".equals(getIntent().getStringExtra("BACK"))) {
						HomeTab.host.setCurrentTab(0);
						HomeTab.tab.mActiveTab = 0;
						ShopList2.this.finish();
					}
				} catch (Exception e) {
					HomeTab.host.setCurrentTab(0);
					HomeTab.tab.mActiveTab = 0;
					ShopList2.this.finish();
				} finally {
					save();
					MapApps.closeBuyGoodsActivity();
					ShopList2.this.finish();
				}
			}
		});

		clear.setClickable(true);
		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the cart as edited before the prompt, so leaving afterwards saves even if
				// the clear is cancelled.
				isChecked = "true";
				// With no rows there is nothing to confirm, so the empty-cart view is shown
				// straight away.
				if (adapter.getCount() == 0) {
					listView.setVisibility(View.GONE);
					shopcar.setVisibility(View.VISIBLE);
					clear.setVisibility(View.GONE);
				} else {
					is_pay_ment.show();
					tv_payment.setText("确定清除购物车？");
					payment_yes.setText("确定");
					payment_cannel.setText("取消");
					payment_yes.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							is_pay_ment.dismiss();
							// From here on, save() deletes the stored cart without writing alisrt back.
							isClear = true;

							// Empties the list and the delivery and parcel maps; allMap,
							// balanceMap and isCheckedMap keep their entries.
							totalDeliver.clear();
							alisrt.clear();

							totalparcel.clear();
							everyParcel.clear();

							adapter.notifyDataSetChanged();
							listView.setVisibility(View.GONE);
							shopcar.setVisibility(View.VISIBLE);
							clear.setVisibility(View.GONE);

						}
					});

					payment_cannel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (is_pay_ment != null && is_pay_ment.isShowing()) {
								is_pay_ment.dismiss();
							}
						}
					});
				}
			}
		});

		addition.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Writes the cart only if something was edited, then returns result code 2 with
				// the isChecked flag to the caller.
				if ("true".equals(isChecked)) {
					save();
				}
				intent = new Intent(ShopList2.this, GoodsShow2.class);
				intent.putExtra("isChecked", isChecked);
				setResult(2, intent);
				finish();
			}
		});
	}

	/**
	 *  获取购物车里面的内容
	 * 
	 */
	private void setInformation() {
		// Loads the stored cart for this user; the casts below expect eight items in a fixed
		// order, and insertByList in save() writes alisrt under the same name and user id.
		List<Object> list = DBUtils.select("bcjblmj_name", this, this.user_id);
		if (list != null && list.size() != 0) {
			isOpen = (Map<String, Boolean>) list.get(0);
			isCheckedMap = (Map<Integer, Boolean>) list.get(1);
			allMap = (Map<String, String>) list.get(2);
			balanceMap = (Map<String, Boolean>) list.get(3);
			alisrt = (ArrayList<Object>) list.get(4);
			listmap = (Map<String, String>) list.get(5);
			everyParcel = (Map<String, Double>) list.get(6);
			totalparcel = (Map<String, Map<String, String>>) list.get(7);
			// totalDeliver, isShowMap and balancemap are not among the stored items, so setInfo
			// rebuilds them for each shop that has a total.
			Iterator<String> iterator = allMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				setInfo(key);
			}
			// A stored cart may hold maps but no rows, so the list is switched to the empty view
			// here as well.
			if (alisrt.size() == 0) {
				listView.setVisibility(View.GONE);
				shopcar.setVisibility(View.VISIBLE);
				clear.setVisibility(View.GONE);
			}
		} else {
			listView.setVisibility(View.GONE);
			shopcar.setVisibility(View.VISIBLE);
			clear.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds the order data of one shop: content,count,deliver,ids,numbers,prices[,parcels]#
	 */

	private Map<String, String> save(ArrayList<Object> arraylist, String shopname) {
		// Returns an empty map when the list has two rows or fewer. A shop only gets an order line
		// when its Balance row is reached, so the rows must run header, wares, then Balance. Only
		// checked wares with a number above zero count. Example: wares a and b with numbers 2 and 1
		// and prices 3.5 and 4, and a delivery of 5.0, give "content,2,5.0,a@b@,2@1@,3.5@4@#". Each
		// list ends with "@", and the parcel column is added only when some ware has a parcel fee.
		Map<String, String> shopInfo = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		StringBuilder shopcount = null;
		StringBuilder allgoodsID = new StringBuilder();
		StringBuilder allgoodsNumber = new StringBuilder();
		StringBuilder allgoodsPrice = new StringBuilder();
		StringBuilder allgoodsParcel = new StringBuilder();
		String FID = "";
		if (arraylist == null || arraylist.size() <= 2) {
			return shopInfo;
		}
		int n = 0;
		int m = 0;
		String content = "";
		String name = "";
		String s = "";
		String str = "";
		String total = "";
		for (int i = 0; i < arraylist.size(); i++) {
			shopcount = new StringBuilder();
			if (arraylist.get(i) instanceof ShopModel) {
				if (shopname.equals(((ShopModel) arraylist.get(i)).getShoptitle())) {
					m = 0;
					n++;
					str = "";
					content = ((ShopModel) arraylist.get(i)).getContent();
					if (totalDeliver.get(shopname) != null && !"".equals(totalDeliver.get(shopname))
							&& !"null".equals(totalDeliver.get(shopname))) {
						s = String.valueOf(totalDeliver.get(shopname));
					} else {
						s = "0.0";
					}
					name = ((ShopModel) arraylist.get(i)).getShoptitle();
					FID = ((ShopModel) arraylist.get(i)).getFID();
				}
			} else if (arraylist.get(i) instanceof Wares) {
				if (shopname.equals(((Wares) arraylist.get(i)).getShopname())
						&& Integer.parseInt(((Wares) arraylist.get(i)).getNumber()) > 0
						&& "isChecked".equals(((Wares) arraylist.get(i)).getIsChecked())) {
					m++;
					allgoodsID.append(((Wares) arraylist.get(i)).getFID()).append("@");
					allgoodsNumber.append(((Wares) arraylist.get(i)).getNumber()).append("@");
					allgoodsPrice.append(((Wares) arraylist.get(i)).getPrice().trim()).append("@");
					if ("null".equals(((Wares) arraylist.get(i)).getParcel().trim())
							|| "0".equals(((Wares) arraylist.get(i)).getParcel().trim())
							|| "0.0".equals(((Wares) arraylist.get(i)).getParcel().trim())
							|| "".equals(((Wares) arraylist.get(i)).getParcel().trim())) {
						allgoodsParcel.append("").append("@");
					} else {
						allgoodsParcel.append(((Wares) arraylist.get(i)).getParcel().trim()).append("@");
					}
				}
			} else if (arraylist.get(i) instanceof Balance) {
				if (shopname.equals(((Balance) arraylist.get(i)).getTotalname())) {
					if (m == 0) {
						str = "";
					} else {
						shopcount.append(content).append(",").append(String.valueOf(m)).append(",").append(s)
								.append(",");
						if ("".equals(allgoodsParcel.toString().replaceAll("@", "").trim())) {
							shopcount.append(allgoodsID).append(",").append(allgoodsNumber).append(",")
									.append(allgoodsPrice).append("#");
						} else {
							shopcount.append(allgoodsID).append(",").append(allgoodsNumber).append(",")
									.append(allgoodsPrice).append(",").append(allgoodsParcel.toString().trim())
									.append("#");
						}
						str = shopcount.toString();
						total = ((Balance) arraylist.get(i)).getMoney();
					}
				}
			}
			if (!"".equals(str)) {
				sb.append(str);
				str = ""; // the shop's line is added once, not again for every later row
			}
		}
		if (total.contains(".")) {
			total = total.substring(0, total.indexOf(".") + 2);
		}
		shopInfo.put("info", sb.toString());
		shopInfo.put("number", String.valueOf(n));
		shopInfo.put("NAME", name);
		shopInfo.put("FID", FID);
		shopInfo.put("total", total);
		return shopInfo;
	}

	/**
	 * Recomputes the shop's entry in allMap from scratch by scanning every checked ware of that
	 * shop. Example: wares at price 3.5 with number 2 and price 4 with number 1 give "11.0,3". A
	 * ware whose number is 0 adds nothing, and unchecked wares are skipped. Callers often adjust
	 * allMap by hand first, but this call replaces that value.
	 */
	private void totalize(ArrayList<Object> arraylist, String name, String qsjg) {
		double num = 0;
		int sumnum = 0;
		for (int i = arraylist.size() - 1; i >= 0; i--) {
			if (arraylist.get(i) instanceof Wares && ((Wares) arraylist.get(i)).getShopname().equals(name)
					&& "isChecked".equals(((Wares) arraylist.get(i)).getIsChecked())) {
				double d = Integer.parseInt(((Wares) arraylist.get(i)).getNumber());
				num += (Double.parseDouble(((Wares) arraylist.get(i)).getPrice()) * d);
				sumnum += Integer.parseInt(((Wares) arraylist.get(i)).getNumber());
			}
		}
		allMap.put(name, num + "," + sumnum);
	}

	/**
	 * totalparcel maps a shop to fee-string keys with count-string values. "up" adds to a shop,
	 * creating its entry when it has none. "down" drops a fee at zero and drops the shop when no
	 * fees remain. Fees that are null, empty, "null", "0" or "0.0" are
	 * ignored. Example: fee "1.5" with count "2" plus 1 becomes "3".
	 */
	private void setParcel(Wares wares, String shopname, int num, String isup) {
		String parcel = wares.getParcel();
		if (parcel != null && !"".equals(parcel) && !"null".equals(parcel) && !"0".equals(parcel)
				&& !"0.0".equals(parcel)) {
			if (isup.equals("up")) {// 加
				if (!totalparcel.containsKey(shopname)) {
					totalparcel.put(shopname, new HashMap<String, String>());
				}
				if (totalparcel.get(shopname).containsKey(parcel)) {
					totalparcel.get(shopname).put(parcel,
							String.valueOf(Integer.parseInt(totalparcel.get(shopname).get(parcel)) + num));
				} else {
					totalparcel.get(shopname).put(parcel, String.valueOf(num));
				}
			} else if ("down".equals(isup)) {// 减
				if (totalparcel.containsKey(shopname)) {
					if (totalparcel.get(shopname).containsKey(parcel)) {
						int remaining = Integer.parseInt(totalparcel.get(shopname).get(parcel)) - num;
						if (remaining == 0) {
							totalparcel.get(shopname).remove(parcel);
							if (totalparcel.get(shopname).size() == 0) {
								totalparcel.remove(shopname);
							}
						} else {
							totalparcel.get(shopname).put(parcel, String.valueOf(remaining));
						}
					}
				}
			}
		}
	}

	/**
	 * 对键盘返回键的监听
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; other keys go straight to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With flag "biaoqian" the key is neither saved nor finished here and the method
			// returns false.
			if ("biaoqian".equals(getIntent().getStringExtra("flag"))) {
				return false;
			} else {
				if ("true".equals(isChecked)) {
					save();
				}

				// The result for the caller is set unless BACK is "false"; a missing extra still
				// counts as a normal return.
				if (!"false".equals(getIntent().getStringExtra("BACK"))) {
					intent = new Intent(ShopList2.this, GoodsShow2.class);
					intent.putExtra("isChecked", isChecked);
					setResult(2, intent);
				}
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 多个电话的拨打
	 * 
	 */

	private void extract(String separator, String telnum, final Button singlecall) {
		singlecall.setBackgroundResource(R.drawable.call);
		// Splits the number string on the separator chosen by the caller, so "123 456" with " "
		// gives two items.
		String[] numbers = telnum.split(separator);

		final CharSequence[] items = new CharSequence[numbers.length];
		for (int i = 0; i < numbers.length; i++) {
			items[i] = "拨打电话：" + numbers[i];
		}
		dialog = new AlertDialog.Builder(this).setTitle("联系商户")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						String s = items[item].toString();
						// Removes every character that is not an ASCII digit, so the label and any
						// dashes drop out; "拨打电话：123-456" dials "123456". This opens the dialer
						// rather than placing the call.
						String regEx = "[^0-9]";
						Pattern p = Pattern.compile(regEx);
						String num = p.matcher(s).replaceAll("").trim();
						intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).create();
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Drops a shop's header and footer once it has no wares left. The shop's rows are collected by
	 * index; two or fewer means only the header and Balance remain, so they are removed from the
	 * end first to keep the earlier indices valid, and its delivery charge is forgotten. Callers
	 * remove the ware before calling this.
	 */
	private void CheckDish(String name, ArrayList<Object> arrayList) {
		ArrayList<Integer> lint = new ArrayList<Integer>();
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i) instanceof ShopModel) {
				if (name.equals(((ShopModel) arrayList.get(i)).getShoptitle())) {
					lint.add(i);
				}
			}
			if (arrayList.get(i) instanceof Wares) {
				if (name.equals(((Wares) arrayList.get(i)).getShopname())) {
					lint.add(i);
				}
			}
			if (arrayList.get(i) instanceof Balance) {
				if (name.equals(((Balance) arrayList.get(i)).getTotalname())) {
					lint.add(i);
				}
			}
		}
		if (lint.size() <= 2) {
			for (int i = lint.size() - 1; i >= 0; i--) {
				int j = lint.get(i);
				arrayList.remove(j);
				totalDeliver.remove(name);
			}
		}
		// Once the last shop is gone the empty-cart view replaces the list.
		if (arrayList.size() == 0) {
			listView.setVisibility(View.GONE);
			shopcar.setVisibility(View.VISIBLE);
			clear.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
		MapApps.removeBuyGoodsActivity(this);
	}

	/**
	 * Removes every row of one shop, walking backwards so a removal doesn't shift rows that are
	 * still to be checked.
	 */
	private void clearList(String shopname) {
		for (int i = alisrt.size() - 1; i >= 0; i--) {
			if (alisrt.get(i) instanceof ShopModel) {
				if (shopname.equals(((ShopModel) alisrt.get(i)).getShoptitle())) {
					alisrt.remove(i);
				}
			} else if (alisrt.get(i) instanceof Wares) {
				if (shopname.equals(((Wares) alisrt.get(i)).getShopname())) {
					alisrt.remove(i);
				}
			} else if (alisrt.get(i) instanceof Balance) {
				if (shopname.equals(((Balance) alisrt.get(i)).getTotalname())) {
					alisrt.remove(i);
				}
			}
		}
	}

	/**
	 * The stored copy is always deleted first, so the insert replaces it instead of adding to it;
	 * after a clear nothing is written back.
	 */
	private void save() {
		DBUtils.delete("bcjblmj_name", this, this.user_id);
		if (!isClear) {
			DBUtils.insertByList("bcjblmj_name", this, alisrt, this.user_id);
		}
	}

	/**
	 * Derives a shop's minimum-order and delivery results from its allMap total and listmap
	 * triple, and does nothing unless both maps have the shop. Example with triple "5,30,20": a
	 * subtotal of 25 reaches 20, so checkout is enabled, and it is under 30, so the delivery
	 * charge is 5. A subtotal of 15 disables checkout, and a subtotal of 30 or more charges no
	 * delivery.
	 */
	private void setInfo(String shopname) {
		if (allMap.containsKey(shopname) && listmap.containsKey(shopname)) {
			int sumnum = Integer.parseInt(allMap.get(shopname).split(",")[1]);
			double num = Double.parseDouble(allMap.get(shopname).split(",")[0]);
			double money = Double.parseDouble(listmap.get(shopname).split(",")[1]);
			double qsjg_value = Double.parseDouble(listmap.get(shopname).split(",")[2]);
			// A zero subtotal never enables checkout, even when the minimum is 0.
			if (num >= qsjg_value) {
				if (num != 0) {
					balanceMap.put(shopname, true);
				} else {
					balanceMap.put(shopname, false);
				}
				isShowMap.put(shopname, "true");
			} else {

				// First call below the minimum after being at or above it moves "true" to "false"
				// and shows the alert; the next call moves "false" to "str", so it is not shown
				// again. A shop with no entry shows nothing. The plus and minus buttons reset the
				// entry to "true" first.
				if (isShowMap.containsKey(shopname) && "true".equals(isShowMap.get(shopname))) {
					isShowMap.put(shopname, "false");
				} else if ("false".equals(isShowMap.get(shopname))) {
					isShowMap.put(shopname, "str");
				}
				balanceMap.put(shopname, false);
				if ("false".equals(isShowMap.get(shopname))) {
					dialog = new AlertDialog.Builder(ShopList2.this).setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle("确认").setMessage("您在" + shopname + "购买的商品不满起送价了，请您继续购物！")
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface, int id) {
								}
							}).create();
					dialog.show();
				}
			}
			double value = 0.0;
			// Delivery is charged only when there is a subtotal and it is below field 1; an empty
			// shop gets 0.0.
			if (!(num >= money) && num != 0) {
				value = Double.parseDouble(listmap.get(shopname).split(",")[0]);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("num", String.valueOf(num));
			map.put("value", String.valueOf(value));
			map.put("sumnum", String.valueOf(sumnum));
			balancemap.put(shopname, map);
			// The footer reads balancemap on its next bind, so callers refresh the list after
			// this.
			totalDeliver.put(shopname, value);
		}
	}

	/**
	 * Binds one inflated layout for all three row kinds and shows only the part that fits the row:
	 * detail for a header, catalog for a ware and the bottom layout for a Balance. The handlers
	 * set here change alisrt and the shared maps, then call notifyDataSetChanged.
	 */
	class ItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private Boolean zhankai;

		public ItemAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return alisrt.size();
		}

		@Override
		public Object getItem(int position) {
			return alisrt.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup group) {
			// The holder caches the views looked up once per inflated layout, so recycled views
			// skip the lookups.
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.wares, null);
				viewHolder.edText = (TextView) convertView.findViewById(R.id.edText);
				viewHolder.btdown = (ImageView) convertView.findViewById(R.id.btdown);
				viewHolder.btup = (ImageView) convertView.findViewById(R.id.btup);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title_);
				viewHolder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				viewHolder.cBox = (CheckBox) convertView.findViewById(R.id.isCheckBox);
				viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				viewHolder.tvSheng = (TextView) convertView.findViewById(R.id.tvSheng);
				viewHolder.ivAlbum = (ImageView) convertView.findViewById(R.id.ivAlbum);
				viewHolder.linear = (TextView) convertView.findViewById(R.id.layout);
				viewHolder.number = (TextView) convertView.findViewById(R.id.numb);
				viewHolder.deliver = (TextView) convertView.findViewById(R.id.deliver);
				viewHolder.catalog = (RelativeLayout) convertView.findViewById(R.id.catalog_);
				viewHolder.detail = (LinearLayout) convertView.findViewById(R.id.detail);
				viewHolder.linearlayout = (LinearLayout) convertView.findViewById(R.id.bottomlinear);
				viewHolder.singlecheck = (Button) convertView.findViewById(R.id.singlecheck);
				viewHolder.singlecall = (Button) convertView.findViewById(R.id.singlecall);
				viewHolder.stretch = (ImageView) convertView.findViewById(R.id.stretch);
				viewHolder.parcelinear = (LinearLayout) convertView.findViewById(R.id.parcelinear);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (alisrt.get(position) instanceof ShopModel) {
				viewHolder.catalog.setVisibility(View.GONE);
				viewHolder.detail.setVisibility(View.VISIBLE);
				viewHolder.linearlayout.setVisibility(View.GONE);
				final ShopModel shopmodel = (ShopModel) alisrt.get(position);
				final String shajianame = shopmodel.getShoptitle();
				final String shopname = shajianame;
				viewHolder.title.setText(shopname);
				double traffic = Double.parseDouble(shopmodel.getTraffic());
				double deliver = Double.parseDouble(shopmodel.getDeliver());
				// Stored on the adapter, so wares rows bound later pass on the minimum of the last
				// header bound.
				qsjg_value = Double.parseDouble(shopmodel.getLowPrice());
				// Unboxing fails if isOpen has no entry for this shop.
				zhankai = isOpen.get(shajianame);
				if (zhankai) {
					viewHolder.stretch.setBackgroundResource(R.drawable.shouhui);
				} else if (!zhankai) {
					viewHolder.stretch.setBackgroundResource(R.drawable.xiala);
				}
				final String telnum = shopmodel.getTelphone();
				final String zfzt_value = shopmodel.getEnroll();
				final String isinsider = shopmodel.getIsinsider();
				final String plusminutes = shopmodel.getPlusminutes();
				final String n_waittime = shopmodel.getWaittime();
				// A long press on the header offers to delete the whole shop.
				viewHolder.detail.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						deleteshop(shajianame);
						return false;
					}
				});
				viewHolder.detail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isOpen.get(shajianame)) {
							isOpen.put(shajianame, false);
						} else if (!isOpen.get(shajianame)) {
							isOpen.put(shajianame, true);
						}
						notifyDataSetChanged();
					}
				});

				final ViewHolder holder = viewHolder;
				// The checkout button checks the login first. A guest gets the login or register
				// dialog and role "2" goes on to checkout, where an isinsider of "false" first
				// asks about the longer delivery. Any other role is asked to log in as a buyer.
				viewHolder.singlecheck.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						holder.singlecheck.setBackgroundResource(R.drawable.checking);
						user_id = UtilTool.getUserStr(ShopList2.this, "USER_ID");
						if (user_id == null || "".equals(user_id)) {
							isLogin(holder);
						} else {
							if ("2".equals(UtilTool.getUserStr(ShopList2.this, "N_ROLEID"))) {
								if ("false".equals(isinsider)) {
									insider(holder, shajianame, zfzt_value, plusminutes, telnum, n_waittime);
								} else {
									payment(holder, shajianame, zfzt_value, plusminutes, telnum, n_waittime);
								}
							} else {
								login(holder);
							}
						}

					}

				});
				// Checkout stays disabled while the shop's zfzt value is "0" or its subtotal is
				// under the minimum; balanceMap must hold the shop.
				if ("0".equals(zfzt_value) || !balanceMap.get(((ShopModel) alisrt.get(position)).getShoptitle())) {
					viewHolder.singlecheck.setBackgroundResource(R.drawable.nocheck);
					viewHolder.singlecheck.setClickable(false);
				} else {
					viewHolder.singlecheck.setBackgroundResource(R.drawable.checking);
					viewHolder.singlecheck.setClickable(true);
				}
				// The separators are tried in the order space, colon, semicolon, comma, then "、",
				// and the first one found splits the numbers into a pick list. A single number is
				// called directly, and a missing number or "null" opens the no-contact prompt.
				viewHolder.singlecall.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.singlecall.setBackgroundResource(R.drawable.callcheck);
						if (telnum == null || "null".equals(telnum)) {
							noTel(holder);
						} else if (telnum.contains(" ")) {
							extract(" ", telnum, holder.singlecall);
						} else if (telnum.contains(":")) {
							extract(":", telnum, holder.singlecall);
						} else if (telnum.contains(";")) {
							extract(";", telnum, holder.singlecall);
						} else if (telnum.contains(",")) {
							extract(",", telnum, holder.singlecall);
						} else if (telnum.contains("、")) {
							extract("、", telnum, holder.singlecall);
						} else {
							holder.singlecall.setBackgroundResource(R.drawable.call);
							intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telnum));
							startActivity(intent);
						}
					}
				});
			} else if (alisrt.get(position) instanceof Wares) {
				final Wares wares = (Wares) alisrt.get(position);
				final String shopname = wares.getShopname();
				// A collapsed shop hides its ware rows by hiding every part of the layout.
				zhankai = isOpen.get(shopname);

				if (zhankai) {

					final int id = ((Wares) (alisrt.get(position))).getId();
					final String name = wares.getName();

					viewHolder.detail.setVisibility(View.GONE);
					viewHolder.linearlayout.setVisibility(View.GONE);
					viewHolder.catalog.setVisibility(View.VISIBLE);

					viewHolder.edText.setText(wares.getNumber());
					viewHolder.tvName.setText(name);
					viewHolder.tvPrice.setText(wares.getPrice());

					// The box is first set from the ware's stored flag, then the flag and
					// background are set from isCheckedMap, which wins when they differ.
					if (wares.getIsChecked().equals("isChecked")) {
						viewHolder.cBox.setChecked(true);
					} else {
						viewHolder.cBox.setChecked(false);
					}

					if (isCheckedMap.get(id)) {
						wares.setIsChecked("isChecked");
						viewHolder.cBox.setBackgroundResource(R.drawable.selector);
					} else {
						wares.setIsChecked("noChecked");
						viewHolder.cBox.setBackgroundResource(R.drawable.noselector);
					}
					// A missing path loads as "default", so FileCache2 gets a non-null key and the
					// default bitmap.
					String path = wares.getPath();
					if ("null".equals(path) || path == null || path.equals("")) {
						path = "default";
					}
					FileCache2.initPhoto(viewHolder.ivAlbum, path, defaultBmp, context, asyncImageLoader);
					// The number is read back from the text just set. The checkbox handler uses it
					// as the count to add or remove from the parcel tally.
					final int num = Integer.parseInt(viewHolder.edText.getText().toString());
					double price = Double.parseDouble(viewHolder.tvPrice.getText().toString());
					double totalprice = Arith.mul(Double.parseDouble(String.valueOf(num)), price);
					double chajia = Double.parseDouble(String.valueOf(wares.getChajia()));
					// Saving is the price difference times the number, rounded to one decimal:
					// number 3 with difference 0.5 shows "省:1.5元".
					double totalsheng = Arith.round(Arith.mul(Double.parseDouble(String.valueOf(num)), chajia), 1);
					viewHolder.tvSheng.setText("省:" + totalsheng + "元");
					wares.setTotal(String.valueOf(totalprice));
					viewHolder.tvTotal.setText(String.valueOf(totalprice));
					viewHolder.tvSheng.setText("省:" + String.valueOf(totalsheng) + "元");

					final ViewHolder holder = viewHolder;
					// Adds one to the ware. The row and the ware's number and total are updated at
					// once, then the shop's totals, minimum check and parcel tally follow.
					// Resetting isShowMap to "true" re-arms the below-minimum alert.
					viewHolder.btup.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							isTRUE = "true";
							isChecked = "true";
							int num = Integer.valueOf(holder.edText.getText().toString());
							num++;
							wares.setNumber(Integer.toString(num));
							holder.edText.setText(Integer.toString(num));
							int sum = Integer.parseInt(holder.edText.getText().toString());
							double price = Double.parseDouble(holder.tvPrice.getText().toString());
							double totalprice = (price * sum);
							double chajia = Double.parseDouble(wares.getChajia());
							double totalsheng = (chajia * sum);
							wares.setTotal(String.valueOf(totalprice));
							holder.tvTotal.setText(String.valueOf(totalprice));
							holder.tvSheng.setText("省:" + Arith.round(totalsheng, 1) + "元");
							String name = ((Wares) (alisrt.get(position))).getShopname();
							isShowMap.put(name, "true");
							int sumnum = 1;
							double num1 = price;
							if (allMap.containsKey(name)) {
								sumnum = Integer.parseInt(allMap.get(name).split(",")[1]) + 1;
								num1 = Arith.add(Double.parseDouble((allMap.get(name)).split(",")[0]), price);
							}
							allMap.put(name, num1 + "," + sumnum);
							// totalize replaces the allMap value just written, so setInfo sees
							// totals rebuilt from the checked wares.
							totalize(alisrt, shopname, String.valueOf(qsjg_value));
							setInfo(name);
							setParcel(wares, shopname, 1, "up");
							notifyDataSetChanged();
						}
					});

					// Takes one from the ware. At zero it asks whether to delete the row instead
					// of showing 0. A ware already at 0 goes straight to the prompt without
					// changing any totals.
					viewHolder.btdown.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							isTRUE = "true";
							isChecked = "true";
							String name = ((Wares) (alisrt.get(position))).getShopname();

							listnumber = Integer.valueOf(holder.edText.getText().toString());
							double price = Double.parseDouble(holder.tvPrice.getText().toString());
							double chajia = Double.parseDouble(wares.getChajia());
							isShowMap.put(name, "true");
							int sumnum = 0;
							double num1 = 0;
							// The parcel tally drops by one with the number, before the zero
							// check, so it has already changed when the delete dialog opens.
							if (listnumber > 0) {
								listnumber--;
								setParcel(wares, shopname, 1, "down");
								if (allMap.containsKey(name)) {
									sumnum = Integer.parseInt(allMap.get(name).split(",")[1]) - 1;
									num1 = Arith.sub(Double.parseDouble((allMap.get(name)).split(",")[0]), price);
								}
								allMap.put(name, num1 + "," + sumnum);
							} else {
								listnumber = 0;
							}
							int tvnum = listnumber;
							String parcel = wares.getParcel();
							// deleteWares removes the row or keeps it at 0; the ware's stored
							// number still holds the value before this press while the prompt is
							// open.
							if (listnumber == 0) {
								deleteWares(position, holder, wares, shopname, name, String.valueOf(qsjg_value));
							} else {
								wares.setNumber(Integer.toString(tvnum));
								holder.edText.setText(Integer.toString(tvnum));// 赋值
								int sum = Integer.parseInt(holder.edText.getText().toString());
								double totalprice = (price * sum);
								double totalsheng = (chajia * sum);
								wares.setTotal(String.valueOf(totalprice));
								holder.tvTotal.setText(String.valueOf(totalprice));
								holder.tvSheng.setText("省:" + Arith.round(totalsheng, 1) + "元");
								totalize(alisrt, shopname, String.valueOf(qsjg_value));
								setInfo(name);
								notifyDataSetChanged();
							}
						}
					});
					// Toggles the ware in or out of the shop totals. The whole current number is
					// added to or removed from the parcel tally, then totals and the minimum check
					// are rebuilt.
					viewHolder.cBox.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							isTRUE = "true";
							isChecked = "true";
							if (!isCheckedMap.get(id)) {
								Set<Integer> keyset = isCheckedMap.keySet();
								Iterator<Integer> it = keyset.iterator();
								while (it.hasNext()) {
									Integer id1 = it.next();
									Boolean b = isCheckedMap.get(id1);
								}
								isCheckedMap.put(id, true);
								wares.setIsChecked("isChecked");
								setParcel(wares, shopname, num, "up");
								holder.cBox.setBackgroundResource(R.drawable.selector);
							} else {
								isCheckedMap.put(id, false);
								wares.setIsChecked("noChecked");
								setParcel(wares, shopname, num, "down");
								holder.cBox.setBackgroundResource(R.drawable.noselector);
							}
							totalize(alisrt, shopname, String.valueOf(qsjg_value));
							setInfo(shopname);
							notifyDataSetChanged();
						}
					});
					// A long press on a ware row asks whether to delete that ware.
					viewHolder.catalog.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View view) {
							deleteline(position, shopname, String.valueOf(qsjg_value));
							return false;
						}
					});
				} else if (!zhankai) {
					viewHolder.detail.setVisibility(View.GONE);
					viewHolder.catalog.setVisibility(View.GONE);
					viewHolder.linearlayout.setVisibility(View.GONE);
				}
			} else if (alisrt.get(position) instanceof Balance) {
				final Balance balance = (Balance) alisrt.get(position);
				String name = balance.getTotalname();
				zhankai = isOpen.get(name);
				if (zhankai) {
					viewHolder.catalog.setVisibility(View.GONE);
					viewHolder.detail.setVisibility(View.GONE);
					viewHolder.linearlayout.setVisibility(View.VISIBLE);
					// parcelnum runs through the fee lines, so each line shows the running sum up
					// to it; HashMap order decides which comes first. For example, 2×1.5 then
					// 4×0.5 show 3.0 and then 5.0.
					double parcelnum = 0;
					viewHolder.parcelinear.removeAllViews();
					if (totalparcel != null && totalparcel.size() != 0) {
						viewHolder.parcelinear.setVisibility(View.VISIBLE);
						if (totalparcel.containsKey(name)) {
							Map<String, String> remap = totalparcel.get(name);
							Iterator<String> iterator = remap.keySet().iterator();
							while (iterator.hasNext()) {
								LinearLayout parcelauout = (LinearLayout) inflater.inflate(R.layout.parcellayout, null);
								TextView totalnum = (TextView) parcelauout.findViewById(R.id.totalnum);
								TextView totalmon = (TextView) parcelauout.findViewById(R.id.totalmon);
								String key = iterator.next();
								String value = remap.get(key);
								totalnum.setText(value + "×" + key);
								parcelnum += Arith.mul(Double.parseDouble(value), Double.parseDouble(key));
								totalmon.setText(String.valueOf(parcelnum));
								viewHolder.parcelinear.addView(parcelauout);
							}
						}
					}

					if (balancemap.containsKey(name)) {
						double num = Double.parseDouble(balancemap.get(name).get("num"));
						double value = Double.parseDouble(balancemap.get(name).get("value"));
						String sumnum = balancemap.get(name).get("sumnum");
						// The footer writes the subtotal into the Balance, and save(list, shop)
						// later reads it as the order total.
						balance.setMoney(String.valueOf(num));
						double dou = Arith.add(num, value);
						dou = Arith.add(dou, parcelnum);
						everyParcel.put(name, parcelnum);
						String maxtotal = String.valueOf(dou);
						// Subtotal plus delivery plus parcel fees, cut after one decimal: 26.55
						// shows "26.5". everyParcel gets its value only from this bind, so
						// checkout uses the fee total last shown.
						maxtotal = maxtotal.substring(0, maxtotal.indexOf(".") + 2);
						// 总数量
						viewHolder.number.setText("数量:" + sumnum);
						// 运费
						viewHolder.deliver.setText("运费:" + value);
						// 小计
						viewHolder.linear.setText("小计:" + maxtotal);
					}
				} else if (!zhankai) {
					viewHolder.detail.setVisibility(View.GONE);
					viewHolder.catalog.setVisibility(View.GONE);
					viewHolder.linearlayout.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * Last minimum order read by a header bind, shared by all rows through the adapter.
		 */
		double qsjg_value;
	}

	/**
	 * Views of one inflated row, kept as the view's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView title;
		public TextView tvTotal;
		public TextView tvName;
		public TextView edText;
		public TextView tvPrice;
		public TextView tvSheng;
		public CheckBox cBox;
		public ImageView btdown;
		public ImageView btup;
		TextView number;
		TextView deliver;
		ImageView ivAlbum;
		TextView linear;
		ImageView stretch;
		RelativeLayout catalog;
		LinearLayout detail;
		LinearLayout linearlayout;
		LinearLayout parcelinear;
		Button singlecheck;
		Button singlecall;
	}

	/**
	 * Asks before checking out a shop whose delivery may take longer. On yes it does what
	 * payment() does: it saves the cart, builds the order for this shop and starts Payment; on no
	 * it only closes the dialog.
	 */
	private void insider(final ViewHolder viewHolder, final String shajianame, final String zfzt_value,
			final String plusminutes, final String telnum, final String n_waittime) {
		is_pay_ment.show();
		tv_payment.setText("        送货地点已经超过2公里的设定范围，送到的时间可能超出20分钟，是否确定安排送货?");
		payment_yes.setText("确定");
		payment_cannel.setText("取消");
		payment_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				is_pay_ment.dismiss();
				viewHolder.singlecheck.setBackgroundResource(R.drawable.checking);
				save();
				// shopInfo gives the order line, item count, shop name, FID and total, while
				// parcel and delivery come from the maps and default to "0.0".
				Map<String, String> shopInfo = save(alisrt, shajianame);
				String thisParcel = "0.0";
				if (everyParcel.containsKey(shajianame)) {
					thisParcel = String.valueOf(everyParcel.get(shajianame));
				}
				String thisDeliver = "0.0";
				if (totalDeliver.containsKey(shajianame)) {
					thisDeliver = String.valueOf(totalDeliver.get(shajianame));
				}

				intent = new Intent(ShopList2.this, Payment.class);
				intent.putExtra("NAME", shopInfo.get("NAME"));
				intent.putExtra("SHOPINFO", shopInfo.get("info"));
				intent.putExtra("PRICE", shopInfo.get("total"));
				intent.putExtra("NUMBER", shopInfo.get("number"));
				intent.putExtra("zfzt_value", zfzt_value);
				intent.putExtra("FID", shopInfo.get("FID"));
				intent.putExtra("Parcel", thisParcel);
				intent.putExtra("Deliver", thisDeliver);
				intent.putExtra("plusminutes", plusminutes);
				intent.putExtra("telnum", telnum);
				intent.putExtra("n_waittime", n_waittime);
				startActivity(intent);
			}
		});

		payment_cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is_pay_ment != null && is_pay_ment.isShowing()) {
					is_pay_ment.dismiss();
				}
			}
		});
	}

	/**
	 * Tells the user the shop left no number; yes returns to the first home tab and closes this
	 * screen.
	 */
	private void noTel(final ViewHolder viewHolder) {
		is_pay_ment.show();
		tv_payment.setText("        商家没有留下联系方式，请选择其他商家！");
		payment_yes.setText("确定");
		payment_cannel.setText("取消");
		payment_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				is_pay_ment.dismiss();
				viewHolder.singlecall.setBackgroundResource(R.drawable.call);
				HomeTab.host.setCurrentTab(0);
				HomeTab.tab.mActiveTab = 0;
				ShopList2.this.finish();
			}
		});
		payment_cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is_pay_ment != null && is_pay_ment.isShowing()) {
					is_pay_ment.dismiss();
				}
			}
		});
	}

	/**
	 * Deletes a ware after confirmation. The ware is read before removal because its total and
	 * number are needed to adjust allMap, and totalize then rebuilds that entry. CheckDish may
	 * also remove the shop's header and footer. The parcel tally drops by the ware's number last.
	 */
	private void deleteline(final int position, final String shopname, final String qsjg_value) {
		is_pay_ment.show();
		tv_payment.setText("是否删除？");
		payment_yes.setText("确定");
		payment_cannel.setText("取消");
		payment_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				is_pay_ment.dismiss();
				isTRUE = "true";
				isChecked = "true";
				Wares wares = (Wares) alisrt.get(position);
				String name = wares.getShopname();
				// Position is the index captured when the row was bound, so the list must not have
				// changed since.
				alisrt.remove(position);
				CheckDish(name, alisrt);
				double price = Double.parseDouble(wares.getTotal());
				int numb = Integer.parseInt(wares.getNumber());
				if (allMap.containsKey(name)) {
					String count = String.valueOf(Integer.parseInt((allMap.get(name)).split(",")[1]) - numb);
					String sum = String.valueOf(Double.parseDouble((allMap.get(name)).split(",")[0]) - price);
					allMap.put(name, sum + "," + count);
				}
				totalize(alisrt, shopname, qsjg_value);
				setInfo(shopname);
				setParcel(wares, shopname, Integer.parseInt(wares.getNumber()), "down");
				adapter.notifyDataSetChanged();
			}
		});

		payment_cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is_pay_ment != null && is_pay_ment.isShowing()) {
					is_pay_ment.dismiss();
				}
			}
		});
	}

	/**
	 * Asks whether a ware at zero should go. Yes removes it and tidies the shop through CheckDish.
	 * No keeps it at number and total 0, which totalize ignores. Either way totals and the minimum
	 * check are rebuilt.
	 */
	private void deleteWares(final int position, final ViewHolder viewHolder, final Wares wares,
			final String shopname, final String name, final String qsjg_value) {
		is_pay_ment.show();
		tv_payment.setText("        商品已经减到零，是否删除？");
		payment_yes.setText("确定");
		payment_cannel.setText("取消");
		payment_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is_pay_ment.dismiss();
				alisrt.remove(position);
				CheckDish(name, alisrt);
				listnumber = 1;
				totalize(alisrt, shopname, qsjg_value);
				setInfo(name);
				adapter.notifyDataSetChanged();
			}
		});
		payment_cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is_pay_ment.dismiss();
				// The ware stays in the list with number 0, so save(list, shop) leaves it out of
				// the order because it needs a number above zero.
				wares.setNumber(Integer.toString(0));
				viewHolder.edText.setText(Integer.toString(0));
				wares.setTotal(String.valueOf(0));
				viewHolder.tvTotal.setText(String.valueOf(0));
				totalize(alisrt, shopname, qsjg_value);
				setInfo(name);
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Checks out one shop. The cart is written first so it survives the move to Payment, then the
	 * shop's order line and totals are built and passed on as extras. Parcel and delivery come
	 * from everyParcel and totalDeliver, or "0.0" when the shop has no entry.
	 */
	private void payment(final ViewHolder viewHolder, final String shajianame, final String zfzt_value,
			final String plusminutes, final String telnum, final String n_waittime) {
		viewHolder.singlecheck.setBackgroundResource(R.drawable.checking);
		save();
		Map<String, String> shopInfo = save(alisrt, shajianame);
		String thisParcel = "0.0";
		if (everyParcel.containsKey(shajianame)) {
			thisParcel = String.valueOf(everyParcel.get(shajianame));
		}
		String thisDeliver = "0.0";
		if (totalDeliver.containsKey(shajianame)) {
			thisDeliver = String.valueOf(totalDeliver.get(shajianame));
		}
		intent = new Intent(ShopList2.this, Payment.class);
		intent.putExtra("NAME", shopInfo.get("NAME"));
		intent.putExtra("SHOPINFO", shopInfo.get("info"));
		intent.putExtra("PRICE", shopInfo.get("total"));
		intent.putExtra("NUMBER", shopInfo.get("number"));
		intent.putExtra("zfzt_value", zfzt_value);
		intent.putExtra("FID", shopInfo.get("FID"));
		intent.putExtra("Parcel", thisParcel);
		intent.putExtra("Deliver", thisDeliver);
		intent.putExtra("plusminutes", plusminutes);
		intent.putExtra("telnum", telnum);
		intent.putExtra("n_waittime", n_waittime);
		startActivity(intent);
	}

	/**
	 * Asks a logged-in user with another role to log in as a buyer. Both buttons write the cart,
	 * and yes opens Login with CHECKED "SHOPED".
	 */
	private void login(final ViewHolder viewHolder) {
		is_pay_ment.show();
		tv_payment.setText("        请您使用买家用户登陆，是否登陆？");
		payment_yes.setText("确定");
		payment_cannel.setText("取消");
		payment_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				is_pay_ment.dismiss();
				save();
				viewHolder.singlecheck.setBackgroundResource(R.drawable.checking);
				intent = new Intent();
				intent.setClass(ShopList2.this, Login.class);
				intent.putExtra("CHECKED", "SHOPED");

				startActivity(intent);
			}
		});

		payment_cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is_pay_ment.dismiss();
				viewHolder.singlecheck.setBackgroundResource(R.drawable.checking);
				save();
			}
		});
	}

	/**
	 * Offers login or registration to a guest, and both open with CHECKED "SHOPED". Only the
	 * register path writes the cart.
	 */
	private void isLogin(final ViewHolder viewHolder) {
		is_login_ok.show();
		bt_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is_login_ok.dismiss();
				viewHolder.singlecheck.setBackgroundResource(R.drawable.checking);
				intent = new Intent(ShopList2.this, Login.class);
				intent.putExtra("CHECKED", "SHOPED");
				startActivity(intent);
			}
		});
		tv_zhuce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is_login_ok.dismiss();
				viewHolder.singlecheck.setBackgroundResource(R.drawable.checking);
				intent = new Intent(ShopList2.this, RegisterActivity.class);
				intent.putExtra("CHECKED", "SHOPED");
				startActivity(intent);
				save();
			}
		});
	}

	/**
	 * Deletes a whole shop after confirmation. Its rows, delivery charge and parcel tally go, but
	 * allMap, balanceMap and listmap keep its entries.
	 */
	private void deleteshop(final String shajianame) {
		is_pay_ment.show();
		tv_payment.setText("是否删除？");
		payment_yes.setText("确定");
		payment_cannel.setText("取消");
		payment_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				is_pay_ment.dismiss();
				isTRUE = "true";
				isChecked = "true";
				clearList(shajianame);
				totalDeliver.remove(shajianame);
				if (alisrt.size() == 0) {
					listView.setVisibility(View.GONE);
					shopcar.setVisibility(View.VISIBLE);
					clear.setVisibility(View.GONE);
				}
				totalparcel.remove(shajianame);
				adapter.notifyDataSetChanged();
			}
		});

		payment_cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is_pay_ment != null && is_pay_ment.isShowing()) {
					is_pay_ment.dismiss();
				}
			}
		});
	}
}
