/*
 * Shows one shop's goods as swipeable pages, one per category, with a row of category tabs above
 * and a cart summary bar below. onCreate reads the shop and pricing extras and loads the saved
 * cart from the local database through setInformation. It then calls getLabel, whose
 * "searchLabel_ty_online" reply in wsh builds the category list, the tabs and the pager. Tab
 * checks and page swipes both end in setScroll, which moves the indicator, the pager and the tab
 * strip together. Cart totals sit in static maps shared with setInfos, and save writes them back
 * to the database when isChecked is set.
 */
package com.bribevan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.DataBean.CaiLieBean;
import com.gs.custom_ui.PopMenu;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.Fragment2;
import com.gs.view.ImageTextButton;
import com.gs.view.MyDialog;
import com.gs.view.MyRadioButton;
import com.gs.view.SyncHorizontalScrollView;
import com.gs_sbdt.db.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 会员俱乐部商品展示界面
 * */
@SuppressLint("ShowToast")
public class GoodsShow2 extends FragmentActivity implements OnClickListener {
	/**
	 * Kept from onCreate so successGetInfos can read the "index" extra that picks the starting
	 * tab.
	 */
	private Intent intent;
	/**
	 * Static key used for the database select and delete, for searchData and for every page
	 * fragment.
	 */
	private static String FID = "";
	private static String OP_ID_PK = ""; // 菜单ID
	private TextView wait_text;
	private ProgressBar wait_pro;
	private RelativeLayout wait_lay;
	private static ImageView image;
	private static TextView buy;     //全局的购买按钮
	private static ImageTextButton itb; //全局购物车
	private static RelativeLayout shopLayout; //全局的购物车布局
	/**
	 * Set only through setInfos; true means the cart changed since loading, so leaving the screen
	 * calls save.
	 */
	private static boolean isChecked = false;
	private static String user_id = "";
	/**
	 * Index of the current tab, read by the handler to choose arrows and by setInfos to pick the
	 * tab button to refresh.
	 */
	private static int pos = 0;
	private static String shangJiaName;
	private static String qsjg_value = "";// 起送价格
	/**
	 * Category id to summed item count, rebuilt from the database in setInformation and used to
	 * seed each tab's count when the tabs are built.
	 */
	private static Map<String,String> idMap_flag = new HashMap<String,String>();
	/**
	 * Keyed by cart entry; each inner map is read here for "number", "consume" and "variety" (the
	 * category id).
	 */
	public static Map<String,Map<String,String>> totalMap = new HashMap<String,Map<String,String>>();//存储用户所有方案的数量
	/**
	 * Holds the cart's total count under "number" and total price under "price", both as strings.
	 */
	public static Map<String,String> map = new HashMap<String,String>();//购物车总数量与总价
	/**
	 * Replaced on each successful label load; its order gives both the radio button ids and the
	 * pager positions.
	 */
	private static List<CaiLieBean> beans;//存放所有type（菜列）的id与name
	private CaiLieBean bean;
	/**
	 * Parallel to beans: the button at index i has id i and stands for beans.get(i).
	 */
	private static List<MyRadioButton> btns = new ArrayList<MyRadioButton>();
	private static RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator, iv_nav_left, iv_nav_right;
	private SyncHorizontalScrollView mHsv; 					  //自定义的双向滑动控件
	private RelativeLayout rl_nav; 							  //导航外层容器
	private ViewPager viewPager; 
	private TextView right_btn; 
	private TextView goodsShowLine;
	private PopMenu popMenu;
	private Button payment_cannel;
	private Button payment_yes;
	private TextView tv_payment;
	private MyDialog is_pay_ment;
	/*-----getChildTableInfo_souBao 数据-------*/
	private ArrayList<HashMap<String,Object>> goodsData;
	private ArrayList<String> titleName = new ArrayList<String>();     //方案名
	private ArrayList<String> titleId = new ArrayList<String>(); 
	private ArrayList<ArrayList<String>> viewPagerGoodsInfo = new ArrayList<ArrayList<String>>();  //子商品name
	private ArrayList<ArrayList<ArrayList<String>>> detailPictureUrl = new ArrayList<ArrayList<ArrayList<String>>>();//商品详情大图地址
	private ArrayList<ArrayList<String>> goodsId = new ArrayList<ArrayList<String>>();				//商品ID
	private ArrayList<ArrayList<String>> goodsDeptId = new ArrayList<ArrayList<String>>();			//商品所在商家DeptID
	/*---------------------------------------*/
	private int [] menuImgSource = {R.drawable.tianjia};
	private String [] menuImgName = {"添加"};
	private int [] menuIds = {R.id.radio_button0};
	private float density;
	private int screenWidth;
	/**
	 * Tab and indicator width in pixels: a quarter of the screen when there are four or more
	 * categories, otherwise the width divided by the count.
	 */
	private int indicatorWidth;
	private int textViewWidth;
	private TextView shangJiaNameTv;
	private LinearLayout lodingLL;
	private LinearLayout leftButton;
	private ArrayList<String> OP_ID = new ArrayList<String>();
	private ArrayList<String> tableName = new ArrayList<String>();
	private ArrayList<String> layerCode = new ArrayList<String>();
	private String roleId = "";
	private String mTableName;
	private LayoutInflater mInflater;
	private int selectedPosition = 0;   //选中的页
	private String shangJiaDeptId = "";
	private String n_roleid = "";
	private String dept_id = "";
	private ViewPagerAdapter vpAdapter;
	/**
	 * Left edge where the next indicator animation starts, updated at the end of setScroll.
	 */
	private int currentIndicatorLeft = 0;
	private TextView noDataTv;
	private String telephone = "";
	private String scf_value = "";
	private String zfzt_value = "";
	private String mjyf_value = "";
	private AlertDialog dialog;
	private ArrayList hasPicList = new ArrayList();
	private DisplayMetrics dm=new DisplayMetrics();
	private String isSCFW = "";
	private String n_plusminutes = "";
	private String N_WAITTIME = "";
	private String isOnline = "";
	
