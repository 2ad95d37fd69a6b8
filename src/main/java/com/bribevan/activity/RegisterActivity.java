/*
 * Checks the form, then registers through two server calls chained through one handler. The first,
 * REGISTER_SEARCHUSER_SOUBAO, sends the user name; only when its flag is "true" does the second,
 * registerByTel_soubao, send the name, phone and password. Both calls go through call, which needs
 * a network and otherwise opens NetworkPromptActivity. The name, phone and password are kept in
 * fields because the handler builds the second call after the first one answers. On success Login
 * opens with the new name and this screen closes.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;

import java.util.List;
import java.util.Map;

/**
 * 注册：先查用户名是否可用，再用手机号注册；成功后回到登录页并填好用户名（userName_reg）。
 * 从购物车来的（CHECKED=SHOPED）把它带给登录页，登录后回到购物车。
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private EditText edt_name, edt_tel, edt_pwd, edt_qrpwd;
	private String name, tel, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This activity is also the back button's listener, so those clicks arrive in onClick with
		// the id maintop_button_fh.
		TopBar.show(this, R.layout.register, "注 册", this).setBackgroundColor(getResources().getColor(R.color.gouwuche_gray));
		edt_name = (EditText) findViewById(R.id.register_edt_name);
		edt_tel = (EditText) findViewById(R.id.register_edt_tel);
		edt_pwd = (EditText) findViewById(R.id.register_edt_pwd);
		edt_qrpwd = (EditText) findViewById(R.id.register_edt_qrpwd);
		findViewById(R.id.register_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			register();
			break;
		case R.id.maintop_button_fh:
			finish();
			break;
		}
	}

	private void register() {
		// All inputs are trimmed, so surrounding spaces count neither toward the name nor toward
		// the 6 to 16 characters of the password.
		name = edt_name.getText().toString().trim();
		tel = edt_tel.getText().toString().trim();
		pwd = edt_pwd.getText().toString().trim();
		// The checks run in order and only the first failing one is shown. For example, "abc_1" is
		// a valid name but "12345" and "ab-c" are not, and the phone must be 1 followed by ten
		// digits, 11 in all.
		String qrpwd = edt_qrpwd.getText().toString().trim();
		// 登录时纯数字按手机号、含@按邮箱查找，所以用户名只能是字母、数字、下划线且不能全为数字
		if (name.length() == 0) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (!name.matches("^\\w+$") || name.matches("^\\d+$")) {
			Toast.makeText(this, "用户名只能由字母、数字、下划线组成，且不能全是数字", Toast.LENGTH_SHORT).show();
		} else if (!tel.matches("^1\\d{10}$")) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else if (pwd.length() < 6 || pwd.length() > 16) {
			Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
		} else if (!pwd.equals(qrpwd)) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else {
			WebServicesMap params = new WebServicesMap();
			// The first call checks only the name; the phone and password are sent in the second.
			params.put("String", name);
			ProgressUtil.show(this, "正在注册...");
			call(WebServicesMethodNames.REGISTER_SEARCHUSER_SOUBAO, params);
		}
	}

	private void call(String methodName, WebServicesMap params) {
		if (GetNetWork.getDecideNetwork(this)) {
			// The results of either call come back to wsh together with the method name.
			new CurrencyTask(methodName, params, wsh, RegisterActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			startActivity(new Intent(this, NetworkPromptActivity.class));
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			// Both calls answer with a flag in the first row, and methodName tells which call it
			// is answering.
			String flag = (String) list.get(0).get("flag");
			if (WebServicesMethodNames.REGISTER_SEARCHUSER_SOUBAO.equals(methodName)) {
				if ("true".equals(flag)) {// 用户名可用
					WebServicesMap params = new WebServicesMap();
					params.put("String", name);
					params.put("String", tel);
					params.put("String", pwd);
					// Reuses the values saved by register, so the account gets exactly the name
					// that was checked.
					call(WebServicesMethodNames.registerByTel_soubao, params);
				} else {
					Toast.makeText(RegisterActivity.this, "用户名已存在", Toast.LENGTH_SHORT).show();
				}
			} else if (WebServicesMethodNames.registerByTel_soubao.equals(methodName)) {
				if ("true".equals(flag)) {
					Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					// 回到登录页（已打开的登录页换成新的），填好新用户名
					Intent intent = new Intent(RegisterActivity.this, Login.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("userName_reg", name);
					// CHECKED is passed on only when this screen received one.
					if (getIntent().getStringExtra("CHECKED") != null) {
						intent.putExtra("CHECKED", getIntent().getStringExtra("CHECKED"));
					}
					startActivity(intent);
					finish();
				} else if ("2".equals(flag)) {
					Toast.makeText(RegisterActivity.this, "该手机号已注册", Toast.LENGTH_SHORT).show();
				} else {
					// Any registration flag other than "true" or "2" is shown as a taken name.
					Toast.makeText(RegisterActivity.this, "用户名已存在", Toast.LENGTH_SHORT).show();
				}
			}
		}

		// The noInfos, network and data error callbacks only show a toast and leave the form as it
		// was, ready for another try.
		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(RegisterActivity.this, "网络连接失败!!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(RegisterActivity.this, "数据库连接出错!!", Toast.LENGTH_SHORT).show();
		}
	};
}
