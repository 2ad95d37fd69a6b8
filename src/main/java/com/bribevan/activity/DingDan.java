/*
 * Shows the signed-in user's orders on three swipeable pages: today, the last month and earlier.
 * Each page is a pull-to-refresh list, and all three draw on one shared row list. onResume reads
 * the stored user and either shows a login dialog or requests page 0 of the current range plus the
 * three tab counts. Swipes, pull-to-refresh and load-more all request rows through getSjddxx for
 * the current month_type. Every reply lands in the single handler wsh, which branches on the
 * method name. The fields page, isClear, month_type and is_load_flag are shared between the
 * request methods and that handler and must stay in step.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.DingDanAdapter3;
import com.gs.adapter.DingDanMonthPagerAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.DateFormatUtil;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.util.VisitSQL;
import com.gs.view.MyDialog;
import com.gs.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 购买订单详情
 */
public class DingDan extends Activity implements OnTouchListener,OnClickListener,XListView.IXListViewListener {
	private Button shuaXinBtn;
	private LinearLayout maintop_button_fh;
	private LinearLayout maintop_dd_search;
	private TextView topTextView;
	private EditText maintop_edt_search;
	private Button maintop_btn_search;
	private AlertDialog dialog;
	private LinearLayout mainLayout;
	private LinearLayout linear_maijia;
	private VisitSQL visitSQL;
	/**
	 * When true, the next list reply replaces mai1_listMap instead of appending to it; the handler
	 * sets it back to false after clearing.
	 */
	private boolean isClear = false;
	private String mmlx = "0";//0.采购商， 1.供应商
	private LinearLayout back;
	private List<Map<String, Object>> list_ddxx;
	private RadioGroup DD_RAGP;
	private String ddztId = "1"; //默认订单状态为 1.采买未支付  2. 采买支付成功  3.支付失败  4.供应商未发货  5：供应商已发货
	private String shiId = "";
	private TextView tv_order_day;
	private TextView tv_order_onemonth;
	private TextView tv_order_onemonthago;
	private ViewPager vp_mj_order,vp_mj_order_sell;
	private int count_f = 0;
	/**
	 * Range of the visible page: "3" is today, "1" is within a month and "2" is before a month.
	 * Pager positions 0, 1 and 2 map to these in that order. notifyData, noInfos, onRefresh and
	 * the reply filter in getSjddxx all read it.
	 */
	private String month_type = "3";
	private List<View> mListviews;
	private LinearLayout view1,view2,view3;		//view1 , 一个月内   view2 ,一个月之前, view3 今天
	private DingDanAdapter3 adapter1;
	private DingDanAdapter3 adapter2;
	private DingDanAdapter3 adapter3;
	private DingDanAdapter3 dingDanAdaptermonth1;
	private DingDanAdapter3 dingDanAdaptermonth2;
	private DingDanAdapter3 dingDanAdaptermonth3;
	private TextView zanwu_month1,zanwu_month2,zanwu_month3;
	/**
	 * Rows for the current range, shared by all three lists and their click listeners; it is
	 * appended on load-more and replaced when isClear is set.
	 */
	public List<Map<String, Object>> mai1_listMap;
	private XListView monthlist1,monthlist2,monthlist3;
	private ImageView cursor;
	private ImageView cursor_month;// 动画图片
    private int bmpW;// 动画图片宽度
    private int offset;// 动画图片偏移量
    /**
     * Pager position the cursor last moved to; onPageSelected animates from this slot.
     */
    private int currIndex = 0;// 当前页卡编号
	private MyDialog is_login_ok;
	private Button bt_login;
	private TextView tv_zhuce;
	private boolean isLogin_flag = true;
	/**
	 * Zero-based page index, sent as the first request parameter. Load-more raises it by one, and
	 * the handler lowers it again when that request returns nothing or fails.
	 */
	private int page = 0;
    private String user_id = "";
    private String dept_id = "";
    private String n_roleid= "";
	/**
	 * Builds the page once: the back control finishes the activity, the login dialog is created
	 * but only shown by isLogin, and buyFindView builds the tabs, cursor and pager. No orders are
	 * loaded here; onResume does that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		MapApps.addActivity(this);
		shiId = UtilTool.getString(DingDan.this, "shiId");
		visitSQL = new VisitSQL();
		visitSQL.initCategoryData(DingDan.this);
		visitSQL.initStoreData(shiId, DingDan.this);
		maintop_button_fh = (LinearLayout) findViewById(R.id.maintop_button_fh);
		maintop_button_fh.setOnTouchListener(this);
		is_login_ok=MyDialog.createDialog(DingDan.this, R.layout.login_zhuce_dialog);
		bt_login=(Button) is_login_ok.findViewById(R.id.bt_login);
		tv_zhuce=(TextView) is_login_ok.findViewById(R.id.tv_zhuce);
		tv_zhuce.getPaint().setUnderlineText(true);
		count_f ++;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mmlx = "0";
		buyFindView();
	}
	
	/**
	 * Shows the login dialog; its button opens Login and its underlined text opens
	 * RegisterActivity, and each dismisses the dialog first. onResume calls it whenever no user id
	 * is stored, so it appears again on each return without a login.
	 */
	private void isLogin() {
		is_login_ok.show();
		bt_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is_login_ok.dismiss();
				Intent intent=new Intent(DingDan.this,Login.class);  
				startActivity(intent);
			}
		});
		tv_zhuce.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				is_login_ok.dismiss();
				Intent intent=new Intent(DingDan.this,RegisterActivity.class);  
				startActivity(intent);
			}
		});
		
	}

	/**
	 * 从共享参数中获取用户信息
	 */
	private void getUser_2() {
		// Re-read on every onResume, so a login completed in the Login screen is picked up when
		// the user comes back.
		user_id = UtilTool.getUserStr(DingDan.this, "USER_ID");
		dept_id = UtilTool.getUserStr(DingDan.this, "DEPT_ID");
		n_roleid= UtilTool.getUserStr(DingDan.this, "N_ROLEID");
	}

	/**
	 * initImagView must run before initViewPager, because the page listener created there reads
	 * offset and bmpW when it is constructed; in the other order the cursor step would be zero.
	 */
	private void buyFindView() {
		topTextView = (TextView) findViewById(R.id.payment_topTitle);
		topTextView.setText("订单详情");
		topTextView.setVisibility(View.VISIBLE);
		
		mainLayout = (LinearLayout) findViewById(R.id.main_tab_container);
		mainLayout.setBackgroundColor(getResources().getColor(R.color.mise));
		
		LinearLayout dingDangLayout = (LinearLayout) LayoutInflater.from(DingDan.this).inflate(R.layout.dingdan3, null);
		mainLayout.addView(dingDangLayout);

		initTextView(dingDangLayout);
		
		initImagView(dingDangLayout);
		
		initViewPager(dingDangLayout);
		// "3" matches pager position 0, the today page set as the current item.
		month_type = "3";
	}
	
	/**
	 * mListviews is ordered view3, view1, view2, so position 0 is today, 1 the last month and 2
	 * earlier; onPageSelected relies on this order when choosing month_type.
	 */
	private void initViewPager(LinearLayout dingDangLayout) {
		vp_mj_order=(ViewPager) dingDangLayout.findViewById(R.id.vp_mj_order_month);
		LayoutInflater inflater = LayoutInflater.from(DingDan.this);
		view1 = (LinearLayout)inflater.inflate(R.layout.order_listview, null);
		view2 = (LinearLayout)inflater.inflate(R.layout.order_listview1, null);
		view3 = (LinearLayout)inflater.inflate(R.layout.order_listview2, null);
		
		monthlist3 = (XListView) view3.findViewById(R.id.dingDanList_day);
		zanwu_month3 = (TextView) view3.findViewById(R.id.zanwu_day);
		monthlist1=(XListView) view1.findViewById(R.id.dingDanList_month);
		zanwu_month1 = (TextView) view1.findViewById(R.id.zanwu_month);
		monthlist2=(XListView) view2.findViewById(R.id.dingDanList_month1);
		zanwu_month2 = (TextView) view2.findViewById(R.id.zanwu_month1);
		adapter1 = new DingDanAdapter3(DingDan.this,mmlx);
		adapter2 = new DingDanAdapter3(DingDan.this,mmlx);
		adapter3 = new DingDanAdapter3(DingDan.this,mmlx);
		setListView(monthlist3,adapter3);
		setListView(monthlist2,adapter2);
		setListView(monthlist1,adapter1);
		mListviews = new ArrayList<View>();
		mListviews.add(view3);
		mListviews.add(view1);
		mListviews.add(view2);
		vp_mj_order.setAdapter(new DingDanMonthPagerAdapter(mListviews));
		vp_mj_order.setCurrentItem(0);
		vp_mj_order.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Routes refresh and load-more callbacks for one list to this activity and adds scroll,
	 * long-click and click handling. Every list reads from the shared mai1_listMap, with list
	 * position p mapped to row p-1 and position 0 skipped.
	 */
	private void setListView(final XListView monthlist,DingDanAdapter3 adapter) {
		monthlist.setAdapter(adapter);
		monthlist.setPullLoadEnable(true);
		monthlist.setPullRefreshEnable(true);
		monthlist.setXListViewListener(this);
		monthlist.setHeadViewVisible(true);
		monthlist.setIsHasData(true);
		monthlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling settles with the last visible position equal to the count minus
				// two, load-more and the footer are switched back on.
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					monthlist.setPullLoadEnable(true);
					monthlist.setFootViewVisible(true);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// When all items fit on screen and there are more than two, the footer is hidden
				// and the list is marked as having no more data. Example: 5 items, all 5 visible,
				// so the footer is hidden.
				if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
					monthlist.setFootViewVisible(false);
					monthlist.setIsHasData(false);
				}
			}
		});
		//长按删除订单 , 采购商
		monthlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// Bounds check for the row index: with 3 rows, position 3 reads row 2, while
				// position 4 fails size() > 3 and falls through to false.
				if(position>0 && mai1_listMap != null && mai1_listMap.size()>0 && mai1_listMap.size()>position-1){
					String ddztid = (String) mai1_listMap.get(position-1).get("N_DDZTID");
					final String ddid = (String) mai1_listMap.get(position-1).get("N_DINGDANID");
					// Only statuses "1", "2" and "8" offer deletion. Returning true consumes the
					// long press, so the click listener does not also open the detail page.
					if(ddztid != null && (ddztid.equals("2")||ddztid.equals("8")||ddztid.equals("1"))){
						initDialog(ddid,"5");
						return true;
					}
				}
				return false;
			}
		});
		//普通点击
		monthlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(position>0 && mai1_listMap != null && mai1_listMap.size()>0 && mai1_listMap.size()>position-1){
					Intent intent = new Intent(DingDan.this,DingDanXingQing.class);
					// The detail screen receives the order id as a string extra under "ddid".
					intent.putExtra("ddid", mai1_listMap.get(position-1).get("N_DINGDANID").toString());
					startActivity(intent);
				}
			}
		});
	
	}

	/**
	 * Centres the cursor in the first third of the screen, decoding the bitmap only to read its
	 * width. With a 1080-pixel screen and a 120-pixel cursor, offset = (360 - 120) / 2 = 120.
	 */
	private void initImagView(LinearLayout dingDangLayout) {
		cursor_month = (ImageView) dingDangLayout.findViewById(R.id.cursor_month);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.dingdancursoriv).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int ScreenW = dm.widthPixels;
		offset = (ScreenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor_month.setImageMatrix(matrix);
	}
	
	private void initTextView(LinearLayout dingDangLayout) {
		tv_order_day = (TextView) dingDangLayout.findViewById(R.id.tv_order_day);
		tv_order_onemonth = (TextView) dingDangLayout.findViewById(R.id.tv_order_onemonth);
		tv_order_onemonthago=(TextView) dingDangLayout.findViewById(R.id.tv_order_onemonthago);
		tv_order_day.setOnClickListener(this);
		tv_order_onemonth.setOnClickListener(this);
		tv_order_onemonthago.setOnClickListener(this);
	}

	/**
	 * Asks before deleting a long-pressed order. OK sends update_ddzt with the order id and type,
	 * then dismisses; cancel closes without any request.
	 */
	private void initDialog(final String dd , final String type) {
		LinearLayout dialogLayout = (LinearLayout)LayoutInflater.from(DingDan.this).inflate(R.layout.dingdan_delete_dialog, null);
		dialog = new AlertDialog.Builder(DingDan.this).create();
		dialog.show();
		// The content is set after show(), so the dialog's own setup, which runs when it is first
		// shown, does not replace it.
		dialog.getWindow().setContentView(dialogLayout);
		
		Button dingdan_delete_ok_btn = (Button) dialogLayout.findViewById(R.id.dingdan_delete_ok_btn);
		dingdan_delete_ok_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				update_ddzt(dd,type);
				dialog.dismiss();
			}
		});
		
		Button dingdan_delete_cancel_btn = (Button) dialogLayout.findViewById(R.id.dingdan_delete_cancel_btn);
		dingdan_delete_cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	/**
	 *  返回控件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for every touch keeps the later events of the gesture, including
		// ACTION_UP, coming to this listener. The page closes on the lift, not on the press.
		switch (v.getId()) {
		case R.id.maintop_button_fh:
			if(event.getAction() == MotionEvent.ACTION_UP){
				finish();
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * 页卡标签与搜索点击
	 */
	@Override
	public void onClick(View v) {
		String address = "";
		switch (v.getId()) {
		// The tab labels only move the pager; the load is done by onPageSelected, which that page
		// change triggers.
		case R.id.tv_order_day:
			vp_mj_order.setCurrentItem(0);
			break;
		case R.id.tv_order_onemonth:
			vp_mj_order.setCurrentItem(1);
			break;
		case R.id.tv_order_onemonthago:
			vp_mj_order.setCurrentItem(2);
			break;
		case R.id.maintop_edt_search:
			maintop_edt_search.setFocusable(true);
			break;
		case R.id.maintop_btn_search:
			if(address.equals("")){
				Toast.makeText(DingDan.this, "请输入地址" , Toast.LENGTH_SHORT).show();
				return;
			}
			page = 0;isClear = true;
			getSjddxx(page,ddztId, address,null);
			break;
		case R.id.btn_shuaxin:
			getSjddxx(page,ddztId,address,null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a progress indicator and, when a network is available, runs getSjDdxx_newlist_new;
	 * otherwise it hides the indicator and opens NetworkPromptActivity. The map keys name only the
	 * value type and repeat, so the order of the put calls lays out the parameters. The reply
	 * reaches wsh.
	 */
	public synchronized void getSjddxx(int page ,String ddztID ,String address,String monthtype){
		ProgressUtil.show(DingDan.this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		param.put("Integer", page);		//起始游标
		param.put("Integer", 10);		//结束游标
		param.put("String", user_id);	//用户ID
		param.put("String", dept_id);	//部门ID
		param.put("String", "1");		//订单状态ID
		param.put("String", null);		//商铺id
		param.put("String", mmlx);		//采购商or供应商(0/1)
		param.put("String", null);//最小订单号
		param.put("String", address);		//地址
		param.put("String", monthtype);		//时间范围类型
		param.put("String", "1");			//订单等级
		param.put("String", "");		//查询时间
		if(GetNetWork.getDecideNetwork(DingDan.this)){
			// Captures the range now, because month_type can change before the reply arrives; a
			// null range always lets the reply through. Example: the user swipes from today ("3")
			// to last month ("1") before the "3" reply arrives. "3" no longer equals month_type,
			// so super.onPostExecute is skipped and wsh never sees that reply.
			final String requested = monthtype;
			new CurrencyTask("getSjDdxx_newlist_new",param,wsh,DingDan.this){
				// An answer for a range the user has since left is dropped.
				protected void onPostExecute(Map<String, Object> result) {
					if (requested == null || requested.equals(month_type)) {
						super.onPostExecute(result);
					}
				}
			}.execute();
		}else{
			ProgressUtil.hide();
			Intent intent_netWorkSet=new Intent(DingDan.this,NetworkPromptActivity.class);  
			startActivity(intent_netWorkSet);
		}
	}
	
	/**
	 * Runs on every return to the page, so coming back from the detail screen, Login or
	 * RegisterActivity reloads page 0 of the current range and the tab counts. With no stored user
	 * id it shows the login dialog and loads nothing. Analytics run only with a network, matching
	 * onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(GetNetWork.getDecideNetwork(this)){
			MobclickAgent.onPageStart("订单页面");
			MobclickAgent.onResume(this);
		}
		getUser_2();
		if(user_id==null||"".equals(user_id)){
			isLogin();
		}else{
			page=0;isClear=true;
			getSjddxxCount(dept_id,mmlx);		//获取 当天、一个月之内、一个月之前 订单数量
			getSjddxx(page,null,null, month_type);   //根据 （当天、一个月之内、一个月之前）去获取订单列表
		}
	}	

	@Override
	protected void onPause() {
		super.onPause();
		if(GetNetWork.getDecideNetwork(DingDan.this)){
			MobclickAgent.onPageEnd("订单页面");
			MobclickAgent.onPause(DingDan.this);
		}
	}
	
	/**
	 * 控制订单是否删除
	 */
	public synchronized void update_ddzt(String ddid, String control_type) {
		// Sends the order id, user id and control type to update_Ddzt_djz1; wsh shows the result
		// toast and, on success, reloads page 0 of the current range.
		ProgressUtil.show(DingDan.this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		param.put("String", ddid);		//订单ID
		param.put("String", user_id);	//用户ID
		param.put("String", control_type);//显示状态 1.采购   5.供货
		if(GetNetWork.getDecideNetwork(DingDan.this)){
			new CurrencyTask("update_Ddzt_djz1",param,wsh,DingDan.this){
			}.execute();
		}else{
			ProgressUtil.hide();
			Intent intent_netWorkSet=new Intent(DingDan.this,NetworkPromptActivity.class);  
			startActivity(intent_netWorkSet);
		}
	
	}
	
	/**
	 * 获取 当天、一个月之内、一个月之前 订单数量
	 */
	public synchronized void getSjddxxCount(String dept_id,String role_type) {
		// Requests the today, last-month and earlier counts without showing the progress
		// indicator; the reply only updates the tab labels.
		WebServicesMap param = new WebServicesMap();
		param.put("String", dept_id);		//部门ID
		param.put("String", role_type);//采购商or供应商(0/1)
		param.put("String", "1");	//订单等级
		param.put("String", "");	//查询时间
		if(GetNetWork.getDecideNetwork(DingDan.this)){
			new CurrencyTask("getSjDdxxCount_new_djz",param,wsh,DingDan.this){
			}.execute();
		}else{
			ProgressUtil.hide();
			Intent intent_netWorkSet=new Intent(DingDan.this,NetworkPromptActivity.class);  
			startActivity(intent_netWorkSet);
		}
	
	}
	
	/**
	 * One callback object serves all three web methods, telling them apart by methodName, or by
	 * message in the error methods. Success and both error callbacks set is_load_flag back to
	 * true; noInfos does so only for the list call.
	 */
	WebServicesHandler wsh = new WebServicesHandler(DingDan.this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context cons, Map<String, Object> connMap,String methodName) {
			is_load_flag = true;
			// Clears the previous reply's list before the field is reassigned; rows already copied
			// into mai1_listMap by addAll stay in place.
			if(list_ddxx != null){
				list_ddxx.clear();
			}
			if("getSjDdxx_newlist_new".equals(methodName)){
				list_ddxx = (List<Map<String, Object>>) connMap.get("connList");
				if(mai1_listMap == null){
					mai1_listMap = new ArrayList<Map<String, Object>>();
				}
				// Set by refresh, a tab change, resume or a deletion, isClear makes this reply
				// replace the rows; otherwise, as for load-more, they are appended. Example: 10
				// rows shown and load-more returns 10 more, giving 20 rows.
				if(isClear){
					mai1_listMap.clear();
					isClear = false;
				}
				mai1_listMap.addAll(list_ddxx);
				// The tab counts are read from the first row of the combined list, so every list
				// reply also refreshes the labels.
				tv_order_onemonth.setText("最近一个月("+mai1_listMap.get(0).get("count_yyn")+")");
				tv_order_onemonthago.setText("一个月之前("+mai1_listMap.get(0).get("count_yyq")+")");
				tv_order_day.setText("今天("+mai1_listMap.get(0).get("count_dt")+")");
				notifyData();
			}else if("update_Ddzt_djz1".equals(methodName)){
				List<Map<String, Object>> list =(List<Map<String, Object>>) connMap.get("connList");
				if(list != null){
					// The deletion outcome is the string in the bool field of the first returned
					// row.
					if(list.get(0).get("bool").equals("true")){
						Toast.makeText(DingDan.this, "订单删除成功", Toast.LENGTH_SHORT).show();
						// The reload happens only while mmlx is "0", the value onCreate sets.
						if("0".equals(mmlx)){
							page=0;isClear=true;
							getSjddxx(page,null,null, month_type);   //根据 （当天、一个月之内、一个月之前）去获取订单列表
						}
					}else{
						Toast.makeText(DingDan.this, "订单删除失败", Toast.LENGTH_SHORT).show();
					}
				}
			}else if("getSjDdxxCount_new_djz".equals(methodName)){
				list_ddxx = (List<Map<String, Object>>) connMap.get("connList");
				if("0".equals(mmlx)){
					tv_order_onemonth.setText("最近一个月("+list_ddxx.get(0).get("count_yyn")+")");
					tv_order_onemonthago.setText("一个月之前("+list_ddxx.get(0).get("count_yyq")+")");
					tv_order_day.setText("今天("+list_ddxx.get(0).get("count_dt")+")");
				}
			}
		}
		@Override
		public void noInfos(Context cons, String methodName) {
			if("getSjDdxx_newlist_new".equals(methodName)){
				// For an empty list reply, the current range's list stops its spinners. On page 0
				// the placeholder text replaces the list; on later pages a toast says there is
				// nothing new.
				if (month_type.equals("1")) {
					monthlist1.stopRefresh();
					monthlist1.stopLoadMore();
					if(page == 0){
						zanwu_month1.setVisibility(View.VISIBLE);
						monthlist1.setVisibility(View.GONE);
					}else {
						Toast.makeText(DingDan.this, "暂无最新数据", Toast.LENGTH_SHORT).show();
					}
				} else if (month_type.equals("2")) {
					monthlist2.stopRefresh();
					monthlist2.stopLoadMore();
					if(page == 0){
						zanwu_month2.setVisibility(View.VISIBLE);
						monthlist2.setVisibility(View.GONE);
					}else {
						Toast.makeText(DingDan.this, "暂无最新数据", Toast.LENGTH_SHORT).show();
					}
				} else if(month_type.equals("3")){
					monthlist3.stopRefresh();
					monthlist3.stopLoadMore();
					if(page == 0){
						zanwu_month3.setVisibility(View.VISIBLE);
						monthlist3.setVisibility(View.GONE);
					}else {
						Toast.makeText(DingDan.this, "暂无最新数据", Toast.LENGTH_SHORT).show();
					}
				}
				is_load_flag = true;
				// Example: load-more raised page from 1 to 2 and got nothing, so page returns to 1
				// and the next load-more asks for page 2 again. The counts are then requested
				// again.
				if(page > 0){
					page = page-1;
				}
				getSjddxxCount(dept_id,mmlx);
			}else if("update_Ddzt_djz1".equals(methodName)){
				
			}
		}
		@Override
		public void netWorkError(Context cons, String message) {
			is_load_flag = true;
			// Undo the page advance of a failed list request so a retry requests the same page.
			if(page>0 && "getSjDdxx_newlist_new".equals(message)){
				page = page-1;
			}
			// Spinners stop on all three lists, since the failed call is not tied to one range
			// here.
			monthlist1.stopRefresh();
			monthlist2.stopRefresh();
			monthlist3.stopRefresh();
			monthlist1.stopLoadMore();
			monthlist2.stopLoadMore();
			monthlist3.stopLoadMore();
		}
		@Override
		public void getDataError(Context cons, String message) {
			// Same recovery as netWorkError, applied on the data-error path.
			is_load_flag = true;
			if(page>0 && "getSjDdxx_newlist_new".equals(message)){
				page = page-1;
			}
			monthlist1.stopRefresh();
			monthlist2.stopRefresh();
			monthlist3.stopRefresh();
			monthlist1.stopLoadMore();
			monthlist2.stopLoadMore();
			monthlist3.stopLoadMore();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the MapApps registration made in onCreate.
		MapApps.removeActivity(this);
	}
	
	/**
	 * Gate for load-more: onLoadMore sends a request only while this is true and clears it, and
	 * wsh sets it again when a reply arrives. A second pull therefore cannot advance page while a
	 * load is pending.
	 */
	boolean is_load_flag = true;
	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts the current range at page 0 and stamps the refresh time only on
		// that range's list. month_type is only ever set to "1", "2" or "3", so parseInt always
		// hits one of the cases.
		page = 0;isClear = true;
		switch (Integer.parseInt(month_type)) {
			case 1:
				monthlist1.setRefreshTime(DateFormatUtil.getCurrentDateEN());
				break;
			case 2:
				monthlist2.setRefreshTime(DateFormatUtil.getCurrentDateEN());
				break;
			case 3:
				monthlist3.setRefreshTime(DateFormatUtil.getCurrentDateEN());
				break;
		}
		getSjddxx(page,null,null, month_type);   //根据 （当天、一个月之内、一个月之前）去获取订单列表
	}

	@Override
	public void onLoadMore() {
		if(is_load_flag){
			is_load_flag = false;
			// Raised before the request; wsh lowers it again if the page comes back empty or
			// fails.
			page += 1;
			getSjddxx(page,ddztId,null, month_type);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the activity was started with the "notification" action, back finishes it directly.
		// Otherwise a first press returns false without calling the superclass, and only repeated
		// presses reach super.onKeyDown.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(getIntent().getAction()!=null){//进入到该页面时判断是否带有Action来确认退出应用程序,
				if("notification".equals(getIntent().getAction())){
					finish(); 
					return true;
				}
			}
			if (event.getRepeatCount() == 0) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 页卡切换监听
	 */
	 public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		 /**
		  * Distance between neighbouring cursor slots, a third of the screen, computed once when
		  * the listener is built. With offset 120 and bmpW 120, one = 360.
		  */
		 int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {	}

		@Override
		public void onPageSelected(int position) {
			// Slides the cursor from the previous slot to the new one; going from position 0 to 2
			// moves it from 0 to 720 pixels. Each selection then resets to page 0 with isClear,
			// sets month_type for the position and loads its list.
			Animation animation = new TranslateAnimation(one*currIndex, one*position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor_month.startAnimation(animation);
			page = 0;
			isClear = true;
			if(position == 0){
				month_type = "3";
				getSjddxx(page,null,null, month_type);
			}else if (position == 1) {
				month_type = "1";
				getSjddxx(page,null,null, month_type);
			}else if (position == 2) {
				month_type = "2";
				getSjddxx(page,null,null, month_type);
			}
		}
	 }
	 
	/**
	 * 界面刷新
	 */
	 public void notifyData(){
		// Hands mai1_listMap to the adapter for month_type, shows that list without its
		// placeholder and stops its refresh and load-more spinners. The other two lists are
		// hidden.
		if(month_type.equals("1")){
			zanwu_month1.setVisibility(View.GONE);
			monthlist1.setVisibility(View.VISIBLE);
			monthlist2.setVisibility(View.GONE);
			monthlist3.setVisibility(View.GONE);
			adapter1.setDataList(mai1_listMap);
			monthlist1.stopRefresh();
			monthlist1.stopLoadMore();
		}else if(month_type.equals("2")){
			zanwu_month2.setVisibility(View.GONE);
			monthlist2.setVisibility(View.VISIBLE);
			monthlist1.setVisibility(View.GONE);
			monthlist3.setVisibility(View.GONE);
			adapter2.setDataList(mai1_listMap);
			monthlist2.stopRefresh();
			monthlist2.stopLoadMore();
		}else if(month_type.equals("3")){
			zanwu_month3.setVisibility(View.GONE);
			monthlist3.setVisibility(View.VISIBLE);
			monthlist1.setVisibility(View.GONE);	
			monthlist2.setVisibility(View.GONE);
			adapter3.setDataList(mai1_listMap);
			monthlist3.stopRefresh();
			monthlist3.stopLoadMore();
		}
	}
}
