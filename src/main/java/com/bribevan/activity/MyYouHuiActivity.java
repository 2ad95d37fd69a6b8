/*
 * Lists the coupons of the logged-in department and lets the user open or delete one. Loading
 * sends the stored department id to "myYHQ"; the reply replaces the list field and is given to the
 * adapter. A long press records the row index in pos and shows the delete dialog; confirming sends
 * "delUserYHQ" with that coupon's id, and a reply whose flag is "true" removes the row at pos. The
 * list field, pos and the adapter's data have to stay in step, since the click handlers and the
 * delete callback all read list by index.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.YouHuiAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyYouHuiActivity extends Activity{

	private YouHuiAdapter adapter;

	private ListView my_yhj_list;
	/**
	 * Starts empty so the adapter has a list before the first reply; the "myYHQ" reply then
	 * replaces it, and the item and delete handlers always read this field.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private String deptId;
	private LinearLayout back;
	private Button delete;
	private TextView title,nodata;
	private MyDialog del_dialog;
	private List<Map<String,Object>> del_list = new ArrayList<Map<String,Object>>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youhui_activity);
		// Read once at creation and used by both the load and the delete requests.
		deptId = UtilTool.getUserStr(this, "DEPT_ID");
		del_dialog = MyDialog.createDialog(this, R.layout.del_dialog);
		delete = (Button) del_dialog.findViewById(R.id.del_btn);
		
		initView();
		loadData();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.top_back_left_email);
		title = (TextView) findViewById(R.id.center_title);
		title.setText("优惠券");
		nodata = (TextView) findViewById(R.id.nodata);
		my_yhj_list = (ListView) findViewById(R.id.my_yhj_list);
		// The adapter is bound before loadData is called, so the reply only needs notifyData to
		// fill the rows.
		adapter = new YouHuiAdapter(this, list);
		my_yhj_list.setAdapter(adapter);
		setClick();
		
	}
	
	private void setClick() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		my_yhj_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(MyYouHuiActivity.this, YouHuiDetialActivity.class);
				// The coupon id is passed to the detail screen as text under "N_YHID".
				intent.putExtra("N_YHID", list.get(position).get("N_YHID").toString());
				startActivity(intent);
			}
		});
		
		my_yhj_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Kept in a field because the delete request and its reply run later and need to
				// know which row was pressed.
				pos = position;
				del_dialog.show();
				// Consumed, so lifting the finger does not also open the coupon's detail.
				return true;
			}
		});
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog is dismissed before the request is sent.
				if(del_dialog.isShowing()){
					del_dialog.dismiss();
				}
				delYHQ();
			}
		});
	}
	
	/**
	 * Index of the row chosen by the last long press; delYHQ and the "delUserYHQ" reply both use
	 * it.
	 */
	int pos;
	private synchronized void delYHQ(){
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		// The coupon id is sent as an Integer, so a stored "12" is sent as 12; deptId follows as a
		// String.
		param.put("Integer", Integer.parseInt(list.get(pos).get("N_YHID").toString()));
		param.put("String", deptId);
		//判断有无网络
		if (GetNetWork.getDecideNetwork(MyYouHuiActivity.this)) {
			new CurrencyTask("delUserYHQ",	param, wsh, MyYouHuiActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(MyYouHuiActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	private synchronized void loadData() {
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		// Sends the department id, an empty string and 1 to "myYHQ"; with no network, the network
		// prompt page opens instead.
		param.put("String", deptId);
		param.put("String", "");
		param.put("Integer", 1);
		//判断有无网络
		if (GetNetWork.getDecideNetwork(MyYouHuiActivity.this)) {
			new CurrencyTask("myYHQ",	param, wsh, MyYouHuiActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(MyYouHuiActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("myYHQ".equals(methodName)) {
				// The adapter gets the new list; a null reply leaves both the adapter and the "no
				// data" text as they were.
				list = (List<Map<String, Object>>) connMap.get("connList");
				if(list!=null){
					nodata.setVisibility(View.GONE);
					adapter.notifyData(list);
				}
			}else if ("delUserYHQ".equals(methodName)){
				del_list = (List<Map<String, Object>>) connMap.get("connList");
				// Only a first row whose "flag" equals "true" counts as success; a null list or
				// any other flag shows the failure toast and keeps the row.
				if(del_list!=null&&del_list.get(0).get("flag").equals("true")){
					list.remove(pos);
					adapter.notifyData(list);
				}
				else{
					Toast.makeText(MyYouHuiActivity.this, "删除失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(MyYouHuiActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {

		}

		@Override
		public void noInfos(Context context, String methodName) {
			// Shown when the server reports no coupons; it is hidden again only by a later
			// non-null "myYHQ" reply.
			nodata.setVisibility(View.VISIBLE);
		}
	};
}
