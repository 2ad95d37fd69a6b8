/*
 * Draws a tab bar inside an ImageView from a list of TabMember entries added with addTabMember.
 * onDraw gives each tab an equal slot and draws a background tile, an icon shrunk to 80% and a
 * centred label in each. The active tab gets the selected tile, the selected icon and white text.
 * onTouchEvent turns the touch x into a tab index, stores it in mActiveTab, passes that member's
 * id to the listener and redraws. onDraw divides the screen width by the member count, so at least
 * one member is expected before the first draw.
 */
package com.gs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bribevan.activity.R;

import java.util.ArrayList;

public class iTab extends ImageView {

	/**
	 * This is the display density factor, which scales the label text size and the icon's top
	 * offset.
	 */
	private float scale;
	private ArrayList<TabMember> mTabMembers;
	private Paint mPaint, mActiveTextPaint, mInactiveTextPaint;
	/**
	 * Set by onTouchEvent and read by onDraw; it starts at 0, so the first tab is active
	 * initially.
	 */
	public int mActiveTab;
	private OnTabClickListener mOnTabClickListener = null;

	public iTab(Context context, AttributeSet attrs) {
		super(context, attrs);

		scale = getResources().getDisplayMetrics().density;

		mTabMembers = new ArrayList<TabMember>();

		mPaint = new Paint();
		mActiveTextPaint = new Paint();
		mInactiveTextPaint = new Paint();

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xFFE70012);
		mActiveTextPaint.setTextAlign(Paint.Align.CENTER);
		// Labels are 14 density-scaled pixels with a floor of 20. A scale of 1.0 gives 20 and a
		// scale of 3.0 gives 42.
		mActiveTextPaint.setTextSize(((14 * scale) < 20 ? 20 : (14 * scale)));
		mActiveTextPaint.setColor(Color.WHITE);

		mInactiveTextPaint.setTextAlign(Paint.Align.CENTER);
		mInactiveTextPaint.setTextSize(((14 * scale < 20) ? 20 : 14 * scale));
		mInactiveTextPaint.setColor(0xFF676767);

		setAdjustViewBounds(true);
		mActiveTab = 0;
		
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect r = new Rect();
		getDrawingRect(r);
		// The icon and label slot width comes from the view's drawing rect, with an empty list
		// treated as one tab. A right edge of 1080 with 4 tabs gives 270.
		int singleTabWidth = (r.right / (mTabMembers.size() != 0 ? mTabMembers.size() : 1)); 
		Log.d("View", "iTab: SingleTabWidth: " + singleTabWidth);

		// Draw background
		canvas.drawColor(0xFFE4E4E4);
		mPaint.setColor(0xFFE4E4E4);
		canvas.drawLine(r.left, r.top + 1, r.right, r.top + 1, mPaint);
		
		// Background tiles are laid out using the screen width, while icons and labels use the
		// view width; the two line up when the bar spans the screen.
		int width = getResources().getDisplayMetrics().widthPixels;//手机屏幕宽度
		// 未选中的背景图片
		Bitmap backGround = BitmapFactory.decodeResource(getResources(), R.drawable.zc_label_normal);
		// 每个tab的宽度
		int countWidth = width/mTabMembers.size();
		if(null != backGround){
			if(countWidth >= backGround.getWidth()){
				countWidth = backGround.getWidth();
			}
		}else{
			backGround = BitmapFactory.decodeResource(getResources(), R.drawable.zc_label_normal);
			if(countWidth >= backGround.getWidth()){
				countWidth = backGround.getWidth();
			}
		}
		// The tile is stretched to the screen width divided by the tab count, keeping its height;
		// 1080 across 4 tabs gives 270 pixels.
		backGround = Bitmap.createScaledBitmap(backGround, width/mTabMembers.size(), backGround.getHeight(), true);
		Bitmap backGroundSelected = BitmapFactory.decodeResource(getResources(), R.drawable.zc_label_normal_selected);
		backGroundSelected = Bitmap.createScaledBitmap(backGroundSelected, width/mTabMembers.size(), backGroundSelected.getHeight(), true);
		// Every slot first gets the unselected tile at x = i * (width / size).
		for(int i = 0;i<mTabMembers.size();i++){
			canvas.drawBitmap(backGround, width/mTabMembers.size()*i, r.top, null);
		}
		
