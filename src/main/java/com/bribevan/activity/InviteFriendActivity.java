/*
 * Shows a TopBar whose back listener finishes the screen, then writes the stored V_EXTENSIONID
 * user value into invite_code; nothing is fetched from the network.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gs.util.UtilTool;

/**
 * 邀请好友：显示登录用户的邀请码（V_EXTENSIONID，登录时保存）。
 */
public class InviteFriendActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TopBar.show(this, R.layout.invite_friend, "邀请好友", new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}).setBackgroundColor(getResources().getColor(R.color.gouwuche_gray));
		((TextView) findViewById(R.id.invite_code)).setText(UtilTool.getUserStr(this, "V_EXTENSIONID"));
	}
}
