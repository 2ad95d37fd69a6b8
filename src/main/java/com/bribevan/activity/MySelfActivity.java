/*
 * Shows the user's account page inside the container of the shared main layout, switching between
 * logged-in and logged-out views from values cached in local storage. Each onResume reloads those
 * values; if a user is logged in it requests the review state ("getShzt_SouBao"), and the
 * handler's success callback then requests the personal details ("getDetailInformation_souBao") to
 * load the avatar. The three request methods share one parameter map and one handler, wsh, which
 * sorts each reply by method name. Logging out clears the cached ids and preferences, then asks
 * the server to drop the user's token. Most entry rows check for a user id and send users without
 * one to the login screen.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.AsyncImageLoader;
import com.gs.util.FileCache2;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.CircleImageView;
import com.gs.view.MyDialog;
import com.gs.view.iTab;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class MySelfActivity extends Activity implements View.OnClickListener, iTab.OnTabClickListener {
	
	/**
	 * Clickable rows of the inflated account layout; each one except the header is routed through
	 * onClick by its view id.
	 */
	private RelativeLayout my_dingdan, myself_more, myself_collect2,myself_btn_gwc_click,head_lay,myself_yhj;
	private TextView top_title, myself_txt_userName,tv_out,tv_wxts,tv_hengxian;
	private Button maintop_btn_left, maintop_btn_right, maintop_button_right_tc,out_cannel,out_yes;

	/**
	 * Avatar address last shown; onResume compares it with the stored "head_url" to tell when the
	 * avatar has changed.
	 */
	private String head_url_old;
	private CircleImageView head_img;
	private MyDialog is_out;

	/**
	 * Cached login values. They start empty, are refilled from local storage by getUserInfo on
	 * each resume, and are reset by exitUser; an empty user_id means no one is logged in.
	 */
	private String user_id = "", dept_id = "", n_roleid = "",user_name="";
	/**
	 * The "user_info" preferences; exitUser clears every entry through the editor, and noInfos
	 * writes two empty values.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	Bitmap defaultBmp;
	 AsyncImageLoader asyncImageLoader;// 二次封装过的图片缓存类
	/**
	 * Rows from the last personal-details reply and the last review-state reply.
	 */
	private List<Map<String, Object>> list,list_sh;
	/**
	 * Rebuilt by each request method before its call, so each request gets only its own values.
	 */
	private WebServicesMap servicesParameters;
	private String n_yhpf = "";
	private ImageView commit_start;
	
	private boolean isAfreshLogin=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		MapApps.addActivity(this);
		top_title = (TextView) findViewById(R.id.maintop_title);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText("我的商城");
		
		// One dialog built once and reused as the logout confirmation; onClick hides two of its
		// text views and sets its message each time it is shown.
		is_out = MyDialog.createDialog(this,R.layout.is_pay_ment);
		out_cannel = (Button) is_out.findViewById(R.id.pay_cannel);
		out_yes = (Button)	  is_out.findViewById(R.id.pay_yes);
		tv_out = (TextView)  is_out.findViewById(R.id.tv_payment);
		tv_wxts = (TextView)  is_out.findViewById(R.id.tv_wxts);
		tv_hengxian = (TextView)  is_out.findViewById(R.id.tv_hengxian);
		 
		// 用于异步加载图片的类
		asyncImageLoader = new AsyncImageLoader();
		// 初始化默认的头像文件
		BitmapDrawable bd = (BitmapDrawable)getResources().getDrawable(R.drawable.myself_head_img);
		defaultBmp = bd.getBitmap();
		
		// Opened once so that exitUser and the handler write through the same editor.
		settings = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		editor = settings.edit();

		findView();

	}

	/**
	 * 查找控件
	 */
	public void findView() {

		// The account layout is added into the tab container of R.layout.main, so the findViewById
		// calls below only find its views after this addView.
		View layoutView = LayoutInflater.from(this).inflate(R.layout.myself,
				null);
		LinearLayout linearLayout = (LinearLayout) this
				.findViewById(R.id.main_tab_container);
		linearLayout.setBackgroundColor(getResources().getColor(
				R.color.gouwuche_gray));
		linearLayout.addView(layoutView);

		head_img = (CircleImageView) findViewById(R.id.my_head_img);
		head_lay = (RelativeLayout) findViewById(R.id.head_lays);
		commit_start = (ImageView) findViewById(R.id.commit_start);

		// Opening the personal data page requires a user id; without one a toast is shown and the
		// login screen opens.
		head_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (user_id != null && !"".equals(user_id)) {
					Intent intent = new Intent(MySelfActivity.this,PersonalDataActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(MySelfActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
					intentLogin();
				}

			}
		});

		maintop_btn_left = (Button) findViewById(R.id.maintop_myself_zhuce);
		maintop_btn_left.setOnClickListener(this);
		maintop_btn_left.setText("注 册");
		maintop_btn_right = (Button) findViewById(R.id.maintop_myself_denglu);
		maintop_btn_right.setOnClickListener(this);
		maintop_btn_right.setText("登 录");
		maintop_button_right_tc = (Button) findViewById(R.id.maintop_button_right_tc);
		myself_txt_userName = (TextView) findViewById(R.id.myself_txt_username);
		maintop_button_right_tc.setOnClickListener(this);

		my_dingdan = (RelativeLayout) findViewById(R.id.myself_btn_dingdan_click);
		myself_more = (RelativeLayout) findViewById(R.id.myself_more_lay);
		my_dingdan.setOnClickListener(this);
		myself_more.setOnClickListener(this);
		myself_collect2 = (RelativeLayout) findViewById(R.id.myself_collect_lay);
		myself_collect2.setOnClickListener(this);

		myself_btn_gwc_click = (RelativeLayout) findViewById(R.id.myself_btn_gwc_click);
		myself_btn_gwc_click.setOnClickListener(this);
		myself_yhj = (RelativeLayout) findViewById(R.id.myself_yh_lay);
		myself_yhj.setOnClickListener(this);
	}

	/**
	 * 退出登录时需要的工作
	 */
	public void exitUser() {

		// Resets the page to its logged-out look and clears the stored ids and preferences.
		myself_txt_userName.setText("您还没有登录，请先登录");
		commit_start.setVisibility(View.GONE);
		head_img.setImageResource(R.drawable.myself_head_img);
		UtilTool.storeUser(MySelfActivity.this, "USER_ID", "");
		UtilTool.storeUser(MySelfActivity.this, "DEPT_ID", "");
		UtilTool.storeUser(MySelfActivity.this, "N_ROLEID", "");
		maintop_button_right_tc.setVisibility(View.GONE);
		maintop_btn_right.setVisibility(View.VISIBLE);
		maintop_btn_left.setVisibility(View.VISIBLE);
		editor.clear().commit();
		MapApps.dept_id_qx="";//置空权限，退出后再登录
		 // Runs before user_id is reset below, because delToken sends the current user_id; if the
		 // order were swapped, an empty id would be sent.
		 delToken();
		dept_id = "";
		user_id = "";
		n_roleid = "";
	}

	/**
	 * 
	 * 根据userid删除用户token
	 */
	private synchronized void delToken() {
		// Sends "clearToken" with the user id. With no network it hides the progress indicator and
		// opens the network prompt page, and no request is sent.
		ProgressUtil.show(this, R.string.loading);
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		// 判断有无网络
		if (GetNetWork.getDecideNetwork(MySelfActivity.this)) {
			new CurrencyTask("clearToken",
					servicesParameters, wsh, MySelfActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(MySelfActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 
	 * 获取审核状态
	 */
	public synchronized void getSHZT() {
		// Sends the user, department and role ids to "getShzt_SouBao". A successful reply leads on
		// to loadPersonal, so the page makes two requests in sequence.
		ProgressUtil.show(MySelfActivity.this, R.string.loading);
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", n_roleid);
		// 判断有无网络
		if (GetNetWork.getDecideNetwork(MySelfActivity.this)) {
			new CurrencyTask("getShzt_SouBao",
					servicesParameters, wsh, MySelfActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(MySelfActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 
	 * 获取个人信息（获取头像图片地址）
	 */
	private synchronized void loadPersonal() {
		ProgressUtil.show(this, R.string.loading);
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("Integer", 55);
		servicesParameters.put("String", n_roleid);// 角色ID
		servicesParameters.put("Integer", 300);
		// 判断有无网络
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(
					"getDetailInformation_souBao", servicesParameters, wsh,
					this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this,
					NetworkPromptActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * WebServicesHandler数据接口回调
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {

			// Replies are told apart by the method name passed to the task.
			if ("getShzt_SouBao".equals(methodName)) {
				list_sh = (List<Map<String, Object>>) connMap.get("connList");
				if (list_sh != null) {
					// Each pass overwrites n_yhpf, so only the last row's value is used; an empty
					// list keeps the previous value.
					for (int i = 0; i < list_sh.size(); i++) {
						n_yhpf = (String) list_sh.get(i).get("n_yhpf");
					}

					// An empty value or the text "null" hides the rating image; any other value is
					// parsed as an int and passed to setStart.
					if (n_yhpf == null || "".equals(n_yhpf)
							|| "null".equals(n_yhpf)) {
						commit_start.setVisibility(View.GONE);
					} else {
						commit_start.setVisibility(View.VISIBLE);
						setStart(Integer.parseInt(n_yhpf));
					}
				}
				// Called after the review-state reply, even when its list is null, so the avatar
				// is loaded after that reply.
				loadPersonal();

			} else if ("getDetailInformation_souBao".equals(methodName)) {
				list = (List<Map<String, Object>>) connMap.get("connList");
				if (list != null) {
					String head_url = "";
					// Takes the part of PICNAME before the first "#": "a.jpg#b.jpg" gives "a.jpg".
					// A missing, empty or "null" value leaves head_url empty.
					if (list.get(0).get("PICNAME") != null
							&& !"".equals(list.get(0).get("PICNAME"))
							&& !"null".equals(list.get(0).get("PICNAME"))) {
						head_url = list.get(0).get("PICNAME").toString()
								.split("#")[0];
					}

					// An empty or "null" address becomes "default" before it is stored and handed
					// to the image loader.
					if (head_url == null || head_url.equals("null")
							|| head_url.equals("")) {
						head_url = "default";
					}
					// Stored both here and under "head_url", so the next onResume sees no change
					// unless another screen writes a new value.
					head_url_old = head_url;
					UtilTool.storeUser(MySelfActivity.this, "head_url",
							head_url);
					FileCache2.initPhoto(head_img, head_url, defaultBmp,
							context, asyncImageLoader);

				}
			}
		};

		// Network and data errors are ignored here.
		public void netWorkError(Context context, String methodName) {
		};

		public void getDataError(Context context, String methodName) {
		};

		// When the review-state call has no data, the two related preference values are reset to
		// empty strings.
		public void noInfos(Context context, String methodName) {
			if ("getShzt_SouBao".equals(methodName)) {
				editor.putString("USER_SJSHZT", "");
				editor.putString("USER_LSSJ", "");
				editor.commit();
			}
		};

	};

	@Override
	public void onTabClick(int tabId) {
		// With no cases, every tab id falls to default, so a tab click does nothing here.
		switch (tabId) {
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintop_myself_denglu: // 登录
			Intent int_login = new Intent(MySelfActivity.this, Login.class);
			startActivity(int_login);

			break;
		case R.id.maintop_button_right_tc: // 注销
			// The listeners below are set again on each click, replacing the ones from the last
			// time the dialog was shown.
			is_out.show();
			tv_wxts.setVisibility(View.GONE);
			tv_hengxian.setVisibility(View.GONE);
			tv_out.setText("确认退出当前用户？");
			// Confirming marks the user as logged out, then calls exitUser, which clears the
			// stored data and sends the token request.
			out_yes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					is_out.dismiss();
					MapLabel.isLogin=false;
					UtilTool.storeString(MySelfActivity.this, "isLoginorNot", "false");
					exitUser();
					UtilTool.storeString(MySelfActivity.this, "MapApps_isRefresh", "false");
					
				}
			});
			out_cannel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(is_out!=null&&is_out.isShowing()){
						is_out.dismiss();
					}
					
				}
			});
			
			break;
		case R.id.maintop_myself_zhuce: // 注册
			Intent int_register = new Intent(MySelfActivity.this,
					RegisterActivity.class);
			startActivity(int_register);
			break;
		case R.id.myself_btn_dingdan_click: // 邀请好友
			// Like the other gated rows, this one needs a non-empty user_id; otherwise it shows
			// "please log in" and opens Login.
			if (user_id != null && !"".equals(user_id)) {
				Intent intent = new Intent(MySelfActivity.this, InviteFriendActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(MySelfActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
				intentLogin();
			}
			
			break;
		case R.id.myself_btn_gwc_click: // 购物车
			if (user_id != null && !"".equals(user_id)) {
				Intent intent4 = new Intent(MySelfActivity.this, ShopList2.class);
				// Extras passed to the shopping cart screen.
				intent4.putExtra("SHOPED", "CHECKED");
				intent4.putExtra("IsShow", "YES");
				intent4.putExtra("BACK", "false");
				startActivity(intent4);
			} else {
				Toast.makeText(MySelfActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
				intentLogin();
			}
			break;
		case R.id.myself_yh_lay: // 优惠券
			if (user_id != null && !"".equals(user_id)) {
				Intent intent1 = new Intent(MySelfActivity.this, MyYouHuiActivity.class);
				startActivity(intent1);
			} else {
				Toast.makeText(MySelfActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
				intentLogin();
			}
			break;
		case R.id.myself_collect_lay: // 我的收藏
			if (user_id != null && !"".equals(user_id)) {
				Intent intent1 = new Intent(MySelfActivity.this, MyCollectActivity.class);
				intent1.putExtra("n_roleid", n_roleid);
				startActivity(intent1);
				
			} else {
				Toast.makeText(MySelfActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
				intentLogin();
			}

			break;

		case R.id.myself_more_lay: // 更多
			Intent intentm = new Intent(MySelfActivity.this,
					MoreActivity.class);
			startActivity(intentm);
			break;
		}
	}

	/**
	 * Opens the login screen; used by every gated row when no user id is cached.
	 */
	private void intentLogin() {
		Intent in = new Intent(MySelfActivity.this, Login.class);
		startActivity(in);
	};

	protected void onResume() {
		super.onResume();
		// 判断是否需要修改头像
		if (head_url_old != null
				&& !head_url_old.equals(UtilTool.getUserStr(this, "head_url"))) {
			// Runs only when a different avatar address has been stored since the last one shown,
			// and uses the user_id cached on the previous resume, so the avatar is refreshed only
			// if the same user is still stored. The old image is dropped from the cache before the
			// new address is loaded.
			if (user_id != null && !"".equals(user_id)
					&& user_id.equals(UtilTool.getUserStr(this, "USER_ID"))) {
				if (!"".equals(head_url_old)
						|| !head_url_old.equals("null")) {
					FileCache2.getInstance().clearImgByImgUrl(
							head_url_old);
				}
				head_url_old = UtilTool.getUserStr(this, "head_url");
				// An empty or "null" stored address falls back to "default", the same as in the
				// handler.
				if ("".equals(head_url_old) || head_url_old.equals("null")) {
					head_url_old = "default";
				}
				FileCache2.initPhoto(head_img, head_url_old,
						defaultBmp, this, asyncImageLoader);
			}
		}
		
		// Refreshes the cached ids before choosing which view to show, so a login or logout on
		// another screen shows up on return.
		getUserInfo();
		if (user_id != null && !"".equals(user_id)) {
			myself_txt_userName.setText(user_name);
			maintop_button_right_tc.setVisibility(View.VISIBLE);
			maintop_btn_right.setVisibility(View.GONE);
			maintop_btn_left.setVisibility(View.GONE);
			getSHZT();
		} else {
			// In the logged-out branch, a "true" value of this flag hides the logout button once
			// and resets the flag to "false".
			if("true".equals(UtilTool.getString(this, "longin_token_flag"))){
				maintop_button_right_tc.setVisibility(View.GONE);
				UtilTool.storeString(this, "longin_token_flag", "false");
			}
			
			head_img.setImageResource(R.drawable.myself_head_img);

			maintop_btn_right.setVisibility(View.VISIBLE);
			maintop_btn_left.setVisibility(View.VISIBLE);
			myself_txt_userName.setText("您还没有登录，请先登录");
		}

		// Analytics start and end events are sent only when a network is present, both here and in
		// onPause.
		if (GetNetWork.getDecideNetwork(MySelfActivity.this)) {
			MobclickAgent.onPageStart("我的页面");
			MobclickAgent.onResume(this);
		}

	}

	/**
	 * 从本地获取缓存数据
	 */
	private void getUserInfo() {
		// Values are read again from local storage each time; exitUser empties USER_ID, DEPT_ID
		// and N_ROLEID, so after a logout these come back empty.
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		user_name= UtilTool.getUserStr(this, "USER_NAME");
	}

	protected void onPause() {
		super.onPause();
		// Matches the start events sent in onResume under the same network check.
		if (GetNetWork.getDecideNetwork(MySelfActivity.this)) {
			MobclickAgent.onPageEnd("我的页面");
			MobclickAgent.onPause(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first Back press returns false without calling super, so the activity's default Back
		// handling does not run and this screen is not closed by it; held-key repeats still go to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}

	private void setStart(int i) {
		// Values 0 to 5 each pick a rating image, -1 hides the image, and any other value leaves
		// it as it is.
		switch (i) {
		case -1:
			commit_start.setVisibility(View.GONE);
			break;
		case 0:
			commit_start.setImageResource(R.drawable.start0);
			break;
		case 1:
			commit_start.setImageResource(R.drawable.start1);
			break;
		case 2:
			commit_start.setImageResource(R.drawable.start2);
			break;
		case 3:
			commit_start.setImageResource(R.drawable.start3);
			break;
		case 4:
			commit_start.setImageResource(R.drawable.start4);
			break;
		case 5:
			commit_start.setImageResource(R.drawable.start5);
			break;
		default:
			break;
		}
	}

}
