/*
 * Runs a one-shot Baidu location request. startBaiduService builds and starts a LocationClient.
 * The listener takes the first fix and stops the client. It then either stores the coordinates,
 * place names and area IDs, or shows a dialog offering a retry. A successful fix ends with two
 * overridable hooks, so subclasses can react to the address and the coordinates. The dialog is
 * held in a static field so dismissDialog can close it without an instance, and its confirm button
 * calls startBaiduService again.
 */
package com.gs.baidu.util;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gs.util.DBManager;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.bribevan.activity.MapLabel;
import com.bribevan.activity.R;

public class BaiduServiceUtil {
	private LocationClient mLocClient;
	private double lon = 0.0;
	private double lat = 0.0;
	private String province;
	private String district;
	private String city;
	private String G_address;
	private Context context;
	/**
	 * Static so the dialog built by the most recent failing instance can be cancelled through the
	 * static dismissDialog by any caller.
	 */
	private static MyDialog is_pay_ment;
	private Button payment_cannel, payment_yes;
	private TextView tv_hengxian, tv_payment, tv_wxts;
	private AlertDialog alert;
	private Application application;

	public BaiduServiceUtil(Context context, Application app) {
		this.context = context;
		application = app;
	}

	// 设置相关参数
	public void startBaiduService() {
		// Stopping and unregistering any previous client first means a retry from the dialog does
		// not leave an older client still delivering results to the same listener.
		if (mLocClient != null)
			mLocClient.stop();
		if (bdListener != null && mLocClient != null)
			mLocClient.unRegisterLocationListener(bdListener);
		try {
			mLocClient = new LocationClient(application);
		} catch (Exception e) {
		}
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setProdName("GridDemo");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Asks for a fix every 5000 ms, but the listener stops the client on its first callback,
		// so each start handles one result.
		option.setScanSpan(5000);
		option.setTimeOut(1000);
		option.setIsNeedAddress(true);// 设置是否需要地址信息,默认为无地址
		mLocClient.setLocOption(option);
		if (bdListener != null)
			mLocClient.unRegisterLocationListener(bdListener);
		mLocClient.registerLocationListener(bdListener); // 注册监听函数
		mLocClient.start();
	}

	BDLocationListener bdListener = new BDLocationListener() {
		public void onReceivePoi(BDLocation arg0) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			lon = location.getLongitude();
			lat = location.getLatitude();
			province = location.getProvince();
			district = location.getDistrict();
			city = location.getCity();
			G_address = location.getAddrStr();
			// The client is stopped before the result is judged, so success and failure both end
			// the request; after a failure, locating resumes only through the dialog's confirm
			// button.
			stopBaiduService();
			// A zero or Double.MIN_VALUE in either coordinate is treated as no fix.
			if (lon == 0.0 || lat == 0.0 || lon == Double.MIN_VALUE
					|| lat == Double.MIN_VALUE) {
				doOther_errorLocation();
			} else {
				UtilTool.storeString(context, "G_longitude", String.valueOf(lon));
				UtilTool.storeString(context, "G_latitude", String.valueOf(lat));
				UtilTool.storeString(context, "G_address", G_address);
				// setPosition resolves the names to area IDs, substituting default names when they
				// are null or empty; the raw names are stored unchanged afterwards.
				LocationUtil.setPosition(context, province, city, district);
				UtilTool.storeString(context, "province", province);
				UtilTool.storeString(context, "city", city);
				UtilTool.storeString(context, "district", district);
				UtilTool.storeString(context, "isLocation", "true");
				DBManager.getCodeByName(new String[]{province,city,district}, context);
				// The hooks run only after every value has been stored, so overrides can read the
				// new position from preferences.
				doOther_alreadyLocationName(location);
				doOther_alreadyPoint(location);
			}
		}
	};

	/**
	 * 定位成功后的坐标回调，默认不做处理
	 */
	public void doOther_alreadyPoint(BDLocation loction) {

	}

	/**
	 * 定位成功后的地址回调，默认不做处理
	 */
	public void doOther_alreadyLocationName(BDLocation loction) {

	}

	/**
	 * 定位失败时弹出提示框，询问是否重新定位
	 */
	public void doOther_errorLocation() {
		MapLabel.isLocation = true;
		is_pay_ment = MyDialog.createDialog(context, R.layout.is_pay_ment);
		payment_cannel = (Button) is_pay_ment.findViewById(R.id.pay_cannel);
		payment_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
		tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
		tv_wxts = (TextView) is_pay_ment.findViewById(R.id.tv_wxts);
		tv_hengxian = (TextView) is_pay_ment.findViewById(R.id.tv_hengxian);
		payment_yes.setText("确定");
		payment_cannel.setText("取消");
		tv_payment.setText("        现在没有定到位置，是否继续定位？");
		payment_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				is_pay_ment.dismiss();
				startBaiduService();
			}
		});

		payment_cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				is_pay_ment.dismiss();
			}
		});

		// Showing is wrapped because Dialog.show can throw when its window context is no longer
		// valid; the exception is dropped and no dialog appears.
		if (is_pay_ment != null && !is_pay_ment.isShowing())
			try {
				is_pay_ment.show();
			} catch (Exception e) {
			}
	}

	public static void dismissDialog() {
		if (is_pay_ment != null && is_pay_ment.isShowing())
			try {
				is_pay_ment.cancel();
			} catch (Exception e) {
			}
	}

	public void stopBaiduService() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (bdListener != null && mLocClient != null)
			mLocClient.unRegisterLocationListener(bdListener);
		// Clearing the reference makes the next startBaiduService create a fresh client.
		mLocClient = null;
		ProgressUtil.hide();
	}
}
