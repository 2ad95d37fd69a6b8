package com.bribevan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 没有网络时打开的提示页面。
 */
public class NetworkPromptActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		LinearLayout container = (LinearLayout) findViewById(R.id.main_tab_container);
		LayoutInflater.from(this).inflate(R.layout.network_prompt, container, true);
		TextView title = (TextView) findViewById(R.id.maintop_title);
		title.setText("网络提示");
		title.setVisibility(View.VISIBLE);
		LinearLayout back = (LinearLayout) findViewById(R.id.maintop_button_fh);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
