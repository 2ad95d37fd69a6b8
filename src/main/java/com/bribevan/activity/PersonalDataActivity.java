/*
 * Loads the logged-in user's profile row from the server once, on create, and fills the text
 * fields from it. loadPersonal starts a CurrencyTask whose results come back to the handler wsh.
 * Its successGetInfos writes the texts, stores head_url and starts loading the head picture into
 * pd_head_img; the other callbacks only show a toast. Without a network no request is made, and
 * NetworkPromptActivity is opened instead.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.AsyncImageLoader;
import com.gs.util.FileCache2;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.T;
import com.gs.util.UtilTool;
import com.gs.view.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 * 个人资料：MySelfActivity 点头像一栏打开。显示服务器上登录用户的资料（头像、用户名、姓名、单位、
 * 手机、邮箱），并把头像图片名存为 head_url（第一张图片，没有时为 "default"），MySelfActivity 读它。
 */
public class PersonalDataActivity extends Activity {

	private CircleImageView pd_head_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The top bar's back button closes the screen, and the container it returns gets the gray
		// background.
		TopBar.show(this, R.layout.personal_data, "个人资料", new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}).setBackgroundColor(getResources().getColor(R.color.gouwuche_gray));
		pd_head_img = (CircleImageView) findViewById(R.id.pd_head_img);
		// Shows the built-in head until the server's picture has loaded, and it stays if the
		// request fails.
		pd_head_img.setImageResource(R.drawable.myself_head_img);
		loadPersonal();
	}

	// 获取用户资料：用户表（OP_ID 55）中该用户的一行
	private void loadPersonal() {
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		// Each put adds a type name and a value; the user id and the role id come from the stored
		// user data.
		param.put("String", UtilTool.getUserStr(this, "USER_ID"));
		param.put("Integer", 55);
		param.put("String", UtilTool.getUserStr(this, "N_ROLEID"));
		param.put("Integer", 300);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(WebServicesMethodNames.getDetailInformation_souBao, param, wsh, this) {
			}.execute();
		} else {
			// The progress dialog was shown above, so it is hidden here before the network prompt
			// opens.
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * A null value clears the field instead of showing any text.
	 */
	private void setText(int id, Object value) {
		((TextView) findViewById(id)).setText(value == null ? "" : value.toString());
	}

	WebServicesHandler wsh = new WebServicesHandler(this) {

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			// Only the first row of connList is read.
			Map<String, Object> user = ((List<Map<String, Object>>) connMap.get("connList")).get(0);
			setText(R.id.pd_user_name, user.get("USER_NAME"));
			setText(R.id.pd_real_name, user.get("REAL_NAME"));
			setText(R.id.pd_dept_name, user.get("DEPT_NAME"));
			setText(R.id.pd_tel, user.get("tel"));
			setText(R.id.pd_email, user.get("email"));
			// 多张图片以 "#" 分隔，头像用第一张
			String head_url = "default";
			String picname = (String) user.get("PICNAME");
			// A blank name, the text "null" and a leading "#" all fall back to "default": "#b.jpg"
			// would split to an empty first piece, while "a.jpg#b.jpg" gives "a.jpg".
			if (!T.isBlank(picname) && !"null".equals(picname) && !picname.startsWith("#")) {
				head_url = picname.split("#")[0];
			}
			// Stored even when it is "default", so the saved value always matches this load.
			UtilTool.storeUser(PersonalDataActivity.this, "head_url", head_url);
			FileCache2.initPhoto(pd_head_img, head_url,
					((BitmapDrawable) getResources().getDrawable(R.drawable.myself_head_img)).getBitmap(),
					PersonalDataActivity.this, new AsyncImageLoader());
		}

		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(PersonalDataActivity.this, "暂无个人资料", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(PersonalDataActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(PersonalDataActivity.this, "获取个人资料失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	};
}
