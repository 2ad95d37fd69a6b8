/*
 * Lists the current user's saved shops, read from a local database table by user id, and shows a
 * placeholder when there are none. Tapping a shop writes its coordinates and identifiers to stored
 * strings through UtilTool, then opens GoodsShow2 with the shop's details as extras. beanToMap
 * flattens the tapped record into a one-map list that goes along as the "list" extra. The activity
 * joins two MapApps registries on create and leaves both on destroy.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.DataBean.DataDetailBean2;
import com.gs.adapter.MyCollectAdapter;
import com.gs.util.UtilTool;
import com.gs_sbdt.db.DBUtils;
import com.gs_sbdt.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectActivity extends Activity {
	private ListView collect_list; // 收藏列表
	private LinearLayout no_data;
	private TextView top_title;
	private LinearLayout top_left_back;
	/**
	 * The click handler indexes this field, so it must hold the same list the adapter displays.
	 * initView replaces it with the database result.
	 */
	private List<DataDetailBean2> datas = new ArrayList<DataDetailBean2>();
	private MyCollectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_collect_activity);
		MapApps.addActivity(this);
		MapApps.addBuyGoodsActivity(this);
		// The adapter is built over the still-empty list; initView supplies the loaded rows later
		// through notifyData.
		adapter = new MyCollectAdapter(this, datas, getIntent()
				.getStringExtra("n_roleid"));
		initView();
	}

	private void initView() {
		top_left_back = (LinearLayout) findViewById(R.id.top_back_left_email);
		top_title = (TextView) findViewById(R.id.center_title);
		top_title.setText("我的收藏");
		collect_list = (ListView) findViewById(R.id.collect_list);
		no_data = (LinearLayout) findViewById(R.id.no_data);
		// The listeners read datas when a click happens, not when they are set, so registering
		// them before the load still sees the loaded list.
		setClick();

		// A null or empty result shows no_data and hides the list, and the adapter is then never
		// attached.
		datas = DBUtils.selectAllXiaoxi(DatabaseHelper.Shangjia_TABLE, this,
				UtilTool.getUserStr(this, "USER_ID"));
		if (datas != null && datas.size() > 0) {
			no_data.setVisibility(View.GONE);
			collect_list.setVisibility(View.VISIBLE);
			collect_list.setAdapter(adapter);
			adapter.notifyData(datas, getIntent().getStringExtra("n_roleid"));
		} else {
			no_data.setVisibility(View.VISIBLE);
			collect_list.setVisibility(View.GONE);
		}

	}

	private void setClick() {
		top_left_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		collect_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {

				
				String xpoint =datas.get(postion).getX_POINT();
				String ypoint = datas.get(postion).getY_POINT();
				// This key is cleared on every tap before the shop's own values are stored.
				UtilTool.storeString(MyCollectActivity.this,
						"flag_value_rightbutton", "");
				
				
				
				// Coordinates count as present only if neither is null, empty, the text "null" or
				// "0". For example, xpoint "0" with ypoint "30.5" stores hasPoint "false" and
				// leaves any earlier G_longitude_new and G_latitude_new values in place.
				if((xpoint!=null)&&(ypoint!=null)&&!("".equals(xpoint))&&!("".equals(ypoint))&&(!"null".equals(xpoint))&&(!"null".equals(ypoint))&&(!"0".equals(xpoint))&&(!"0".equals(ypoint))){
					UtilTool.storeString(MyCollectActivity.this, "hasPoint",
							"true");
					UtilTool.storeString(MyCollectActivity.this,
							"G_longitude_new", xpoint);
					UtilTool.storeString(MyCollectActivity.this,
							"G_latitude_new", ypoint);
				}else{
					UtilTool.storeString(MyCollectActivity.this, "hasPoint",
							"false");
				}
				
				
				
				
				// This stored value is read back below for SHANGJIADEPT_ID, so it must be written
				// before the intent is filled.
				UtilTool.storeString(MyCollectActivity.this, "sj_dept_id",
						datas.get(postion).getData_deptId());
				UtilTool.storeString(MyCollectActivity.this, "mbid",
						datas.get(postion).getData_mbid());
				String sc_or_not = "true";
				// Appending "" turns a null value into "null", which Float.parseFloat rejects with
				// a NumberFormatException; a shop without its range or distance keeps "true".
				String scfw_value = datas.get(postion).getScfw_value() + "";
				String distance_d = datas.get(postion).getDistance_d() + "";
				// For example, a range of "3" with a distance of "5.2" gives 3 < 5.2, so sc_or_not
				// becomes "false". Equal values keep "true".
				try {
					if (Float.parseFloat(scfw_value) < Float
							.parseFloat(distance_d)) {
						sc_or_not = "false";
					}
				} catch (NumberFormatException e) {
				}
				Intent in_buy = new Intent(MyCollectActivity.this,
						GoodsShow2.class);
				// The cast relies on beanToMap returning an ArrayList, which
				// putParcelableArrayListExtra needs.
				ArrayList list_mapapp = (ArrayList) beanToMap(
						postion, datas);
				in_buy.putExtra("FID", datas.get(postion).getFID());
				in_buy.putExtra("OP_ID_PK", datas.get(postion).getOP_ID());
				in_buy.putExtra("roleId",
						UtilTool.getUserStr(MyCollectActivity.this, "N_ROLEID"));
				// 获取商家名称
				// Only the text before the first "#" is used as the name; a name without "#" is
				// passed whole.
				String[] shangJiaName = datas.get(postion).getFNAME().split("#");
				in_buy.putExtra("shangJiaName", shangJiaName[0]);
				in_buy.putExtra("SHANGJIADEPT_ID", UtilTool.getString(
						MyCollectActivity.this, "sj_dept_id"));
				in_buy.putExtra("tableName", "tbl_caidan");
				in_buy.putExtra("layerCode", "false");
				in_buy.putExtra("picture", datas.get(postion).getPICNAME());
				in_buy.putExtra("scf_value", datas.get(postion).getScf_value());
				in_buy.putExtra("mjyf_value",
						datas.get(postion).getMjyf_value());
				in_buy.putExtra("zfzt_value",
						datas.get(postion).getZfzt_value());
				in_buy.putExtra("sjdh_value",
						datas.get(postion).getSjdh_value());
				in_buy.putExtra("qsjg_value",
						datas.get(postion).getQsjg_value());
				in_buy.putExtra("qsjg_value",
						datas.get(postion).getQsjg_value());
				in_buy.putExtra("plusminutes", datas.get(postion)
						.getN_plusminutes());
				in_buy.putExtra("N_WAITTIME", datas.get(postion)
						.getN_WAITTIME());
				in_buy.putExtra("sc_or_not", sc_or_not);
				in_buy.putExtra("Flag_HomePage", "false");
				in_buy.putParcelableArrayListExtra("list", list_mapapp);
				// GoodsShow2 can read this action through getAction().
				in_buy.setAction("my_collect");
				startActivity(in_buy);

			}
		});
	}
	/**
	 * Both removals pair with the two MapApps registrations in onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
		MapApps.removeBuyGoodsActivity(this);
	}

	

	/**
	 * Copies the fields of the bean at the given position into a map, wrapped
	 * in a single-element list.
	 */
	public static List<Map<String, Object>> beanToMap(int pos,
			List<DataDetailBean2> data) {
		// Most keys match their getter names, but some differ: ifChildData comes from
		// getIfchildData and data_mbName from getData_mbNAME. Readers must use the map keys as
		// written here. A pos outside the list throws IndexOutOfBoundsException from data.get.
		List<Map<String, Object>> lisMap = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("yysj_value", data.get(pos).getYysj_value());
		map.put("FNAME", data.get(pos).getFNAME());
		map.put("sjdh_value", data.get(pos).getSjdh_value());
		map.put("ifChildData", data.get(pos).getIfchildData());
		map.put("PICNAME", data.get(pos).getPICNAME());
		map.put("FID", data.get(pos).getFID());
		map.put("FNAME0", data.get(pos).getFNAME0());
		map.put("distance", data.get(pos).getDistance());
		map.put("scfw_value", data.get(pos).getScfw_value());
		map.put("ifMyselfData", data.get(pos).getIfMyselfData());
		map.put("distance_d", data.get(pos).getDistance_d());
		map.put("YENAME", data.get(pos).getYENAME());
		map.put("OP_ID", data.get(pos).getOP_ID());
		map.put("FNAME2", data.get(pos).getFNAME2());
		map.put("FNAME1", data.get(pos).getFNAME1());
		map.put("scsj_value", data.get(pos).getScsj_value());
		map.put("XENAME", data.get(pos).getXENAME());
		map.put("testDistance", data.get(pos).getTestDistance());
		map.put("scf_value", data.get(pos).getScf_value());
		map.put("Y_POINT", data.get(pos).getY_POINT());
		map.put("X_POINT", data.get(pos).getX_POINT());
		map.put("data_deptId", data.get(pos).getData_deptId());
		map.put("qsjg_value", data.get(pos).getQsjg_value());
		map.put("mjyf_value", data.get(pos).getMjyf_value());
		map.put("zfzt_value", data.get(pos).getZfzt_value());

		map.put("iffp_value", data.get(pos).getIffp_value());
		map.put("data_mbName", data.get(pos).getData_mbNAME());
		map.put("data_mbid", data.get(pos).getData_mbid());

		map.put("PKENAME", data.get(pos).getPKENAME());
		lisMap.add(map);
		return lisMap;
	}
}
