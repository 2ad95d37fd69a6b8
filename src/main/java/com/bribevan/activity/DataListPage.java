/*
 * Shows a paged, filterable list of merchants and hands a chosen row on to the detail screen. The
 * filter state sits in fields: city, area, site, large and small category, sort code, order and
 * coordinates. The three title pickers and the sort popup change it and then call searchData,
 * which starts again at page 0 and posts getDataList_souBao through a CurrencyTask. Replies reach
 * the shared handler wsh, which builds a new adapter for page 0 and appends the later pages that
 * onScroll asks for. The same handler also finishes the edit chain (getDetailInformation, then
 * getTableFormation) and the row deletion that a long press starts.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.gs.adapter.ChangeItemColorAdapter;
import com.gs.adapter.DataListPageAdapter;
import com.gs.adapter.LvMenuAdapter;
import com.gs.adapter.MyListViewAdapter;
import com.gs.adapter.SiteLeftLVAdapter;
import com.gs.adapter.TextAdapter;
import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.custom_ui.PopMenu;
import com.gs.json.JsonService;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.SouBaoDBManager;
import com.gs.util.TableVersionUtil;
import com.gs.util.UtilTool;
import com.gs.util.VisitSQL;
import com.gs.view.MyDialog;
import com.bribevan.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 数据列表页
 */
public class DataListPage extends Activity implements OnClickListener, OnScrollListener, OnItemClickListener, OnItemSelectedListener, OnTouchListener,OnItemLongClickListener {

	/**
	 * Static, so it outlives this activity. successGetInfos assigns it the page-0 list object
	 * itself, not a copy, and after each later page it assigns the list that adapter.setList
	 * returns.
	 */
	public static List<Map<String, Object>> listMapApp = new ArrayList<Map<String, Object>>();
	public int uploadingData = 0;
	public int uploadingDataWsh = 0;
	public Map<String, Object> deleteMap = new HashMap<String, Object>();
	private TextView wait_text;
	private ProgressBar wait_img;
	private RelativeLayout wait_lay;
	private ListView listView;
	private DataListPageAdapter adapter;
	private LinearLayout footView;
	private PopMenu popMenu;
	private List<String> data = new ArrayList<String>();
	/**
	 * Sent as the first parameter of every list, detail and delete request, and passed on as
	 * OP_ID_PK. findView ends by setting it to 1. A pick in the category picker then sets it from
	 * the category's configured value. An unconfigured large category gives 0 and an unconfigured
	 * small category gives 1.
	 */
	private int OP_ID;
	private Map<String, String> fids = new HashMap<String, String>();
	private Map<Integer, Integer> deleteIndexs = new HashMap<Integer, Integer>();
	private PopupWindow popupWindow = null;
	/**
	 * Default only. findView replaces it with the tableName extra, and getStringExtra gives null
	 * when the intent has no such extra.
	 */
	public String tableName = "tbl_meishi";
	private WebServicesMap servicesParameters;
	/**
	 * Zero-based page index sent with each list request. searchData resets it to 0, onScroll
	 * raises it by one, and pageFailed lowers it again when a page request fails.
	 */
	private int page = 0;
	private int total = 0;
	public boolean canFlag = true;
	private boolean canSubmit = false;
	private String showPage = "";
	private VisitSQL visitSQL;
	/**
	 * A single LayoutParams object is shared by all three pickers. Each title tap rewrites its
	 * margins before it is applied to the arrow image.
	 */
	private RelativeLayout.LayoutParams arrows_Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private Intent intent;
	/**
	 * Pixel width and density, read once in onCreate, are used only to place the picker arrow
	 * under the tapped title.
	 */
	private int screenWidth;
	private float density;
	/** 城市编号 */
	private String shiId = "11010000";
	/** 区编号 */
	private String areaId = "11010800";
	/** 商圈编号 */
	private String siteId = null;
	/** 大类编号 */
	private String largeCategoryId = "2";
	/** 小类编号 */
	private String smallCategoryId = "2";
	/**
	 * Read from the intent in findView and passed on unchanged to the detail screen.
	 */
	private String layerCode;
	/**
	 * Rows of the current first page. Row clicks, the row buttons and long presses index into it,
	 * either by adapter position or by the index stored in the clicked view's tag.
	 */
	private List<Map<String, Object>> list;
	private List<ItemBean> listBean;
	/**
	 * Project key from the IP_Info preferences, or "" when it is absent. "APP_JIU" skips the extra
	 * sort rows read from ini_paixu and makes each tap on the category title select the first
	 * category menu.
	 */
	private String project;
	private TextView textView_top;
	private Button button_top_refresh;
	private Button btn_back, btn_map;
	private RelativeLayout rl1, titleLayout;
	private LinearLayout titleLeftBtn, titleRighteBtn;
	public List<Map<String, Object>> lists = null;
	public int places = 0;
	public ArrayList<String> listbd = new ArrayList<String>();
	private int height;
	private int width;
	private Button button_top_map;
	private int homePage = 0;
	public int network = 0;
	private String FID;
	private LayoutInflater mInflater;
	private TextView maintop_title;
	private ImageView imageView_an;
	private LinearLayout ll_img_dialog;
	private ListView leftLV, rightLV, sortLV, mListView;
	private String siteMenu = "全部热门商区";
	private String site = "全部商区";
	private String categoryMenu = "美食";
	private String category = "全部美食";
	private String sort = "默认排序";
	private int siteMenuSelectedPosition = 0;
	private int siteDetailSelectedPosition = 0;
	private int categoryMenuSelectedPosition = 0;
	private int categoryDetailSelectedPosition = 0;
	private int sortSelectedPosition = 0;
	private LinearLayout llOverlay, layout;
	private RelativeLayout rl2;
	private TextView refresh, location, tv1, tv2, tv3, tvTitle, tvMore;
	private ImageView iv_arrows;
	private SiteLeftLVAdapter siteLeftLVAdapter;
	private LvMenuAdapter categoryLeftLVAdapter;
	private ChangeItemColorAdapter sortLVAdapter, siteRightLVAdapter, categoryRightLVAdapter;
	private ArrayList<String> siteMenuList = new ArrayList<String>(), siteDetailList = new ArrayList<String>(), categoryMenuList = new ArrayList<String>(), categoryDetailList = new ArrayList<String>(), hotSiteData, sortList;
	private ArrayList<String> confines;
	/**
	 * siteData maps a district name to its sites (site name to site id). categoryData maps a large
	 * category name to its small categories (name to id). Both come from VisitSQL, and their key
	 * sets feed the picker lists.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, Integer>> siteData, categoryData;
	/**
	 * Maps a district name to its area id, and a large category name to its id. A lookup that
	 * misses returns null, and String.valueOf turns that into the text "null".
	 */
	private HashMap<String, Integer> siteMenuMap, categoryMenuMap;
	/**
	 * detailMenuData maps a site or small-category name to its district or large category. The two
	 * OP_ID maps hold the configured OP_ID text for each large and each small category, and that
	 * text may be null, empty or "null".
	 */
	private HashMap<String, String> detailMenuData, categoryMenuOP_IDMap, categoryOP_IDMap;
	private ArrayList<String> hotCategoryList;
	/**
	 * Sort direction. Each request sends it after '#' following the selected sort code, for
	 * example "code#asc". The sort popup switches it between "asc" and "desc".
	 */
	private String paiXu = "asc";
	private String CATEGORY = "";
	private String CATEGORY_NAME = "";
	private boolean mInitPopup;
	private PopupWindow mPopup;
	private View currentDeleteView;
	private LinearLayout mLinearLayout;
	private int[] menuImgSource = { R.drawable.tianjia };
	private String[] menuImgName = { "添加商户" };
	private int[] menuIds = { R.id.radio_button0 };
	private ProgressBar progressBar;
	private boolean mShowing = false;
	private MyListViewAdapter mAdapter;
	private List<String> str_dataList;
	private int count_sh = 0;
	/**
	 * Laid out as a payment prompt. onItemLongClick reuses it as the delete confirmation by
	 * rewriting its texts and replacing both button listeners on each use.
	 */
	private MyDialog is_pay_ment;
	private TextView tv_payment;
	private Button payment_yes, payment_cannel;
	private TextView tv_wxts;
	private TextView tv_hengxian;
	private Dialog dialog = null;
	/**
	 * Row index of the last updateBtn, my_shopproduct or xia_order tap. The edit button in the
	 * dialog and the getTableFormation reply read it later.
	 */
	private int clickIndex = 0;
	/**
	 * Detail values of the row being edited. They are kept from the getDetailInformation reply
	 * until getTableFormation arrives, and then both are merged.
	 */
	private List<Map<String, Object>> list_value;
	private String value, mjyf_value, sjdh_value, qsjg_value, is_yhq, sj_deptid, zfzt_value;
	private String Flag_Search = "";
	private ListView titleLV;
	private LayoutInflater ssx_Inflater;
	private String Flag_HomePage = "";
	private String home_index = "";
	private List<Map<String, Object>> smallidValue = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list_table;
	private List<Map<String, Object>> list_new;
	private ChangeItemColorAdapter titleLVAdapter;
	/**
	 * "true", taken from the ISTRUE extra, makes searchData drop the small category and show "全部".
	 * Every picker or sort change sets it to "false".
	 */
	private String isTrue = "";
	/**
	 * Last known coordinates read from UtilTool's store. They are refreshed when a location fix
	 * returns a non-empty address.
	 */
	private String G_longitude = "";
	private String G_latitude = "";

