/*
 * Both buttons and the top bar's back button share one onClick. It reads the phone field first and
 * validates it with the same pattern for both steps. Each valid step goes through call, which
 * checks the network, shows a progress dialog and starts a CurrencyTask; wsh then gets the result,
 * told apart by method name. The server's answer is the flag of the first returned row: "true"
 * means the code was sent or the password was changed, and only a successful change closes the
 * screen.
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
 * 忘记密码：给注册的手机号发验证码，凭验证码设置新密码，然后回到登录页。
 */
public class ForgetPswActivity extends Activity implements View.OnClickListener {

	private EditText edt_tel, edt_code, edt_pwd, edt_qrpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TopBar.show(this, R.layout.forget_psw, "找回密码", this).setBackgroundColor(getResources().getColor(R.color.gouwuche_gray));
		edt_tel = (EditText) findViewById(R.id.forget_edt_tel);
		edt_code = (EditText) findViewById(R.id.forget_edt_code);
		edt_pwd = (EditText) findViewById(R.id.forget_edt_pwd);
		edt_qrpwd = (EditText) findViewById(R.id.forget_edt_qrpwd);
		findViewById(R.id.forget_btn_code).setOnClickListener(this);
		findViewById(R.id.forget_btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// tel is read on every click, including the back button.
		String tel = edt_tel.getText().toString().trim();
		switch (v.getId()) {
		case R.id.forget_btn_code:// 发送验证码
			// Accepts exactly 11 digits starting with 1; "12345678901" passes, while "1234567890"
			// (10 digits) and "22345678901" fail.
			if (!tel.matches("^1\\d{10}$")) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				WebServicesMap params = new WebServicesMap();
				params.put("String", tel);
				call(WebServicesMethodNames.getSendPass, params);
			}
			break;
		case R.id.forget_btn_save:// 设置新密码
			String code = edt_code.getText().toString().trim();
			String pwd = edt_pwd.getText().toString().trim();
			String qrpwd = edt_qrpwd.getText().toString().trim();
			if (!tel.matches("^1\\d{10}$")) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (code.length() == 0) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else if (pwd.length() < 6 || pwd.length() > 16) {
				Toast.makeText(this, "请输入6-16位新密码", Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(qrpwd)) {
				Toast.makeText(this, "两次新密码输入不一致", Toast.LENGTH_SHORT).show();
			} else {
				WebServicesMap params = new WebServicesMap();
				// The request is built from the phone, the code and the new password.
				params.put("String", tel);
				params.put("String", code);
				params.put("String", pwd);
				call(WebServicesMethodNames.setNewPassword, params);
			}
			break;
		// This id arrives through the listener passed to TopBar.show.
		case R.id.maintop_button_fh:
			finish();
			break;
		}
	}

	private void call(String methodName, WebServicesMap params) {
		// Without a network nothing is sent and NetworkPromptActivity opens; the progress dialog
		// is shown only when a task starts.
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, "请稍候...");
			new CurrencyTask(methodName, params, wsh, ForgetPswActivity.this) {
			}.execute();
		} else {
			startActivity(new Intent(this, NetworkPromptActivity.class));
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			// Only the first row's flag is read, and any value other than "true" counts as
			// failure.
			String flag = (String) list.get(0).get("flag");
			if (WebServicesMethodNames.getSendPass.equals(methodName)) {
				if ("true".equals(flag)) {
					Toast.makeText(ForgetPswActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				} else {
					// For getSendPass, a failing flag is reported as a phone number that is not
					// registered.
					Toast.makeText(ForgetPswActivity.this, "该手机号未注册", Toast.LENGTH_SHORT).show();
				}
			} else if (WebServicesMethodNames.setNewPassword.equals(methodName)) {
				if ("true".equals(flag)) {
					Toast.makeText(ForgetPswActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					// Only a successful change closes the screen; a wrong code keeps the entered
					// fields for another try.
					finish();
				} else {
					Toast.makeText(ForgetPswActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(ForgetPswActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(ForgetPswActivity.this, "网络连接失败!!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(ForgetPswActivity.this, "数据库连接出错!!", Toast.LENGTH_SHORT).show();
		}
	};
}
