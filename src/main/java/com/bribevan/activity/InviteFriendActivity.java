package com.bribevan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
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
		setContentView(R.layout.main);
		LinearLayout container = (LinearLayout) findViewById(R.id.main_tab_container);
		container.setBackgroundColor(getResources().getColor(R.color.gouwuche_gray));
		LayoutInflater.from(this).inflate(R.layout.invite_friend, container, true);
		TextView title = (TextView) findViewById(R.id.maintop_title);
		title.setText("邀请好友");
		title.setVisibility(View.VISIBLE);
		LinearLayout back = (LinearLayout) findViewById(R.id.maintop_button_fh);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.invite_code)).setText(UtilTool.getUserStr(this, "V_EXTENSIONID"));
	}
}