	/**
	 * searchData passes this handler and the code 100 to its CurrencyTask. A message with what 100
	 * turns the wait panel into a tap-to-retry prompt.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				clickAgainLoadData();
				break;
			}
		};
	};

	/**
	 * Stops the spinner and makes the whole wait panel a retry button. A tap restores the spinner
	 * and the waiting text and then runs searchData again with the current filters.
	 */
	private void clickAgainLoadData() {
		wait_img.setVisibility(View.GONE);
		wait_text.setText("点击重新加载");
		wait_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wait_img.setVisibility(View.VISIBLE);
				wait_text.setText(getResources().getString(R.string.wait_string));
				searchData();
			}
		});
	}

	/**
	 * This one handler receives every request the screen sends and tells them apart by method
	 * name. Replies that are not getDetailInformation, getTableFormation or
	 * deleteEntityInfo_SouBao fall into the list branch.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void successGetInfos(Context context, Map<String, Object> ConnMap, String Method_Name) {
			if (wait_lay.getVisibility() == View.VISIBLE) {
				wait_lay.setVisibility(View.GONE);
			}

			// First step of the edit chain. It keeps the row's values in list_value and then asks
			// for the table layout of OP_ID with the user's role id.
			if ("getDetailInformation".equals(Method_Name)) {
				list_value = (List<Map<String, Object>>) ConnMap.get("connList");
				String n_roleid = UtilTool.getUserStr(DataListPage.this, "N_ROLEID");

				WebServicesMap servicesParameters = new WebServicesMap();

				servicesParameters.put("Integer", OP_ID);
				servicesParameters.put("String", n_roleid);
				// The background step prefers a cached layout file named OPID_<OP_ID> under the
				// download folder. The service is called only when that file is missing, reads as
				// null, or parses to no rows.
				new CurrencyTask("getTableFormation", servicesParameters, wsh, DataListPage.this) {
					protected Map<String, Object> doInBackground(Void... params) {
						// Offline, it returns the task's default map without touching the file.
						if (!getNetConnectStatus()) {
							return createDefaultMap();
						} else {
							String fileName = "OPID_" + OP_ID;
							TableVersionUtil vUtil = new TableVersionUtil();
							String SDCardRoot = null;
							if (SDCardUtil.checkSDCardPresent()) {
								SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

							}
							File XMLFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
							String tblStr_xml = null;
							List<Map<String, Object>> listMaps = null;
							// No cached file, so it asks the service. A FAILURE result is returned
							// at once.
							if (!XMLFile.exists()) {
								currencyMap = this.getInfos(null, -1);
								if (currencyMessage.arg1 == CurrencyTask.FAILURE) {
									return currencyMap;
								}
							} else {
								// If the file exists but the card is absent or unreadable, none of
								// the inner branches run and currencyMap is returned as it stands.
								if (SDCardUtil.checkSDCardPresent() && SDCardUtil.checkSDCardRead()) {
									try {
										tblStr_xml = vUtil.readXMLFile(fileName);
									} catch (Exception e) {
										e.printStackTrace();
									}

									// A non-null read is marked SUCCESS before parsing. A parse
									// that throws leaves listMaps null, and the check below then
									// falls back to the service call.
									if (tblStr_xml != null) {
										currencyMessage.arg1 = CurrencyTask.SUCCESS;
										try {
											JsonService js = new JsonService();
											listMaps = js.JsontoListMaps(tblStr_xml);
										} catch (Exception e) {
											e.printStackTrace();
										}

										if (listMaps == null || listMaps.size() == 0) {
											currencyMap = this.getInfos(null, -1);
											if (currencyMessage.arg1 == CurrencyTask.FAILURE) {
												return currencyMap;
											}
										} else {
											// Filled under the keys that the getTableFormation
											// branch below reads, connXML and connList. A cached
											// layout and a fetched one therefore take the same
											// path.
											currencyMap.put("connXML", tblStr_xml);
											currencyMap.put("connList", listMaps);
											currencyMap.put("methodName", "getTableFormation");
										}
									} else {
										currencyMap = this.getInfos(null, -1);
										if (currencyMessage.arg1 == CurrencyTask.FAILURE) {
											return currencyMap;
										}
									}
								}
							}
						}
						return currencyMap;
					}

				}.execute();

			} else if ("getTableFormation".equals(Method_Name)) {
				isHide = true;
				String sstrXMl = (String) ConnMap.get("connXML");
				TableVersionUtil vUtil = new TableVersionUtil();
				String fileName = "OPID_" + OP_ID;
				String SDCardRoot = "";
				if (SDCardUtil.checkSDCardPresent()) {
					SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
				}

				// The layout text is written to OPID_<OP_ID> only when no such file exists yet, so
				// an existing cached copy is not overwritten here.
				File XMLfile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
				if (!XMLfile.exists()) {
					try {
						vUtil.saveTableStr(fileName, sstrXMl);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				list_table = (List<Map<String, Object>>) ConnMap.get("connList");
				// Merges the table layout with the row values from getDetailInformation. An empty
				// result only shows a toast.
				listBean = DealData.getData_T_V_New(list_table, list_value);
				if (listBean.size() == 0) {
					Toast.makeText(DataListPage.this, "暂无数据", Toast.LENGTH_SHORT).show();
				} else {
					// FID is taken again from the row picked by clickIndex, which the updateBtn
					// tap set.
					FID = "" + list.get(clickIndex).get("FID");
				}
			}/****************刪除数据*************************/
			else if ("deleteEntityInfo_SouBao".equals(Method_Name)) {
				Toast.makeText(DataListPage.this, "删除成功!", Toast.LENGTH_SHORT).show();
				// onItemLongClick stored the row position on the long-pressed view under
				// R.id.add02.
				final int position = (Integer) (currentDeleteView.getTag(R.id.add02));
				Animation animation = AnimationUtils.loadAnimation(DataListPage.this, R.anim.push_right_out);
				animation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					// The row leaves adapter.listItems only when the slide-out ends, so the
					// animated view stays in place while the animation plays.
					@Override
					public void onAnimationEnd(Animation animation) {
						adapter.listItems.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
				currentDeleteView.startAnimation(animation);
			}
			else {
				if (wait_lay.getVisibility() == View.VISIBLE) {
					wait_lay.setVisibility(View.GONE);
				}
				// Only list replies pass OP_ID into the adapter. Any other method name reaching
				// this branch passes -1.
				int s_op_id = -1;
				if ("getDataList_souBao".equals(Method_Name)) {
					s_op_id = OP_ID;
				}
				listView.setVisibility(View.VISIBLE);
				canFlag = true;

				button_top_map.setVisibility(View.VISIBLE);
				// A reply with no connParam tag is a fresh first page. searchDataPage tags its
				// successful replies "page".
				if (ConnMap.get("connParam") == null) {
					list = (List<Map<String, Object>>) ConnMap.get("connList");
					listMapApp = list;
					// The footer is removed before it may be added again, so the list does not
					// carry it twice.
					if (footView != null) {
						listView.removeFooterView(footView);
					}
					adapter = new DataListPageAdapter(DataListPage.this, list, s_op_id, listView, tableName, wsh, width, height);

					// 15 is the page size sent in every request. A first page shorter than that
					// means there is no more, so the scroll listener is dropped and paging stops.
					if (list.size() >= 15) {
						listView.addFooterView(footView);
						// 监听页面的滚动条件,当滚动到底部时读取第二页
						listView.setOnScrollListener(DataListPage.this);
					} else {
						listView.setOnScrollListener(null);
					}
					listView.setAdapter(adapter);
					if (DataListPageAdapter.bit != null) {
						if (!DataListPageAdapter.bit.isRecycled()) {
							DataListPageAdapter.bit.recycle();
						}
					}
					listView.setOnItemClickListener(DataListPage.this);
					listView.setOnItemLongClickListener(DataListPage.this);
				} else if ("page".equals(ConnMap.get("connParam"))) {
					list_new = (List<Map<String, Object>>) ConnMap.get("connList");
					// total is the count already held in list plus the new rows. For example, with
					// page 1, list holding 15 and list_new 15, total is 30 and 1*15 < 30 passes.
					total = list.size() + list_new.size();
					if (footView != null) {
						listView.removeFooterView(footView);
					}
					// adapter.setList receives the new rows, and its return value becomes
					// listMapApp.
					listMapApp = adapter.setList(list_new);
					adapter.notifyDataSetChanged();
					if ((page * 15) < total) {
						footView = (LinearLayout) getFooterView(DataListPage.this);
						// A full page of 15 gets a fresh footer so the next scroll can ask again.
						// A short page, say 7 rows with total 22, builds the footer but does not
						// add it, and removes the scroll listener, which ends paging.
						if (list_new.size() >= 15) {
							listView.addFooterView(footView);
						} else {
							listView.setOnScrollListener(null);
						}
						canFlag = true;
					}
				}
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			if (wait_lay.getVisibility() == View.VISIBLE) {
				wait_lay.setVisibility(View.GONE);
			}
			button_top_map.setVisibility(View.GONE);
			data.clear();
			data.add("暂无数据");
			if (!"page".equals(connMap.get("connParam"))) {
				listView.setAdapter(new TextAdapter(DataListPage.this, data));
				listView.setOnItemClickListener(null);
				fids.clear();
			}
			if (footView != null) {
				listView.removeFooterView(footView);
			}
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			// The map button is hidden on errors, just as it is on empty results.
			button_top_map.setVisibility(View.GONE);
			pageFailed();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			if (wait_lay.getVisibility() == View.VISIBLE) {
				wait_lay.setVisibility(View.GONE);
			}
			button_top_map.setVisibility(View.GONE);
			// The failure text is added only when data is empty. data is the list that noInfos
			// hands to its TextAdapter.
			if (data.size() == 0) {
				data.add("获取数据失败");
			}
			if (footView != null) {
				listView.removeFooterView(footView);
			}
			pageFailed();
		}

		/** A failed page request (canFlag is clear while one is pending) is asked again on the next scroll. */
		private void pageFailed() {
			if (!canFlag) {
				page--;
				canFlag = true;
			}
		}

	};

	/**
	 * Sets up the screen and its dialogs. findView then resolves the starting filters and sends
	 * the first search.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.redian_and_category_detail_content);
		
		titleLeftBtn = (LinearLayout) findViewById(R.id.maintop_button_fh_1);
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleLeftBtn.setOnTouchListener(this);
		// 付款弹窗
		is_pay_ment = MyDialog.createDialog(this, R.layout.is_pay_ment);
		// The payment dialog's views are looked up once here. onItemLongClick later rewrites their
		// texts for the delete prompt.
		payment_cannel = (Button) is_pay_ment.findViewById(R.id.pay_cannel);
		payment_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
		tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
		tv_wxts = (TextView) is_pay_ment.findViewById(R.id.tv_wxts);
		tv_hengxian = (TextView) is_pay_ment.findViewById(R.id.tv_hengxian);
		// 等待框
		wait_lay = (RelativeLayout) findViewById(R.id.wait_lay);
		wait_img = (ProgressBar) findViewById(R.id.wait_pro_img);
		wait_text = (TextView) findViewById(R.id.wait_text);
		wait_lay.setVisibility(View.GONE);

		// Registered in MapApps here and removed again in onDestroy.
		MapApps.addActivity(this);
		homePage = 0;
		mInflater = LayoutInflater.from(this);

		intent = getIntent();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Display.getWidth is the deprecated pixel width. DisplayMetrics gives the density and the
		// pixel size that the list adapter receives.
		screenWidth = wm.getDefaultDisplay().getWidth();
		
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		density = metric.density;

		height = metric.heightPixels; // 屏幕高度（像素）
		width = metric.widthPixels; // 屏幕宽度（像素）
		// A missing ISTRUE extra leaves isTrue null, which searchData treats the same as "false".
		isTrue = getIntent().getStringExtra("ISTRUE");

		SharedPreferences shared = getSharedPreferences("IP_Info", MODE_PRIVATE);
		project = shared.getString("project", "");
		G_longitude = UtilTool.getString(this, "G_longitude");
		G_latitude = UtilTool.getString(this, "G_latitude");
		
		
		// A one-entry pop-up menu. Its single id, R.id.radio_button0, is the one onClick answers
		// by opening MoreHotCategory.
		popMenu = new PopMenu(this, "normal");
		popMenu.menuIds = menuIds;
		popMenu.menuImgName = menuImgName;
		popMenu.menuImgSource = menuImgSource;
		popMenu.initMenu();

		findView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}

	/**
	 * Builds every picker list from the VisitSQL tables, decides the starting filters from the
	 * intent, wires the views and sends the first search. The intent takes one of three shapes: an
	 * EXTRA with an OP_ID (nearby, by category), a CATEGORY of "site" or "category" with a NAME,
	 * or neither, which keeps the field defaults.
	 */
	private void findView() {
		// The location bar. Tapping it (R.id.layout) starts a location fix in onClick, and it is
		// drawn light grey at alpha 100 of 255.
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		layout.setVisibility(View.VISIBLE);
		layout.setBackgroundColor(Color.LTGRAY);
		layout.getBackground().setAlpha(100);
		layout.setOnClickListener(this);
		refresh = (TextView) findViewById(R.id.refresh);
		location = (TextView) findViewById(R.id.location);
		
		String address = UtilTool.getString(this, "G_address");
		if ("".equals(address)) {
			location.setText("目前没有定到位，请点击搜索");
		} else {
			location.setText(address);
		}
		iv_arrows = (ImageView) findViewById(R.id.arrows);
		button_top_map = (Button) findViewById(R.id.maintop_button_right);
		button_top_map.setOnClickListener(this);

		hotSiteData = new ArrayList<String>();
		siteMenuList = new ArrayList<String>();

		// The stored city id replaces the default shiId. VisitSQL is created and loaded only once,
		// with that city's store data, and every menu map below is read from it.
		shiId = UtilTool.getString(this, "shiId");
		// 初始化数据
		if (visitSQL == null) {
			visitSQL = new VisitSQL();
			visitSQL.initCategoryData(this);
			visitSQL.initStoreData(shiId, this);
		}

		siteData = visitSQL.getSiteData();
		categoryData = visitSQL.getCategoryData();
		siteMenuMap = visitSQL.getSiteMenuMap();
		categoryMenuMap = visitSQL.getCategoryMenuMap();
		detailMenuData = visitSQL.getDetailMenuMap();
		hotCategoryList = visitSQL.getHotCategoryList();
		// hotSiteData is "全部商区" followed by the district names. siteMenuList is "附近" and "全部热门商区"
		// followed by the same names, so districts start at index 2 there.
		hotSiteData.add("全部商区");
		hotSiteData.addAll(visitSQL.changeSetToList(siteData.keySet()));
		categoryMenuOP_IDMap = visitSQL.getCategoryMenuOP_IDMap();
		categoryOP_IDMap = visitSQL.getCategoryOP_IDMap();
		String op_id = intent.getStringExtra("OP_ID");
		siteMenuList.add("附近");
		siteMenuList.add("全部热门商区");
		siteMenuList.addAll(visitSQL.changeSetToList(siteData.keySet()));

		categoryMenuList = visitSQL.changeSetToList(categoryData.keySet());
		// Five distance choices for "附近". Index 4 is "不限距离", which matches the
		// siteDetailSelectedPosition of 4 used for EXTRA entries.
		confines = new ArrayList<String>();
		confines.add("500米");
		confines.add("1000米");
		confines.add("2000米");
		confines.add("5000米");
		confines.add("不限距离");

		// EXTRA entry: nearby with no distance limit, and no area or site. The large categories
		// are searched first for one whose OP_ID equals op_id. Integer.valueOf throws unless op_id
		// is a decimal integer string, and every match appends its small categories to
		// categoryDetailList.
		if (intent.getStringExtra("EXTRA") != null) {
			siteMenu = "附近";
			site = "不限距离";
			siteId = null;
			areaId = null;
			boolean flag = false;
			for (Entry<String, String> en : categoryMenuOP_IDMap.entrySet()) {
				if (en.getValue() != null && !"".equals(en.getValue()) && !"null".equals(en.getValue())) {

					if (Integer.valueOf(op_id).equals(Integer.valueOf(en.getValue()))) {
						flag = true;
						categoryMenu = en.getKey();
						category = "全部" + categoryMenu;
						largeCategoryId = "" + categoryMenuMap.get(categoryMenu);
						smallCategoryId = null;
						categoryMenuList = visitSQL.changeSetToList(categoryData.keySet());
						if (categoryData.get(categoryMenu) != null && categoryData.get(categoryMenu).size() != 0) {
							categoryDetailList.addAll(visitSQL.changeSetToList(categoryData.get(categoryMenu).keySet()));
						}
					}
				}
			}
			// No large category matched, so the small categories are searched by exact text. A
			// match fixes the small category, its large category (through detailMenuData) and both
			// ids.
			if (!flag) {
				for (Entry<String, String> en : categoryOP_IDMap.entrySet()) {
					if (op_id.equals(en.getValue())) {
						category = en.getKey();
						categoryMenu = detailMenuData.get(category);
						largeCategoryId = "" + categoryMenuMap.get(categoryMenu);
						if (categoryData.get(categoryMenu) != null && categoryData.get(categoryMenu).size() != 0) {
							smallCategoryId = "" + categoryData.get(categoryMenu).get(category);
							categoryDetailList = visitSQL.changeSetToList(categoryData.get(categoryMenu).keySet());
						}
						categoryMenuList = visitSQL.changeSetToList(categoryData.keySet());
					}
				}
			}
		} else {

			// CATEGORY "site" picks a site by NAME. CATEGORY "category" picks a small category by
			// NAME, and categoryData must then hold its large category, or keySet below throws.
			CATEGORY = intent.getStringExtra("CATEGORY");
			CATEGORY_NAME = intent.getStringExtra("NAME");

			if (CATEGORY != null && CATEGORY.equals("site")) {
				if (categoryData.get(categoryMenu) != null && categoryData.get(categoryMenu).size() != 0) {
					categoryDetailList.addAll(visitSQL.changeSetToList(categoryData.get(categoryMenu).keySet()));
				}
				site = CATEGORY_NAME;
				siteMenu = detailMenuData.get(site);
				OP_ID = 1;
			} else if (CATEGORY != null && CATEGORY.equals("category")) {

				category = CATEGORY_NAME;
				categoryMenu = detailMenuData.get(category);
				if (!"null".equals(visitSQL.getCategoryOP_IDMap().get(category)) && !"".equals(visitSQL.getCategoryOP_IDMap().get(category)) && visitSQL.getCategoryOP_IDMap().get(category) != null) {
					OP_ID = 1;
				} else {
					OP_ID = 0;
				}

				categoryDetailList = visitSQL.changeSetToList(categoryData.get(categoryMenu).keySet());

			}
			if (siteMenu == null) {
				siteMenu = "全部热门商区";
			}
			// The site's district is looked up, then its area id. If either lookup misses, areaId
			// becomes the text "null" rather than null.
			areaId = "" + String.valueOf(siteMenuMap.get(detailMenuData.get(site)));
			if (site.startsWith("全部")) {
				siteId = null;
			} else {

				if (detailMenuData.get(site) != null) {
					// A known site gets its id from its district's site map. A name not in
					// detailMenuData is treated as a district, so the area comes from the name
					// itself and no site is sent.
					siteId = "" + siteData.get(detailMenuData.get(site)).get(site);
				} else {
					siteId = null;
					areaId = "" + String.valueOf(siteMenuMap.get(site)); 
				}
			}

			// Both branches below set "2", so the test reduces to this: site is a district name
			// and siteMenu is "全部热门商区".
			largeCategoryId = "" + String.valueOf(categoryMenuMap.get(detailMenuData.get(category)));
			if (siteMenuMap.get(site) != null && siteMenu.equals("全部热门商区") && site.equals("全部商区")) {
				largeCategoryId = "2";
			} else if (siteMenuMap.get(site) != null && siteMenu.equals("全部热门商区")) {
				largeCategoryId = "2";
			}
			if (category.startsWith("全部")) {
				smallCategoryId = null;
			} else {
				smallCategoryId = "" + categoryData.get(detailMenuData.get(category)).get(category);
			}

		}
		// OP_ID is 1 after this line, whatever the branches above set.
		OP_ID = 1;
		tableName = intent.getStringExtra("tableName");
		layerCode = intent.getStringExtra("layerCode");

		// 热点商区和分类浏览

		if (siteMenu.equals("附近")) {
			siteDetailList = confines;
		} else if (siteMenu.equals("全部热门商区")) {
			siteDetailList = hotSiteData;
		} else {
			siteDetailList = visitSQL.changeSetToList(siteData.get(siteMenu).keySet());
		}

		if (intent.getStringExtra("EXTRA") != null) {
			siteDetailSelectedPosition = 4;
			// indexOf gives -1 for a name not in its list, and the adapters below receive that
			// value.
			siteMenuSelectedPosition = siteMenuList.indexOf(siteMenu);
			categoryMenuSelectedPosition = categoryMenuList.indexOf(categoryMenu);
			categoryDetailSelectedPosition = categoryDetailList.indexOf(category);
		} else {
			siteMenuSelectedPosition = siteMenuList.indexOf(siteMenu);
			siteDetailSelectedPosition = siteDetailList.indexOf(site);
			categoryMenuSelectedPosition = categoryMenuList.indexOf(categoryMenu);
			categoryDetailSelectedPosition = categoryDetailList.indexOf(category);
			categoryMenuSelectedPosition = categoryMenuList.indexOf(categoryMenu);
			categoryDetailSelectedPosition = categoryDetailList.indexOf(category);
		}

		// Sort entries have the form "code#label". onTouch shows the part after '#', and the
		// requests send the adapter's selected value followed by '#' and the order.
		sortList = new ArrayList<String>();
		sortList.add("0#默认排序");
		sortList.add("1#按距离");
		if (!project.equals("APP_JIU")) {
			// Adds one sort row for each ini_paixu row of OP_ID, except those whose FIELD_NAME
			// contains "等级". Each added row has the form "FNAME#按FIELD_NAME".
			List<Map<String, Object>> listMap = SouBaoDBManager.getAreaInfos(this, "select * from ini_paixu" + " where op_id" + " = " + OP_ID);
			for (int i = 0; i < listMap.size(); i++) {
				if (!listMap.get(i).get("FIELD_NAME").toString().contains("等级")) {
					sortList.add(listMap.get(i).get("FNAME") + "#按" + listMap.get(i).get("FIELD_NAME"));
				}
			}
		}
		siteLeftLVAdapter = new SiteLeftLVAdapter(this, siteMenuList, siteMenuSelectedPosition);
		siteRightLVAdapter = new ChangeItemColorAdapter(siteDetailList, siteDetailSelectedPosition, this);
		categoryLeftLVAdapter = new LvMenuAdapter(this, categoryMenuList, categoryMenuSelectedPosition);
		categoryRightLVAdapter = new ChangeItemColorAdapter(categoryDetailList, categoryDetailSelectedPosition, this);
		sortLVAdapter = new ChangeItemColorAdapter(sortList, sortSelectedPosition, this);
		// The sort adapter was built with position 0 but is moved to position 1 here. searchData
		// reads the adapter, so the first request uses that row while sortSelectedPosition stays
		// 0.
		sortLVAdapter.setSelectedPosition(1);
		llOverlay = (LinearLayout) findViewById(R.id.mainCategoryOverlay);
		rl2 = (RelativeLayout) findViewById(R.id.mainContentOverlay);
		rl2.setOnTouchListener(this);
		listView = (ListView) findViewById(R.id.mainDisplayContent);
		leftLV = (ListView) findViewById(R.id.menuList);
		rightLV = (ListView) findViewById(R.id.detailList);
		sortLV = (ListView) findViewById(R.id.sortList);
		tv1 = (TextView) findViewById(R.id.siteTitle);
		// A site name longer than six characters is cut to six plus "..." except for EXTRA
		// entries. The detail-list pick in onItemClick cuts at four instead.
		if (intent.getStringExtra("EXTRA") != null) {
			tv1.setText(site);
		} else if (site.length() > 6) {
			tv1.setText(site.substring(0, 6) + "...");
		} else {
			tv1.setText(site);
		}
		tv1.setOnClickListener(this);
		tv2 = (TextView) findViewById(R.id.categoryTitle);
		Flag_HomePage = intent.getStringExtra("Flag_HomePage");
		home_index = intent.getStringExtra("home_index");
		// Entry from the home page. The category title and both category ids come from the
		// jiedian_* extras, replacing what was resolved above.
		if (Flag_HomePage != null && Flag_HomePage.equals("true") && home_index != null) {
			try {
				String name = getIntent().getStringExtra("jiedian_name");
				tv2.setText(name);
				largeCategoryId = getIntent().getStringExtra("jiedian_ID");
				smallCategoryId = getIntent().getStringExtra("jiedian_id");
			} catch (Exception e) {
				Intent intent = new Intent();
				intent.setClass(DataListPage.this, HomeTab.class);
				startActivity(intent);
			}
		} else if (category.contains("全部")) {
			tv2.setText("全部");
		} else if (category.length() > 5) {
			tv2.setText(category.substring(0, 4) + "...");
		} else {
			tv2.setText(category);
		}
		tv2.setOnClickListener(this);
		tv3 = (TextView) findViewById(R.id.sortTitle);
		tv3.setOnClickListener(this);

		leftLV = (ListView) findViewById(R.id.menuList);
		rightLV = (ListView) findViewById(R.id.detailList);
		sortLV = (ListView) findViewById(R.id.sortList);

		listView = (ListView) findViewById(R.id.mainDisplayContent);
		// Built now but added to the list only after a full first page arrives.
		footView = (LinearLayout) getFooterView(this);
		listView.setOnScrollListener(this);
		maintop_title = (TextView) findViewById(R.id.maintop_title);
		maintop_title.setVisibility(View.VISIBLE);
		maintop_title.setOnClickListener(this);
		// Content of the edit dialog shown by showDialog. The position button's id becomes 765,
		// which onClick answers by only dismissing the dialog.
		ll_img_dialog = (LinearLayout) mInflater.inflate(R.layout.pri_update_img1, null);
		Button btn_sx = (Button) ll_img_dialog.findViewById(R.id.pri_update_shuxing);
		Button btn_wz = (Button) ll_img_dialog.findViewById(R.id.pri_update_weizhi);
		btn_sx.setVisibility(View.VISIBLE);
		btn_wz.setVisibility(View.VISIBLE);
		btn_sx.setOnClickListener(this);
		btn_wz.setOnClickListener(this);
		btn_wz.setId(765);
		Flag_Search = intent.getStringExtra("Flag_Search");
		String user_id = UtilTool.getUserStr(DataListPage.this, "USER_ID");
		String dept_id = UtilTool.getUserStr(DataListPage.this, "DEPT_ID");
		// With no department, or no usable user id, the title reads "全部商户" and the department
		// filter is cleared before searching. Otherwise the search keeps whatever
		// MapApps.dept_id_qx already holds.
		if (dept_id == null || "".equals(user_id) || "null".equals(user_id)) {
			maintop_title.setText("全部商户");
			MapApps.dept_id_qx = "";
			searchData();
		} else {
			searchData();
		}
		
		// Row 0 and row 1 of the title popup. onClick's myview_textview_zlw case reads the row
		// index from the clicked view's tag.
		str_dataList = new ArrayList<String>();
		str_dataList.add("全部商户");
		str_dataList.add("我的商户");
		initPopup(str_dataList);
		
	}

	private void initPopup(List<String> datalist) {
		// A full-width popup under the title. Setting a background drawable lets the popup be
		// dismissed by an outside touch.
		mAdapter = new MyListViewAdapter(this, datalist);
		LinearLayout popupWindow_view = (LinearLayout) getLayoutInflater().inflate(R.layout.mylistview_zlw, null);
		mListView = (ListView) popupWindow_view.findViewById(R.id.mylistview_z);
		mListView.setAdapter(mAdapter);
		int height = LayoutParams.WRAP_CONTENT;
		int width = getWindowManager().getDefaultDisplay().getWidth();
		mPopup = new PopupWindow(popupWindow_view, width, height, true);
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(false);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	private View getFooterView(Context c) {
		// Each call also rebinds tvMore, progressBar and layout to the new footer's views. c must
		// implement OnClickListener, or the casts throw ClassCastException.
		View v = mInflater.inflate(R.layout.footerview, null);
		tvMore = (TextView) v.findViewById(R.id.footerview_textview);
		progressBar = (ProgressBar) v.findViewById(R.id.footerview_progressbar);
		layout = (LinearLayout) v.findViewById(R.id.footerview_linearlayout);
		layout.setOnClickListener((OnClickListener) c);
		tvMore.setOnClickListener((OnClickListener) c);
		return v;
	}

	/**
	 * Serves four kinds of list. menuList and detailList are shared by the site and category
	 * pickers, told apart by the tag "1" or "2" that onClick sets when a picker opens. sortList
	 * only moves the highlight. Any other list is the merchant list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		switch (parentView.getId()) {
		case R.id.menuList:
			if (String.valueOf(parentView.getTag()).equals("1")) {
				siteMenu = (String) siteLeftLVAdapter.getItem(position);
				siteLeftLVAdapter.setSelectPosition(position);
				siteLeftLVAdapter.notifyDataSetChanged();
				if ("附近".equals(siteLeftLVAdapter.getItem(position))) {
					// siteMenu was just set from this row, so the nearby distances reopen with the
					// remembered distance row highlighted. Other menus open with no row
					// highlighted (-1).
					if ("附近".equals(siteMenu)) {
						siteRightLVAdapter = new ChangeItemColorAdapter(confines, siteDetailSelectedPosition, this);
					} else {
						siteRightLVAdapter = new ChangeItemColorAdapter(confines, -1, this);
					}
				} else if ("全部热门商区".equals(siteLeftLVAdapter.getItem(position))) {
					siteRightLVAdapter = new ChangeItemColorAdapter(hotSiteData, -1, this);
				} else {
					siteRightLVAdapter = new ChangeItemColorAdapter(visitSQL.changeSetToList(siteData.get(siteLeftLVAdapter.getItem(position)).keySet()), -1, this);
				}
				rightLV.setAdapter(siteRightLVAdapter);
				rightLV.setSelection(siteRightLVAdapter.getSelectedPosition());
				siteMenuSelectedPosition = position;

			} else if (String.valueOf(parentView.getTag()).equals("2")) {
				touch(position);
			}
			break;
		case R.id.detailList:
			if (String.valueOf(parentView.getTag()).equals("1")) {
				siteRightLVAdapter.setSelectedPosition(position);
				siteRightLVAdapter.notifyDataSetChanged();
				site = (String) siteRightLVAdapter.getItem(position);

				if (site.length() > 5) {
					tv1.setText(site.substring(0, 4) + "...");
				} else {
					tv1.setText(site);
				}
				// For "附近" the remembered position is left alone, so the distance highlight does
				// not move here.
				if (!siteMenu.equals("附近")) {
					siteDetailSelectedPosition = position;
				}

			} else if (String.valueOf(parentView.getTag()).equals("2")) {
				categoryRightLVAdapter.setSelectedPosition(position);
				categoryRightLVAdapter.notifyDataSetChanged();
				category = (String) categoryRightLVAdapter.getItem(position);
				if (category.length() > 5) {
					tv2.setText(category.substring(0, 4) + "...");
				} else {
					tv2.setText(category);
				}
				// "全部<menu>" names its own menu after the first two characters, so "全部美食" gives
				// "美食". This matches the "全部" prefix VisitSQL adds.
				if (category.startsWith("全部")) {
					categoryMenu = category.substring(2);
				} else {
					categoryMenu = detailMenuData.get(category);
				}
				categoryDetailSelectedPosition = position;
			}

			// From here on, each detail-list pick, site or category, turns the names into ids and
			// searches. "附近" and the "全部商区" entry under "全部热门商区" send no area or site.
			if (siteMenu.equals("附近")) {
				siteId = null;
				areaId = null;
			} else if (site.startsWith("全部") && siteMenu.equals("全部热门商区")) {
				areaId = null;
				siteId = null;
			} else if (!site.startsWith("全部") && siteMenu.equals("全部热门商区")) {
				// Under "全部热门商区", a site that is not a district name is looked up in each
				// district's sites, and the first district that holds it gives the area. If no
				// district holds it, areaId and siteId stay as they were.
				if (siteMenuMap.get(site) == null) {
					for (String key : siteData.keySet()) {
						if (siteData.get(key).containsKey(site)) {
							areaId = "" + String.valueOf(siteMenuMap.get(key));
							siteId = null;
							break;
						}
					}
				} else {
					areaId = "" + String.valueOf(siteMenuMap.get(site));
					// largeCategoryId and smallCategoryId are both assigned again just below.
					largeCategoryId = null;
					smallCategoryId = null;
					siteId = null;
				}
			} else if (!siteMenu.equals("全部热门商区") && site.startsWith("全部")) {
				// A district with its "全部" entry sends only that district's area. A named site
				// sends the district's area and the site's id.
				areaId = "" + String.valueOf(siteMenuMap.get(siteMenu));
				siteId = null;
			} else {
				areaId = "" + String.valueOf(siteMenuMap.get(siteMenu));
				siteId = "" + siteData.get(siteMenu).get(site);
			}
			largeCategoryId = "" + String.valueOf(categoryMenuMap.get(categoryMenu));
			try {
				// categoryData.get returns null for an unknown menu, and the NullPointerException
				// that follows is caught and leaves no small category.
				smallCategoryId = "" + categoryData.get(categoryMenu).get(category);
			} catch (Exception e) {
				e.printStackTrace();
				smallCategoryId = null;
			}
			// A "全部" pick takes the large category's configured OP_ID, or 0. A named pick takes
			// the small category's OP_ID, or 1. Integer.valueOf throws on text that is not a
			// number.
			if (category.startsWith("全部")) {
				smallCategoryId = null;
				if (categoryMenuOP_IDMap.get(categoryMenu) == null || "".equals(categoryMenuOP_IDMap.get(categoryMenu)) || "null".equals(categoryMenuOP_IDMap.get(categoryMenu))) {
					OP_ID = 0;
				} else {
					OP_ID = Integer.valueOf(categoryMenuOP_IDMap.get(categoryMenu));
				}

			} else {
				if (categoryOP_IDMap.get(category) == null || "".equals(categoryOP_IDMap.get(category)) || "null".equals(categoryOP_IDMap.get(category))) {
					OP_ID = 1;
				} else {
					OP_ID = Integer.valueOf(categoryOP_IDMap.get(category));
				}
			}

			// For a site pick under "全部热门商区" with a district name, "全部商区" clears the area and any
			// other district sets it.
			if (siteMenuMap.get(site) != null && siteMenu.equals("全部热门商区")
					&& site.equals("全部商区") && String.valueOf(parentView.getTag()).equals("1")) {

				areaId = null;
			} else if (siteMenuMap.get(site) != null && siteMenu.equals("全部热门商区")
					&& String.valueOf(parentView.getTag()).equals("1")) {
				areaId = "" + String.valueOf(siteMenuMap.get(site));
			}
			if (rl2 != null && rl2.getVisibility() == View.VISIBLE) {
				rl2.setVisibility(View.INVISIBLE);
			}

			// isTrue becomes "false" so that searchData reads the small category from the title
			// text.
			ProgressUtil.show(this, R.string.loading);
			isTrue = "false";
			searchData();
			break;
		case R.id.sortList:
			sortLVAdapter.setSelectedPosition(position);
			sortLVAdapter.notifyDataSetChanged();
			sortSelectedPosition = position;
			break;
		default: {
			UtilTool.storeString(DataListPage.this, "flag_value_rightbutton", "");
			// hasPoint is "true" only when both coordinates exist and neither is "", "null" or
			// "0". The tapped point is then stored as well.
			if (list.get(position).get("X_POINT") != null && list.get(position).get("Y_POINT") != null) {
				if (!"".equals(list.get(position).get("X_POINT"))
						&& !"".equals(list.get(position).get("Y_POINT"))
						&& !"null".equals(list.get(position).get("X_POINT"))
						&& !"null".equals(list.get(position).get("Y_POINT"))
						&& !"0".equals(list.get(position).get("X_POINT"))
						&& !"0".equals(list.get(position).get("Y_POINT"))) {
					UtilTool.storeString(this, "hasPoint", "true");
					UtilTool.storeString(this, "click_xpoint", list.get(position).get("X_POINT").toString());
					UtilTool.storeString(this, "click_ypoint", list.get(position).get("Y_POINT").toString());
				} else {
					UtilTool.storeString(this, "hasPoint", "false");

				}
			} else {
				UtilTool.storeString(this, "hasPoint", "false");
			}

			UtilTool.storeString(this, "ifMyselfData", (String) list.get(position).get("ifMyselfData"));
			UtilTool.storeString(this, "ifChildData", (String) list.get(position).get("ifChildData"));
			UtilTool.storeString(this, "sj_dept_id", (String) list.get(position).get("data_deptId"));

			UtilTool.storeString(this, "mbid", (String) list.get(position).get("data_mbid"));
			UtilTool.storeString(this, "mbEname", (String) list.get(position).get("data_mbName"));

			// The merchant name is the text after the first ':' in the first '#'-separated part of
			// FNAME, so "name:Noodle House#rest" gives "Noodle House". A part without ':' throws
			// ArrayIndexOutOfBoundsException.
			String FNAME = list.get(position).get("FNAME").toString();
			String[] fname = FNAME.split("#");
			String shangJiaName = fname[0].split(":")[1];
			// sc_or_not is "false" when the distance is beyond the row's scfw_value, for example
			// 3.2 against 3.0; equal values stay "true". Either field that is missing or not a
			// number throws.
			float distance = Float.parseFloat(list.get(position).get("distance_d").toString());
			float scfw = Float.parseFloat(list.get(position).get("scfw_value").toString());
			String sc_or_not = "true";
			if (distance > scfw) {
				sc_or_not = "false";
			}
			Intent intent3 = new Intent(this, GoodsShow2.class);

			UtilTool.storeString(DataListPage.this, "position_j", String.valueOf(position));
			value = "" + list.get(position).get("scf_value");
			mjyf_value = "" + list.get(position).get("mjyf_value");
			zfzt_value = "" + list.get(position).get("zfzt_value");
			sjdh_value = "" + list.get(position).get("sjdh_value");
			qsjg_value = "" + list.get(position).get("qsjg_value");
			is_yhq = list.get(position).get("isYHQ").toString();
			sj_deptid = list.get(position).get("data_deptId").toString();
			String fid = "" + list.get(position).get("FID");
			String scsj_value = String.valueOf(list.get(position).get("scsj_value"));
			String iffp_value = String.valueOf(list.get(position).get("iffp_value"));
			UtilTool.storeString(this, fid + "scsj_value", scsj_value);
			UtilTool.storeString(this, fid + "iffp_value", iffp_value);
			// is_mai records whether the shifted current time falls inside this row's yysj_value
			// hours (see ismai).
			boolean is_bl = ismai((String) list.get(position).get("yysj_value"));
			UtilTool.storeString(this, "is_mai", String.valueOf(is_bl));
			// The list extra this screen was opened with is passed on unchanged, next to the
			// tapped row itself.
			ArrayList arraylist = getIntent().getParcelableArrayListExtra("list");
			String n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
			intent3.putExtra("FID", "" + list.get(position).get("FID"));
			intent3.putExtra("OP_ID_PK", String.valueOf(OP_ID));
			intent3.putExtra("roleId", n_roleid);
			intent3.putExtra("shangJiaName", shangJiaName);
			intent3.putExtra("SHANGJIADEPT_ID", UtilTool.getString(DataListPage.this, "sj_dept_id"));
			intent3.putExtra("tableName", tableName);
			intent3.putExtra("layerCode", layerCode);
			intent3.putExtra("picture", "" + list.get(position).get("PICNAME"));
			intent3.putExtra("scf_value", value);
			intent3.putExtra("mjyf_value", mjyf_value);
			intent3.putExtra("zfzt_value", zfzt_value);
			intent3.putExtra("sjdh_value", sjdh_value);
			intent3.putExtra("qsjg_value", qsjg_value);
			intent3.putExtra("is_yhq", is_yhq);
			intent3.putExtra("dept_id", sj_deptid);
			intent3.putExtra("Flag_HomePage", Flag_HomePage);
			intent3.putExtra("sc_or_not", sc_or_not);
			intent3.putExtra("plusminutes", list.get(position).get("n_plusminutes").toString());
			if (list.get(position).containsKey("N_WAITTIME")) {
				intent3.putExtra("N_WAITTIME", list.get(position).get("N_WAITTIME").toString());
			}
			ArrayList collect_list_item = new ArrayList();
			collect_list_item.add(list.get(position));
			intent3.putParcelableArrayListExtra("collect_list_item", collect_list_item);
			intent3.putParcelableArrayListExtra("list", arraylist);
			startActivity(intent3);
			break;
		}
		}
	}

	/**
	 * Selects a large category in the category picker and fills the right-hand list with its small
	 * categories. The remembered highlight is kept only when it is the current categoryMenu,
	 * otherwise no row is highlighted. categoryData must hold the picked name.
	 */
	private void touch(int position) {
		categoryLeftLVAdapter.setSelectPosition(position);
		categoryLeftLVAdapter.notifyDataSetChanged();
		if (categoryMenu.equals(categoryLeftLVAdapter.getItem(position))) {
			categoryRightLVAdapter = new ChangeItemColorAdapter(visitSQL.changeSetToList(categoryData.get(categoryLeftLVAdapter.getItem(position)).keySet()), categoryDetailSelectedPosition, this);
		} else {
			categoryRightLVAdapter = new ChangeItemColorAdapter(visitSQL.changeSetToList(categoryData.get(categoryLeftLVAdapter.getItem(position)).keySet()), -1, this);
		}

		rightLV.setAdapter(categoryRightLVAdapter);
		rightLV.setSelection(categoryRightLVAdapter.getSelectedPosition());
		siteMenuSelectedPosition = position;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a picker overlay is up, any key only closes it and is consumed. Otherwise Back
		// finishes the screen and other keys go to the default handling.
		boolean flag = true;
		if (rl2 != null && rl2.getVisibility() == View.VISIBLE) {
			rl2.setVisibility(View.INVISIBLE);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		// One listener for the title, the pickers, the footer, the edit dialog and the row
		// buttons. The row buttons carry their row index in their tag.
		switch (v.getId()) {
		case 765:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.layout: {
			// The fix arrives later, on the main thread: the address and the search wait for it.
			new BaiduServiceUtil(DataListPage.this, this.getApplication()) {
				@Override
				public void doOther_alreadyPoint(BDLocation loction) {
					String address = UtilTool.getString(DataListPage.this, "G_address");
					if ("".equals(address)) {
						location.setText("目前没有定到位，请点击搜索");
					} else {
						location.setText(address);
						G_longitude = UtilTool.getString(DataListPage.this, "G_longitude");
						G_latitude = UtilTool.getString(DataListPage.this, "G_latitude");
					}
					searchData();
				}
			}.startBaiduService();
			break;
		}
		case R.id.maintop_title:
			// The popup opens under the title's parent and spans the screen width set in
			// initPopup.
			mPopup.showAsDropDown((View) v.getParent());
			break;
		case R.id.myview_textview_zlw:
			// Row 1, "我的商户", lists only the merchants of the user's department, which he may delete.
			mPopup.dismiss();
			maintop_title.setText(str_dataList.get((Integer) v.getTag()));
			// Row 0 clears MapApps.dept_id_qx, which also makes onItemLongClick ignore long
			// presses.
			MapApps.dept_id_qx = (Integer) v.getTag() == 1 ? UtilTool.getUserStr(this, "DEPT_ID") : "";
			ProgressUtil.show(this, R.string.loading);
			searchData();
			break;
		case R.id.radio_button0: {
			Intent intent = new Intent(DataListPage.this, MoreHotCategory.class);
			// MoreHotCategory is opened with request code 111. A result code of 123 is handled in
			// onActivityResult.
			intent.putExtra("VISIT_DATA", visitSQL);
			intent.putExtra("LIST", (Serializable) (List<Map<String, Object>>) UtilTool
					.getInfoFromShare(this, "variable", "list_maplayer", 1));
			intent.putExtra("FLAG", "datalist");
			startActivityForResult(intent, 111);
			break;
		}
		case R.id.maintop_button_right: {
			ProgressUtil.show(DataListPage.this, R.string.loading);
			Intent intentmap1 = new Intent(this, MapLabel.class);
			Bundle bundle = new Bundle();
			bundle.putString("top_button", "true");
			// The map screen receives the current OP_ID and table name as text.
			bundle.putString("OP_ID", String.valueOf(OP_ID));
			bundle.putString("tableName", tableName);
			intentmap1.putExtras(bundle);
			intentmap1.setAction("ISALL");
			startActivity(intentmap1);
			break;
		}
		case R.id.pri_update_shuxing: {
			if (dialog != null) {
				dialog.dismiss();
			}
			String n_roleid2 = UtilTool.getUserStr(DataListPage.this, "N_ROLEID");
			// clickIndex was set by the updateBtn tap that opened this dialog.
			FID = "" + list.get(clickIndex).get("FID");
			ProgressUtil.show(DataListPage.this, R.string.loading);
			// The reply enters the getDetailInformation branch of wsh, which goes on to fetch the
			// table layout. Offline, the loading view is hidden and the network prompt opens
			// instead.
			WebServicesMap servicesParameters = new WebServicesMap();
			servicesParameters.put("String", FID);
			servicesParameters.put("Integer", OP_ID);
			servicesParameters.put("String", n_roleid2);
			servicesParameters.put("Integer", 150);
			if (GetNetWork.getDecideNetwork(DataListPage.this)) {
				new CurrencyTask("getDetailInformation", servicesParameters, wsh, DataListPage.this) {
				}.execute();
			} else {
				ProgressUtil.hide();
				Intent intents = new Intent(DataListPage.this, NetworkPromptActivity.class);
				startActivity(intents);
			}
			break;
		}
		case R.id.siteTitle:
			// Each tap toggles the picker: the first opens the site lists over the content, the
			// next closes them and restores the title backgrounds.
			if (rl2.getVisibility() == View.INVISIBLE) {
				rl2.setVisibility(View.VISIBLE);
				llOverlay.setVisibility(View.VISIBLE);
				sortLV.setVisibility(View.INVISIBLE);

				leftLV.setAdapter(siteLeftLVAdapter);
				leftLV.setSelection(siteLeftLVAdapter.getSelectedPosition());
				rightLV.setAdapter(siteRightLVAdapter);
				rightLV.setSelection(siteRightLVAdapter.getSelectedPosition());
				leftLV.setTag("1");
				leftLV.setOnItemClickListener(this);
				rightLV.setTag("1");
				rightLV.setOnItemClickListener(this);
				// The arrow sits under the centre of the first third. For a width of 1080 and an
				// arrow 30 wide, (360 - 30) / 2 = 165. Its top is 51 dp, 153 px at density 3, less
				// the arrow height.
				arrows_Params.leftMargin = (screenWidth / 3-iv_arrows.getWidth()) / 2;
				arrows_Params.topMargin = (int) (51 * density) - iv_arrows.getHeight();
				iv_arrows.setLayoutParams(arrows_Params);
				iv_arrows.setVisibility(View.VISIBLE);
				tv1.setBackgroundResource(R.color.tiltle_grey);
				tv2.setBackgroundResource(R.color.tiltle_grey);
				tv3.setBackgroundResource(R.color.tiltle_grey);
			} else {
				tv1.setBackgroundResource(R.drawable.title_tv_selector);
				tv2.setBackgroundResource(R.drawable.title_tv_selector);
				tv3.setBackgroundResource(R.drawable.title_tv_selector);
				iv_arrows.setVisibility(View.INVISIBLE);
				rl2.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.categoryTitle: {
			if (rl2.getVisibility() == View.INVISIBLE) {
				rl2.setVisibility(View.VISIBLE);
				llOverlay.setVisibility(View.VISIBLE);
				sortLV.setVisibility(View.INVISIBLE);
				leftLV.setAdapter(categoryLeftLVAdapter);
				leftLV.setSelection(categoryLeftLVAdapter.getSelectPosition());
				rightLV.setAdapter(categoryRightLVAdapter);
				leftLV.setTag("2");
				leftLV.setOnItemClickListener(this);
				rightLV.setTag("2");
				rightLV.setOnItemClickListener(this);
				// The arrow is centred under the middle title: (1080 - 30) / 2 = 525 for the same
				// sizes.
				arrows_Params.leftMargin = (screenWidth - iv_arrows.getWidth()) / 2;
				arrows_Params.topMargin = (int) (51 * density) - iv_arrows.getHeight();
				iv_arrows.setLayoutParams(arrows_Params);
				iv_arrows.setVisibility(View.VISIBLE);
				tv1.setBackgroundResource(R.color.tiltle_grey);
				tv2.setBackgroundResource(R.color.tiltle_grey);
				tv3.setBackgroundResource(R.color.tiltle_grey);
			} else {
				tv1.setBackgroundResource(R.drawable.title_tv_selector);
				tv2.setBackgroundResource(R.drawable.title_tv_selector);
				tv3.setBackgroundResource(R.drawable.title_tv_selector);
				
				iv_arrows.setVisibility(View.INVISIBLE);
				rl2.setVisibility(View.INVISIBLE);
			}
			// Under "APP_JIU", each tap also selects the first category menu and reloads its list,
			// whether the tap opened or closed the picker.
			if (project.equals("APP_JIU")) {
				touch(0);
			}
			String s = "62";

			if (s.equals("1")) {
				touch(categoryLeftLVAdapter.getCount() - 1);
			}

			break;
		}
		case R.id.sortTitle:
			if (rl2.getVisibility() == View.INVISIBLE) {
				rl2.setVisibility(View.VISIBLE);
				llOverlay.setVisibility(View.INVISIBLE);
				sortLV.setVisibility(View.VISIBLE);
				sortLV.setAdapter(sortLVAdapter);
				// The arrow is centred under the last third: 165 + 2 * 1080 / 3 = 885.
				arrows_Params.leftMargin = ((screenWidth / 3-iv_arrows.getWidth()) / 2) + 2*(screenWidth)/3;
				arrows_Params.topMargin = (int) (51 * density) - iv_arrows.getHeight();
				iv_arrows.setLayoutParams(arrows_Params);
				iv_arrows.setVisibility(View.VISIBLE);
				tv1.setBackgroundResource(R.color.tiltle_grey);
				tv2.setBackgroundResource(R.color.tiltle_grey);
				tv3.setBackgroundResource(R.color.tiltle_grey);
			} else {
				tv1.setBackgroundResource(R.drawable.title_tv_selector);
				tv2.setBackgroundResource(R.drawable.title_tv_selector);
				tv3.setBackgroundResource(R.drawable.title_tv_selector);
				
				iv_arrows.setVisibility(View.INVISIBLE);
				rl2.setVisibility(View.INVISIBLE);
			}
			
			break;
		case R.id.updateBtn: {
			// Stores the row's fields for the edit screens. The edit dialog is built once around
			// ll_img_dialog and shown again on later taps.
			clickIndex = (Integer) v.getTag();
			UtilTool.storeString(this, "ifMyselfData", (String) list.get(clickIndex).get("ifMyselfData"));

			UtilTool.storeString(this, "sj_dept_id", (String) list.get(clickIndex).get("data_deptId"));

			UtilTool.storeString(this, "mbid", (String) list.get(clickIndex).get("data_mbid"));
			UtilTool.storeString(this, "mbEname", (String) list.get(clickIndex).get("data_mbName"));
			FID = "" + list.get(clickIndex).get("FID");
			String scsj_value = String.valueOf(list.get(clickIndex).get("scsj_value"));
			String iffp_value = String.valueOf(list.get(clickIndex).get("iffp_value"));
			UtilTool.storeString(this, FID + "scsj_value", scsj_value);
			UtilTool.storeString(this, FID + "iffp_value", iffp_value);
			boolean is_bl = ismai((String) list.get(clickIndex).get("scsj_value"));
			UtilTool.storeString(this, "is_mai", String.valueOf(is_bl));
			FID = "" + list.get(clickIndex).get("FID");
			if (dialog == null) {
				dialog = showDialog(DataListPage.this, "修改");
			} else {
				dialog.show();
			}
			break;
		}
		case R.id.my_shopproduct: {
			// Same steps as a merchant row click in onItemClick, for the row named by the button's
			// tag.
			clickIndex = (Integer) v.getTag();
			UtilTool.storeString(this, "ifMyselfData", (String) list.get(clickIndex).get("ifMyselfData"));
			UtilTool.storeString(this, "ifChildData", (String) list.get(clickIndex).get("ifChildData"));
			UtilTool.storeString(this, "sj_dept_id", (String) list.get(clickIndex).get("data_deptId"));
			UtilTool.storeString(this, "mbid", (String) list.get(clickIndex).get("data_mbid"));
			UtilTool.storeString(this, "mbEname", (String) list.get(clickIndex).get("data_mbName"));
			FID = "" + list.get(clickIndex).get("FID");
			String scsj_value1 = String.valueOf(list.get(clickIndex).get("scsj_value"));
			String iffp_value1 = String.valueOf(list.get(clickIndex).get("iffp_value"));
			UtilTool.storeString(this, FID + "scsj_value", scsj_value1);
			UtilTool.storeString(this, FID + "iffp_value", iffp_value1);
			value = "" + list.get(clickIndex).get("scf_value");
			mjyf_value = "" + list.get(clickIndex).get("mjyf_value");
			zfzt_value = "" + list.get(clickIndex).get("zfzt_value");
			sjdh_value = "" + list.get(clickIndex).get("sjdh_value");
			qsjg_value = "" + list.get(clickIndex).get("qsjg_value");
			is_yhq = list.get(clickIndex).get("isYHQ").toString();
			sj_deptid = list.get(clickIndex).get("data_deptId").toString();
			String FNAME = list.get(clickIndex).get("FNAME").toString();
			String[] fname = FNAME.split("#");
			String fname1 = fname[0].split(":")[1];
			float distance = Float.parseFloat(list.get(clickIndex).get("distance_d").toString());
			float scfw = Float.parseFloat(list.get(clickIndex).get("scfw_value").toString());
			String sc_or_not = "true";
			if (distance > scfw) {
				sc_or_not = "false";
			}
			Intent intent = new Intent(this, GoodsShow2.class);
			String n_roleid = UtilTool.getUserStr(DataListPage.this, "N_ROLEID");
			intent.putExtra("FID", FID);
			intent.putExtra("OP_ID_PK", String.valueOf(OP_ID));
			intent.putExtra("roleId", n_roleid);
			intent.putExtra("shangJiaName", fname1);
			intent.putExtra("SHANGJIADEPT_ID", UtilTool.getString(DataListPage.this, "sj_dept_id"));
			intent.putExtra("tableName", tableName);
			intent.putExtra("layerCode", layerCode);
			intent.putExtra("picture", "" + list.get(clickIndex).get("PICNAME"));
			intent.putExtra("scf_value", value);
			intent.putExtra("mjyf_value", mjyf_value);
			intent.putExtra("zfzt_value", zfzt_value);
			intent.putExtra("sjdh_value", sjdh_value);
			intent.putExtra("qsjg_value", qsjg_value);
			intent.putExtra("is_yhq", is_yhq);
			intent.putExtra("dept_id", sj_deptid);
			intent.putExtra("Flag_HomePage", Flag_HomePage);
			intent.putExtra("sc_or_not", sc_or_not);
			intent.putExtra("plusminutes", list.get(clickIndex).get("n_plusminutes").toString());
			if (list.get(clickIndex).containsKey("N_WAITTIME")) {
				intent.putExtra("N_WAITTIME", list.get(clickIndex).get("N_WAITTIME").toString());
			}
			ArrayList collect_list_item = new ArrayList();
			collect_list_item.add(list.get(clickIndex));
			intent.putParcelableArrayListExtra("collect_list_item", collect_list_item);
			ArrayList arraylist = getIntent().getParcelableArrayListExtra("list");
			intent.putParcelableArrayListExtra("list", arraylist);
			startActivity(intent);
			break;
		}
		/*下单*/
		case R.id.xia_order: {
			clickIndex = (Integer) v.getTag();
			FID = "" + list.get(clickIndex).get("FID");
			// These fields use toString(), so a row missing any of them throws
			// NullPointerException, where the other paths pass the text "null".
			value = list.get(clickIndex).get("scf_value").toString();
			mjyf_value = list.get(clickIndex).get("mjyf_value").toString();
			zfzt_value = list.get(clickIndex).get("zfzt_value").toString();
			sjdh_value = list.get(clickIndex).get("sjdh_value").toString();
			qsjg_value = list.get(clickIndex).get("qsjg_value").toString();
			is_yhq = list.get(clickIndex).get("isYHQ").toString();
			sj_deptid = list.get(clickIndex).get("data_deptId").toString();

			UtilTool.storeString(this, "ifMyselfData", (String) list.get(clickIndex).get("ifMyselfData"));
			UtilTool.storeString(this, "ifChildData", (String) list.get(clickIndex).get("ifChildData"));
			UtilTool.storeString(this, "sj_dept_id", (String) list.get(clickIndex).get("data_deptId"));
			UtilTool.storeString(this, "mbid", (String) list.get(clickIndex).get("data_mbid"));
			UtilTool.storeString(this, "mbEname", (String) list.get(clickIndex).get("data_mbName"));
			String scsj_value2 = String.valueOf(list.get(clickIndex).get("scsj_value"));
			String iffp_value2 = String.valueOf(list.get(clickIndex).get("iffp_value"));
			UtilTool.storeString(this, FID + "scsj_value", scsj_value2);
			UtilTool.storeString(this, FID + "iffp_value", iffp_value2);
			String FNAME = list.get(clickIndex).get("FNAME").toString();
			String[] fname = FNAME.split("#");
			String fname1 = fname[0].split(":")[1];
			float distance = Float.parseFloat(list.get(clickIndex).get("distance_d").toString());
			float scfw = Float.parseFloat(list.get(clickIndex).get("scfw_value").toString());
			String sc_or_not = "true";
			if (distance > scfw) {
				sc_or_not = "false";
			}
			Intent intent = new Intent();
			intent.setClass(this, GoodsShow2.class);
			String n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
			intent.putExtra("FID", FID);
			intent.putExtra("OP_ID_PK", String.valueOf(OP_ID));
			intent.putExtra("roleId", n_roleid);
			intent.putExtra("shangJiaName", fname1);
			intent.putExtra("SHANGJIADEPT_ID", UtilTool.getString(DataListPage.this, "sj_dept_id"));
			intent.putExtra("tableName", tableName);
			intent.putExtra("layerCode", layerCode);
			intent.putExtra("scf_value", value);
			intent.putExtra("mjyf_value", mjyf_value);
			intent.putExtra("zfzt_value", zfzt_value);
			intent.putExtra("sjdh_value", sjdh_value);
			intent.putExtra("qsjg_value", qsjg_value);
			intent.putExtra("is_yhq", is_yhq);
			intent.putExtra("dept_id", sj_deptid);
			intent.putExtra("picture", "" + list.get(clickIndex).get("PICNAME"));
			intent.putExtra("plusminutes", list.get(clickIndex).get("n_plusminutes").toString());
			if (list.get(clickIndex).containsKey("N_WAITTIME")) {
				intent.putExtra("N_WAITTIME", list.get(clickIndex).get("N_WAITTIME").toString());
			}
			intent.putExtra("Flag_HomePage", Flag_HomePage);
			intent.putExtra("sc_or_not", sc_or_not);
			ArrayList collect_list_item2 = new ArrayList();
			collect_list_item2.add(list.get(clickIndex));
			intent.putParcelableArrayListExtra("collect_list_item", collect_list_item2);

			ArrayList list2 = getIntent().getParcelableArrayListExtra("list");
			intent.putParcelableArrayListExtra("list", list2);
			startActivity(intent);
			break;
		}
		}
	}

	/**
	 * Builds and shows the dialog at once. The caller keeps the returned instance and calls show()
	 * on it again later.
	 */
	public Dialog showDialog(Context context, String title) {
		return new AlertDialog.Builder(context).setTitle(title).setView(ll_img_dialog).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 123 carries the picked large and small ids, which are stored even when
		// op_id_lb is empty. An empty, null or "null" op_id_lb shows a toast and returns before
		// super is called.
		if (resultCode == 123) {
			String dl_idStr = data.getStringExtra("dl_idStr");
			String xl_idStr = data.getStringExtra("xl_idStr");
			String op_id_lb = data.getStringExtra("op_id_lb");
			UtilTool.storeString(this, "dl_idStr", dl_idStr);
			UtilTool.storeString(this, "xl_idStr", xl_idStr);
			if (op_id_lb == null || "".equals(op_id_lb) || "null".equals(op_id_lb)) {
				Toast.makeText(this, "该表暂时不支持添加数据", Toast.LENGTH_SHORT).show();
				return;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests the next page once the last row is on screen. The firstVisibleItem check stops a
	 * list that fits on one screen from paging itself. canFlag is cleared here and set again in
	 * successGetInfos or after a failed request, so only one page request is in flight at a time.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem + visibleItemCount >= totalItemCount && canFlag) {

			// For example, after a first page of 15 rows plus the footer, totalItemCount is 16.
			// Once rows 10 to 15 and the footer are visible, 10 + 6 >= 16, and page 1 is
			// requested.
			if (totalItemCount != 0 && firstVisibleItem != 0) {
				page ++;
				searchDataPage();
				canFlag = false;

			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.paiXu:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A sort row carries its position under the R.id.position tag and its label under
				// the R.id.paiXu tag.
				final int position = Integer.parseInt(v.getTag(R.id.position) + "");
				// Position 0, the default sort, searches at once. Any other row asks for a
				// direction first.
				if (position == 0) {
					if (rl2 != null && rl2.getVisibility() == View.VISIBLE) {
						rl2.setVisibility(View.INVISIBLE);
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					sortLVAdapter.setSelectedPosition(position);
					sortLVAdapter.notifyDataSetChanged();
					sort = sortLVAdapter.getItem(position).toString().split("#")[1];
					if (sort.length() > 5) {
						tv3.setText(sort.substring(0, 4) + "...");
					} else {
						tv3.setText(sort);
					}
					sortSelectedPosition = position;
					ProgressUtil.show(this, R.string.loading);
					isTrue = "false";
					searchData();
				} else {
					// A second touch while the direction popup is open only closes it.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						return true;
					}
					sort = (String) v.getTag(R.id.paiXu);
					if (popupWindow == null) {
						popupWindow = getPopupWindowForPaiXu();
					}
					TextView tv_sheng = (TextView) popupWindow.getContentView().findViewById(R.id.paiXuSheng);
					TextView tv_jiang = (TextView) popupWindow.getContentView().findViewById(R.id.paiXuJiang);
					tv_sheng.setText(v.getTag(R.id.paiXu) + "升序↑");
					tv_jiang.setText(v.getTag(R.id.paiXu) + "降序↓");
					sortLVAdapter.setSelectedPosition(position);
					sortLVAdapter.notifyDataSetChanged();
					sortSelectedPosition = position;
					// The popup is built once and reused, with its two texts rewritten for this
					// row, and shown at the raw screen point of the lift.
					popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, (int) event.getRawX(), (int) event.getRawY());

				}
			}

			break;
		case R.id.mainContentOverlay:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				rl2.setVisibility(View.INVISIBLE);
				iv_arrows.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.maintop_button_fh_1:
			Rect r = new Rect();
			// getLocalVisibleRect is in the button's own coordinates, the same frame as event.getX
			// and getY.
			v.getLocalVisibleRect(r);
			if (r.contains((int) event.getX(), (int) event.getY())) {
				// The screen finishes only when the finger is lifted inside the back button.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.findViewById(R.id.btn_fanhui_1).setBackgroundResource(R.drawable.zc_fanhui);
				} else {
					v.findViewById(R.id.btn_fanhui_1).setBackgroundResource(R.drawable.zc_fanhui_selected);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					finish();
				}
			} else {
				v.findViewById(R.id.btn_fanhui_1).setBackgroundResource(R.drawable.zc_fanhui);
			}
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Returns "gprswin" when Wi-Fi or mobile data is connected, otherwise "gprsfail". Wi-Fi is
	 * checked first.
	 */
	public String getDecideNetwork() {
		String Decide = null;
		String s = "";
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (NetworkInfo.State.CONNECTED == state) {
			Decide = "gprswin";
			s += Decide;
		} else {
			state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (NetworkInfo.State.CONNECTED == state) {
				Decide = "gprswin";
			} else {
				Decide = "gprsfail";
			}
			s += Decide;
		}
		return s;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	public void searchData() {
		// Decides the small category before sending. "true" drops it, and otherwise the category
		// title decides: "全部" drops it, and any other text is looked up.
		if ("true".equals(isTrue)) {
			smallCategoryId = null;
			tv2.setText("全部");
		} else {
			String xl_text = tv2.getText().toString();
			if (xl_text != null && xl_text.contains("全部")) {
				smallCategoryId = null;
			} else {
				// A found N_SUBID is used only when no small category id is set yet. A lookup that
				// finds nothing clears it.
				smallidValue = VisitSQL.getSmallId(this, xl_text);
				if (smallidValue != null && smallidValue.size() > 0) {
					String smallidV = (String) smallidValue.get(0).get("N_SUBID");
					if (smallCategoryId == null || "".equals(smallCategoryId)) {
						smallCategoryId = smallidV;
					}
				} else {
					smallCategoryId = null;
				}
			}
		}
		// Every search starts again at the first page; scrolling asks for the next ones.
		page = 0;
		// Argument sequence: OP_ID, page, page size 15, null, department filter, city, area, site,
		// large, small, "sortcode#order", nearby radius, longitude, latitude, null, 150,
		// department id. searchDataPage repeats it, so keep the two in step.
		servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", 15);
		servicesParameters.put("String", null);
		servicesParameters.put("String", MapApps.dept_id_qx);
		servicesParameters.put("String", shiId);
		servicesParameters.put("String", areaId);
		servicesParameters.put("String", siteId);
		servicesParameters.put("String", largeCategoryId);
		servicesParameters.put("String", smallCategoryId);
		servicesParameters.put("String", sortLVAdapter.getSelectedEname() + "#" + paiXu);
		// Nearby searches send the menu name joined to the distance, for example "附近1000米".
		if ("附近".equals(siteMenu)) {
			servicesParameters.put("String", siteMenu + site);
		} else {
			servicesParameters.put("String", null);
		}
		// The coordinates are added only when both are non-null, so the number of arguments after
		// this point can vary.
		if(G_longitude!=null && G_latitude!=null){
			servicesParameters.put("String", G_longitude);
			servicesParameters.put("String", G_latitude);
		}
		String dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		servicesParameters.put("String", null);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", dept_id);
		// Offline, no request is sent. The loading view is hidden and NetworkPromptActivity opens.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getDataList_souBao", servicesParameters, wsh, DataListPage.this, handler, 100) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intentd = new Intent(this, NetworkPromptActivity.class);
			startActivity(intentd);
		}

	}

	/**
	 * Sends the page request for the current page with the filters left by the last searchData. It
	 * has no small-category step and no offline prompt: offline, the task returns its default map.
	 */
	public void searchDataPage() {
		String dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", 15);
		servicesParameters.put("String", null);
		servicesParameters.put("String", MapApps.dept_id_qx);
		servicesParameters.put("String", shiId);
		servicesParameters.put("String", areaId);
		servicesParameters.put("String", siteId);
		servicesParameters.put("String", largeCategoryId);
		servicesParameters.put("String", smallCategoryId);
		servicesParameters.put("String", sortLVAdapter.getSelectedEname() + "#" + paiXu);
		if ("附近".equals(siteMenu)) {
			servicesParameters.put("String", siteMenu + site);
		} else {
			servicesParameters.put("String", null);
		}
		if(G_longitude!=null && G_latitude!=null){
			servicesParameters.put("String", G_longitude);
			servicesParameters.put("String", G_latitude);
		}
		servicesParameters.put("String", null);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", dept_id);
		new CurrencyTask("getDataList_souBao", servicesParameters, wsh, DataListPage.this) {

			protected Map<String, Object> doInBackground(Void... params) {
				if (!getNetConnectStatus()) {
					return createDefaultMap();
				} else {
					currencyMap = this.getInfos(null, -1);
					if (currencyMessage.arg1 == CurrencyTask.FAILURE) {
						return currencyMap;
					} else {
						// The tag is added only when the call did not end in FAILURE.
						// Results without it go down the first-page path.
						currencyMap.put("connParam", "page");
					}
				}
				return currencyMap;
			}

		}.execute();
	}

	/**
	 * Builds the two-row direction popup once. onTouch keeps it in popupWindow and rewrites both
	 * texts before each show.
	 */
	private PopupWindow getPopupWindowForPaiXu() {
		LinearLayout paiXuLayout = new LinearLayout(DataListPage.this);
		paiXuLayout.setOrientation(LinearLayout.VERTICAL);
		paiXuLayout.setBackgroundResource(R.drawable.paixu_background);
		paiXuLayout.setPadding(5, 5, 5, 5);

		TextView tv_sheng = new TextView(DataListPage.this);
		TextView tv_jiang = new TextView(DataListPage.this);
		tv_sheng.setId(R.id.paiXuSheng);
		tv_sheng.setText(sort + "升序↑");
		tv_sheng.setTextColor(getResources().getColor(R.color.tiltle_grey));
		tv_sheng.getPaint().setFakeBoldText(true);
		tv_sheng.setBackgroundResource(R.drawable.changecity_btn_click);
		tv_sheng.setPadding(10, 10, 10, 10);
		tv_sheng.setShadowLayer(1, 2, -1, Color.BLACK);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		float scale = getResources().getDisplayMetrics().density;
		// (int) binds to scale before the product, so a density of 2.75 gives 2 * 5 = 10 px of
		// bottom margin.
		lp.setMargins(0, 0, 0, (int) scale * 5);
		tv_sheng.setLayoutParams(lp);
		tv_jiang.setId(R.id.paiXuJiang);
		tv_jiang.setText(sort + "降序↓");
		tv_jiang.setTextColor(getResources().getColor(R.color.tiltle_grey));
		tv_jiang.getPaint().setFakeBoldText(true);
		tv_jiang.setPadding(10, 10, 10, 10);
		tv_jiang.setShadowLayer(1, 2, -1, Color.BLACK);
		tv_jiang.setBackgroundResource(R.drawable.changecity_btn_click);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rl2 != null && rl2.getVisibility() == View.VISIBLE) {
					rl2.setVisibility(View.INVISIBLE);
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				ProgressUtil.show(DataListPage.this, R.string.loading);
				switch (v.getId()) {
				case R.id.paiXuSheng:
					paiXu = "asc";
					// The arrow is put in front of the label, so "按价格" becomes "↑ 按价格". That is
					// six characters, so the title shows "↑ 按价" and "...". onTouch sets sort from
					// the tag again before each show, so the prefixes do not pile up.
					sort = "↑ " + sort;
					break;
				case R.id.paiXuJiang:
					paiXu = "desc";
					sort = "↓ " + sort;
					break;
				}

				if (sort.length() > 5) {
					tv3.setText(sort.substring(0, 4) + "...");
				} else {
					tv3.setText(sort);
				}
				isTrue = "false";
				searchData();
			}
		};
		tv_sheng.setOnClickListener(listener);
		tv_jiang.setOnClickListener(listener);

		paiXuLayout.addView(tv_sheng);
		paiXuLayout.addView(tv_jiang);

		PopupWindow popWindow_ = new PopupWindow(paiXuLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popWindow_.setFocusable(true);
		popWindow_.setOutsideTouchable(true);
		// 设置允许在外点击消失
		popWindow_.setBackgroundDrawable(new BitmapDrawable());

		return popWindow_;
	}

	/** 长按 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Deletion is offered only when a department filter is active ("我的商户") and the row's
		// ifMyselfData is "1".
		String ifMyselfData = (String) list.get(position).get("ifMyselfData");
		if(MapApps.dept_id_qx!=null && !"".equals(MapApps.dept_id_qx) && !"null".equals(MapApps.dept_id_qx)){
			if(ifMyselfData!=null && "1".equals(ifMyselfData)){
				currentDeleteView= view;
				currentDeleteView.setTag(R.id.add02,position);
				// The row id is read from the row view's R.id.add01 tag. The position goes on
				// R.id.add02 for the delete reply in successGetInfos.
				final String fid = (String) currentDeleteView.getTag(R.id.add01);
				payment_yes.setText("是的");
				payment_cannel.setText("取消");
				tv_payment.setText("        您确定要删除这条信息吗？");
				// Both listeners are replaced on each long press, so the confirm button always
				// deletes the row pressed last.
				payment_yes.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						is_pay_ment.dismiss();
						String user_id = UtilTool.getUserStr(DataListPage.this, "USER_ID");
						ProgressUtil.show(DataListPage.this, "正在删除请稍后...");
						servicesParameters = new WebServicesMap();
						servicesParameters.put("Integer", OP_ID);
						servicesParameters.put("String", fid);
						servicesParameters.put("String", user_id);
						new CurrencyTask("deleteEntityInfo_SouBao", servicesParameters, wsh, DataListPage.this) {
						}.execute();
	
					}
				});
				payment_cannel.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						is_pay_ment.dismiss();
	
					}
				});
				if (is_pay_ment != null && is_pay_ment.isShowing() == false) {
					try {
						is_pay_ment.show();
					} catch (Exception e) {
					}
				}
				// Consumed, so lifting the finger does not also open the row.
				return true;
			}
		}
		// Any other row leaves the long press unconsumed.
		return false;
	}

	/** 判断当前时间（后移45分钟并按刻钟取整）是否在营业时间段内 */
	private boolean ismai(String scsj_value) {
		// Shifts now by 45 minutes and rounds down to a quarter hour. 10:07 becomes 10:45, 10:20
		// becomes 11:00 (11:05 rounded) and 10:50 becomes 11:30. From 23:15 on, hour becomes 24,
		// which Date.setHours rolls into the next day.
		Calendar c = Calendar.getInstance();
		int minute = c.get(Calendar.MINUTE);
		int hour;
		if (minute < 15) {
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE) + 45;
		} else {
			hour = c.get(Calendar.HOUR_OF_DAY) + 1;
			minute = c.get(Calendar.MINUTE) - 15;
		}
		if (minute >= 45 && minute <= 59) {
			minute = 45;
		} else if (minute >= 30) {
			minute = 30;
		} else if (minute >= 15) {
			minute = 15;
		} else if (minute > 0) {
			minute = 0;
		}
		// Hours have the form "H:mm-H:mm", optionally a second range after '/', for example
		// "9:00-14:00/17:00-21:30". At 13:10 the check time is 13:45, which is open. At 13:30 it
		// is 14:15, which falls in the break.
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
		String[] str = scsj_value.split("/");
		try {
			Date date = new Date();
			date.setHours(hour);
			date.setMinutes(minute);
			// Only ParseException is caught. A range without '-' throws
			// ArrayIndexOutOfBoundsException, and a null value throws NullPointerException.
			if (str.length == 2) {
				String[] str1 = str[0].split("-");
				String[] str2 = str[1].split("-");
				Date date1 = sdf.parse(str1[0]);
				setCurrentDate(date1);
				Date date2 = sdf.parse(str1[1]);
				setCurrentDate(date2);
				Date date3 = sdf.parse(str2[0]);
				setCurrentDate(date3);
				Date date4 = sdf.parse(str2[1]);
				setCurrentDate(date4);
				// Comparing getTime differences makes both ends inclusive: a check time equal to
				// the opening or the closing time counts as open. The break between the two ranges
				// counts as closed.
				return date.getTime() - date1.getTime() >= 0 && date.getTime() - date2.getTime() <= 0
						|| date.getTime() - date3.getTime() >= 0 && date.getTime() - date4.getTime() <= 0;
			}
			if (str.length == 1) {
				String[] str1 = str[0].split("-");
				Date date1 = sdf.parse(str1[0]);
				setCurrentDate(date1);
				Date date2 = sdf.parse(str1[1]);
				setCurrentDate(date2);
				return date.getTime() - date1.getTime() >= 0 && date.getTime() - date2.getTime() <= 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Text that fails to parse, or that has more than one '/', counts as open.
		return true;
	}

	/** 将时间的日期部分设为今天 */
	private void setCurrentDate(Date date) {
		// Times parsed from "H:mm" fall on 1 January 1970, so each one is moved to today before
		// being compared with the check time. Date.setYear takes the year minus 1900, and Date and
		// Calendar months are both zero-based.
		Calendar c = Calendar.getInstance();
		date.setYear(c.get(Calendar.YEAR) - 1900);
		date.setMonth(c.get(Calendar.MONTH));
		date.setDate(c.get(Calendar.DATE));
	}
}
