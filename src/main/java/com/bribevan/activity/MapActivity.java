/*
 * Shows one shop on a Baidu map and lets the user zoom, tilt, switch map type and traffic,
 * relocate themselves, and open the shop's detail screen. onCreate binds the map fragment and then
 * findView, which calls initData to read stored coordinates, the address, the role and the shop
 * list from the intent. Each onResume restores the zoom level, registers the marker listener and
 * runs an AsyTask with method 10088, whose result the shared asyHandler turns into the shop marker
 * tagged "Information". The location button runs Location, then setLocation on a worker thread,
 * then a 10089 message that adds the user marker tagged "Address" with an address bubble. The
 * isLocation, f_int and bundle fields carry state across these callbacks.
 */
package com.bribevan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.task.WebServicesMap;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One listener serves every button; onClick tells them apart by view id.
 */
public class MapActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView location;
	/**
	 * 更换地图状态按钮（面、影像）
	 */
	private ImageButton map_qh, map_sslk;
	private LinearLayout view_top, linear;
	/**
	 * 地址定位设备
	 */
	private BaiduServiceUtil baiduServiceUtil;
	private SupportMapFragment mapFragment;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private LatLng position;
	/**
	 * marker is the shop marker added by the 10088 branch; pointmarker is the user's marker from
	 * the 10089 branch and is removed on the next location press.
	 */
	private Marker marker, pointmarker;
	/**
	 * Reused for intent extras, for marker extra info and for the lookup in the marker click
	 * listener, so each use overwrites the last.
	 */
	private Bundle bundle;
	/**
	 * Half-size marker icon rebuilt on every onResume, used for the user marker and recycled in
	 * onDestroy.
	 */
	private Bitmap bitmap;
	private MapStatusUpdate msu;
	private OverlayOptions options;
	/**
	 * Maps taken from the intent; only element 0, the shown shop, is ever read.
	 */
	private List<Map<String, Object>> list;
	private WebServicesMap servicesParameters;

	/**
	 * Passed unchanged to the detail screen as the "layerCode" and "tableName" extras.
	 */
	private String layerCode = "null", tableName = "tbl_meishi";
	/**
	 * Sent to the detail screen as the "OP_ID_PK" string.
	 */
	private int OP_ID = 1;
	/**
	 * 当前经纬度
	 */
	private String G_longitude, G_latitude;
	/**
	 * 地图比例尺大小值
	 */
	private float f_int = 13;
	/**
	 * 定位详细地址
	 */
	private String address = "";
	/**
	 * 用户角色
	 */
	private String n_roleid = "";
	/**
	 * 切换地图样式的标识符
	 */
	private boolean flag_3d = false, flag_sslk = false;
	/**
	 * 地图切换模式按钮（平面地图、卫星地图）
	 */
	private ImageView map_weixing, map_pingmian;
	/**
	 * 3D及放大缩小按钮
	 */
	private ImageView map_3d, plus, reduces;
	/**
	 * 是否为定位状态
	 */
	private boolean isLocation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapviewdemo);
		// Paired with MapApps.removeActivity in onDestroy.
		MapApps.addActivity(MapActivity.this);

		/**
		 * 初始化百度地图
		 */
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// mMapView and mBaiduMap must be set before findView, because onResume and the click
		// handlers use both.
		mMapView = mapFragment.getMapView();
		mBaiduMap = mapFragment.getBaiduMap();
		/**
		 * 初始化布局
		 */
		findView();
	}

	private void initData() {
		n_roleid = UtilTool.getUserStr(MapActivity.this, "N_ROLEID");
		G_longitude = UtilTool.getString(MapActivity.this, "G_longitude_new");
		G_latitude = UtilTool.getString(MapActivity.this, "G_latitude_new");
		address = UtilTool.getString(MapActivity.this, "G_address").toString();
		// The dialog stays up until the 10088 branch of asyHandler hides it.
		ProgressUtil.show(MapActivity.this, "正在加载数据，请稍候...");
		bundle = getIntent().getExtras();
		// Takes the first entry of the "list_mapapp" extra and casts that entry itself to the list
		// of maps; the intent must carry it, or onResume fails on list.get(0).
		list = (List<Map<String, Object>>) bundle.getParcelableArrayList("list_mapapp").get(0);
	}

	@Override
	protected void onResume() {
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		super.onResume();
		// Scales the marker drawable by 0.5 in both directions.
		bitmap = ((BitmapDrawable) ImgUtil.zoomDrawable(getResources().getDrawable(R.drawable.iconmarka_r), 0.5F))
				.getBitmap();
		deleteView();
		// Reapplies the zoom saved in f_int, so a level set with plus or reduce survives pause and
		// resume.
		adjust(f_int);
		markerSet();
		// Loads the shop at index 0 with method number 10088; the result comes back through
		// asyHandler.setInfo.
		new AsyTask(MapActivity.this, list.get(0), 0, 10088, asyHandler) {
		}.execute();
		// Until a relocation succeeds these hold the shop's "_new" coordinates from initData;
		// afterwards they hold the user's, so later resumes centre on the user.
		setPosition(G_latitude, G_longitude);
	}

	/**
	 * findViewById控件
	 */
	public void findView() {
		plus = (ImageView) findViewById(R.id.plus);
		reduces = (ImageView) findViewById(R.id.reduce);
		linear = (LinearLayout) findViewById(R.id.linear);
		location = (ImageView) findViewById(R.id.location);
		map_3d = (ImageView) findViewById(R.id.map_3d);
		map_weixing = (ImageView) findViewById(R.id.map_weixing);
		map_pingmian = (ImageView) findViewById(R.id.map_pingmian);
		map_qh = (ImageButton) findViewById(R.id.map_qh);
		map_sslk = (ImageButton) findViewById(R.id.map_sslk);
		view_top = (LinearLayout) findViewById(R.id.view_top);
		view_top.setVisibility(View.GONE);
		plus.setOnClickListener(this);
		map_qh.setOnClickListener(this);
		linear.setOnClickListener(this);
		map_3d.setOnClickListener(this);
		reduces.setOnClickListener(this);
		map_sslk.setOnClickListener(this);
		location.setOnClickListener(this);
		map_weixing.setOnClickListener(this);
		map_pingmian.setOnClickListener(this);
		// Runs last in findView, so the data is ready before onResume reads list.
		initData();
	}

	/**
	 * 按钮点击事件及锁定缩放比例
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location:
			// isLocation ignores further presses while a relocation is pending. It is set back to
			// true when a 10089 message is handled, when no position is stored and when the fix
			// fails.
			if (isLocation) {
				isLocation = false;
				try {
					if (pointmarker != null) {
						// Clears the old location marker and bubble so only one user marker is
						// ever shown.
						pointmarker.remove();
						mBaiduMap.hideInfoWindow();
					}
				} catch (Exception e) {
				}
				ProgressUtil.show(MapActivity.this, "正在重新定位，请稍后...");
				// Turns the map back to 0° rotation before the new fix arrives.
				setRotate(0);
				Location();
			}
			break;
		case R.id.linear:
			linear.setVisibility(View.GONE);
			map_qh.setVisibility(View.VISIBLE);
			break;
		case R.id.plus://必须重新给f_int赋值，f_int代表当前地图的缩放比例
			// Reads the live zoom rather than the old f_int, so pinch zooms count: at zoom 12.4
			// this sets 13.4.
			f_int = getZoom() + 1;
			adjust(f_int);
			break;
		case R.id.reduce:
			f_int = getZoom() - 1;
			adjust(f_int);
			break;
		case R.id.map_qh:// 展开地图样式切换面板
			linear.setVisibility(View.VISIBLE);
			map_qh.setVisibility(View.GONE);
			break;
		case R.id.map_sslk:// 实时路况
			if (flag_sslk) {
				mBaiduMap.setTrafficEnabled(false);
				map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk);
				flag_sslk = false;
			} else {
				mBaiduMap.setTrafficEnabled(true);
				map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk1);
				flag_sslk = true;
			}
			break;
		case R.id.map_weixing:
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			map_weixing.setBackgroundResource(R.drawable.weixing_selecter);
			map_pingmian.setBackgroundResource(R.drawable.pingmian);
			break;
		case R.id.map_pingmian:
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			map_weixing.setBackgroundResource(R.drawable.weixing);
			map_pingmian.setBackgroundResource(R.drawable.pingmian_selecter);
			break;
		case R.id.map_3d:// 3D显示
			if (!flag_3d) {
				// A -60° overlook tilts the map; 0 makes it flat again.
				setAngle(-60);
				flag_3d = true;
			} else {
				setAngle(0);
				flag_3d = false;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// 注意地图的生命周期
		mMapView.setVisibility(View.INVISIBLE);
		// The view is hidden before MapView.onPause and shown again in onResume before
		// MapView.onResume.
		mMapView.onPause();
		super.onPause();
		// Collapses the style panel so the map reopens with only the map_qh button visible.
		linear.setVisibility(View.GONE);
		map_qh.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null)
			bitmap.recycle();
		MapApps.removeActivity(MapActivity.this);// 删除自己
	}

	/**
	 * 隐藏地图自带的控件
	 */
	private void deleteView() {
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		// Hides the MapView's second child view as well as the scale and zoom controls.
		mMapView.getChildAt(1).setVisibility(View.GONE);
	}

	/**
	 * 获取地图比例尺
	 */
	private float getZoom() {
		return mBaiduMap.getMapStatus().zoom;
	}

	/**
	 * 设置比例尺
	 */
	private void adjust(float f_int) {
		// Uses the parameter, which hides the field of the same name.
		msu = MapStatusUpdateFactory.zoomTo(f_int);
		mBaiduMap.setMapStatus(msu);
	}

	/**
	 * 设置地图的俯视角度
	 */
	@SuppressWarnings("deprecation")
	private void setAngle(int angle) {
		status = new MapStatus.Builder().overlook(angle).build();
		msu = MapStatusUpdateFactory.newMapStatus(status);
		mBaiduMap.animateMapStatus(msu);
	}

	private MapStatus status;

	/**
	 * 设置地图的转动角度
	 */
	@SuppressWarnings("deprecation")
	private void setRotate(int roate) {
		status = new MapStatus.Builder().rotate(roate).build();
		msu = MapStatusUpdateFactory.newMapStatus(status);
		mBaiduMap.animateMapStatus(msu);
	}

	/**
	 * 将地图中心移到指定经纬度
	 */
	private void setPosition(final String G_latitude, final String G_longitude) {
		// Only the longitude is checked, so when it passes the latitude must still parse as a
		// double.
		if (G_longitude == null || "".equals(G_longitude) || "null".equals(G_longitude)) {
			return;
		}
		position = new LatLng(Double.parseDouble(G_latitude), Double.parseDouble(G_longitude));
		msu = MapStatusUpdateFactory.newLatLng(position);
		mBaiduMap.setMapStatus(msu);
	}

	/**
	 * 当点击定位按钮时，跳转到当前定位位置
	 */
	private void setLocation(final String G_latitude, final String G_longitude) {
		// A missing fix ends the relocation and re-arms the location button.
		if (G_longitude == null || "".equals(G_longitude) || "null".equals(G_longitude)) {
			ProgressUtil.hide();
			Toast.makeText(MapActivity.this, "未获取到位置信息，请稍后重试！！", Toast.LENGTH_SHORT).show();
			isLocation = true;
			return;
		}
		// The marker options and camera update are built off the UI thread, in locals of the worker.
		// The map itself is only touched in the handler's 10089 branch, which runs where asyHandler
		// delivers.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> hashmap = new HashMap<String, Object>();
				// Builds a marker with the shared half-size bitmap and a camera move to the fix,
				// then hands them over in a HashMap under "latlon", "msu" and "overlayoptions".
				LatLng position = new LatLng(Double.parseDouble(G_latitude), Double.parseDouble(G_longitude));
				BitmapDescriptor bdmap = BitmapDescriptorFactory.fromBitmap(bitmap);
				OverlayOptions options = new MarkerOptions().position(position).icon(bdmap);
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(position);
				Message message = new Message();
				hashmap.put("latlon", position);
				hashmap.put("msu", msu);
				hashmap.put("overlayoptions", options);
				message.obj = hashmap;
				message.what = 10089;
				asyHandler.sendMessage(message);
			}
		}).start();
	}

	private InfoWindow mInfoWindow;

	/**
	 * 设置显示气泡
	 *
	 * @param address
	 * @param position
	 */
	private void setAddress(final String address, final LatLng position) {
		if (address == null || "".equals(address)) {
			return;
		}
		// The bubble is a plain Button, so tapping it closes the window.
		final Button button = new Button(getApplicationContext());
		button.setBackgroundResource(R.drawable.pop1);
		button.setText(address);
		button.setPadding(15, 0, 15, 9);
		/**
		 * 点击气泡时将其关闭
		 */
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// dismiss bubble window
				try {
					mBaiduMap.hideInfoWindow();
				} catch (Exception e) {
				}
			}
		});
		// The -20 y offset places the bubble relative to the marker point.
		mInfoWindow = new InfoWindow(button, position, -20);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	AsyTaskHandler asyHandler = new AsyTaskHandler(this) {
		@SuppressWarnings("unchecked")
		// 重写setInfo()方法，用于更新UI界面
		public void setInfo(Context context, Map<String, Object> map, String ddid, int methodNumber) {
			// Every failure in both branches is caught and ignored, out-of-memory included.
			switch (methodNumber) {
			case 10088:
				try {
					options = (OverlayOptions) map.get("overlayoptions");
					// "index" must be an Integer; it becomes the "Information" extra that
					// markerSet checks.
					int id = (Integer) map.get("index");
					marker = (Marker) mBaiduMap.addOverlay(options);
					bundle = new Bundle();
					bundle.putInt("Information", id);
					marker.setExtraInfo(bundle);
					// Z-index 0 keeps the shop marker under the user marker, which gets 1.
					marker.setZIndex(0);
					ProgressUtil.hide();
				} catch (Exception | OutOfMemoryError e1) {
				}
				break;

			case 10089:
				try {
					options = (OverlayOptions) map.get("overlayoptions");
					msu = (MapStatusUpdate) map.get("msu");
					position = (LatLng) map.get("latlon");
					// Adds the marker, moves the camera, shows the bubble for the saved address,
					// then tags the marker with "Address" so later taps on it reopen the bubble.
					pointmarker = (Marker) mBaiduMap.addOverlay(options);
					mBaiduMap.setMapStatus(msu);
					setAddress(address, position);
					bundle = new Bundle();
					bundle.putInt("Address", -1);
					pointmarker.setExtraInfo(bundle);
					pointmarker.setZIndex(1);
					pointmarker.setPosition(position);
					// Re-arms the location button only after the new marker is in place.
					isLocation = true;
					ProgressUtil.hide();
				} catch (Exception | OutOfMemoryError e2) {
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 标记点击
	 */
	private void markerSet() {
		try {
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				public boolean onMarkerClick(Marker marker) {
					// Markers without extra info, or with neither key, are still consumed, because
					// the listener returns true.
					bundle = marker.getExtraInfo();
					if (null != bundle && bundle.containsKey("Address")) {
						setAddress(address, marker.getPosition());
					} else if (null != bundle && bundle.containsKey("Information")) {
						final Intent intent = new Intent(MapActivity.this, GoodsShow2.class);
						// Stores the shop's coordinates (the _new keys; the user's own are
						// G_latitude/G_longitude): Y_POINT is latitude and X_POINT is longitude.
						UtilTool.storeString(MapActivity.this, "G_latitude_new",
								list.get(0).get("Y_POINT").toString());
						UtilTool.storeString(MapActivity.this, "G_longitude_new",
								list.get(0).get("X_POINT").toString());
						// For example, distance 3.5 with scfw 3.0 gives sc_or_not "false"; 2.0
						// with 3.0, or equal values, gives "true".
						float distance = Float.parseFloat(list.get(0).get("distance_d").toString());
						float scfw = Float.parseFloat(list.get(0).get("scfw_value").toString());
						UtilTool.storeString(MapActivity.this, "sj_dept_id", (String) list.get(0).get("data_deptId"));
						UtilTool.storeString(MapActivity.this, "mbid", (String) list.get(0).get("data_mbid"));
						String plusminutes=list.get(0).get("n_plusminutes").toString();
						if(list.get(0).containsKey("N_WAITTIME")){
							String N_WAITTIME=list.get(0).get("N_WAITTIME").toString();
							intent.putExtra("N_WAITTIME", N_WAITTIME);
						}
						String sc_or_not="true";
						if(distance>scfw){
							sc_or_not="false";
						}else{
							sc_or_not="true";
						}
						intent.putExtra("FID", list.get(0).get("FID") + "");
						intent.putExtra("OP_ID_PK", OP_ID + "");
						intent.putExtra("roleId", n_roleid);
						// Keeps the text after the first colon of the part before the first "#":
						// "A:B#C" gives "B". FNAME must contain a colon.
						intent.putExtra("shangJiaName", list.get(0).get("FNAME").toString().split("#")[0].split(":")[1] + "");
						intent.putExtra("SHANGJIADEPT_ID", UtilTool.getString(MapActivity.this, "sj_dept_id"));
						intent.putExtra("tableName", tableName);
						intent.putExtra("layerCode", layerCode);
						intent.putExtra("picture", list.get(0).get("PICNAME") + "");
						intent.putExtra("scf_value", list.get(0).get("scf_value").toString());
						intent.putExtra("mjyf_value", list.get(0).get("mjyf_value").toString());
						intent.putExtra("zfzt_value", list.get(0).get("zfzt_value").toString());
						intent.putExtra("sjdh_value", list.get(0).get("sjdh_value").toString());
						intent.putExtra("qsjg_value", list.get(0).get("qsjg_value").toString());
						intent.putExtra("is_yhq", list.get(0).get("isYHQ").toString());
						intent.putExtra("dept_id", list.get(0).get("data_deptId").toString());
						intent.putExtra("sc_or_not", sc_or_not);
						intent.putExtra("plusminutes", plusminutes);
						intent.putExtra("Flag_HomePage","true");

						// The detail screen gets the shop map as a one-item list at index 0, and
						// this activity closes.
						intent.putExtra("index", 0);
						ArrayList collect_list_item = new ArrayList();
						collect_list_item.add(list.get(0));
						intent.putParcelableArrayListExtra("collect_list_item", collect_list_item);
						MapActivity.this.startActivity(intent);
						MapActivity.this.finish();
					}
					return true;
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 定位点击按钮
	 */
	private void Location() {
		baiduServiceUtil = new BaiduServiceUtil(this, getApplication()) {
			public void doOther_alreadyPoint(BDLocation location) {
				// Reads the user's own coordinates from the keys without the _new suffix,
				// replacing the shop values used so far.
				G_longitude = UtilTool.getString(MapActivity.this, "G_longitude");
				G_latitude = UtilTool.getString(MapActivity.this, "G_latitude");
				address = UtilTool.getString(MapActivity.this, "G_address").toString();
				setLocation(G_latitude, G_longitude);
			}

			public void doOther_errorLocation() {
				isLocation = true;
				// A failed fix re-arms the location button before the base class handles the
				// error.
				super.doOther_errorLocation();
			}
		};
		baiduServiceUtil.startBaiduService();
	}
}
