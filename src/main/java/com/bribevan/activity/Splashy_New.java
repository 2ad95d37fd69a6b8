/*
 * Splash screen that prepares shared state and then routes the user onward. onCreate clears saved
 * login fields unless dlCboxIfChecked is "true", builds the server URLs into MapApps statics and
 * preferences, and starts the push-registration service. It also fires a getDBType request, whose
 * reply, handled by wsh, stores the database type, project name and push marker and registers with
 * the matching push service. A three-second CountDownTimer then opens HomeTab on later launches or
 * GuideActivity on the first, unless the go_in_app button has already opened HomeTab. The "lauch"
 * key in sp is the first-launch flag shared by onCreate and the timer.
 */
package com.bribevan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.baidu.util.Location;
import com.gs.jpush.ExampleUtil;
import com.gs.net.ServiceURL;
import com.gs.service.InitService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.RequestUtils;
import com.gs.util.UtilTool;
import com.gs_sbdt.db.DBUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class Splashy_New extends Activity implements View.OnClickListener {
	// splashy
	private ImageView iv;
	public static boolean is_login = true;// 是否是游客模式
	private SharedPreferences settings, settings2;
	private SharedPreferences.Editor editor;
	private String dlCboxIfChecked = "";
	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";
	private WebServicesMap servicesParameters;
	private List<Map<String, Object>> list;
	private float service_version;// 服务器客户端版本号
	/**
	 * Both are filled from the first row of the getDBType reply; a marker of "2" selects
	 * JPushInterface and "3" selects XGPushManager registration.
	 */
	private String DataBaseType, marker;
	/**
	 * Push token read from or written to the "Splashy_New_Token" string before being sent through
	 * addUserToken.
	 */
	private String token;
	
	@SuppressLint("SdCardPath") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉应用名称 AppName
		setContentView(R.layout.multiview);
		// 关联界面控件
		iv = (ImageView) this.findViewById(R.id.splashyiv);
		findViewById(R.id.go_in_app).setOnClickListener(this);
		// 获取存在XML文件中的登陆用户ID和部门ID、角色ID
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		
		UtilTool.storeString(Splashy_New.this, "isToken_NEW", "true");
		UtilTool.storeString(Splashy_New.this, "longin_token_flag", "false");
		//////数据库文件路径//////////
		String Path_Head;
		// External storage is used when mounted, otherwise the app's private files directory; the
		// chosen root plus /bcjblmj/SQLite becomes the database path and is also saved under
		// SOUBAO_DB_PATH.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			Path_Head = Environment.getExternalStorageDirectory()
					.toString();
		} else {
			Path_Head = this.getFilesDir().toString();
		}
		MapApps.SOUBAO_DB_PATH = Path_Head+"/bcjblmj/SQLite";//工程——数据库文件存放路径
		
		UtilTool.storeString(Splashy_New.this, "SOUBAO_DB_PATH", MapApps.SOUBAO_DB_PATH);
		//////////////////////////////
		
		sp = getSharedPreferences(MapApps.is_first, MODE_PRIVATE);
		// sp and spEd must be set before the timer starts, because onFinish reads and writes the
		// "lauch" key through them.
		spEd = sp.edit();

		// 初始化定位
		UtilTool.initGPS("once", Splashy_New.this, getApplication());

		Intent intent = new Intent(this, InitService.class);// 启动推送注册服务
		startService(intent);
		UtilTool.storeString(Splashy_New.this, "MapApps_isRefresh", "false");
		// 创建 SharedPreferences 来存储IP和端口纯数字数据
		settings = getSharedPreferences("IP_Info", MODE_PRIVATE);
		settings2 = getSharedPreferences("data_Info", MODE_PRIVATE);

		// This editor writes to IP_Info and is committed only in the IP branch below;
		// successGetInfos opens its own editor on the same file.
		editor = settings.edit();

		dlCboxIfChecked = UtilTool.getUserStr(Splashy_New.this, "dlCboxIfChecked");
		// Unless the flag is exactly "true", the identity fields are blanked, while USER_NAME is
		// kept by writing back its own value; user_id, dept_id and n_roleid were read above,
		// before this reset.
		if (!dlCboxIfChecked.equals("true")) {
			UtilTool.storeUser(Splashy_New.this, "USER_NAME", UtilTool.getUserStr(Splashy_New.this, "USER_NAME"));
			UtilTool.storeUser(Splashy_New.this, "USER_ID", "");
			UtilTool.storeUser(Splashy_New.this, "DEPT_ID", "");
			UtilTool.storeUser(Splashy_New.this, "N_ROLEID", "");
			UtilTool.storeUser(Splashy_New.this, "REAL_NAME", "");
			UtilTool.storeUser(Splashy_New.this, "DEPT_NAME", "");
		}

		// ISYUMING records whether a host name is configured: an empty trimmed host stores
		// "false", anything else "true", and the branch below reads it back to choose the URL
		// form.
		if (TextUtils.isEmpty("www.app-server.example".trim())) {
			//不设置域名
			UtilTool.storeString(Splashy_New.this, "ISYUMING", "false");
		} else {
			//设置域名
			UtilTool.storeString(Splashy_New.this, "ISYUMING", "true");
		}
		
		// With "false", the three endpoints are built from ServiceURL's default IP and port plus
		// the XIANGMU context, ending in /MobileCommonServlet?, /uploadImg or /ImageHTTPClient,
		// and IP and port go to IP_Info; otherwise the same three paths hang off the host name and
		// IP_Info is left untouched.
		if(UtilTool.getString(Splashy_New.this, "ISYUMING").equals("false")){
			//不设置域名
			MapApps.IP = ServiceURL.DEFAULTIP;
			MapApps.DUANKOU = ServiceURL.DEFAULTDUANKOU;
			//手动设置IP
			MapApps.URL2 = "http://" + MapApps.IP + ":" + MapApps.DUANKOU + "/"
					+MapApps.XIANGMU+"/MobileCommonServlet?";
			MapApps.PC_IMGURL2 = "http://" + MapApps.IP + ":" + MapApps.DUANKOU + "/"
					+MapApps.XIANGMU+"/uploadImg";
			MapApps.PIC_PATH = "http://" + MapApps.IP + ":" + MapApps.DUANKOU + "/"
					+MapApps.XIANGMU+"/ImageHTTPClient";
			editor.putString("IP", MapApps.IP );
			editor.putString("DUANKOU", MapApps.DUANKOU);
			
			editor.commit();
		}else{
			//设置域名
			//手动设置域名
			MapApps.URL2 = "http://www.app-server.example/"
					+MapApps.XIANGMU+"/MobileCommonServlet?";
			MapApps.PC_IMGURL2 = "http://www.app-server.example/"
					+MapApps.XIANGMU+"/uploadImg";
			MapApps.PIC_PATH = "http://www.app-server.example/"
					+MapApps.XIANGMU+"/ImageHTTPClient";
		}
		// Stored after either branch, so the preferences always hold the base chosen on this
		// launch.
		UtilTool.storeString(Splashy_New.this, "PIC_PATH", MapApps.PIC_PATH);
		UtilTool.storeString(Splashy_New.this, "IP_URL", MapApps.URL2);
		isConnectWeb();//判断服务器是否成功连接，true连接，false不连接
		// This reads the project saved by an earlier getDBType reply, or null on the first run;
		// successGetInfos replaces it when the request just started reports back.
		MapApps.Project = settings.getString("project",null);
		
		// 添加页面跳转
		CountDownTimer timer = new CountDownTimer(3000, 1000) {
			// 倒计时按秒显示
			@Override
			public void onTick(long millisUntilFinished) {

			}

			// 倒计时结束后跳转页面
			@Override
			public void onFinish() {
				// The Location service starts only when the countdown ends; the next screen is
				// then chosen by the "lauch" key.
				Intent intent = new Intent(Splashy_New.this, Location.class);
				startService(intent);
				Intent intent2;
				
				// A non-empty "lauch" means an earlier launch got this far, so HomeTab opens with
				// firstGo and action ISALL; an empty value clears isLoginorNot, opens
				// GuideActivity and writes "first" so the next launch takes the HomeTab path.
				if(sp.getString("lauch", "")!=null
						&&!"".equals(sp.getString("lauch", ""))){ 
					//第2次登陆后HomeTab
					intent2 = new Intent(Splashy_New.this, HomeTab.class);
					//创建意图传递参数
					intent2.putExtra("firstGo", "true");
					intent2.setAction("ISALL"); 
				}else{
					UtilTool.storeString(Splashy_New.this, "isLoginorNot", "");
					intent2 = new Intent(Splashy_New.this, GuideActivity.class);
					//修改sp
					spEd.putString("lauch", "first");
					spEd.commit();
				}
				
				startActivity(intent2);
				Splashy_New.this.finish();
			}
		};
		timer.start();
		//创建数据库
		DBUtils dbHelper = new DBUtils(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the splash image once the activity leaves the screen, so a hidden view does not
		// hold its drawable.
		clearBitmap(iv);
	}

	private void clearBitmap(ImageView iv) {
		// Clearing the callback unlinks the drawable from the view before both image and
		// background are set to null.
		Drawable d = iv.getDrawable();
		if (d != null) {
			d.setCallback(null);
		}
		iv.setImageDrawable(null);
		iv.setBackgroundDrawable(null);
	}

	/**
	 * With a network, getDBType is sent with the extra value 5 * 1000 (5000) and the reply arrives
	 * in wsh.successGetInfos; without one, any progress dialog is hidden and NetworkPromptActivity
	 * opens.
	 */
	public void isConnectWeb() {
		servicesParameters = new WebServicesMap();
	
		if (GetNetWork.getDecideNetwork(Splashy_New.this)) {
			// 获取系统配置项
			new CurrencyTask("getDBType", servicesParameters, wsh,
					Splashy_New.this, 5 * 1000) {
			}.execute();

		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(Splashy_New.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
		// 把最新版本号存储到本地
		SharedPreferences sp = getSharedPreferences("localSBDT", Context.MODE_PRIVATE);
		// The stored "version" only ever rises: a stored 2.0 stays when service_version is lower,
		// and a missing key counts as 0.
		if (sp.getFloat("version", 0f) < service_version) {
			sp.edit().putFloat("version", service_version).commit();
		}
	}

	public void onClick(View view) {
			
		switch (view.getId()) {
		
		// Skips the countdown and opens HomeTab with login_flag "true"; the "lauch" flag is not
		// written on this path.
		case R.id.go_in_app:
			Intent i = new Intent(this, HomeTab.class);
			i.putExtra("login_flag", "true");
			startActivity(i);
			finish();
			break;
			
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed by returning true; Back ends the whole process rather than only
		// finishing the activity.
		super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:////退出应用
			android.os.Process.killProcess(android.os.Process.myPid());

		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		BaiduServiceUtil.dismissDialog();
	}

	/**
	 * Receives replies to both requests this class sends; only successGetInfos acts, so no-info,
	 * network and data errors have no effect.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this) {
		public void noInfos(Context context, String methodName) {

		}

		public void netWorkError(Context context, String methodName) {

		}

		public void getDataError(Context context, String methodName) {

		}

		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			
			if ("getDBType".equals(methodName)) {// 查询系统中数据库类型表
				// Everything comes from the first row of connList: DBType, push and later
				// itemName; the marker is saved under "pushmarker" before the push choice.
				list = (List<Map<String, Object>>) connMap.get("connList");
				DataBaseType = (String) list.get(0).get("DBType");
				 marker = (String) list.get(0).get("push");
				 UtilTool.storeString(Splashy_New.this, "pushmarker", marker);
				 
				// For marker "2", JPushInterface is initialised and the alias is queued; a token
				// is sent only if USER_ID and the previously stored Splashy_New_Token are both
				// non-empty and not the text "null".
				if("2".equals(marker)){
					//极光token获取
					//调试模式
					JPushInterface.setDebugMode(false); 
					//注册应用
					JPushInterface.init(Splashy_New.this);
					//设置别名为deviceID
					setAlias();
					//获取用户user_id
					user_id = UtilTool.getUserStr(Splashy_New.this, "USER_ID");
					if(user_id!=null&&!"".equals(user_id)&&!"null".equals(user_id)){
						//将user_id存入mobile_user表
						token = UtilTool.getString(Splashy_New.this, "Splashy_New_Token");
						if(token!=null&&!"".equals(token)&&!"null".equals(token)){
							//将token存储到数据库
							addUserToken(user_id, token);
						}
					}
				}else if("3".equals(marker)){
					//信鸽token获取
					//注册信鸽
					XGPushManager.registerPush(getApplicationContext(),  
				            new XGIOperateCallback() {  
				                // After successful registration the token is fetched, stored under
				                // Splashy_New_Token (the key the marker "2" path reads) and sent
				                // if a USER_ID is present.
				                @Override  
				                public void onSuccess(Object data, int flag) {
				                	CacheManager.getRegisterInfo(getApplicationContext());
				                	// 注册完成后才有token
				                	token = XGPushConfig.getToken(Splashy_New.this.getApplicationContext());
				                	UtilTool.storeString(Splashy_New.this, "Splashy_New_Token", token);

				                	//Toast显示Token值
				                	Toast.makeText(Splashy_New.this, "信鸽token值："+token, Toast.LENGTH_LONG).show();

				                	//获取用户user_id
				                	user_id = UtilTool.getUserStr(Splashy_New.this, "USER_ID");
				                	if(user_id!=null&&!"".equals(user_id)&&!"null".equals(user_id)){
				                		//将user_id存入mobile_user表
				                		addUserToken(user_id, token);
				                	}
				                }  
				                @Override  
				                public void onFail(Object data, int errCode, String msg) {
				                }  
				            }); 
				}
				
				//Project存入SP
				MapApps.Project = (String) list.get(0).get("itemName");
				
				// Saves the database type and project to IP_Info, so onCreate can restore
				// MapApps.Project on the next launch.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("DataBaseType", DataBaseType);
				//将项目名称存储到本地
				editor.putString("project", MapApps.Project);
				editor.commit();
				MapApps.DATABASETYPE = DataBaseType;
				
			} else if("addUserToken".equals(methodName)){//用户信息添加数据库表字段,暂未写状态码
				
			}
		}
	};
	
	/**
     * 添加用户token  到数据库表
     */
    public void addUserToken(String user_id, String token) {
    	// A fresh map replaces the one isConnectWeb used, holding the user id and then the token;
    	// the reply comes back to wsh, whose addUserToken branch does nothing.
    	servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", token);
		
		if (GetNetWork.getDecideNetwork(Splashy_New.this)) {
			new CurrencyTask("addUserToken", servicesParameters, wsh,
					Splashy_New.this) {
			}.execute();

		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(Splashy_New.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	//极光推送
	private static final int MSG_SET_ALIAS = 1010;
	/**
	 * Runs alias requests on the thread that created the activity: setAlias posts the first, and
	 * mAliasCallback re-posts the same alias after 3000 ms whenever the code is not 0 and the
	 * device is connected, so failures retry until one succeeds or the connection drops.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				
				// 设置别名
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			}
		}
	};

	/**
	 * First-launch preferences, in the file named by MapApps.is_first; opened in onCreate and read
	 * by the countdown timer.
	 */
	private SharedPreferences sp;

	private SharedPreferences.Editor spEd;

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			if (code == 0) {
			} else {
				if (ExampleUtil.isConnected(getApplicationContext())) {
					// 延迟 3 秒来调用 Handler 设置别名
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							3000);
				}
			}
		}

	};
	
	/**
	 * The alias is the device id with hyphens removed, so "ab-12-cd" becomes "ab12cd"; an empty
	 * result, or one ExampleUtil rejects, shows a toast and sets no alias.
	 */
	private void setAlias() {
		String alias = RequestUtils.getDeviceId(this).replaceAll("-", "");

		if (TextUtils.isEmpty(alias)) {
			Toast.makeText(this, R.string.error_alias_empty, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			Toast.makeText(this, R.string.error_tag_gs_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 调用 Handler 来异步设置别名
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}



}
