/*
 * Runs the login screen: it pre-fills the user name and saved password from the local "userinfo"
 * history, sends the entered credentials to the "getUsers_SouBao_Token_djz1" web service through
 * CurrencyTask, and on success stores the returned user fields, updates the history and leaves the
 * screen. onCreate builds the views through findView before onResume fills them. A popup of past
 * user names is built by initPopup and toggled from onClick, whose history-row cases read the row
 * index from each view's tag. logining picks a login type from the shape of the name and checks
 * the input, and the reply arrives later at the wsh handler.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.LoginedUserAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.util.ValidateImageView;
import com.gs.view.MyDialog;
import com.gs_sbdt.db.DBUtils;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 程序登录
 */
public class Login extends Activity implements OnClickListener {

	private int tag = 0;
	private String[] responseArray = null;
	private MyDialog is_pay_ment;
	private LinearLayout maintop_button_fh;
	private CheckBox cb_mima,checkbox_dl_xy;
	private Button pay_yes, pay_cannel, btn_enter,btn_logintoregist;
	/**
	 * Rows of the last login reply; only the first row is read.
	 */
	private List<Map<String, Object>> list;// 返回值储存list
	private LoginedUserAdapter mAdapter;
	private PopupWindow mPopup;
	private TextView maintop_titleTextView,forget_psw;
	private ImageButton login_xiala_button;
	/**
	 * Typing in edt_dl_name clears edt_dl_pwd through the watcher added in findView, so code that
	 * fills both must set the name first.
	 */
	private EditText edt_dl_name, edt_dl_pwd, edt_dl_yzm;
	private LinearLayout linearlayout_dl_yzm;
	private ValidateImageView view = null;
	private WebServicesMap servicesParameters;
	protected SharedPreferences sharedPreferences;
	private SharedPreferences settings1;
	private RelativeLayout main;
	private String userName_reg = "";
	private String user_login_data = "";
	private String dl_yh_txt, dl_pwd_txt, dl_yzm_txt, type;
	private Intent intent;
	/**
	 * Saved user names from the "userinfo" table; a history row's tag is an index into this list,
	 * so it must match the data the adapter shows.
	 */
	private List<String> str_dataList = new ArrayList<String>();
	/**
	 * Result of DBUtils.selectPwd for one name; a list that prints as "[null]" is treated as
	 * having no saved password.
	 */
	private List<String> Str_dataPwd = new ArrayList<String>();
	/**
	 * mima is the password written to history on success; it is set only while cb_mima is checked.
	 */
	private String username, mima;
	private boolean dlCboxIfChecked = false;
	/**
	 * Set on the first dropdown tap, so that tap builds the popup once more even if onCreate
	 * already built one.
	 */
	private boolean mInitPopup;
	/**
	 * Tracks whether the popup was last shown or dismissed by this class, so each dropdown tap
	 * flips it.
	 */
	private boolean mShowing = false;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Registers this screen with MapApps; onDestroy removes it again, so the two calls stay
		// paired.
		MapApps.addActivity(this);
		settings1 = getSharedPreferences("loginedusertbl", MODE_PRIVATE);// 获取文件的对象
		intent = getIntent();
		// Null when the screen is not opened from registration; findView and onResume both test
		// it.
		userName_reg = intent.getStringExtra("userName_reg");// 注册成功后传入的用户名
		findView();
	}

	// 初始化方法
	public void findView() {
		// The login form is inflated into main_tab_container of the main layout, so the
		// findViewById calls below work only after addView has run.
		LinearLayout layoutView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.login, null);
		LinearLayout linearLayout = (LinearLayout) Login.this
				.findViewById(R.id.main_tab_container);
		linearLayout.addView(layoutView);
		linearLayout.setBackgroundColor(getResources().getColor(R.color.gouwuche_gray));
		btn_enter = (Button) findViewById(R.id.btn_dl_reg);
		btn_enter.setOnClickListener(this);
		maintop_titleTextView = (TextView) findViewById(R.id.maintop_title);
		maintop_titleTextView
				.setText("登 录");
		maintop_titleTextView.setVisibility(View.VISIBLE);
		maintop_button_fh = (LinearLayout) findViewById(R.id.maintop_button_fh);
		maintop_button_fh.setOnClickListener(this);
		maintop_button_fh.setVisibility(View.VISIBLE);
		checkbox_dl_xy = (CheckBox) findViewById(R.id.checkbox_dl_xy);
		forget_psw = (TextView) findViewById(R.id.forget_psw);
		forget_psw.setOnClickListener(this);

		edt_dl_name = (EditText) findViewById(R.id.edt_dl_nc);
		cb_mima=(CheckBox)findViewById(R.id.cb_mima);
	
		// A name passed in from registration takes priority, and onResume then skips the history
		// prefill.
		if (userName_reg != null && !"".equals(userName_reg)) {
			edt_dl_name.setText(userName_reg);
		}
		edt_dl_pwd = (EditText) findViewById(R.id.edt_dl_mm);
		btn_logintoregist = (Button) findViewById(R.id.btn_logintoregist);
		btn_logintoregist.setVisibility(View.VISIBLE);
		btn_logintoregist.setOnClickListener(this);
		
		login_xiala_button = (ImageButton) findViewById(R.id.login_xiala);
		login_xiala_button.setOnClickListener(this);
		// With no saved names the dropdown button is hidden and no popup exists until a later
		// reload.
		str_dataList = DBUtils.selectAll("userinfo", Login.this);
	
		if (str_dataList == null || str_dataList.equals("")
				|| str_dataList.size() == 0) {
			//没有数据
			login_xiala_button.setVisibility(View.GONE);
		
		}else {
			Log.i("newdatalist", str_dataList.toString());
			initPopup(str_dataList);
		}
		edt_dl_name.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						// Any edit of the name, including setText from code, blanks the password,
						// so a password never stays paired with a different name.
						edt_dl_pwd.setText("");
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
		
		// The confirm dialog is created once; its yes and cancel listeners are replaced on every
		// delete tap in onClick.
		is_pay_ment = MyDialog.createDialog(this, R.layout.is__delete);
		pay_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
		pay_cannel = (Button) is_pay_ment.findViewById(R.id.pay_cannel);
	}

	@Override
	protected void onResume(){
		super.onResume();
		String name="";
		// The literal "null" is also treated as no registered name. The history's first name is
		// filled before its password because setting the name clears the password field.
		if (userName_reg == null || "".equals(userName_reg)||"null".equals(userName_reg)) {
			str_dataList= DBUtils.selectAll("userinfo", Login.this);// 登陆历史记录
			if (str_dataList != null && !str_dataList.equals("")&& str_dataList.size() != 0) {
				name = str_dataList.get(0).toString();
				edt_dl_name.setText(name);
			}
			// Runs even with empty history, in which case it looks up the password for the empty
			// name "".
			Str_dataPwd= DBUtils.selectPwd("userinfo", name, Login.this);
			if(Str_dataPwd.size()!=0&&!Str_dataPwd.toString().equals("[null]")){
				String pwd=Str_dataPwd.get(0).toString();
				edt_dl_pwd.setText(pwd);
				cb_mima.setChecked(true);
			}
			
		}
		
	}
	private void initPopup(List<String> datalist) {
		mAdapter = new LoginedUserAdapter(Login.this, datalist);
		LinearLayout popupWindow_view = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.mylistview_zlw, null);
		mListView = (ListView) popupWindow_view.findViewById(R.id.mylistview_z);
		mListView.setAdapter(mAdapter);
		int height = LayoutParams.WRAP_CONTENT;// 宽高
		// Width follows the password field's current measured width plus 5 pixels.
		int width = edt_dl_pwd.getWidth() + 5;
		mPopup = new PopupWindow(popupWindow_view, width, height, true);// 加载视图和宽高
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(false);// 不获得焦点
		// A PopupWindow needs a background drawable for outside touches to dismiss it.
		mPopup.setBackgroundDrawable(new BitmapDrawable());// 设置背景
		mPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		String nameToDelete;
		int position;
		switch (v.getId()) {
		case R.id.login_xiala:
			if (str_dataList != null && str_dataList.size() > 0) {
				if (!mInitPopup) {
					mInitPopup = true;
					initPopup(str_dataList);
				}
			}
			if (mPopup != null) {
				if (!mShowing) {
					// Dropped 5 pixels below the name field.
					mPopup.showAsDropDown(edt_dl_name, 0, 5);
					mShowing = true;
				} else {
					mPopup.dismiss();
					mShowing = false;
				}
			}
			break;
		case R.id.forget_psw:
			Intent intents=new Intent(this,ForgetPswActivity.class);
			startActivity(intents);
			break;
			
		case R.id.btn_dl_reg:
			UtilTool.hiddeSoftInput(Login.this, v);
			logining();
			break;
		case R.id.logined_user_zlw:
			// 获取点击的某一行数据
			int p = (Integer) v.getTag();
			// 赋值到edittext和当前的list值
			edt_dl_name.setText(str_dataList.get(p));
			edt_dl_name.setSelection(str_dataList.get(p).length());
			// Looks up that name's saved password after the name is set, because setting the name
			// has just cleared the password field.
			Str_dataPwd = DBUtils.selectPwd("userinfo", str_dataList.get(p).toString(), Login.this);
			if(Str_dataPwd.size()!=0&&!Str_dataPwd.toString().equals("[null]")){
				String pwd=Str_dataPwd.get(0).toString();
				edt_dl_pwd.setText(pwd);
				cb_mima.setChecked(true);
			}
			mPopup.dismiss();
			mShowing = false;
			break;
		case R.id.logineduser_imagebutton_zlw:
			 // Same tag-as-index rule as the row tap, but for the row's delete button.
			 position = (Integer) v.getTag();
			 nameToDelete = str_dataList.get(position);
			// Replacing the listener each time makes the confirm button delete only the name
			// captured by this tap. The list is then reloaded and pushed into the adapter, and the
			// dropdown button is hidden once no names remain.
			pay_yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					is_pay_ment.dismiss();
					DBUtils.deleteById("userinfo", Login.this, nameToDelete); // 根据用户名删除
					mShowing=false;
					str_dataList = DBUtils.selectAll("userinfo", Login.this);
					mAdapter.setData(str_dataList);
					mAdapter.notifyDataSetChanged();
					if(str_dataList.size()==0){
						login_xiala_button.setVisibility(View.GONE);
					}
				}
			});
			pay_cannel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					is_pay_ment.dismiss();
				}
			});
			try {
				// Shows the dialog only when it is not already visible; any exception from show is
				// swallowed.
				if (is_pay_ment != null && !is_pay_ment.isShowing()) {
				
					is_pay_ment.show();
				}
			} catch (Exception e) {
			}
			break;
		case R.id.btn_logintoregist:
			Intent intent = new Intent(Login.this, RegisterActivity.class);
			intent.setAction("toLogin");
			startActivity(intent);
			
			break;
		case R.id.maintop_button_fh:
			finish();
			break;
		}
	}

	// 登录
	private void logining() {
		dl_yh_txt = edt_dl_name.getText().toString().trim();// 用户名、邮箱、手机号
		if (str_onlyNum(dl_yh_txt)) {// 如果只有数字则为手机号登陆
			type = "2";
		} else if (strHasNoAt(dl_yh_txt)) {// 不含@符号
			type = "1";
		} else {// 含有@符号
			type = "3";
		}
		dl_pwd_txt = edt_dl_pwd.getText().toString().trim();// 密码
		if (isLegal(dl_yh_txt, dl_pwd_txt)) {
			ProgressUtil.show(Login.this, "正在验证输入信息...");
			servicesParameters = new WebServicesMap();
			// Six values go in, all under the key "String": name, trimmed password, type, "2", the
			// stored push token, and "1".
			servicesParameters.put("String", dl_yh_txt);
			servicesParameters.put("String", dl_pwd_txt);
			servicesParameters.put("String", type);
			servicesParameters.put("String", "2"); // 登陆标示
			String cid = UtilTool.getString(Login.this, "Splashy_New_Token");//注册个推成功后返回的token 
			servicesParameters.put("String", cid);
			servicesParameters.put("String", "1");
			
			//判断网络
			if(GetNetWork.getDecideNetwork(this)){
				new CurrencyTask("getUsers_SouBao_Token_djz1", servicesParameters,wsh, Login.this) {}.execute();
			}else{
				ProgressUtil.hide();
				Intent intent = new Intent(this, NetworkPromptActivity.class);
				startActivity(intent);
			}
			
		}
	}
	/**
	 * Callbacks for CurrencyTask replies; each one checks methodName so only the login call's
	 * results are handled here.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this){

		public void netWorkError(Context mContext, String methodName) {
			Toast.makeText(Login.this, "网络连接失败!!", Toast.LENGTH_SHORT).show();
		}

		public void getDataError(Context mContext, String methodName) {
			Toast.makeText(Login.this, "数据库连接出错!!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void successGetInfos(Context mContext,
				Map<String, Object> connMap, String methodName) {
			
			if("getUsers_SouBao_Token_djz1".equals(methodName)){
				list = (List<Map<String, Object>>) connMap.get("connList");
				if (list != null && list.size() > 0) {
					// Appending "" turns a missing column into the text "null", whereas
					// V_EXTENSIONID falls back to "".
					String user_name = list.get(0).get("USER_NAME") + "";
					String user_id = list.get(0).get("USER_ID") + "";
					String dept_id = list.get(0).get("DEPT_ID") + "";
					String user_realname = list.get(0).get("REAL_NAME") + "";
					String user_deptName = list.get(0).get("DEPT_NAME") + "";
					String n_roleid = list.get(0).get("N_ROLEID") + "";
					// A user without an invitation code has none to show.
					String user_yqm = list.get(0).get("V_EXTENSIONID") == null ? "" : list.get(0).get("V_EXTENSIONID").toString();
					UtilTool.storeUser(Login.this, "USER_NAME", user_name);
					UtilTool.storeUser(Login.this, "USER_ID", user_id);
					UtilTool.storeUser(Login.this, "DEPT_ID", dept_id);
					UtilTool.storeUser(Login.this, "REAL_NAME", user_realname);
					UtilTool.storeUser(Login.this, "DEPT_NAME", user_deptName);
					UtilTool.storeUser(Login.this, "N_ROLEID", n_roleid);
					UtilTool.storeUser(Login.this, "V_EXTENSIONID", user_yqm);
					UtilTool.storeUser(Login.this, "my_psw",edt_dl_pwd.getText()
							.toString());
					UtilTool.storeUser(Login.this, "my_user_name",edt_dl_name.getText()
							.toString());

					username=edt_dl_name.getText().toString();
					//记住密码以及登录历史的处理
					if(cb_mima.isChecked()){
						mima=edt_dl_pwd.getText().toString();
					}
					// An existing row for the name is deleted and inserted again, so the table
					// keeps a single row per name that holds the latest mima.
					int size = DBUtils.choose("userinfo", Login.this, username); // 查询是否存在相同数据
					if (size != 0) {
							DBUtils.deleteById("userinfo", Login.this, username);
							DBUtils.insertUser("userinfo", username, mima, Login.this);
					} else {
							DBUtils.insertUser("userinfo",username,mima,Login.this);
					}

					dlCboxIfChecked = checkbox_dl_xy.isChecked();
					UtilTool.storeUser(Login.this, "dlCboxIfChecked",dlCboxIfChecked + "");
					// Re-reads the role just stored; role "2" with a non-empty user id also
					// updates the "bcjblmj_name" table.
					n_roleid = UtilTool.getUserStr(Login.this, "N_ROLEID");
					if(user_id!=null&&!"".equals(user_id)&&"2".equals(n_roleid)){
						DBUtils.Update("bcjblmj_name", Login.this, user_id);
					}
					// Screens that open login for a purpose (the SHOPED extra, or the "idea" or
					// "changePsw" actions) are simply finished, which returns to the caller. Every
					// other case opens HomeTab and marks the user as logged in.
					if("SHOPED".equals(getIntent().getStringExtra("CHECKED"))){
						finish();
					}else if(getIntent().getAction()!=null&&getIntent().getAction().equals("idea")){
						//是提出意见页面跳转过来的
						finish();
					}else if(getIntent().getAction()!=null&&getIntent().getAction().equals("changePsw")){
						//是修改密码页面跳转过来的
						finish();
					}else{
						String pushMarker = UtilTool.getString(mContext, "pushmarker");
						// The push service starts, with a heartbeat interval of 30, only when
						// "pushmarker" is stored as "1".
						if ("1".equals(pushMarker)) {
							PushManager.getInstance().initialize(getApplicationContext());//初始化推送
							PushManager.getInstance().setHeartbeatInterval(getApplicationContext(), 30);
						}
						// 首页选中第4个标签
						Intent intent = new Intent(Login.this, HomeTab.class);
						intent.putExtra("firstGo", "true");
						intent.putExtra("currentIndex", 3);
						startActivity(intent);
						UtilTool.storeString(Login.this, "isLoginorNot", "true");
						MapLabel.isLogin=true;
						finish();
					}
					
					// finish() does not end this method, so the refresh flag is stored after every
					// branch above.
					UtilTool.storeString(Login.this, "MapApps_isRefresh", "true");
				} else {
					Toast.makeText(Login.this, "返回值为空!!", Toast.LENGTH_SHORT).show();
				}
			}
		
		};
		
		// An empty result for the login call is shown as the login error message.
		public void noInfos(android.content.Context context, String methodName) {
			if("getUsers_SouBao_Token_djz1".equals(methodName)){
				Toast.makeText(Login.this, R.string.loginError, Toast.LENGTH_SHORT).show();
			}
		};

	};
	
	private boolean isLegal(String nameStr, String pwdStr) {
		boolean result = true;
		// The name is checked first, so only one toast appears even when both fields are empty.
		if (nameStr == null || nameStr.equals("") || nameStr.length() <= 0) {
			Toast.makeText(getBaseContext(), "用户名不能为空", Toast.LENGTH_LONG)
					.show();
			result = false;
		} else if (pwdStr == null || pwdStr.equals("")
				|| pwdStr.trim().length() <= 0) {
			Toast.makeText(getBaseContext(), "密码不能为空", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}
	
	//判断str是否不含@符号
	public boolean strHasNoAt(String str){
		// 判断是否含有@符号
		boolean a=true;
		// Trims first, so surrounding spaces do not affect the result; "@" anywhere in the name
		// gives false.
		str = str.trim();
		if(str.contains("@")){
			return !a;
		}else{
			return a;
		}
	}
	public boolean str_onlyNum(String str) {//是否只有数字
    	// TextUtils.isDigitsOnly returns true for an empty string.
    	return TextUtils.isDigitsOnly(str);
	}
	
	// 检测字符串是否符合 数字字母下划线 的规范
	public boolean strReg_numchar(String str) {
		// In Java \w means ASCII letters, digits and underscore; the + requires at least one, so
		// "" fails, "ab_1" passes and "a-b" fails.
		String regex = "^\\w+$";// 定义字符判断规则
		boolean flag = false;
		if (str.trim().matches(regex)) {
			flag = true;
		}
		return flag;
	}

	// 获取4个1--9之间的随机数
	private String[] getRandomInteger() {
		String[] reuestArray = new String[4];
		for (int i = 0; i < 4; i++) {
			// Math.random() is in [0,1), so value*9+1 lies in [1,10) and the cast gives 1 to 9.
			// For example 0.5 gives 5.5, which becomes 5.
			reuestArray[i] = String.valueOf((int) (Math.random() * 9 + 1));// 0.0到1.0之间的随机数*(上限-下限)+下限
		}
		return reuestArray;
	}

	// 将数组转换成字符串 4位数字
	private String getResponseStr(String[] response) {
		// Joins the pieces in order with no separator: {"3","7","1","9"} becomes "3719".
		StringBuffer stringBuffer = new StringBuffer();
		for (String str : response) {
			stringBuffer.append(str);
		}
		return stringBuffer.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}
}
