/*
 * Has no state; its only action is the listener passed to TopBar.show, which closes the screen and
 * returns to the one that opened it.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 没有网络时打开的提示页面。
 */
public class NetworkPromptActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TopBar.show(this, R.layout.network_prompt, "网络提示", this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
