/*
 * An Application subclass that holds process-wide static settings and keeps static lists of
 * screens so that groups of them can be finished together. onCreate runs once per process, before
 * any activity. It initializes the map SDK, registers for push, creates the shared speech
 * synthesizer, logs in the speech user, and then turns the ringer and vibration on. The final path
 * strings are built once at class load from the value Project has at that moment, so assigning
 * Project later does not change them.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地,sdcard地址变量
 */
public class MapApps  extends Application {

	/**
	 * Static and unsynchronized, so every component in the process reads and writes this one
	 * value.
	 */
	public static boolean isHasNet = false; // 判断网络是否连接
	
	/**
	 * IP and DUANKOU start as null; joining them into a string before they are assigned produces
	 * the text "null".
	 */
	public static String IP = null; // 外网
	public static String DUANKOU =  null;  // 外网
	public static final String DNS = "www.shop.example";
	
	public static String XIANGMU = "gsmobile";//项目名称
	
	 public static String SOUBAO_DB_PATH = "";
	
	 public static String Project = "SOUBAODITU_BCJBLMJ";//xml文件夹及项目名称名（项目转动的参数）
	 
	 public static String DATABASETYPE = null;//数据库类型（项目转动的参数）
	 
	 public static SpeechSynthesizer mSpeechSynthesizer;  //语音合成类
	 
	 public static String ProjectCname = null;//项目名称(项目转动的参数)
	
	 public static String Project_sde = null;//企业数据库名称
	 
	 /**
	  * Stays null until it is assigned, so any URL built from it before then contains "null".
	  */
	 public static String URL2 = null; // 服务器接口地址（MobileCommonServlet），Splashy_New设置
	 
	 /**
	  * Evaluated at class load, so this is "gsgis/SOUBAODITU_BCJBLMJ" even if Project is
	  * reassigned later.
	  */
	 public static final String  gsgis ="gsgis/"+Project;
	
	 public static String  PIC_PATH=null;  //自选星站的

	 public static final String  gsgisbs ="gsgisbs/"+Project;
	 
	 public static String  PC_IMGURL2=null;//PC端现场照片
	
	public static final String UPDATEVERSIONXMLPATH_VERSION =  "/versionbcjblmj.xml";//更新文件名称
	
	public static final String SDCARD = "/sdcard";    // 手机上存储的地址
	
	public static final String FILE_NAME = "bcjblmj";  // 文件夹的名称
	
	public static final String GSKJ = "/gskj/"+Project + "/"; // 只是一个空的文件夹
	
	/**
	 * These paths carry no storage root. The _0 forms lack the trailing slash, so a file name must
	 * be joined to them with "/".
	 */
	public static final String SD_CAMERAIMG_0 =  "/gskj/cameraImg/"+Project + "/";// 拍照或者选取的照片
	public static final String SD_CAMERAIMG_1 = "/gskj/rotateImg/"+Project + "/"; //  旋转压缩照片
	public static final String SD_DOWNLOAD_DATA_0 =   "/gskj/download_xml/"+Project;//下载文件地址xml
	public static final String SD_DOWNLOAD_IMG_0 =	"/gskj/download_image/"+Project;//保存图片地址
	public static final String SD_DOWNLOAD_DATA =   "/gskj/download_xml/"+Project+"/";//下载文件地址xml
	public static final String SD_DOWNLOAD_IMG =	"/gskj/download_image/"+Project+"/";//保存图片地址
	/**
	 * Unlike the /gskj paths above, these are absolute paths under /mnt/sdcard.
	 */
	public static final String SD_DATABASE =	"/mnt/sdcard/gskj/download_xml/"+Project;// 下载的数据库的文件夹
	public static final String SD_DOWNLOAD_ICON =	"/mnt/sdcard/gskj/icon_image/"+Project+"/";//代办的图标文件夹
	public static final String SD_DOWNLOAD_SPLASH_PICTURE =	"/mnt/sdcard/gskj/splash_picture/"+Project+"/";//闪屏图片
	public static final String SD_DOWNLOAD_ERRORLOG =	"/gskj/ERRORLOG/";//bug文件夹

	//数据库
	public static final String DB_NAME = FILE_NAME + "_new.db";// 手机上存的数据库文件名
	/**
	 * With FILE_NAME "bcjblmj", DB_NAME is "bcjblmj_new.db" and this is "bcjblmj_name".
	 */
	public static final String BUY_TABLE_NAME = FILE_NAME + "_name";  // 购物车数据库名
	public static final String COLLECT_TABLE_NAME = FILE_NAME + "_shangjiaDetail";//图标右击单个信息存储的数据库文件
	
	

