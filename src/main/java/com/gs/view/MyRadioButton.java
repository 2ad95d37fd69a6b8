/*
 * Draws a radio button with a red number badge in its top-right corner. Each onDraw rebuilds a map
 * from variety id to number out of the shared static GoodsShow2.totalMap, merging entries through
 * GoodsShow2.addTo. It then looks up the title id of the first TitleQuantity added with
 * addTabMember. When that count is above zero, a circle and the number are drawn: larger with
 * white text when checked, smaller with blue text when not. The badge only changes when the button
 * redraws, not when totalMap changes.
 */
package com.gs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.bribevan.activity.GoodsShow2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MyRadioButton extends RadioButton {
	/**
	 * onDraw reads only element 0, so members added after the first do not affect the badge.
	 */
	private ArrayList<TitleQuantity> mTitleQuantity = new ArrayList<TitleQuantity>();

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyRadioButton(Context context) {
		super(context);
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect r = new Rect();
		getDrawingRect(r);
		
		String num_cailei_id = "";
		String num_cailei_num = "";
		
		// idMap is rebuilt from scratch on every draw, keyed by variety id.
		Map<String, String> idMap = new HashMap<String, String>();
		String num_id;
		Set<String> keys = GoodsShow2.totalMap.keySet();
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {// 遍历
			String s = it.next();
			// Each totalMap value must hold "variety" and "number" keys; their pair is handed to
			// addTo as a one-entry map.
			num_cailei_id = GoodsShow2.totalMap.get(s).get("variety");
			num_cailei_num = GoodsShow2.totalMap.get(s).get("number");
			
			Map<String, String> mapPlus = new HashMap<String, String>();
			mapPlus.put(num_cailei_id, num_cailei_num);
			GoodsShow2.addTo(idMap, mapPlus);
			
		}
		// Only the first TitleQuantity is read; a title with no entry, or no title yet, counts as
		// "0", so no badge.
		if(!mTitleQuantity.isEmpty() && idMap.containsKey(mTitleQuantity.get(0).getTitleId())){
			num_id = idMap.get(mTitleQuantity.get(0).getTitleId());
		}else{
			num_id = "0";
		}
		if (isChecked()) { // 选中状态
			// num_id must be a decimal integer string, or parseInt throws NumberFormatException.
			if (Integer.parseInt(num_id) > 0) {
				// 画小圆点
				Paint paint = new Paint();
				paint.setColor(Color.RED);
				paint.setAntiAlias(true);
				// Both the centre offset and the radius are one sixth of the height; for a height
				// of 60 the circle sits at (right - 10, top + 10) with radius 10.
				canvas.drawCircle(r.right - (r.bottom - r.top) / 6, r.top + (r.bottom - r.top) / 6, (r.bottom - r.top) / 6,
						paint);
				// 显示小圆点数字
				paint.setAntiAlias(true);
				// A height of 60 gives a text size of 60 / 3.6, about 16.7.
				paint.setTextSize((float) ((r.bottom - r.top) / 3.6));
				paint.setColor(Color.WHITE);
				float strWidth = paint.measureText(num_id);
				// The width of the first character serves as an approximate glyph height;
				// subtracting half the full text width centres the number on the circle
				// horizontally.
				float strheight = paint.measureText(num_id.substring(0, 1));
				canvas.drawText(num_id, r.right - (r.bottom - r.top) / 6 - strWidth / 2, (r.bottom - r.top) / 6 + 3
						* strheight / 4, paint);
			}
		} else {
			// 画小圆点
			if (Integer.parseInt(num_id) > 0) { 
				Paint paint = new Paint();
				paint.setColor(Color.RED);
				paint.setAntiAlias(true);
				// Unchecked, the radius shrinks to an eighth of the height by integer division, so
				// a height of 60 gives 7.
				canvas.drawCircle(r.right - (r.bottom - r.top) / 6, r.top + (r.bottom - r.top) / 6, (r.bottom - r.top) / 8,
						paint);
				// 显示小圆点数字
				paint.setAntiAlias(true);
				// A height of 60 gives a text size of 60 / 5.2, about 11.5.
				paint.setTextSize((float) ((r.bottom - r.top) / 5.2));
				paint.setColor(Color.BLUE);
				float strWidth = paint.measureText(num_id);
				float strheight = paint.measureText(num_id.substring(0, 1));
				canvas.drawText(num_id, r.right - (r.bottom - r.top) / 6 - strWidth / 2, (r.bottom - r.top) / 6 + 3
						* strheight / 4, paint);
			}
		}
	}

	public void addTabMember(TitleQuantity tabMember) {
		mTitleQuantity.add(tabMember);
	}

	/*
	 * 内部类，保存标题id与数量
	 */
	public static class TitleQuantity {
		/**
		 * onDraw reads only titleId; titleNum is kept only for its getter and setter.
		 */
		private String titleId;
		private String titleNum;
		public TitleQuantity(String titleId,String titleNum) {
			this.titleId=titleId;
			this.titleNum=titleNum;
		}

		public String getTitleId() {
			return titleId;
		}

		/**
		 * @param titleId
		 *            the titleId to set
		 */
		public void setTitleId(String titleId) {
			this.titleId = titleId;
		}

		/**
		 * @return the titleNum
		 */
		public String getTitleNum() {
			return titleNum;
		}

		/**
		 * @param titleNum
		 *            the titleNum to set
		 */
		public void setTitleNum(String titleNum) {
			this.titleNum = titleNum;
		}
	}
}
