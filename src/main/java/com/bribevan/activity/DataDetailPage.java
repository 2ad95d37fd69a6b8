/*
 * Reads a shop's fields from the launching intent's extras once in onCreate, fills the text views,
 * and parses the "picture" extra into the pictures list. The image view and the pictures button
 * both hand that list to MoreImage. The collect button is wired only when collect_list_item
 * arrived non-empty, so onClick can take its first element without a size check. The activity
 * registers itself with MapApps on create and unregisters on destroy, which keeps that registry in
 * step with its lifetime.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.util.AsyncImageLoader;
import com.gs.util.FileCache2;
import com.gs.util.T;
import com.gs.util.UtilTool;
import com.gs_sbdt.db.DBUtils;
import com.gs_sbdt.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商家详情：GoodsShow2 的右上按钮打开。显示传来的商家信息与第一张图片，"商家图片"打开 MoreImage，
 * "收藏"把传来的商家行（collect_list_item）存入当前用户的收藏表。
 */
public class DataDetailPage extends Activity implements OnClickListener {

	/**
	 * FID and OP_ID are only forwarded to MoreImage; this screen uses neither itself.
	 */
	private String FID;
	private String OP_ID;
	/** 商家图片名（"picture" 以 "###" 分隔）。 */
	private ArrayList<String> pictures = new ArrayList<String>();
	/** getDataList_souBao 的一行商家数据；从收藏进入时没有。 */
	private ArrayList collect_list_item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.data_detail_page);
		MapApps.addActivity(this);

		// getExtras() is used without a null check, so the screen expects to be started with
		// extras.
		Bundle bundle = getIntent().getExtras();
		FID = bundle.getString("FID");
		OP_ID = bundle.getString("OP_ID");
		collect_list_item = bundle.getParcelableArrayList("collect_list_item");
		String picture = bundle.getString("picture");
		// Both a blank value and the literal text "null" mean no pictures; otherwise
		// "a.jpg###b.jpg" splits into the two names "a.jpg" and "b.jpg", and pieces rejected by
		// T.isBlank are skipped.
		if (!T.isBlank(picture) && !"null".equals(picture)) {
			for (String name : picture.split("###")) {
				if (!T.isBlank(name)) {
					pictures.add(name);
				}
			}
		}

		((TextView) findViewById(R.id.detail_name)).setText(bundle.getString("shangJiaName"));
		String telephone = bundle.getString("sjdh_value");
		// The same guard as for pictures, so a missing phone shows 暂无 rather than the word null.
		if (T.isBlank(telephone) || "null".equals(telephone)) {
			telephone = "暂无";
		}
		((TextView) findViewById(R.id.detail_tel)).setText("电话：" + telephone);
		((TextView) findViewById(R.id.detail_qsjg)).setText("起送价：" + bundle.getString("qsjg_value") + "元");
		((TextView) findViewById(R.id.detail_scf)).setText("送餐费：" + bundle.getString("scf_value") + "元");
		((TextView) findViewById(R.id.detail_mjyf)).setText("满额免运费：" + bundle.getString("mjyf_value") + "元");

		ImageView img = (ImageView) findViewById(R.id.detail_img);
		Bitmap defaultBmp = BitmapFactory.decodeResource(getResources(), R.drawable.nopic);
		// With no picture names the name "default" is passed instead, together with the nopic
		// bitmap as the fallback image.
		FileCache2.initPhoto(img, pictures.size() > 0 ? pictures.get(0) : "default", defaultBmp, this,
				new AsyncImageLoader());
		img.setOnClickListener(this);

		findViewById(R.id.detail_back).setOnClickListener(this);
		findViewById(R.id.detail_pictures).setOnClickListener(this);
		Button collect = (Button) findViewById(R.id.detail_collect);
		// Hiding the button when collect_list_item is null or empty is what keeps
		// collect_list_item.get(0) in onClick from failing.
		if (collect_list_item != null && collect_list_item.size() > 0) {
			collect.setOnClickListener(this);
		} else {
			collect.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_back:
			finish();
			break;
		case R.id.detail_img:
		case R.id.detail_pictures:
			// The image and the 商家图片 button share this path; with no names a toast is shown
			// instead of opening MoreImage.
			if (pictures.size() == 0) {
				Toast.makeText(this, "暂无图片", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, MoreImage.class);
				Bundle bundle = new Bundle();
				bundle.putString("FID", FID);
				bundle.putString("OP_ID", OP_ID);
				// 小图与大图：服务器按图片名给出同一张图
				ArrayList list = new ArrayList();
				// MoreImage receives a list of two lists, small images then large ones, here two
				// separate copies of the same names.
				list.add(new ArrayList<String>(pictures));
				list.add(new ArrayList<String>(pictures));
				bundle.putParcelableArrayList("listSmallImgUrl", list);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.detail_collect:
			String user_id = UtilTool.getUserStr(this, "USER_ID");
			// An empty USER_ID means nobody is logged in, so nothing is saved and a toast asks the
			// user to log in.
			if ("".equals(user_id)) {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
			} else {
				// Saves the first row of collect_list_item to the Shangjia table under this user;
				// the success toast is shown as soon as the call returns.
				DBUtils.insertShangjiaDetail(DatabaseHelper.Shangjia_TABLE, this,
						(Map<String, Object>) collect_list_item.get(0), user_id);
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate.
		MapApps.removeActivity(this);
	}
}