	//百度地图初始化
	@Override
	public void onCreate() {
		super.onCreate();
		// Called in Application.onCreate, so map initialization is done before any activity in the
		// process can create a map view.
		SDKInitializer.initialize(this);
		
		//传入applicationContext
		 XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
			// The push registration result is only printed to standard output; on failure only
			// errCode is shown.
			@Override
			public void onSuccess(Object data, int flag) {
				System.out.println("====信鸽注册成功");
			}
			
			@Override
			public void onFail(Object data, int errCode, String msg) {
				System.out.println("====注册失败,错误码：" + errCode);
			}
		});
		 
		 //创建语音合成对象
		 mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(this);
		 
		 //科大讯飞appid
		 SpeechUser.getUser().login(this,null,null,"appid=YOUR_APP_ID",new SpeechListener() {
			
			@Override
			public void onEvent(int arg0, Bundle arg1) {
				
			}
			
			@Override
			public void onData(byte[] arg0) {
				
			}
			
			@Override
			public void onCompleted(SpeechError arg0) {
				
			}
		});
		 
		 //获取系统音频管理服务对象
		AudioManager audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		//开启铃声和震动
		ringAndVibrate(audio);
	}
	
	// 保存图标点击的时候用的。
	public static final String IP_URL = "IP_URL";
	
	/**
	 * 20是初始值，有这个就调代办项
	 */
	public static final String OP_ID_value_62 = "62";
	/**
	 * These hold the same option ids as strings and as ints; "62" has only a string form.
	 */
	public static final String OP_ID_value_20 = "20";
	public static final String OP_ID_value_9 = "9";
	public static final String OP_ID_value_1 = "1";
	
	public static final int int_OP_ID_value_1 = 1;
	public static final int int_OP_ID_value_20 = 20;
	public static final int int_OP_ID_value_9 = 9;
	
	/**
	 * 信息分享
	 */
	public static final String share_path = "http://"+DNS+"/app/bcjjmj.html";
	
	public static final String Name="商品名称:";
	public static final String DELIVER_TEXT="送货时间";
	
	public static final String NOTIFY="本店免运费！！";
	
	/**
	 * MOST is built once from the initial value, giving "(最多选择 5 张)". Changing MOST_NUM afterwards
	 * leaves MOST unchanged.
	 */
	public static   int MOST_NUM = 5;
	
	public static String MOST = "(最多选择 "+MOST_NUM + " 张)";
	
	public static String is_first = "first"; // 文件是否是第一次安装到手机上
	
	/**
	 * Each list keeps a reference to its activities until they are removed or cleared. The close
	 * methods only call finish() and leave the entries in place.
	 */
	public static List<Activity> stackActivity = new ArrayList<Activity>();
	
	
	public static List<Activity> closeActivity = new ArrayList<Activity>();// 保存图标详情的裂变时的activity
	public static List<Activity> linShiActivitys = new ArrayList<Activity>();// 保存图标详情的裂变时的activity
	
	// 上一个页面的Activity
	public static Activity homePageActivity = null;
	
	public static String dept_id_qx = ""; // 权限检测的
	
	
	/**
	 * 添加Activity
	 */
	public static void addActivity(Activity activity) {
		// Duplicates are allowed; an activity added twice must be removed twice.
		stackActivity.add(activity);

	}

	/**
	 * 保存图标详情的裂变时的activity
	 */
	public static void addBuyGoodsActivity(Activity activity) {
		closeActivity.add(activity);

	}
	public static void addLinShiActivitys(Activity activity) {
		linShiActivitys.add(activity);
	}
	/**
	 * 删除哟个
	 */
	public static void removeBuyGoodsActivity(Activity activity) {
		closeActivity.remove(activity);
	}
	/**
	 * 关闭保存图标详情的裂变时的activity
	 */
	public static void closeBuyGoodsActivity() {
		// Skips activities already finishing so finish() is not repeated. Finished entries stay in
		// closeActivity.
		for (int i = 0; i < closeActivity.size(); i++) {
			if (!closeActivity.get(i).isFinishing())
				closeActivity.get(i).finish();
		}
	}

	/**
	 * 删除Activity
	 */
	public static void removeActivity(Activity activity) {
		// List.remove drops only the first entry equal to the argument.
		stackActivity.remove(activity);
	}

	/**
	 * 清空堆栈
	 */
	public static void clearActivity() {
		// Drops the references without finishing any of the activities.
		stackActivity.clear();
	}

	/**
	 * 关闭Activity(退出程序)
	 */
	public static void closeActivity() {
		// Despite its name, this finishes the entries in stackActivity, not those in the
		// closeActivity list.
		for (int i = 0; i < stackActivity.size(); i++) {
			if (!stackActivity.get(i).isFinishing())
				stackActivity.get(i).finish();
		}
	}
	
	public static void closeLinShiActivitys() {
		for (int i = 0; i < linShiActivitys.size(); i++) {
			if (!linShiActivitys.get(i).isFinishing())
				linShiActivitys.get(i).finish();
		}
	}
	public static void removeLinShiActivitys(Activity activity) {
		linShiActivitys.remove(activity);
	}
	/**
	 * 保存数据的文件名
	 */
	public static final String USERINFO = "userinfo";  // 保存登录信息

	/**
	 * Defaults to 180 px until it is reassigned.
	 */
	public static int WAIT_IMAGE_SIZE = 180; // 等待雷达图的宽（像素），MapLabel按屏幕分辨率设置
	
	/**
	 * 声音和震动的开关
	 * @param audio 音频管理类
	 */
	private void ringAndVibrate(AudioManager audio) {
		
		//普通铃声模式
		int ringerMode = AudioManager.RINGER_MODE_NORMAL;
		//设置系统声音模式：Android 7.0 起，未获准管理勿扰模式时不改动用户的设置
		NotificationManager notifications = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android 7.0 (API 24), setting the ringer mode without do-not-disturb policy access
		// can throw SecurityException. The mode is therefore only set below API 24 or when that
		// access has been granted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || notifications.isNotificationPolicyAccessGranted()) {
			audio.setRingerMode(ringerMode);
		}
		//设置铃声震动状态
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
		//设置通知声震动设置
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
		
	}
	
}
