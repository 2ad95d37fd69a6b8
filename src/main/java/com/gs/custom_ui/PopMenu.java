/*
 * Builds a bottom pop-up menu inside a transparent, full-width PopupWindow, filling a grid with
 * image/name/id entries or, for the map variant, inserting a separate inflated layout. Callers
 * construct it with a mode string, call initMenu() once, and then call openPopMenuWindow() and
 * closePopMenuWindow(). initMenu reads the screen size, inflates the container, and configures the
 * window. It then picks a mode: setNormalMode and setYesOrNoMode rebuild listMap and choose the
 * grid that the adapter is attached to.
 */
package com.gs.custom_ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gs.adapter.MenuAdapter_;
import com.bribevan.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹出菜单栏
 */
public class PopMenu { 
	/**
	 * Stays null until initMenu runs, so open and close do nothing before that.
	 */
	public PopupWindow popupWindow_Menu = null;
	public LinearLayout popupWindow_Menu_parent = null;
	/**
	 * Filled from the display metrics in initMenu; only the height is read later, as the vertical
	 * offset when the menu is shown.
	 */
	public int mScreenWidth = 0;
	public int mScreenHeight = 0;
	public Context context;
	public GridView gridView = null;
	/**
	 * Parallel to menuImgName and menuIds. setNormalMode indexes all three with the length of this
	 * array, so the other two must be at least as long.
	 */
	public int[] menuImgSource = { R.drawable.menu_btn_cz,
			R.drawable.menu_btn_cz, R.drawable.menu_btn_cz, };
	public String[] menuImgName = { "首页", "删除", "退出"};
	public int[] menuIds = { R.id.radio_button0, R.id.radio_button1,R.id.radio_button2 };

	public List<Map<String, Object>> listMap;
	public MenuAdapter_ menuAdapter;
	/**
	 * initMenu compares this case-sensitively against "normal", "yn" and "map_menu". Any other
	 * value, including this default, builds no grid content and leaves gridView and menuAdapter
	 * unset.
	 */
	public String showType = "Normal";
	/**
	 * Four yes/no slots. The first and last have image 0, an empty name and id 0, and surround the
	 * two real buttons with ids 1001 and 1003.
	 */
	public int[] menuImgSourceYn = { 0,
		R.drawable.menu_btn_cz, R.drawable.menu_btn_cz, 0 };
public String[] menuImgNameYn = { "", "确定", "取消", ""};
public int[] menuIdsYn = { 0, 1001, 1003,  0};
	
	/**
	 * Only stores its arguments; no view exists until initMenu is called.
	 */
	public PopMenu(Context context, String showType) {
		this.context = context;
		this.showType = showType;
	}

	/**
	 * 初始化菜单
	 */
	public void initMenu() {
		// The context is cast to Activity here and below to reach the window manager and inflater,
		// so passing any other Context type throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		popupWindow_Menu_parent = (LinearLayout) ((Activity) context)
				.getLayoutInflater().inflate(R.layout.test1, null, false);
		// The container fills the window, so a tap on its empty, transparent area closes the menu.
		popupWindow_Menu_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow_Menu != null)
					popupWindow_Menu.dismiss();
			}
		});
		// 背景透明
		popupWindow_Menu_parent.getBackground().setAlpha(0);
		// 创建一个PopuWidow对象
		popupWindow_Menu = new PopupWindow(popupWindow_Menu_parent,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 不获取焦点
		popupWindow_Menu.setFocusable(false);
		// 设置允许在外点击消失
		popupWindow_Menu.setOutsideTouchable(true);
		// 设置背景
		popupWindow_Menu.setBackgroundDrawable(new BitmapDrawable());
		// 设置消失监听
		popupWindow_Menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		// Both grid modes must assign gridView before the adapter is attached, because gridView is
		// null until setNormalMode or setYesOrNoMode looks it up.
		if(this.showType.equals("normal")){
			setNormalMode();
			menuAdapter = new MenuAdapter_(context, listMap);
			gridView.setAdapter(menuAdapter);
		}else if(this.showType.equals("yn")){
			setYesOrNoMode();
			menuAdapter = new MenuAdapter_(context, listMap);
			gridView.setAdapter(menuAdapter);
		}else if(this.showType.equals("map_menu")){
			// The map variant hides the larger grid and appends the inflated map_menue_item layout
			// to the container instead of using an adapter.
			gridView = (GridView) popupWindow_Menu_parent.findViewById(R.id.gridview1);
			gridView.setVisibility(View.GONE);
			 LinearLayout map_menu_linLayout = (LinearLayout) ((Activity) context)
						.getLayoutInflater().inflate(R.layout.map_menue_item, null, false);
			 popupWindow_Menu_parent.addView(map_menu_linLayout);
		}

	}
	

	
	/**
	 * 打开菜单
	 */
	public void openPopMenuWindow() {
		if (popupWindow_Menu != null && !popupWindow_Menu.isShowing()) {
			// The offset is measured from the centred position. With a height of 1920 the window
			// is moved down by 1770 pixels, which pushes it toward the bottom edge.
			popupWindow_Menu.showAtLocation(popupWindow_Menu_parent,
					Gravity.CENTER, 0, mScreenHeight - 150);
		}
	}

	/**
	 * 关闭菜单
	 */
	public boolean closePopMenuWindow() {
		// Returns true only when a visible menu was actually dismissed, so callers can tell
		// whether a back press was consumed.
		if (popupWindow_Menu == null || !popupWindow_Menu.isShowing()) {
			return false;
		} else {
			popupWindow_Menu.dismiss();
			return true;
		}
	}


	/**
	 * 设置显示的是是或者否的菜单
	 */
	public void setYesOrNoMode() {
		listMap = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < menuImgSourceYn.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("source", menuImgSourceYn[i]);
			map.put("name", menuImgNameYn[i]);
			map.put("id", menuIdsYn[i]);
			listMap.add(map);
		}
		// Always uses gridview2, whatever the entry count.
		gridView = (GridView) popupWindow_Menu_parent.findViewById(R.id.gridview2);
		gridView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置显示的是一般的菜单
	 */
	public void setNormalMode() {
		listMap = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < menuImgSource.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("source", menuImgSource[i]);
			map.put("name", menuImgName[i]);
			map.put("id", menuIds[i]);
			listMap.add(map);
		}
		// With the three default entries, the size is 3, so gridview2 is used; five or more
		// entries would switch to gridview1.
		if(listMap.size()>4)
		{
			gridView = (GridView) popupWindow_Menu_parent.findViewById(R.id.gridview1);
		}
		else{
			gridView = (GridView) popupWindow_Menu_parent.findViewById(R.id.gridview2);
		}
		gridView.setVisibility(View.VISIBLE);
	}


}