		// Draw item icons
		for (int i = 0; i < mTabMembers.size(); i++) {
			TabMember tabMember = mTabMembers.get(i);
			Bitmap icon = null;
			if (mActiveTab == i)
				//按下去的样子
				icon = BitmapFactory.decodeResource(getResources(),tabMember.getIconSelectedResourceId());
			else
				//未选中的时候
				icon = BitmapFactory.decodeResource(getResources(),tabMember.getIconResourceId());
			// small scales the icon to 80%, so a 100x100 icon is drawn at 80x80.
			icon = small(icon);
			
			// The icon is centred in its slot. For a slot of 270 and an 80-pixel icon, x = 270 * i
			// + 135 - 40 = 270 * i + 95.
			int tabImgX = singleTabWidth * i  + (singleTabWidth / 2 - icon.getWidth() / 2);

			if (mActiveTab == i) { // 按下去的文字
				mPaint.setARGB(200, 0, 0, 0);
				// The selected tile is drawn over the unselected one already painted in that slot.
				canvas.drawBitmap(backGroundSelected, width/mTabMembers.size()*i, r.top, null);
				// Icons sit 5 density pixels below the top, and label baselines sit 10 pixels
				// above the bottom.
				canvas.drawBitmap(icon, tabImgX, r.top + 5 * scale, null);
				canvas.drawText(tabMember.getText(),(singleTabWidth * i )+ (singleTabWidth / 2), r.bottom - 10, mActiveTextPaint);
			} else {
				canvas.drawBitmap(icon, tabImgX, r.top + 5 * scale, null);
				canvas.drawText(tabMember.getText(), singleTabWidth * i + (singleTabWidth / 2), r.bottom - 10,
						mInactiveTextPaint);
			}
		}

	}

	public boolean onTouchEvent(MotionEvent e) {
		Rect r = new Rect();
		getDrawingRect(r);
		// 点击后得到的位置（宽度）
		float singleTabWidth = ((float) r.right / (mTabMembers.size() != 0 ? mTabMembers.size() : 1));
		// Dropping the fractional part floors the ratio to a tab index: x = 600 with 270-pixel
		// tabs gives 2.22, so index 2.
		int pressedTab = ((int) ((e.getX() / singleTabWidth) - ((e.getX() / singleTabWidth) % 1.0f)));
		mActiveTab = pressedTab;
		// The listener receives the member's id, not its list index.
		if (mOnTabClickListener != null)
			mOnTabClickListener.onTabClick(mTabMembers.get(pressedTab).getId());

		invalidate();

		return super.onTouchEvent(e);
	}

	public void addTabMember(TabMember tabMember) {
		mTabMembers.add(tabMember);
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		mOnTabClickListener = onTabClickListener;
	}
	
	// 设置指定tab的购物数量
	public void setMemberNum(int num,int count) {
		// count is the list index and num is the value stored as that member's shop count.
		mTabMembers.get(count).setShopCount(num);
	}

	/*
	 * 内部类，保存tab的信息
	 */
	public static class TabMember {
		protected int mNum;
		
		protected int mId;
		protected String mText;
		protected int mIconResourceId;
		protected int mIconSelectedResourceId;

		public TabMember(int Id, String Text, int iconResourceId) {
			mId = Id;
			mText = Text;
			mIconResourceId = iconResourceId;
			// With this constructor the same icon is used for both the selected and unselected
			// states.
			mIconSelectedResourceId = iconResourceId;
		}

		public TabMember(int Id, String Text, int iconResourceId, int iconSelectedResourceId) {
			mId = Id;
			mText = Text;
			mIconResourceId = iconResourceId;
			mIconSelectedResourceId = iconSelectedResourceId;
		}
		
		public TabMember(int Id, String Text, int iconResourceId, int iconSelectedResourceId,int num) {
			mId = Id;
			mText = Text;
			mIconResourceId = iconResourceId;
			mIconSelectedResourceId = iconSelectedResourceId;
			// Only this constructor sets mNum; the others leave it at 0.
			mNum= num;
		}
		
		

		public int getId() {
			return mId;
		}

		public String getText() {
			return mText;
		}

		public int getIconResourceId() {
			return mIconResourceId;
		}

		public void setText(String Text) {
			mText = Text;
		}

		public void setIconResourceId(int iconResourceId) {
			mIconResourceId = iconResourceId;
		}

		public int getIconSelectedResourceId() {
			return mIconSelectedResourceId;
		}

		public void setIconSelectedResourceId(int iconSelectedResourceId) {
			mIconSelectedResourceId = iconSelectedResourceId;
		}
		
		public void setShopCount(int num){
			mNum = num;
		}
		
		public int getShopCount(){
			return mNum;
			
		}
	}

	public static interface OnTabClickListener {
		public void onTabClick(int tabId);
	}
	/**
	 * Scales both axes by 0.8 with filtering, returning a new bitmap.
	 */
	private static Bitmap small(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.8f,0.8f); //长和宽放大缩小的比例
		return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
	}

}
