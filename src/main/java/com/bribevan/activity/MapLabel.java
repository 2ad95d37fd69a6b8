/*
 * Shows a map centred on the user's stored position, places a marker there, loads nearby merchant
 * records from a web service and draws each as a clickable marker. For logged-in users it also
 * draws merchants with pending online orders. Requests go from onResume through searchData and
 * getMJSHRXX to CurrencyTask, whose result reaches wsh.successGetInfos. That method starts one
 * AsyTask per record, and asyHandler.setInfo then adds the overlay chosen by the request number. A
 * broadcast receiver follows order progress, acceptance, position and finish events, showing a
 * radar popup whose timer leads to a dial-the-merchant prompt. markermap and shridmap tie merchant
 * ids to markers and order ids so that finished orders can remove their markers.
 */
package com.bribevan.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.gs.AsyncTask.AsyTask;
import com.gs.AsyncTask.AsyTaskHandler;
import com.gs.UpdateVersion.UpdateMain;
import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.service.ServiceTiJiao;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.view.SearchDevicesView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Every control wired in findView routes its clicks to the single onClick switch below.
 */
public class MapLabel extends FragmentActivity implements View.OnClickListener

{
	private String shiId = "";
	/**
	 * Static, so it is shared by all instances; onResume and onPause toggle its visibility around
	 * the map's own resume and pause calls.
	 */
	private static MapView mMapView;
	/**
	 * Guards the relocate button: onClick clears it when relocation starts, and only the 10012
	 * case in setInfo sets it again after the position marker is placed, so taps in between do
	 * nothing.
	 */
	public static boolean isLocation = true;
	/**
	 * Read only in onResume's non-first-entry branch, which reloads the user ids and then clears
	 * it.
	 */
	public static boolean isLogin = false;
	private ImageView plus, reduces, location, map_3d;
	/**
	 * Last own position, set in the 10012 case; a Progress broadcast re-centres the map on it.
	 */
	private LatLng position;
	private String address = "";
	/**
	 * Zoom level applied by adjust; it starts at 15 and the plus and minus buttons set it to the
	 * live zoom ±1, for example 15.0 becomes 16.0.
	 */
	private float f_int = 15.0f;
	private TextView first, tv_payment, click_message;
	private String n_roleid = "", user_id = "", dept_id = "", telnum;
	/**
	 * Coordinates kept as the strings stored by UtilTool; setPosition draws nothing when the
	 * longitude is null, empty or the text "null".
	 */
	private String G_longitude, G_latitude;
	/**
	 * Never changed, so detail pages always receive OP_ID_PK as the string "1".
	 */
	private int OP_ID = 1;
	private BaiduMap mBaiduMap;
	private OverlayOptions overlayoptions;
	private MapStatusUpdate msu;
	/**
	 * marker is the last merchant marker added. pointmarker is the own-position marker, hidden
	 * while the radar popup is up and shown again when the wait ends.
	 */
	private Marker marker, pointmarker;
	private UpdateMain updataMain;
	private WebServicesMap servicesParameters;
	private BaiduServiceUtil baiduServiceUtil;
	/**
	 * list holds search results, and each search marker stores its position in this list under
	 * "index". list_detail holds the merchant-order records.
	 */
	private List<Map<String, Object>> list, list_detail;
	private MyBroadcastReciver receiver;
	private InfoWindow mInfoWindow;
	private Intent intent;
	private Bundle bundle;
	private Bitmap bitmap;
	private AlertDialog alert;
	private String ddid;
	private LinearLayout linear, toast_text, view_top;
	private ImageButton map_qh, map_sslk;
	private ImageView map_weixing, map_pingmian;
	private LayoutInflater inflater;
	private MyDialog is_pay_ment;
	private Button payment_cannel, payment_yes;
	private PopupWindow popupWindow;
	private View popupWindow_view;
	private SearchDevicesView sdv;
	private Message message;
	/**
	 * A cancelled java.util.Timer cannot schedule again, so every place that reschedules first
	 * replaces this field with a new Timer.
	 */
	private Timer timer = new Timer();
	private MapStatus status;
	private String time;
	/**
	 * Wait length in milliseconds from the last Progress broadcast; it stays 0 until one arrives,
	 * in which case a rescheduled wait fires at once.
	 */
	private int progress_time;
	/**
	 * isOnce stays true until the first onPause, so only the first resume loads data. isStop is
	 * set by a Progress broadcast and cleared by stopService.
	 */
	private boolean isOnce = true, isStop = false;
	/**
	 * Mirror the 3D tilt and traffic layer states, so each button toggles them.
	 */
	private boolean flag_3d = false, flag_sslk = false;
	// 暂存商户标记图
	private HashMap<String, Marker> markermap = new HashMap<String, Marker>();
	// 暂存商户id，便于订单完成后，删除显示项
	private HashMap<String, HashMap<String, String>> shridmap = new HashMap<String, HashMap<String, String>>();

	// 地图碎片
	private SupportMapFragment mapFragment;

