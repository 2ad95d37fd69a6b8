/*
 * Shows one page of a guide pager, chosen by an index passed through the fragment's arguments.
 * getFragment stores the index, onCreate reads it back, and onCreateView inflates the layout for
 * pages 1 to 3 and shows a half-size image. On the last page a text view acts as a button: it
 * reads the stored user, dept and role ids, may start HomeTab with "firstGo" set to "true", and
 * then finishes the host activity.
 */
package com.gs.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.util.UtilTool;
import com.bribevan.activity.HomeTab;
import com.bribevan.activity.R;

public class GuideItemFragment extends Fragment {
	/**
	 * The index goes into the arguments Bundle, not a constructor, because the system rebuilds
	 * fragments with the no-argument constructor and restores only the arguments.
	 */
	public static GuideItemFragment getFragment(int index) {
		GuideItemFragment guide = new GuideItemFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		guide.setArguments(bundle);
		return guide;
	}

	int index;
	// 用户id 部门id 角色id
	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";
	View view;

	float x, y;
	int width, hight;
	Display display;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		Bundle args = getArguments();
		// Without arguments the index is -1, which falls to the default case and leaves view
		// unset.
		index = args != null ? args.getInt("index") : -1;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		display = this.getActivity().getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		hight = display.getHeight();
		Bitmap bmp;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inSampleSize 2 only every second pixel in each direction is decoded, so a 1080x1920
		// image comes out as 540x960 and needs about a quarter of the memory.
		options.inSampleSize = 2; // width，hight设为原来的二分之一
		switch (index) {
		// Pages 1 and 2 share layout guide_lay1 and differ only in the drawable.
		case 1:
			view = inflater.inflate(R.layout.guide_lay1, container, false);
			ImageView img = (ImageView) view.findViewById(R.id.image);
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.guide_img2, options);

			img.setImageBitmap(bmp);
			break;
		case 2:
			view = inflater.inflate(R.layout.guide_lay1, container, false);
			ImageView img21 = (ImageView) view.findViewById(R.id.image);
			final Bitmap bmp21 = BitmapFactory
					.decodeResource(getResources(), R.drawable.guide_img3, options);
			img21.setImageBitmap(bmp21);
			break;
		case 3:
			// The last page uses guide_lay4, which holds the image and the text view that closes
			// the guide.
			view = inflater.inflate(R.layout.guide_lay4, container, false);
			ImageView img1 = (ImageView) view.findViewById(R.id.image4);
			final Bitmap bmp1 = BitmapFactory
					.decodeResource(getResources(), R.drawable.guide_img4, options);
			img1.setImageBitmap(bmp1);
			TextView clickText = (TextView) view.findViewById(R.id.click_text);
			clickText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 判断是否是初始化登陆
					user_id = UtilTool.getUserStr(getActivity(), "USER_ID");
					dept_id = UtilTool.getUserStr(getActivity(), "DEPT_ID");
					n_roleid = UtilTool.getUserStr(getActivity(), "N_ROLEID");
					// A missing or empty user id or dept id counts as a first login; the role id
					// is not checked on this path.
					if (dept_id == null || user_id == null || "".equals(dept_id) || "".equals(user_id)) {// 初次登陆没有用户信息
						Intent intent = new Intent(getActivity(), HomeTab.class);
						intent.putExtra("firstGo", "true");
						startActivity(intent);
					} else {// 非初次登录
						// A returning user with role id "2" is sent on with the same "firstGo"
						// extra; any other role starts nothing here.
						if (n_roleid.equals("2")) { // 商家
							Intent intent = new Intent(getActivity(), HomeTab.class);
							intent.putExtra("firstGo", "true");
							startActivity(intent);
						}
					}
					// finish runs on every branch, so the guide closes even when no activity was
					// started.
					getActivity().finish();
				}
			});
			break;
		default:
			break;
		}
		// For an index outside 1 to 3 this returns whatever view already holds, which is null on
		// first creation.
		return view;
	}

}