	/**
	 * Callbacks are chosen by methodName; only the label call shows the retry dialog on failure,
	 * so failures of other calls show nothing here.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		
		@Override
		public void netWorkError(Context context, String methodName) {
			if ("searchLabel_ty_online".equals(methodName)) {
				onNotify("网络连接异常！请点击确定刷新！");
				// onNotify has already called show(), so the isShowing check stops a second show;
				// any exception from show is ignored.
				if (null!=is_pay_ment && !is_pay_ment.isShowing()) {
					try {
						is_pay_ment.show();
					} catch (Exception e) {
					}
				}
			}
		}
		
		@Override
		public void noInfos(Context context, String methodName) {
			if ("searchLabel_ty_online".equals(methodName)) {
				onNotify("网络连接异常！请点击确定刷新！");
				if (null!=is_pay_ment && !is_pay_ment.isShowing()) {
					try {
						is_pay_ment.show();
					} catch (Exception e) {
					}
				}
			}
		}
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("searchLabel_ty_online".equals(methodName)) {
				isHide = false;
				// A fresh list means a reload rebuilds the tabs from scratch instead of appending
				// to them.
				beans = new ArrayList<CaiLieBean>();
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				wait_lay.setVisibility(View.GONE);
				for (int i = 0; i < list.size(); i++) {
					bean = new CaiLieBean();
					String cailei = (String) list.get(i).get("n_cailei");
					String caileiname = (String) list.get(i).get("v_caileiname");
					bean.setCailei_ID(cailei);
					bean.setCaileiName(caileiname);
					beans.add(bean);
				}
				// The open or closed flag is read from the first row only.
				isOnline = list.get(0).get("n_isonline").toString();
				// Any value except null, blank, "null" or "0" counts as open and makes the cart
				// bar visible and clickable; otherwise the bar is hidden and the closed notice's
				// OK button reloads labels.
				if (null!=isOnline && !"".equals(isOnline.trim()) && !"null".equals(isOnline.trim()) && !"0".equals(isOnline.trim())) {
					shopLayout.setVisibility(View.VISIBLE);
					shopLayout.setOnClickListener(GoodsShow2.this);
				}else {
					shopLayout.setVisibility(View.GONE);
					onNotify("客官，抱歉~！本店已经休息了，返回地图页去其他商家逛逛吧~！");
					if (null!=is_pay_ment && !is_pay_ment.isShowing()) {
						try {
							is_pay_ment.show();
						} catch (Exception e) {
						}
					}
				}
				// Example: a 1080 px wide screen gives 270 px with six categories and 360 px with
				// three.
				if (beans.size()>=4) {
					indicatorWidth = dm.widthPixels / 4;
				}else {
					indicatorWidth = dm.widthPixels / beans.size();
				}
				// Must run after indicatorWidth is set, because the tab buttons and the indicator
				// are sized from it.
				initNavigationHSV();
			}else {
				// childInfo is one string: records split by "@#@", fields by "@@" (label, op id,
				// table name, layer code, children), children by "~~", child fields by "&&".
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				String childInfo = (String) list.get(0).get("childInfo");
				ArrayList<HashMap<String, Object>> listMap = new ArrayList<HashMap<String, Object>>();
				if (childInfo != null && !"".equals(childInfo) && !"null".equals(childInfo)) {
					// split with a limit of -1 keeps trailing empty fields, so index 4 exists even
					// when a record ends in an empty children field.
					String[] eachInfo = childInfo.split("@#@");
					for (int j = 0; j < eachInfo.length; j++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("LABEL", eachInfo[j].split("@@", -1)[0]);
						map.put("OPID", eachInfo[j].split("@@", -1)[1]);
						map.put("TABLENAME", eachInfo[j].split("@@", -1)[2]);
						map.put("LAYERCODE", eachInfo[j].split("@@", -1)[3]);
						if (eachInfo[j].split("@@", -1)[4] != null
								&& !"".equals(eachInfo[j].split("@@", -1)[4])
								&& !"null".equals(eachInfo[j].split("@@", -1)[4])) {
							List<HashMap<String, Object>> child = new ArrayList<HashMap<String, Object>>();
							String[] eachChildInfo = eachInfo[j].split("@@", -1)[4].split("~~");
							for (int k = 0; k < eachChildInfo.length; k++) {
								String[] fidChildInfo = eachChildInfo[k].split("&&", -1);
								
								HashMap<String, Object> newMap = new HashMap<String, Object>();
								String fid = fidChildInfo[0];
								String picPath =fidChildInfo[1];
								String showInfo =fidChildInfo[2];
								
								newMap.put("FID", fid);
								newMap.put("PICPATH", picPath);
								newMap.put("SHOWINFO", showInfo);
								// Only op id "9" carries the extra type and dept id fields at
								// child indexes 3 and 4.
								if("9".equals(eachInfo[j].split("@@", -1)[1])) {
									String caiType =fidChildInfo[3];
									String caiDept_id =fidChildInfo[4];
									newMap.put("CAITYPE", caiType);
									newMap.put("CAIDEPTID", caiDept_id);
								}
								child.add(newMap);
							}
							map.put("CHILDINFO", child);
						} else {
							// The string "123" marks a label with no children and is tested for at
							// the second loop.
							map.put("CHILDINFO", "123");
						}
						listMap.add(map);
					}
				}
				goodsData = listMap;
				for (HashMap<String, Object> map : goodsData) {
					titleName.add((String) map.get("LABEL"));
					titleId.add((String) map.get("OPID"));
					
					OP_ID.add((String) map.get("OPID"));
					tableName.add((String) map.get("TABLENAME"));
					layerCode.add((String) map.get("LAYERCODE"));
					
					// Empty lists are still added so every parallel list keeps one entry per
					// label.
					if (map.get("CHILDINFO").equals("123")) {
						goodsId.add(new ArrayList<String>());
						goodsDeptId.add(new ArrayList<String>());
						viewPagerGoodsInfo.add(new ArrayList<String>());
						detailPictureUrl.add(new ArrayList<ArrayList<String>>());
						
					} else {
						noDataTv.setVisibility(View.INVISIBLE);
						viewPager.setVisibility(View.VISIBLE);
						
						ArrayList<String> everyGoodsId =new ArrayList<String>();
						ArrayList<String> everyGoodsDeptId =new ArrayList<String>();
						ArrayList<ArrayList<String>> pagePictureUrl = new ArrayList<ArrayList<String>>();
						ArrayList<String> pageGoodsInfo = new ArrayList<String>();

						List<HashMap<String, Object>> childList = (List<HashMap<String, Object>>) map
								.get("CHILDINFO");
						for (HashMap<String, Object> childMap : childList) {
							everyGoodsId.add((String) childMap.get("FID"));
							// CAIDEPTID exists only for op id "9" children, so other labels add
							// null here.
							everyGoodsDeptId.add((String)childMap.get("CAIDEPTID"));
							pageGoodsInfo.add((String) childMap.get("SHOWINFO"));
							
							ArrayList<String> everyPictureUrl = new ArrayList<String>();
							
							// PICPATH can hold several image addresses separated by "###".
							String[] pictures = ((String) childMap.get("PICPATH")).split("###");
							for (String s1 : pictures) {
								everyPictureUrl.add(s1);
							}
							pagePictureUrl.add(everyPictureUrl);
						}
						goodsId.add(everyGoodsId);
						goodsDeptId.add(everyGoodsDeptId);
						viewPagerGoodsInfo.add(pageGoodsInfo);
						detailPictureUrl.add(pagePictureUrl);
					}
				}

				// Up to five titles share the screen minus 6 dp of margin each; more than five use
				// a fifth of the screen minus 30 dp. Example: 1080 px, density 3, four titles
				// gives (1080 - 72) / 4 = 252 px.
				if (titleName.size() <= 5) {
					textViewWidth = (int) ((screenWidth - titleName.size() * 6 * density) / titleName.size());
				} else {
					textViewWidth = (int) ((screenWidth - 30 * density) / 5);
				}
				
				// One params object is shared by every title view; its 3 dp left and right margins
				// make up the 6 dp per title subtracted above.
				LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				tvParams.setMargins((int) (3 * density), (int) (6 * density), (int) (3 * density), (int) (6 * density));
				tvParams.width = textViewWidth;
				for (String s : titleName) {
					if (s != null) {
						TextView tv = new TextView(GoodsShow2.this);
						// indexOf returns the first match, so duplicate titles get the id of the
						// first; the view with id 0 is drawn highlighted.
						tv.setId(titleName.indexOf(s));
						if (tv.getId() == 0) {
							tv.setBackgroundColor(getResources().getColor(R.color.orange));// 浅橙色
							tv.setTextColor(Color.WHITE);
						} else {
							tv.setBackgroundColor(Color.parseColor("#ffffff"));
							tv.setTextColor(Color.BLACK);
						}
						tv.setLayoutParams(tvParams);
						tv.setPadding((int) (2 * density), (int) (5 * density), (int) (2 * density), (int) (5 * density));
						tv.setGravity(Gravity.CENTER);
						// Titles longer than 8 characters keep the first 7 plus "...", so a
						// 10-character title shows as 7 characters and the ellipsis.
						if (s.length() > 8) {
							s = s.substring(0, 7);
							s += "...";
						}
						tv.setText(s);
						tv.setOnClickListener(GoodsShow2.this);
					}
				}
				
				goodsShowLine.setVisibility(View.VISIBLE);
			}
			
			// Runs after both reply kinds, so each reply builds a new adapter and the pager
			// recreates its pages.
			vpAdapter = new ViewPagerAdapter(getSupportFragmentManager());
			vpAdapter.notifyDataSetChanged();
			viewPager.setAdapter(vpAdapter);
			
			// The tab is selected only when a button exists at that index; checking it fires the
			// RadioGroup listener and so setScroll.
			index = intent.getIntExtra("index", 0);
			if (rg_nav_content.getChildAt(index)!=null) {
				if (rg_nav_content!=null && -1 != index) {
					viewPager.setCurrentItem(index);
					((RadioButton) rg_nav_content.getChildAt(index)).setChecked(true);
				}
			}
			// ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept.
			viewPager.setOffscreenPageLimit(0);
		}
		@Override
		public void getDataError(Context context, String methodName) {
			if ("searchLabel_ty_online".equals(methodName)) {
				onNotify("网络连接异常！请点击确定刷新！");
				if (null!=is_pay_ment && !is_pay_ment.isShowing()) {
					try {
						is_pay_ment.show();
					} catch (Exception e) {
					}
				}
			}
		}
	};
	// 根据当前选中的标签显示左右箭头
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 sets the arrows: with more than four categories, the last tab shows only
			// the left arrow, tabs 3 through size-2 show both, and tabs 0 to 2 show only the
			// right; with four or fewer, none show. Example: six categories, pos 4 shows both, pos
			// 5 shows left only.
			switch (msg.what) {
			case 1:
				if (beans.size() > 4) {
					if (pos == beans.size() - 1) {
						iv_nav_left.setVisibility(View.VISIBLE);
						iv_nav_right.setVisibility(View.GONE);
					} else if (pos >= 3 && pos <= beans.size() - 2) {
						iv_nav_left.setVisibility(View.VISIBLE);
						iv_nav_right.setVisibility(View.VISIBLE);
					} else if (pos >= 0 && pos < 3) {
						iv_nav_left.setVisibility(View.GONE);
						iv_nav_right.setVisibility(View.VISIBLE);
					}
				} else {
					iv_nav_left.setVisibility(View.GONE);
					iv_nav_right.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Starting tab read from the intent in successGetInfos.
	 */
	int index;
	// 获取满足送餐列款
	@SuppressWarnings("rawtypes")
	public synchronized void getLabel() {
		// Asks "searchLabel_ty_online" for the shop's categories with the stored shop dept id and
		// "mbid"; the reply lands in wsh.successGetInfos.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", UtilTool.getString(GoodsShow2.this,"sj_dept_id"));
		servicesParameters.put("String", UtilTool.getString(GoodsShow2.this,"mbid"));
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "");
		// Without a network the spinner is hidden and this screen is replaced by
		// NetworkPromptActivity.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("searchLabel_ty_online", servicesParameters, wsh, this) {}
				.execute();

		}else {
			ProgressUtil.hide();
			Intent intent = new Intent(GoodsShow2.this, NetworkPromptActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_show2);
		MapApps.addActivity(this);
		MapApps.addLinShiActivitys(this);
		MapApps.addBuyGoodsActivity(this);

		// One dialog is reused for every notice, with text and buttons set in onNotify.
		is_pay_ment = MyDialog.createDialog(this,R.layout.is_pay_ment);
		payment_cannel = (Button) is_pay_ment.findViewById(R.id.pay_cannel);
		payment_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
		tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
		
		wait_lay = (RelativeLayout) findViewById(R.id.wait_lay);
		wait_pro = (ProgressBar) findViewById(R.id.wait_pro_img);
		wait_text = (TextView) findViewById(R.id.wait_text);
		
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");

		// The price and delivery values are strings from the caller, forwarded to pages, the
		// detail screen and the database.
		qsjg_value = getIntent().getStringExtra("qsjg_value");
		scf_value = getIntent().getStringExtra("scf_value");
		zfzt_value = getIntent().getStringExtra("zfzt_value");
		mjyf_value = getIntent().getStringExtra("mjyf_value");
		telephone = getIntent().getStringExtra("sjdh_value");
		isSCFW = getIntent().getStringExtra("sc_or_not");
		n_plusminutes = getIntent().getStringExtra("plusminutes");//加的时间
		N_WAITTIME = getIntent().getStringExtra("N_WAITTIME");

		// Missing or "null" waiting time defaults to "30".
		if (N_WAITTIME == null || "".equals(N_WAITTIME)
				|| "null".equals(N_WAITTIME)) {
			N_WAITTIME = "30";
		}
		// setInfos parses qsjg_value with Double.parseDouble, so missing values become "0.0" here,
		// before setInformation runs.
		if (qsjg_value == null || qsjg_value.equals("") || qsjg_value.equals("null")) {
			qsjg_value = "0.0";
		}
		if (scf_value == null || scf_value.equals("") || scf_value.equals("null")) {
			scf_value = "0.0";
		}
		if (zfzt_value == null || zfzt_value.equals("") || zfzt_value.equals("null")) {
			zfzt_value = "0.0";
		}
		if (mjyf_value == null || mjyf_value.equals("") || mjyf_value.equals("null")) {
			mjyf_value = "0.0";
		}
		// An empty phone number is replaced by the text "null" before being passed on.
		if (telephone == null || telephone.equals("")) {
			telephone = "null";
		}

		noDataTv = (TextView) findViewById(R.id.NoDataTv);
		viewPager = (ViewPager) findViewById(R.id.goodShow_ViewPager);
		leftButton = (LinearLayout) findViewById(R.id.goodsShow_LeftBtn);
		right_btn = (TextView) findViewById(R.id.goodsShow_RightBtn);
		right_btn.setOnClickListener(this);

		buy = (TextView) findViewById(R.id.buy);
		itb = (ImageTextButton) findViewById(R.id.goodsVan);
		image = (ImageView) itb.findViewById(R.id.image1);
		leftButton.setOnClickListener(this);
		shangJiaNameTv = (TextView) findViewById(R.id.shangJiaName);//店标题
		goodsShowLine = (TextView) findViewById(R.id.goodsShowLine);
		lodingLL = (LinearLayout) findViewById(R.id.lodingLL);
		// Alpha 200 of 255 leaves the loading background partly see-through.
		lodingLL.getBackground().setAlpha(200);// 0~255透明度值
		shopLayout = (RelativeLayout) findViewById(R.id.shopLayout);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

		intent = getIntent();
		FID = intent.getStringExtra("FID");
		OP_ID_PK = intent.getStringExtra("OP_ID_PK");
		roleId = intent.getStringExtra("roleId");
		mTableName = intent.getStringExtra("tableName");
		shangJiaName = intent.getStringExtra("shangJiaName");
		shangJiaDeptId = intent.getStringExtra("SHANGJIADEPT_ID");
		// Keeps only the part after the first colon, so a value like "label:Shop" becomes "Shop".
		if (shangJiaName != null && shangJiaName.contains("商家名称")) {
			shangJiaName = shangJiaName.split(":")[1];
		}
		
		// Only the first parcelable item is kept; it is later passed to DataDetailPage as
		// "arraylist".
		ArrayList arraylist = intent.getParcelableArrayListExtra("list");
		if (arraylist != null && arraylist.size() > 0) {
			hasPicList.add(arraylist.get(0));
		}
		
		if (shangJiaName != null && !"".equals(shangJiaName)
				&& !"null".equals(shangJiaName)) {
			shangJiaNameTv.setText(shangJiaName);
		} else {
			shangJiaNameTv.setVisibility(View.GONE);
		}
		// 初始化方法
		setInformation();
		// The popup menu gets one entry, built from the three parallel arrays above.
		popMenu = new PopMenu(GoodsShow2.this, "normal");
		popMenu.menuIds = menuIds;
		popMenu.menuImgName = menuImgName;
		popMenu.menuImgSource = menuImgSource;
		popMenu.initMenu();
		
		
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
		
		// dm must be filled before the label reply arrives, because successGetInfos divides
		// dm.widthPixels.
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
	    getLabel();
		clickButton();
	}

	private void setInformation() {
		// Loads the saved cart for this user, shop and menu; a null result is treated as an empty
		// cart.
		totalMap = DBUtils.select("bcjblmj_name", GoodsShow2.this, user_id,FID,OP_ID_PK,shangJiaName);
		if (null==totalMap) {
			totalMap = new HashMap<String, Map<String, String>>();
		}
		int num = 0;
		String sum = "0.0";
		Map<String,String> idMap = new HashMap<String, String>();
		for (Iterator<String> iterator = totalMap.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			// num adds up every entry's count; sum takes each entry's "consume" in turn, so the
			// value kept comes from the last entry the iterator returns.
			num += Integer.parseInt(totalMap.get(key).get("number"));
			sum = totalMap.get(key).get("consume");
			// Cuts to one decimal digit without rounding: "12.345" becomes "12.3", and a value
			// with no point stays unchanged.
			if (sum.contains(".")) {
				sum = sum.substring(0, sum.indexOf(".")+2);
			}
			String num_cailei_id = totalMap.get(key).get("variety");
			String num_cailei_num = totalMap.get(key).get("number");
			Map<String,String> mapPlus = new HashMap<String,String>();
			mapPlus.put(num_cailei_id, num_cailei_num);
			// addTo sums counts per category, so two entries of category "3" with counts 2 and 1
			// give "3" -> "3".
			idMap = GoodsShow2.addTo(idMap,mapPlus);
		}
		idMap_flag = idMap;
		map.put("number", String.valueOf(num));
		map.put("price", sum);
		// Passing false marks the freshly loaded cart as unchanged, so leaving without edits does
		// not rewrite the database.
		setInfos(false,GoodsShow2.this);
	}
	
	private void clickButton() {
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Swiping clicks the matching tab so the indicator and tab strip follow; a missing
				// button throws NullPointerException, which is ignored.
				if (null != rg_nav_content) {
					try {
						((RadioButton) rg_nav_content.getChildAt(position))
								.performClick();
						pos = position;
						handler.sendEmptyMessage(1);
					} catch (NullPointerException e) {

					}
				}
			}
		});

		rg_nav_content.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids equal their indexes, so checkedId is also the page position; with
				// action "fenlei" setScroll runs without first checking that the button exists.
				if (getIntent().getAction() != null
						&& !getIntent().getAction().equals("")) {
					if ("fenlei".equals(getIntent().getAction())) {
						setScroll(checkedId);
					} else {
						if (rg_nav_content.getChildAt(checkedId) != null) {
							setScroll(checkedId);
						}
					}
				} else {
					if (rg_nav_content.getChildAt(checkedId) != null) {
						setScroll(checkedId);
					}
				}
			}
		});
	}

	private void setScroll(int checkedId){
		// Each tab is indicatorWidth wide plus a 1 px right margin, so tab i starts at
		// indicatorWidth*i + i; with a width of 270, tab 2 starts at 542.
		TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, indicatorWidth*checkedId+checkedId, 0f, 0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		// 执行位移动画
		pos = checkedId;
		iv_nav_indicator.startAnimation(animation); 
		//切换到对应的页
		viewPager.setCurrentItem(checkedId);
		// Only the selected tab gets the top bar color; the rest are set to gray.
		for (int i = 0; i < btns.size(); i++) {
			if (i==checkedId) {
				btns.get(i).setTextColor(getResources().getColor(R.color.top_bar_color));
			}else {
				btns.get(i).setTextColor(getResources().getColor(R.color.gray_two));
			}
		}
		currentIndicatorLeft = indicatorWidth*checkedId+checkedId;
		// With more than two tabs the strip scrolls so the selected tab sits third from the left:
		// width 270, tab 3 gives 813 - 542 = 271. Tabs 0 and 1 give a negative target, which
		// HorizontalScrollView clamps to 0.
		if (rg_nav_content.getChildCount() > 2) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					mHsv.smoothScrollTo((checkedId > 1 ? checkedId*indicatorWidth+checkedId :0)- (indicatorWidth * 2 + 2), 0);
				}
			};
			// Posting defers the scroll to a later turn of the main thread's message queue.
			new Handler().post(runnable);
		}
	}
	
	
	@SuppressLint("InflateParams")
	private void initNavigationHSV() {
		// Only a strip with more than four categories starts with its right arrow showing.
		if (beans.size() <= 4) {
			iv_nav_left.setVisibility(View.GONE);
			iv_nav_right.setVisibility(View.GONE);
		} else {
			iv_nav_left.setVisibility(View.GONE);
			iv_nav_right.setVisibility(View.VISIBLE);
		}
		// Clearing both the group and btns keeps them in step when labels are reloaded.
		rg_nav_content.removeAllViews();
		btns.clear();
		RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 设置游标宽度
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
		mInflater = LayoutInflater.from(this);
		for (int i = 0; i < beans.size(); i++) {
			MyRadioButton rb = (MyRadioButton) mInflater.inflate(R.layout.main_top_item, null);
			// The id is the list index, which setScroll and the pager rely on.
			rb.setId(i);
				rb.setText(beans.get(i).getCaileiName());
				// Each tab starts with the count saved for its category, or "0".
				if (idMap_flag.containsKey(beans.get(i).getCailei_ID())) {
					//设置初始化idMap中的值
					rb.addTabMember(new MyRadioButton.TitleQuantity(beans.get(i).getCailei_ID(),idMap_flag.get(beans.get(i).getCailei_ID())));
				}else {
					rb.addTabMember(new MyRadioButton.TitleQuantity(beans.get(i).getCailei_ID(),"0"));
				}
				rb.setTextColor(getResources().getColor(R.color.gray_two));
					// The button width equals indicatorWidth so the indicator lines up with each
					// tab.
					RadioGroup.LayoutParams pa = new RadioGroup.LayoutParams(indicatorWidth, RadioGroup.LayoutParams.MATCH_PARENT);
				pa.setMargins(0, 0, 1, 0);
				rb.setBackgroundColor(getResources().getColor(R.color.white));
				rb.setLayoutParams(pa);
				btns.add(rb);
				rg_nav_content.addView(rb);

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The cart is written only when it changed; the screen closes either way.
			if (isChecked) {
				save();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goodsShow_LeftBtn:
				if (isChecked) {
					save();
				}
				finish();
				break;
			case R.id.shopLayout:
				// save checks isChecked itself, so opening the cart writes only changed data;
				// request code 1 is matched in onActivityResult.
				save();
				Intent intent = new Intent();
				intent.setClass(GoodsShow2.this, ShopList2.class);
				intent.putExtra("OP_ID_PK", getIntent().getStringExtra("OP_ID_PK"));
				intent.putExtra("SHANGJIADEPT_ID", getIntent().getStringExtra("SHANGJIADEPT_ID"));
				intent.putExtra("SHANGJIAID", getIntent().getStringExtra("SHANGJIAID"));
				startActivityForResult(intent, 1);
				break;
			case R.id.goodsShow_RightBtn:
				Intent detail = new Intent(this,DataDetailPage.class);
				Bundle bundle = new Bundle();
				bundle.putString("FID", FID);
				bundle.putString("OP_ID", OP_ID_PK);
				bundle.putString("scf_value", scf_value);
				bundle.putString("sjdh_value", telephone);
				bundle.putString("tableName", mTableName);
				bundle.putString("mjyf_value", mjyf_value);
				bundle.putString("zfzt_value", zfzt_value);
				bundle.putString("qsjg_value", qsjg_value);
				bundle.putString("shangJiaName", shangJiaName);
				bundle.putParcelableArrayList("arraylist", hasPicList);
				bundle.putString("is_yhq", getIntent().getStringExtra("is_yhq"));
				bundle.putString("picture", getIntent().getStringExtra("picture"));
				bundle.putString("dept_id", getIntent().getStringExtra("dept_id"));
				bundle.putString("layerCode", getIntent().getStringExtra("layerCode"));
				bundle.putString("Flag_HomePage", getIntent().getStringExtra("Flag_HomePage"));
				bundle.putString("SHANGJIADEPT_ID", UtilTool.getString(GoodsShow2.this,"sj_dept_id"));
				
				bundle.putParcelableArrayList("collect_list_item", getIntent().getParcelableArrayListExtra("collect_list_item"));
				
				detail.putExtras(bundle);
				
				// A "my_collect" action is passed on to the detail screen; any other action
				// becomes "detial".
				if (getIntent().getAction()!=null&&getIntent().getAction().equals("my_collect")) {
					detail.setAction("my_collect");
				} else {
					detail.setAction("detial");
				}
				startActivity(detail);
				break;

		default:
			break;
	}
		
	}
	/**
	 * Loads the child goods through "getChildTableInfo_souBao"; its reply is parsed in the else
	 * branch of successGetInfos.
	 */
	public synchronized void searchData() {
		ProgressUtil.show(this,R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		// A missing menu id is sent as integer 0.
		if (null==OP_ID_PK || "".equals(OP_ID_PK) || "null".equals(OP_ID_PK)) {
			servicesParameters.put("Integer", 0);
		}else {
			servicesParameters.put("Integer", OP_ID_PK);	
		}
		servicesParameters.put("String", roleId);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("Integer", "0");
		servicesParameters.put("Integer", 8);
		servicesParameters.put("String", UtilTool.getString(GoodsShow2.this,"sj_dept_id"));
		servicesParameters.put("String", UtilTool.getString(GoodsShow2.this,"mbid"));
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getChildTableInfo_souBao", servicesParameters, wsh, this) {}
				.execute();

		}else {
			ProgressUtil.hide();
			Intent intent = new Intent(GoodsShow2.this, NetworkPromptActivity.class);
			startActivity(intent);
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
		MapApps.removeBuyGoodsActivity(this);
	}
	
	/**
	 * 更改商品状况
	 * @param isCheck 是否有改动
	 * */
	@SuppressLint("ShowToast")
	public static void setInfos(Boolean isCheck,Context context){
		// Recomputes per-category counts from totalMap, then redraws the cart bar from map. The
		// static views it touches are assigned in onCreate, so it needs a created screen.
		isChecked = isCheck;
		/*--------------更新方案购买数--------------*/
		Map<String,String> idMap = new HashMap<String,String>();
		for (Iterator<String> iterator = totalMap.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			String num_cailei_id = totalMap.get(key).get("variety");
			String num_cailei_num = totalMap.get(key).get("number");
			Map<String,String> mapPlus = new HashMap<String,String>();
			mapPlus.put(num_cailei_id, num_cailei_num);
			idMap = GoodsShow2.addTo(idMap,mapPlus);
		}
		/*--------------end-----------------*/
		
		double dou = 0;
		String num = "0";
		// Without a "price" entry the bar shows count "0" and total 0.
		if (map.containsKey("price")) {
			dou = Double.parseDouble(map.get("price"));
			num = map.get("number");
		}
		itb.setText(num, String.valueOf(dou));
		// Only a changed cart rewrites the current tab's label, using pos.
		if (isChecked) {
			if (idMap.containsKey(beans.get(pos).getCailei_ID())) {
				String s = idMap.get(beans.get(pos).getCailei_ID());
			}
			btns.get(pos).setText(beans.get(pos).getCaileiName());
		}
	
		// qsjg_value is the minimum order. When it is 0 the bar is always clickable; otherwise it
		// is clickable only once the total reaches it. Example: minimum 20 and total 15 shows a
		// shortfall of 5.0 and disables the bar.
		if (Double.parseDouble(qsjg_value) == 0) {
			if (dou == 0) {
				buy.setText("本店免运费！！");
				shopLayout.setClickable(true);
				itb.setBackgroundResource(R.drawable.shop_btn1);
				image.setBackgroundResource(R.drawable.shopclick);
			} else {
				buy.setText("去买单！");
				shopLayout.setClickable(true);
				itb.setBackgroundResource(R.drawable.shop_btn_selector);
				image.setBackgroundResource(R.drawable.shopcar);
			}
		} else {
			if (dou != 0) {
				if (dou >= Double.parseDouble(qsjg_value)) {
					buy.setText("去买单！");
					shopLayout.setClickable(true);
					itb.setBackgroundResource(R.drawable.shop_btn_selector);
					image.setBackgroundResource(R.drawable.shopcar);
				} else {
					buy.setText("还差￥"
							+ (Double.parseDouble(qsjg_value) - dou)
							+ "起送！");
					shopLayout.setClickable(false);
					itb.setBackgroundResource(R.drawable.shop_btn1);
					image.setBackgroundResource(R.drawable.shopclick);
				}
			} else {
				buy.setText("还差￥" + qsjg_value + "起送！");
				shopLayout.setClickable(false);
				itb.setBackgroundResource(R.drawable.shop_btn1);
				image.setBackgroundResource(R.drawable.shopclick);
			}
		}
	}

	// 点击重新加载
	private void clickanain() {

		// Puts the wait panel into retry mode; a tap shows the spinner again and repeats getLabel.
		wait_pro.setVisibility(View.GONE);
		wait_text.setText("点击重新加载");

		wait_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				wait_pro.setVisibility(View.VISIBLE);
				wait_text.setText("数据加载中，请稍后...");
				getLabel();

			}
		});
	}

	private void save(){
		// Deletes this user's saved rows for the shop and FID, then inserts only entries whose
		// count is not "0".
		if (isChecked) {
			DBUtils.delete("bcjblmj_name", GoodsShow2.this, user_id,shangJiaName,FID);
			String sj_dept_id = UtilTool.getString(GoodsShow2.this,
					"sj_dept_id");
			// These locals read the raw intent extras, not the defaulted fields of the same names.
			String scf_value = getIntent().getStringExtra("scf_value");
			String zfzt_value = getIntent().getStringExtra("zfzt_value");
			String mjyf_value = getIntent().getStringExtra("mjyf_value");
			String qsjg_value = getIntent().getStringExtra("qsjg_value");
			String consume = GoodsShow2.map.get("price").toString();

			Map<String, Map<String,String>> map = new HashMap<String, Map<String,String>>();
			for (Iterator<String> iterator = totalMap.keySet().iterator(); iterator.hasNext();) {
				String key = iterator.next();
				String number  = totalMap.get(key).get("number");
				if (!"0".equals(number)) {
					map.put(key,totalMap.get(key));
				}
			}
			DBUtils.insertBySql("bcjblmj_name", GoodsShow2.this, map,user_id,FID,shangJiaName,
					OP_ID_PK, shangJiaDeptId, telephone, scf_value, zfzt_value, mjyf_value, qsjg_value, consume,isSCFW,n_plusminutes,N_WAITTIME);
		}
	}
	//接收返回数据被点击
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 with isChecked "true" from the cart screen reloads the cart from the
		// database and refreshes the pages.
		if (requestCode == 1&& resultCode==2) {
			if ("true".equals(data.getStringExtra("isChecked"))) {
				setInformation();
				if (null!=vpAdapter) {
					vpAdapter.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 有提示，1个按钮，点击确定重新加载标签；
	 * @param text 提示信息
	 * */
	private void onNotify(String text) {
		// The leading spaces indent the message; OK reloads the labels and closes the dialog, and
		// cancel stays hidden.
		tv_payment.setText("        " + text);
		payment_yes.setText("确定");
		payment_cannel.setVisibility(View.GONE);
		payment_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getLabel();
				is_pay_ment.dismiss();
			}

		});
		is_pay_ment.show();
	}
	
	
	 /**
	  * Adds mapPlus into idMap2 in place and returns it; counts are integer strings, so {"3":"2"}
	  * plus {"3":"1"} gives {"3":"3"}, and a non-numeric count throws NumberFormatException.
	  */
	 public static Map<String,String> addTo(Map<String,String> idMap2,Map<String,String> mapPlus) {

		 Object [] os = mapPlus.keySet().toArray();
		 
		 for (int i = 0; i < os.length; i++) {
			 String key = (String) os[i];
			 
			 if (idMap2.containsKey(key)) {
				 int parseInt = Integer.parseInt(idMap2.get(key));
				 idMap2.put(key, String.valueOf(Integer.parseInt(mapPlus.get(key))+parseInt));
			 }else {
				 idMap2.put(key, mapPlus.get(key));
			 }
		 }
		return idMap2 ;
	 }
	 
	/**
	 * Makes one Fragment2 page per category in beans, passing the category id along with the shop
	 * and pricing values; getItemPosition returns POSITION_NONE so notifyDataSetChanged recreates
	 * every page, and myFragment holds the page built last.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {
		public Fragment2 myFragment = null;
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			myFragment = new Fragment2(beans.get(position).getCailei_ID(),FID,OP_ID_PK,roleId,telephone,scf_value,
							 zfzt_value,mjyf_value,qsjg_value,n_roleid,isOnline);
			return myFragment;
		}
		
		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
				return super.instantiateItem(container, position);
		}
		@Override
		public int getCount() {
			return beans.size();
		}
		
		@Override
		  public int getItemPosition(Object object) {  
		  return POSITION_NONE;  
		  }
		
	}
}
