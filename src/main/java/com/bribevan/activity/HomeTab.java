/*
 * onCreate builds one tab per TABS entry and uses the same index as the TabHost tag and as the
 * iTab member id. That way a click on the bar (onTabClick) and a call to host.setCurrentTab select
 * the same screen. The tab-change listener keeps the bar's active tab in step whichever way the
 * switch happens. showTab runs for the first intent and for each later one delivered to
 * onNewIntent.
 */
package com.bribevan.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.gs.view.iTab;

/**
 * 首页：底部iTab标签栏，上面是各标签页面（TabHost + LocalActivityManager）。
 * 自己的extras（firstGo等）传给每个标签页面，int extra currentIndex选中对应标签。
 */
@SuppressWarnings("deprecation")
public class HomeTab extends TabActivity implements iTab.OnTabClickListener {

	/**
	 * Static fields, so they point at the most recently created HomeTab.
	 */
	public static TabHost host;
	public static iTab tab;

	/** 标签页面，按顺序：页面、文字、图标。加一个标签就加一行。 */
	private static final TabScreen[] TABS = {
		new TabScreen(MapLabel.class, "地图", R.drawable.iconmarka_r),
		new TabScreen(DataListPage.class, "首页", R.drawable.all_category),
		new TabScreen(DingDan.class, "订单", R.drawable.dingdancursoriv),
		new TabScreen(MySelfActivity.class, "我的", R.drawable.myself_head_img),
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hometab);
		host = getTabHost();
		tab = (iTab) findViewById(R.id.hometab_bar);
		for (int i = 0; i < TABS.length; i++) {
			Intent intent = new Intent(this, TABS[i].screen);
			// 把自己的参数（firstGo等）传给标签页面
			if (getIntent().getExtras() != null) {
				intent.putExtras(getIntent().getExtras());
			}
			// The tab tag is the index as text, for example "2" for 订单.
			host.addTab(host.newTabSpec(String.valueOf(i)).setIndicator(TABS[i].text).setContent(intent));
			tab.addTabMember(new iTab.TabMember(i, TABS[i].text, TABS[i].icon));
		}
		tab.setOnTabClickListener(this);
		// 标签切换后（点击标签栏，或其他页面调用host.setCurrentTab）重画标签栏
		host.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// mActiveTab is taken from host before invalidate, so the redraw marks the tab
				// that is now selected.
				tab.mActiveTab = host.getCurrentTab();
				tab.invalidate();
			}
		});
		showTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent lets later getIntent calls see the new extras.
		setIntent(intent);
		showTab(intent);
	}

	// 选中currentIndex指定的标签
	private void showTab(Intent intent) {
		if (intent.hasExtra("currentIndex")) {
			int index = intent.getIntExtra("currentIndex", 0);
			// A missing extra or an out-of-range index is ignored; currentIndex 4 with four tabs
			// leaves the current tab as it is.
			if (index >= 0 && index < TABS.length) {
				host.setCurrentTab(index);
			}
		}
	}

	@Override
	public void onTabClick(int tabId) {
		host.setCurrentTab(tabId);
	}

	private static class TabScreen {
		final Class<?> screen;
		final String text;
		final int icon;

		TabScreen(Class<?> screen, String text, int icon) {
			this.screen = screen;
			this.text = text;
			this.icon = icon;
		}
	}
}