	/**
	 * Order matters: the window feature must precede setContentView, the fragment must be found
	 * before findView, because findView ends in initData, which uses mBaiduMap and mMapView, and
	 * the scaled bitmap must exist before any setPosition call.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapview);
		// Paired with MapApps.removeActivity in onDestroy.
		MapApps.addActivity(this);
		// 创建地图支持
		mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mBaiduMap = mapFragment.getBaiduMap();
		mMapView = mapFragment.getMapView();
		// 获取指定标记图
		Drawable drawable = getResources().getDrawable(R.drawable.iconmarka_r);
		// 对标记图进行缩放
		BitmapDrawable bd = (BitmapDrawable) ImgUtil.zoomDrawable(drawable, 0.5f);
		// Half-size marker image shared by every own-position marker; it is recycled only in
		// onDestroy.
		bitmap = bd.getBitmap();
		// 获取分辨率
		getPixel();
		// 注册广播接收器
		enroll();
		inflater = LayoutInflater.from(this);
		// findView ends by calling initData, so stored ids and coordinates are loaded before
		// onResume runs.
		findView();
	}

	// 初始化数据
	@SuppressWarnings("deprecation")
	private void initData()
	{
		// 获取存储的信息
		n_roleid = UtilTool.getUserStr(MapLabel.this, "N_ROLEID");
		user_id = UtilTool.getUserStr(MapLabel.this, "USER_ID");
		dept_id = UtilTool.getUserStr(MapLabel.this, "DEPT_ID");

		// Passed by onResume to searchData as the domestic_qx argument.
		shiId = UtilTool.getString(this, "shiId");

		// These may be null or "null" when no location was stored; setPosition then only hides the
		// progress dialog.
		G_longitude = UtilTool.getString(MapLabel.this, "G_longitude");
		G_latitude = UtilTool.getString(MapLabel.this, "G_latitude");
		address = UtilTool.getString(MapLabel.this, "G_address");
		// 检查更新
		update();
		// Applies the initial zoom of 15 before any marker exists.
		adjust(f_int);
		// 设置标记图点击监听器
		markerSet();
		// 设置无加减功能地图
		deleteView();
	}

	@Override
	protected void onResume()
	{
		// 先确保地图资源的加载
		try
		{
			// Exceptions from the map are swallowed, so the data loading below still runs.
			mMapView.setVisibility(View.VISIBLE);
			mMapView.onResume();
		} catch (Exception e)
		{
		}
		super.onResume();
		// 首次进入此页面，需加载数据
		if (isOnce)
		{
			// This dialog is hidden by the 10012 case in setInfo, by setPosition when there is no
			// longitude, or by the no-network path of a request.
			ProgressUtil.show(this, "正在加载数据，请稍候...");
			// 在网络状态下对地图进行初始化设置
			setPosition(G_latitude, G_longitude);
			// 在数据服务上搜索数据
			searchData(shiId, G_longitude, G_latitude);
			// 若已登录，先获取商家订单信息
			if (user_id != null && !"".equals(user_id)
					&& !"null".equals(user_id))
			{
				// Stored ids can be the literal text "null", so that value is treated the same as
				// empty.
				getMJSHRXX();
			}
		}
		// 当进入登录页面经操作后退出
		else if (isLogin)
		{
			// After a login, the ids are reloaded and clearBitmap removes the old order markers;
			// clearBitmap itself re-reads USER_ID and requests the orders again.
			ProgressUtil.show(this, "正在加载数据，请稍候...");
			// 清除之前标记显示图
			user_id = UtilTool.getUserStr(this, "USER_ID");
			dept_id = UtilTool.getUserStr(this, "DEPT_ID");
			clearBitmap();
			isLogin = false;
		}
	}

	@Override
	protected void onPause()
	{
		// 确保进入其他活动时，无资源加载
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause();
		super.onPause();
		// Later resumes skip the first-entry loading.
		isOnce = false;
		// Collapses the layer panel so the next visit starts with only the toggle button shown.
		linear.setVisibility(View.GONE);
		map_qh.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 回收资源
		if (bitmap != null)
		{
			bitmap.recycle();
		}
		// Stops any pending wait so that no 10010 message is posted after the activity is gone.
		timer.cancel();
		// 注销广播接收器
		unregisterReceiver(receiver);
		MapApps.removeActivity(this);
	}

	// 寻找View，并设置监听器
	public void findView()
	{
		// One dialog is reused by getAlert and getInfo, which set its texts and rebind both button
		// listeners each time they run.
		is_pay_ment = MyDialog.createDialog(this, R.layout.is_pay_ment);
		payment_cannel = (Button) is_pay_ment.findViewById(R.id.pay_cannel);
		tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
		payment_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
		first = (TextView) findViewById(R.id.first);
		view_top = (LinearLayout) findViewById(R.id.view_top);
		plus = (ImageView) findViewById(R.id.plus);
		reduces = (ImageView) findViewById(R.id.reduce);
		linear = (LinearLayout) findViewById(R.id.linear);
		location = (ImageView) findViewById(R.id.location);
		map_3d = (ImageView) findViewById(R.id.map_3d);
		map_qh = (ImageButton) findViewById(R.id.map_qh);
		map_sslk = (ImageButton) findViewById(R.id.map_sslk);
		map_weixing = (ImageView) findViewById(R.id.map_weixing);
		map_pingmian = (ImageView) findViewById(R.id.map_pingmian);

		plus.setOnClickListener(this);
		first.setOnClickListener(this);
		linear.setOnClickListener(this);
		map_qh.setOnClickListener(this);
		map_3d.setOnClickListener(this);
		reduces.setOnClickListener(this);
		location.setOnClickListener(this);
		map_sslk.setOnClickListener(this);
		map_weixing.setOnClickListener(this);
		map_pingmian.setOnClickListener(this);
		
		// Full-screen popup holding the radar view sdv. A Progress broadcast or the "continue
		// waiting" button shows it, and cancelAlert or the 10010 case dismisses it.
		popupWindow_view = getLayoutInflater().inflate(R.layout.larder_linear,
				null, false);
		sdv = (SearchDevicesView) popupWindow_view.findViewById(R.id.sdv);
		popupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Runs last, after every view and the popup exist.
		initData();
	}

	// 各控件的点击事件监听器
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.location:
			// 重新定位
			if (isLocation)
			{
				isLocation = false;
				ProgressUtil.show(this, "正在重新定位，请稍后...");
				// 重新定位时，设置方向恢复为正北
				setRoate(0);
				// 清除商家显示标记
				clearBitmap();
				// The location callback re-reads the stored coordinates and redraws the position
				// marker through setPosition.
				Location();
			}
			break;
		case R.id.linear:
			linear.setVisibility(View.GONE);
			map_qh.setVisibility(View.VISIBLE);
			break;

		case R.id.reduce:
			// Uses the live map zoom rather than f_int, so pinch zooming is respected; for example
			// 15.4 becomes 14.4.
			f_int = getZoom() - 1;
			adjust(f_int);
			break;

		case R.id.plus:
			f_int = getZoom() + 1;
			adjust(f_int);
			break;

		// 即将取消商家接单功能，点击取消，退出商家提示信息
		case R.id.id_message:
			// 点击"x"号，隐藏窗口、退出商家响应信息
			message = new Message();
			// setInfo handles 10011 by dismissing the wait UI, restoring the own marker and
			// stopping the service.
			message.what = 10011;
			asyHandler.sendMessage(message);
			break;

		case R.id.first:
			// 切换至首页
			HomeTab.host.setCurrentTab(1);
			HomeTab.tab.mActiveTab = 1;
			break;
		case R.id.map_qh:
			linear.setVisibility(View.VISIBLE);
			map_qh.setVisibility(View.GONE);
			break;
		case R.id.map_sslk:
			if (flag_sslk)
			{
				mBaiduMap.setTrafficEnabled(false);
				map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk);
				flag_sslk = false;
			} else
			{
				mBaiduMap.setTrafficEnabled(true);
				map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk1);
				flag_sslk = true;
			}
			break;
		case R.id.map_weixing:
			// 切换卫星地图图层,此时map_weixing不可用按钮，map_pingmian可用
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			map_weixing.setBackgroundResource(R.drawable.weixing_selecter);
			map_pingmian.setBackgroundResource(R.drawable.pingmian);
			break;
		case R.id.map_pingmian:
			// 切换地图图层,此时map_weixing可用，而map_pingmian不可用
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			map_weixing.setBackgroundResource(R.drawable.weixing);
			map_pingmian.setBackgroundResource(R.drawable.pingmian_selecter);
			break;
		case R.id.map_3d:
			// 每点一次，地图显示效果在3D与2D之间切换
			if (!flag_3d)
			{
				// An overlook of -60 tilts the map into a 3D view, and 0 returns it to a flat
				// view.
				setAngle(-60);
				flag_3d = true;
			} else
			{
				setAngle(0);
				flag_3d = false;
			}
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 点击返回按钮时，做出一些额外操作
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			if (pointmarker != null)
			{
				pointmarker.setVisible(false);
			}
			linear.setVisibility(View.GONE);
			map_qh.setVisibility(View.VISIBLE);
			if (pointmarker != null && !pointmarker.isVisible())
			{
				pointmarker.setVisible(true);
			}
			// Stops ServiceTiJiao on the back key, and returning false lets the default back
			// handling run. The branch below stops it for every other key too and returns true, so
			// those keys are consumed here.
			stopService();
			// 返回false，由按键事件进行操作
			return false;
		} else
		{
			stopService();
			// 非返回键时，消费此按键事件
			return true;
		}
	}

	// 按条件搜索地图上显示的标记数据照片
	private void searchData(String id, String longitude, String latitude)
	{
		// Parameters are positional: the order of the put calls is the argument order of
		// getDataList_souBao, and the trailing comments name each slot. The result arrives in wsh
		// under that method name.
		servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 1);// pageNo
		servicesParameters.put("Integer", 0);
		servicesParameters.put("Integer", 15);// pageCount
		servicesParameters.put("String", null);// textStr1
		servicesParameters.put("String", MapApps.dept_id_qx);// domestic
		servicesParameters.put("String", id);// domestic_qx
		servicesParameters.put("String", null);// diSheShi
		servicesParameters.put("String", null);// diSheShi_qx
		servicesParameters.put("String", null);// diChuXian
		servicesParameters.put("String", null);// startTime
		servicesParameters.put("String", "1#asc");// classId
		servicesParameters.put("String", null);// isOpen
		servicesParameters.put("String", longitude);// x
		servicesParameters.put("String", latitude);// y
		servicesParameters.put("String", null);// typeId
		servicesParameters.put("Integer", 150);// range
		servicesParameters.put("String", null);
		// Without a network no request is sent; the progress dialog is hidden and
		// NetworkPromptActivity is opened instead.
		if (GetNetWork.getDecideNetwork(this))
		{
			new CurrencyTask("getDataList_souBao", servicesParameters, wsh, this)
			{
			}.execute();
		} else
		{
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	// 获取商家线上接单的相关信息
	private void getMJSHRXX()
	{
		// The result arrives in wsh under the name getMjShrxx and is drawn as merchant-order
		// markers.
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);// userId
		servicesParameters.put("String", dept_id);// deptID
		servicesParameters.put("String", null);

		if (GetNetWork.getDecideNetwork(this))
		{
			new CurrencyTask("getMjShrxx", servicesParameters, wsh, this)
			{
			}.execute();
		} else
		{
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	// 开启百度定位服务
	private void Location()
	{
		baiduServiceUtil = new BaiduServiceUtil(this, getApplication())
		{

			@Override
			public void doOther_alreadyPoint(BDLocation location)
			{
				// The callback reads the coordinates from storage, not from the location argument,
				// so it depends on them having been stored before it runs.
				G_longitude = UtilTool.getString(MapLabel.this, "G_longitude");
				G_latitude = UtilTool.getString(MapLabel.this, "G_latitude");
				address = UtilTool.getString(MapLabel.this, "G_address");
				setPosition(G_latitude, G_longitude);
			}

		};
		baiduServiceUtil.startBaiduService();
	}

	// 若不是由首页返回的地图页，则可执行检查更新
	private void update()
	{
		// Runs the update check only when the starting intent carries a "firstGo" extra.
		if (getIntent().getStringExtra("firstGo") != null)
		{
			updataMain = new UpdateMain();
			updataMain.Update(MapLabel.this);
		}
	}

	// 获取当前地图放大等级
	private float getZoom()
	{
		return mBaiduMap.getMapStatus().zoom;
	}

	// 设置地图显示为3D或2D
	private void setAngle(final int i)
	{
		// The built status sets only the overlook, and animateMapStatus moves to it smoothly.
		status = new MapStatus.Builder().overlook(i).build();
		msu = MapStatusUpdateFactory.newMapStatus(status);
		mBaiduMap.animateMapStatus(msu);
	}

	// 点击加减号，调整地图的放大级别大小
	private void adjust(float f)
	{
		// Zooms to the field f_int; every caller sets f_int first and then passes it, so the
		// argument and the field match.
		msu = MapStatusUpdateFactory.zoomTo(f_int);
		mBaiduMap.setMapStatus(msu);
	}

	// 设置地图的方向
	private void setRoate(int i)
	{
		status = new MapStatus.Builder().rotate(0.0f).build();
		msu = MapStatusUpdateFactory.newMapStatus(status);
		mBaiduMap.animateMapStatus(msu);
	}

	// 设置显示指定点的详细地址
	private void setAddress(String address, LatLng position)
	{
		// With a null or empty address, no bubble is shown.
		if (address != null && !"".equals(address))
		{
			Button button = new Button(getApplicationContext());
			button.setBackgroundResource(R.drawable.pop1);
			button.setText(address);
			button.setPadding(15, 0, 15, 9);
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// 隐藏气泡
					try
					{
						mBaiduMap.hideInfoWindow();
					} catch (Exception e)
					{
					}
				}
			});

			// The bubble is shown 30 pixels above the point (offset -30); tapping it hides it.
			mInfoWindow = new InfoWindow(button, position, -30);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}

	// 删除无按钮和比例尺地图
	private void deleteView()
	{
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		// Hides the MapView's child view at index 1, besides the scale and zoom controls.
		mMapView.getChildAt(1).setVisibility(View.GONE);
	}

	// 设置显示标记
	private void setPosition(final String lat, final String longi)
	{
		// Only the longitude is checked; the latitude is parsed on the worker thread, and any
		// exception there ends that thread with no marker posted.
		if (longi != null && !"".equals(longi) && !"null".equals(longi))
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						// Removes the previous own marker and its bubble, so at most one position
						// marker stays on the map.
						if (pointmarker != null && mBaiduMap != null)
						{
							pointmarker.remove();
							mBaiduMap.hideInfoWindow();
						}
					} catch (Exception e)
					{
					}
					// LatLng takes the latitude first; callers pass G_latitude as lat and
					// G_longitude as longi.
					LatLng position = new LatLng(Double.parseDouble(lat),
							Double.parseDouble(longi));
					BitmapDescriptor bdmap = BitmapDescriptorFactory.fromBitmap(bitmap);
					OverlayOptions overlayoptions = new MarkerOptions().position(position)
							.icon(bdmap);
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(position);
					Message message = new Message();
					Map<String, Object> hashmap = new HashMap<String, Object>();
					hashmap.put("overlayoptions", overlayoptions);
					hashmap.put("latlon", position);
					hashmap.put("msu", msu);
					message.what = 10012;
					message.obj = hashmap;
					// The marker is added in the 10012 case of setInfo, which receives the
					// options, position and map update through these keys.
					asyHandler.sendMessage(message);
				}
			}).start();
		} else
		{
			ProgressUtil.hide();
		}
	}

	// 标记点击事件监听器
	private void markerSet()
	{
		// Each marker is told apart by the key in its extra bundle: "index" for search results,
		// "Address" for the own position and "shrid" for merchant orders. Returning true consumes
		// the click.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
		{
			/**
			 * 地图 Marker 覆盖物点击事件监听函数
			 * 
			 * @param marker 被点击的 marker
			 */
			@Override
			public boolean onMarkerClick(Marker marker)
			{
				bundle = marker.getExtraInfo();
				// 点击标记时，获取标记的包含的索引信息，并进入详情页
				if (bundle.containsKey("index"))
				{
					int i_map = bundle.getInt("index");

					String fid = list.get(i_map).get("FID") + "";
					String scsj_value = String.valueOf(list.get(i_map).get(
							"scsj_value"));
					String iffp_value = String.valueOf(list.get(i_map).get(
							"iffp_value"));

					// Stored under keys prefixed with the FID, so the detail page can read this
					// merchant's values.
					UtilTool.storeString(MapLabel.this, fid + "scsj_value",
							scsj_value);
					UtilTool.storeString(MapLabel.this, fid + "iffp_value",
							iffp_value);

					// Y_POINT is stored as the latitude and X_POINT as the longitude.
					UtilTool.storeString(MapLabel.this, "G_latitude_new", list
							.get(i_map).get("Y_POINT").toString());
					UtilTool.storeString(MapLabel.this, "G_longitude_new", list
							.get(i_map).get("X_POINT").toString());

					// A missing key or an unparsable number throws a RuntimeException here; it is
					// caught, so the tap simply opens nothing.
					try
					{
						intent = new Intent(MapLabel.this, GoodsShow2.class);
						float distance = Float.parseFloat(list.get(i_map)
								.get("distance_d").toString());
						float scfw = Float.parseFloat(list.get(i_map).get(
								"scfw_value").toString());
						UtilTool.storeString(MapLabel.this, "sj_dept_id",
								(String) list.get(i_map).get("data_deptId"));
						UtilTool.storeString(MapLabel.this, "mbid",
								(String) list.get(i_map).get("data_mbid"));

						String plusminutes = list.get(i_map)
								.get("n_plusminutes").toString();

						// 获取当前平台的等待时间
						if (list.get(i_map).containsKey("N_WAITTIME"))
						{
							String N_WAITTIME = list.get(i_map)
									.get("N_WAITTIME").toString();
							intent.putExtra("N_WAITTIME", N_WAITTIME);
						}

						String sc_or_not = "true";
						// The record is in range only when distance ≤ scfw_value; for example 3.2
						// against 3.0 gives "false", while 3.0 against 3.0 gives "true".
						if (distance > scfw)
						{
							sc_or_not = "false";
						}
						else
						{
							sc_or_not = "true";
						}

						intent.putExtra("index", 0);
						intent.putExtra("roleId", n_roleid);
						intent.putExtra("tableName", "tbl_meishi");
						intent.putExtra("layerCode", "null");
						intent.putExtra("OP_ID_PK", OP_ID + "");
						intent.putExtra("sc_or_not", sc_or_not);
						intent.putExtra("Flag_HomePage", "true");
						intent.putExtra("plusminutes", plusminutes);
						intent.putExtra("FID", list.get(i_map).get("FID") + "");
						intent.putExtra("picture",
								list.get(i_map).get("PICNAME")
										+ "");
						intent.putExtra("is_yhq", list.get(i_map)
								.get("isYHQ").toString());
						intent.putExtra("dept_id", list.get(i_map)
								.get("data_deptId").toString());
						intent.putExtra("scf_value", list.get(i_map)
								.get("scf_value").toString());
						intent.putExtra("mjyf_value", list.get(i_map)
								.get("mjyf_value").toString());
						intent.putExtra("zfzt_value", list.get(i_map)
								.get("zfzt_value").toString());
						intent.putExtra("sjdh_value", list.get(i_map)
								.get("sjdh_value").toString());
						// Reads back the sj_dept_id value stored a few lines above, so it equals
						// data_deptId.
						intent.putExtra("SHANGJIADEPT_ID",
								UtilTool.getString(MapLabel.this,
										"sj_dept_id"));
						// Takes the text between the first ':' and the first '#' of FNAME; for
						// example "name:Shop#x" gives "Shop". Without a ':' the index throws, and
						// the catch below skips navigation.
						intent.putExtra(
								"shangJiaName",
								list.get(i_map).get("FNAME").toString()
										.split("#")[0].split(":")[1] + "");

						// Defaults to "0" when the record has no qsjg_value.
						String qsjg = "0";
						if (list.get(i_map).containsKey("qsjg_value"))
						{
							qsjg = list.get(i_map).get("qsjg_value").toString();
						}
						intent.putExtra("qsjg_value", qsjg);

						ArrayList collect_list_item = new ArrayList<Map<String, Object>>();
						collect_list_item.add(list.get(i_map));
						intent.putParcelableArrayListExtra(
								"collect_list_item", collect_list_item);
						startActivity(intent);
					} catch (RuntimeException e)
					{
					}
				}
				// 点击的如果是自己当前位置标记，点击弹出详细地址
				else if (bundle.containsKey("Address"))
				{
					// The own-position bubble uses the stored address field, not a value from the
					// marker.
					setAddress(address, marker.getPosition());
				}
				// 更多商家服务，点击显示订单详情
				else if (bundle.containsKey("shrid"))
				{
					// Merchant-order markers carry only the shrid, which the order detail page
					// receives.
					intent = new Intent(MapLabel.this, DingDanXingQing.class);
					intent.putExtra("shrid",
							bundle.getString("shrid"));
					startActivity(intent);
				}
				return true;
			}
		});
	}

	// 取消获取商家信息的提示框
	private void cancelAlert()
	{
		// Cancels the wait timer, so any later wait must create a new Timer; both schedule sites
		// do so.
		timer.cancel();
		// 当popupWindow被启动时
		if (popupWindow != null)
		{
			// dismiss can throw IllegalArgumentException when the popup's window is no longer
			// attached; that case is ignored.
			try
			{
				// 销毁此次订单的提示窗口
				popupWindow.dismiss();
			} catch (IllegalArgumentException e)
			{
			}
		}

		// 当消息盒子被显示时
		if (is_pay_ment != null)
		{
			is_pay_ment.dismiss();
		}
	}

	/**
	 * Turns the shared dialog into a timeout prompt. "Yes" stops the service and offers to dial
	 * the merchant. "Continue waiting" shows the radar again and restarts the same progress_time
	 * wait, so the prompt comes back after every period.
	 */
	private void getAlert()
	{
		payment_yes.setText("确定");
		payment_cannel.setText("继续等待");
		tv_payment.setText("        商家未及时接单，是否打电话？");
		payment_yes.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				stopService();
				is_pay_ment.dismiss();
				// A null phone value, or the text "null", leads to the no-phone notice instead.
				if (telnum != null && !"null".equals(telnum))
				{
					// Only the first separator found, checked in this order, is used to split. For
					// example "12 34,56" splits on the space into "12" and "34,56", and dialing
					// the second entry gives "3456".
					if (telnum.contains(" "))
					{
						extract(" ", telnum);
					} else if (telnum.contains(":"))
					{
						extract(":", telnum);
					} else if (telnum.contains(";"))
					{
						extract(";", telnum);
					} else if (telnum.contains(","))
					{
						extract(",", telnum);
					} else if (telnum.contains("、"))
					{
						extract("、", telnum);
					} else
					{
						// 启动打电话程序
						intent = new Intent("android.intent.action.DIAL",
								Uri.parse("tel:" + telnum));
						startActivity(intent);
					}
				} else
				{
					noTel();
				}
				// Shows the own marker again, which the radar wait had hidden.
				if (pointmarker != null && !pointmarker.isVisible())
				{
					pointmarker.setVisible(true);
				}
			}
		});

		payment_cannel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (pointmarker != null && pointmarker.isVisible())
				{
					pointmarker.setVisible(false);
				}
				is_pay_ment.dismiss();
				timer.cancel();
				// A cancelled Timer cannot schedule again, so a fresh one replaces it.
				timer = new Timer();
				// Clears the will-not-draw flag so the radar view's onDraw runs.
				sdv.setWillNotDraw(false);
				// 显示窗口
				popupWindow.showAtLocation(view_top, Gravity.CENTER, 0, 0);
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						Message message = new Message();
						message.what = 10010;
						asyHandler.sendMessage(message);
					}
				}, progress_time);
			}
		});

		if (!(is_pay_ment == null))
		{
			if (!is_pay_ment.isShowing())
			{
				is_pay_ment.show();
			}
		}
	}

	private void extract(String separator, String tels)
	{
		// String.split takes a regular expression, but all five separators passed in are plain
		// characters.
		String[] telArray = tels.split(separator);
		final CharSequence[] items = new String[telArray.length];
		for (int i = 0; i < telArray.length; i++)
		{
			// The label prefix has no digits, so removing the non-digits on click leaves only the
			// number's digits; for example "12-34" becomes "1234".
			items[i] = ("拨打电话：" + telArray[i]);
		}
		alert = new AlertDialog.Builder(this).setTitle("联系商户")
				.setItems(items, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int item)
					{
						String temp = items[item].toString();
						String regEx = "[^0-9]";
						Pattern p = Pattern.compile(regEx);
						String str = p.matcher(temp).replaceAll("").trim();
						Intent intent = new Intent("android.intent.action.DIAL", Uri.parse( "tel:" + str));
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).create();
		if (alert != null && !alert.isShowing())
		{
			alert.show();
		}
	}

	private void noTel()
	{
		alert = new AlertDialog.Builder(this).setTitle("友情提示")
				.setMessage("商家没有留下联系电话，请选择其他联系方式！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// The listener reads the alert field, which holds this dialog because the
						// field is set before show is called.
						alert.cancel();
					}
				}).create();
		if (alert != null && !alert.isShowing())
		{
			alert.show();
		}
	}

	private void getInfo()
	{
		payment_yes.setText("确定");
		payment_cannel.setText("取消");
		// Both buttons only dismiss the shared dialog; the call-prompt listeners from getAlert are
		// replaced here.
		tv_payment.setText("商家已拒单");
		payment_yes.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				is_pay_ment.dismiss();
			}
		});

		payment_cannel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (is_pay_ment != null && is_pay_ment.isShowing())
				{
					is_pay_ment.dismiss();
				}
			}

		});

		if (!(is_pay_ment == null))
		{
			// 判断对话框是否已经显示
			if (!is_pay_ment.isShowing())
			{
				is_pay_ment.show();
			}
		}
	}

	// 根据分辨率设置等待雷达图的大小
	private void getPixel()
	{
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		int H = mDisplay.getHeight();

		// The area is compared with 1280×720 = 921600, so orientation does not matter. For example
		// 480×800 = 384000 gives 180, and 720×1280 gives 230.
		if (W * H < (1280 * 720))
		{
			MapApps.WAIT_IMAGE_SIZE = 180;
		} else
		{
			MapApps.WAIT_IMAGE_SIZE = 230;
		}
	}

	// 注册广播接收器
	private void enroll()
	{
		receiver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.maplabel.action.info");
		// 只接收本应用发出的广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			// From Android 13, RECEIVER_NOT_EXPORTED limits delivery to this app's broadcasts. On
			// older releases, a sender must hold the permission named by the package name plus
			// ".permission.MAPLABEL".
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else
		{
			registerReceiver(receiver, intentFilter, getPackageName() + ".permission.MAPLABEL", null);
		}
	}

	// 必须通过创建一个广播接收器，以接受来自商家订单完成后的广播
	private class MyBroadcastReciver extends BroadcastReceiver
	{
		// 当发生广播时，保存数据
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// 确认指定action
			if (intent.getAction().equals("cn.maplabel.action.info"))
			{
				String state = intent.getStringExtra("isSuccess");
				// 确认是商家接单成功时发送的广播
				if ("Success".equals(state))
				{
					// 取消提示框
					cancelAlert();
					// A Success broadcast sends the order id under "ddid", while a Progress
					// broadcast uses "DDID".
					ddid = intent.getStringExtra("ddid");
					// 清除指定商家标记图
					String shrid = intent.getStringExtra("shrid");
					// markermap is keyed by merchant id; an absent or null shrid just finds
					// nothing to remove.
					if (markermap.containsKey(shrid))
					{
						markermap.get(shrid).remove();
						markermap.remove(shrid);
					}

					// Only a non-empty list whose first element is a Map is used. That record is
					// passed with 10087, the number whose setInfo case records merchant-order
					// markers.
					List list_ddinfo = intent
							.getParcelableArrayListExtra("list");
					if (list_ddinfo != null && !list_ddinfo.isEmpty()
							&& list_ddinfo.get(0) instanceof Map)
					{
						Map<String, Object> map_ddinfo = (Map<String, Object>) list_ddinfo.get(0);

						new AsyTask(MapLabel.this, map_ddinfo, 10010, 10087,
								asyHandler)
						{
						}.execute();
					}

					// 启用pointmarker
					if (pointmarker != null && !pointmarker.isVisible())
					{
						pointmarker.setVisible(true);
					}
					// 吐出消息提示，已接单
					Toast.makeText(MapLabel.this, "商家已接单", Toast.LENGTH_SHORT)
							.show();
				}
				// 广播发送时，确认是发送等待商家接单的进度信息
				else if ("Progress".equals(state))
				{
					String timeExtra = intent.getStringExtra("TIME");
					int seconds;
					try
					{
						// A missing or non-numeric TIME value ignores the whole broadcast, and the
						// current wait continues.
						seconds = Integer.parseInt(timeExtra);
					} catch (NumberFormatException e)
					{
						return;
					}
					// The bound keeps seconds * 1000 within int range: 2147483 s gives 2147483000
					// ms, while one second more would overflow.
					if (seconds < 0 || seconds > Integer.MAX_VALUE / 1000)
					{
						return;
					}
					isStop = true;
					// Any earlier wait is dropped, and a new Timer is made because a cancelled one
					// cannot schedule.
					timer.cancel();
					timer = new Timer();
					// 隐藏当前定位标记
					if (pointmarker != null)
					{
						pointmarker.setVisible(false);
					}
					if (position != null)
					{
						mBaiduMap
								.setMapStatus(MapStatusUpdateFactory
										.newLatLng(position));
					}
					time = timeExtra;
					progress_time = seconds * 1000;
					sdv.setWillNotDraw(false);
					// 显示窗口
					popupWindow.showAtLocation(view_top, Gravity.CENTER, 0, 0);
					// Stored for the call prompt that getAlert shows if the wait ends.
					telnum = intent.getStringExtra("Telephone");
					ddid = intent.getStringExtra("DDID");
					// When the wait ends, the timer thread posts 10010, and setInfo turns that
					// into the timeout prompt.
					timer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							Message message = new Message();
							message.what = 10010;
							asyHandler.sendMessage(message);
						}
					}, progress_time);
				} 
				// 广拨发送时，确认是发送时是否有经纬度信息
				else if ("Position".equals(state))
				{
					// The location was updated elsewhere; the stored values are reloaded and the
					// own marker is redrawn.
					G_longitude = UtilTool.getString(MapLabel.this,
							"G_longitude");
					G_latitude = UtilTool.getString(MapLabel.this, "G_latitude");
					address = UtilTool.getString(MapLabel.this, "G_address");
					setPosition(G_latitude, G_longitude);
				} 
				else if ("Finish".equals(state) || "Failed".equals(state))
				{
					// These locals shadow the ddid field. The 10011 message is always sent, so the
					// wait UI is closed and the service stopped even when no matching order is
					// found.
					String shrid = intent.getStringExtra("shrid");
					String ddid = intent.getStringExtra("ddid");
					message = new Message();
					message.what = 10011;
					// 先判断是否存在商户订单，若是引起的商户订单完成，才删除
					if (shridmap.containsKey(shrid)
							&& shridmap.get(shrid).containsKey(ddid))
					{
						// 只有一个订单信息，说明当前商户只有一个订单处于线上接单，当前只有一个订单，则根据商家id删除
						if (shridmap.get(shrid).size() == 1)
						{
							// The merchant's last order is ending, so the id goes into arg1 and
							// the whole entry is dropped. For example, with {"7":{"a","b"}}, a
							// Finish for "a" removes only "a", and a later Finish for "b" sends
							// arg1 7. A non-numeric shrid makes parseInt throw here.
							message.arg1 = Integer.parseInt(shrid);
							shridmap.remove(shrid);
						}
						// 多商家，若存在多订单，取消此订单
						else if (shridmap.get(shrid).size() > 1)
						{
							shridmap.get(shrid).remove(ddid);
						}
					}
					asyHandler.sendMessage(message);
				}
			}
		}

	}

	/**
	 * 服务的返回结果处理后，放在wsh内获得
	 */
	WebServicesHandler wsh = new WebServicesHandler(this)
	{
		/*
		 * 方法名：successGetInfos 功 能： 方法返回值：void 参数说明：@param connMap 返回信息map
		 * 参数说明：@param methodName 方法名
		 */
		public void successGetInfos(Context context, Map<String, Object> connMap,
				String methodName)
		{
			// 根据地图搜索获得商家信息列表，并在地图上显示
			if ("getDataList_souBao".equals(methodName))
			{
				// Replaces list with the new results. Each record's AsyTask gets its list
				// position, which the 10086 case stores on the marker for markerSet.
				list = (List<Map<String, Object>>) connMap.get("connList");
				for (int i = 0; i < list.size(); i++)
				{
					new AsyTask(context, list.get(i), i, 10086, asyHandler)
					{
					}.execute();
				}
			}
			// 获取可接单的商家列表信息，并标记显示地图
			else if ("getMjShrxx".equals(methodName))
			{
				list_detail = (List<Map<String, Object>>) connMap
						.get("connList");
				for (int i = 0; i < list_detail.size(); i++)
				{
					// Every merchant-order record is sent with 10087, the setInfo case that
					// records shrid markers.
					new AsyTask(context, list_detail.get(i), 10086, 10087,
							asyHandler)
					{
					}.execute();
				}
			}
		}

		/*
		 * 方 法 名：netWorkError 功 能： 方法返回值：void 参数说明：@param context 上下文
		 * 参数说明：@param methodName 网络连接不好时调用的方法名
		 */
		public void netWorkError(Context context, String methodName)
		{
		}

		/*
		 * 方 法 名：noInfos 功 能： 方法返回值：void 参数说明：@param context
		 * 参数说明：@param methodName 请求服务获取不到信息时调用的方法名
		 */
		public void noInfos(Context context, String methodName)
		{

		}

		/*
		 * 方 法 名：getDataError 功 能： 方法返回值：void 参数说明：@param context
		 * 参数说明：@param methodName 请求服务出错时调用的方法名 void
		 */
		public void getDataError(Context context, String methodName)
		{

		}
	};

	/**
	 * 方法的实现要配合wsh使用
	 */
	AsyTaskHandler asyHandler = new AsyTaskHandler(this)
	{
		/*
		 * 方 法 名： 功 能：异步获取返回信息后会调用setInfo()方法 方法返回值：void 参数说明：@param context
		 * 参数说明：@param connMap，更新显示界面信息的map 参数说明：@param number，方法请求号，用于区分
		 */
		public void setInfo(Context context, Map<String, Object> connMap,
				String ddinfo, int number)
		{
			// 根据地图搜索，异步获取标记的可覆盖物
			switch (number)
			{
			// 订单超时，取消商家响应功能
			case 10010:
				// Wait timed out: the radar closes, the own marker returns, and the call prompt
				// opens.
				timer.cancel();
				if (popupWindow != null)
				{
					try
					{
						// 销毁此次订单的提示窗口
						popupWindow.dismiss();
					} catch (IllegalArgumentException e)
					{
					}
				}
				if (pointmarker != null)
				{
					pointmarker.setVisible(true);
				}

				getAlert();
				break;

			// 根据信息显示，当收到某订单信息完成的广播时，删除指定标记
			case 10011:
				// ddinfo is used as the markermap key, which is a merchant id.
				cancelAlert();
				// 清除指定商家标记图
				if (ddinfo != null && markermap.containsKey(ddinfo))
				{
					markermap.get(ddinfo).remove();
					markermap.remove(ddinfo);
				}

				// 启用pointmarker
				if (pointmarker != null && !pointmarker.isVisible())
				{
					pointmarker.setVisible(true);
				}
				// 关闭后台服务
				stopService();
				break;

			case 10012:
				try
				{
					overlayoptions = (OverlayOptions) connMap
							.get("overlayoptions");
					msu = (MapStatusUpdate) connMap.get("msu");
					// The position is kept for the Progress broadcast, which re-centres on it.
					position = (LatLng) connMap.get("latlon");
					// 添加一个地图覆盖物
					pointmarker = (Marker) mBaiduMap.addOverlay(overlayoptions);
					// 将当前位置置为地图中心位置
					msu = MapStatusUpdateFactory.newLatLng(position);
					mBaiduMap.setMapStatus(msu);
					// 在地图上显示当前位置的详细地址
					setAddress(address, position);
					bundle = new Bundle();
					// The "Address" key makes markerSet show the address bubble for this marker.
					bundle.putInt("Address", -1);

					// 设置标记图显示层级
					pointmarker.setZIndex(2);
					pointmarker.setExtraInfo(bundle);
					pointmarker.setPosition(position);
					// Only a successful draw re-enables relocation and hides the progress dialog;
					// the catches below leave both unchanged.
					isLocation = true;
					ProgressUtil.hide();
				} catch (Exception e)
				{
				} catch (OutOfMemoryError e)
				{
				}

				break;
			case 10086:
				try
				{
					overlayoptions = (OverlayOptions) connMap
							.get("overlayoptions");
					marker = (Marker) mBaiduMap.addOverlay(overlayoptions);
					// The list position given to AsyTask is stored under "index" so that markerSet
					// can look up the record.
					int id = (Integer) connMap.get("index");
					bundle = new Bundle();
					bundle.putInt("index", id);
					marker.setExtraInfo(bundle);
					marker.setZIndex(0);

				} catch (Exception e)
				{
				} catch (OutOfMemoryError e)
				{
				}
				break;
			case 10087:
				try
				{
					overlayoptions = (OverlayOptions) connMap
							.get("overlayoptions");
					marker = (Marker) mBaiduMap.addOverlay(overlayoptions);
					// 标记点击时，需要删除所用回调的此商户信息，便于订单从商家线上接单列表中删除
					String shrid = (String) connMap.get("shrid");// 保存商户Id
					String ddids = (String) connMap.get("ddids");// 保存单号，可能存在多个
					// 存在多个单号，用split进行分割
					if (ddids.contains(","))
					{
						String[] ddidArray = ddids.split(",");
						if (shridmap.containsKey(shrid))
						{
							for (int i = 0; i < ddidArray.length; i++)
							{
								shridmap.get(shrid).put(ddidArray[i], shrid);
							}
						} else
						{
							HashMap<String, String> hashmap = new HashMap<String, String>();
							for (int i = 0; i < ddidArray.length; i++)
							{
								hashmap.put(ddidArray[i], shrid);
							}
							shridmap.put(shrid, hashmap);
						}
					} else
					{
						if (shridmap.containsKey(shrid))
						{
							shridmap.get(shrid).put(ddids, shrid);
						} else
						{
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put(ddids, shrid);
							shridmap.put(shrid, hashmap);
						}
					}
					bundle = new Bundle();
					bundle.putString("shrid", shrid);
					marker.setExtraInfo(bundle);
					marker.setZIndex(1);
					// One marker reference per merchant id; a later 10087 for the same shrid
					// replaces the stored reference.
					markermap.put(shrid, marker);
				} catch (Exception e)
				{
				} catch (OutOfMemoryError e)
				{
				}

				break;
			}

		}
	};

	// 清除商家标记图
	private void clearBitmap()
	{
		// Removes every merchant-order marker from the map; shridmap is left as it is.
		for (String s : markermap.keySet())
		{
			marker = markermap.get(s);
			marker.remove();
		}
		markermap.clear();
		// The id is re-read from storage so the reload reflects the current login.
		user_id = UtilTool.getUserStr(MapLabel.this, "USER_ID");
		// 若已登录，先获取商家接单信息
		if (user_id != null && !"".equals(user_id) && !"null".equals(user_id))
		{
			getMJSHRXX();
		}
	}

	// 关闭后台服务
	private void stopService()
	{
		// Ends the wait state and stops ServiceTiJiao; several paths call this, including
		// timeouts, key presses and the 10011 case.
		isStop = false;
		intent = new Intent(this, ServiceTiJiao.class);
		stopService(intent);
	}

}
