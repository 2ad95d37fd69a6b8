/*
 * One onClick serves the three rows and the TopBar back button passed to TopBar.show. The update
 * row is guarded by the static isShow flag, which all instances share.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.gs.UpdateVersion.IntroduceDialog;
import com.gs.UpdateVersion.UpdateMain;
import com.gs.util.UtilTool;

/**
 * 更多：检查更新、修改密码、功能介绍。
 */
public class MoreActivity extends Activity implements View.OnClickListener {

	/** 能否开始检查更新：开始时设为false，检查结束后UpdateVersionService设回true。 */
	public static boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TopBar.show(this, R.layout.more, "更多", this).setBackgroundColor(getResources().getColor(R.color.gouwuche_gray));
		findViewById(R.id.more_update).setOnClickListener(this);
		findViewById(R.id.more_update_pwd).setOnClickListener(this);
		findViewById(R.id.more_introduce).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_update:// 检查更新，已是最新版本时也提示
			if (isShow) {
				// The flag is cleared before Update1 runs, so another tap while a check is in
				// progress does nothing.
				isShow = false;
				new UpdateMain().Update1(this);
			}
			break;
		case R.id.more_update_pwd:// 修改密码，需要先登录
			// An empty USER_ID means nobody is logged in, so the password screen is not opened.
			if ("".equals(UtilTool.getUserStr(this, "USER_ID"))) {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(this, UpdateUserPwdActivity.class));
			}
			break;
		case R.id.more_introduce:// 功能介绍
			IntroduceDialog.showIntroduceDialog(this, getString(R.string.start_more_introduce_text));
			break;
		case R.id.maintop_button_fh:
			finish();
			break;
		}
	}
}
