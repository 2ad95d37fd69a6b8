/*
 * Lists a user's collected merchants, one row per DataDetailBean2, with title, phone, short
 * address, per-person price, distance, coupon mark and picture. Most text comes from the FNAME
 * fields, whose parts are split on "#" and on ":". Each row has two buttons: down_load stores the
 * merchant's point and ids through UtilTool and opens GoodsShow2, and location stores the same
 * point and opens MapActivity with the merchant's data. n_roleid is shared by all rows and hides
 * down_load when it is "2"; notifyData replaces both list and role and rebinds.
 */
package com.gs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.DataBean.DataDetailBean2;
import com.gs.util.AsyncImageLoader;
import com.gs.util.FileCache2;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.bribevan.activity.GoodsShow2;
import com.bribevan.activity.MapActivity;
import com.bribevan.activity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectAdapter extends BaseAdapter{
	private Context context;
	private List<DataDetailBean2> lists;
	/**
	 * Shared by all rows: emptied for each row, then set by setAddress from the row's address field.
	 */
	String address_str = "";
	private String n_roleid;
	/**
	 * Fallback bitmap from the nopicd drawable, handed to FileCache2.initPhoto on every bind.
	 */
	Bitmap defaultBmp;
	
	 /**
	  * One loader shared by all rows and passed to FileCache2.initPhoto with each bind.
	  */
	 AsyncImageLoader asyncImageLoader;
	public MyCollectAdapter(Context context, List<DataDetailBean2> lists,String n_roleid) {
		
		this.context = context;
		this.lists = lists;
		this.n_roleid = n_roleid;
		asyncImageLoader = new AsyncImageLoader();  
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.nopicd);
		defaultBmp = bd.getBitmap();
	}
	
	public void notifyData(List<DataDetailBean2> lists,String n_roleid){
		this.lists = lists;
		this.n_roleid = n_roleid;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return lists!=null? lists.size():0;
	}
	

	@Override
	public Object getItem(int position) {
		
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// Recycled views are reused, but with no holder the child views are looked up again on
		// every bind.
		if(convertView!=null){
			view = convertView;
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.collect_list_item, null);
			
		}
		TextView sj_title = (TextView) view.findViewById(R.id.sj_title);
		
		
		
		TextView sj_num = (TextView) view.findViewById(R.id.sj_num);
		
		TextView sj_address = (TextView) view.findViewById(R.id.sj_address);
		
		TextView sj_avg = (TextView) view.findViewById(R.id.sj_avg);
		
		TextView sj_distance = (TextView) view.findViewById(R.id.sj_distance);
		
		ImageView have_yhq = (ImageView) view.findViewById(R.id.have_yhq);
		
		// Only the exact text "true" shows the coupon icon; getIsYHQ must not return null.
		if(lists.get(position).getIsYHQ().equals("true")){
			have_yhq.setVisibility(View.VISIBLE);
		} else {
			have_yhq.setVisibility(View.GONE);
		}
		
		ImageView img = (ImageView) view.findViewById(R.id.img);
		
		LinearLayout location = (LinearLayout) view.findViewById(R.id.location);
		LinearLayout down_load = (LinearLayout) view.findViewById(R.id.down_load);
		// The button is only hidden here; for other roles it keeps the visibility the inflated or
		// recycled view already has.
		if(n_roleid.equals("2")){
			down_load.setVisibility(View.GONE);
		}
		// New listeners are made on every bind and capture this row's position, so a recycled view
		// always opens the merchant it currently shows.
		down_load.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				
				String sc_or_not = "true";
				
				String scfw_value=lists.get(position).getScfw_value() + "";
				
				String distance_d = lists.get(position).getDistance_d()+"";
				
				// Both values are turned into text and parsed as floats; with scfw_value 3 and
				// distance_d 5.2, 3 < 5.2 and sc_or_not becomes "false", while distance 2.5 keeps
				// "true".
				if(Float.parseFloat(scfw_value)<Float.parseFloat(distance_d)){
					sc_or_not = "false";
				}
				UtilTool.storeString(context, "G_latitude_new",lists.get(position).getY_POINT());
				UtilTool.storeString(context, "G_longitude_new",lists.get(position).getX_POINT());
				Intent in = new Intent(context, GoodsShow2.class);
				
				UtilTool.storeString(context, "sj_dept_id", lists.get(position).getData_deptId());
				UtilTool.storeString(context, "mbid", lists.get(position).getData_mbid());
				
				in.putExtra("OP_ID_PK", lists.get(position).getOP_ID());
				
				
				in.putExtra("FID",		 lists.get(position).getFID());	
				in.putExtra("SHANGJIADEPT_ID", lists.get(position).getData_deptId());
				in.putExtra("SHANGJIAID", lists.get(position).getFID());
			    in.putExtra("OP_ID","9");
			    in.putExtra("scf_value", lists.get(position).getScf_value());
			    in.putExtra("mjyf_value", lists.get(position).getMjyf_value());
			    in.putExtra("zfzt_value", lists.get(position).getZfzt_value());
			    in.putExtra("sjdh_value", lists.get(position).getSjdh_value());
			    in.putExtra("qsjg_value", lists.get(position).getQsjg_value());
			    in.putExtra("tableName", "tbl_caidan");
			    in.putExtra("layerCode", "false");
			    in.putExtra("Flag_HomePage","false");
			    in.putExtra("CATEGORY","");
			    in.putExtra("DATA",(Serializable)null);
			    // The name is the second ":"-separated piece of the part before the first "#":
			    // FNAME "n:Shop#x" gives "Shop". With no ":" in that part this throws
			    // ArrayIndexOutOfBoundsException, as does the title line below.
			    in.putExtra("NAME", lists.get(position).getFNAME().split("#")[0].split(":")[1]);
				in.putExtra("shangJiaName", lists.get(position).getFNAME().split("#")[0].split(":")[1]);
				in.putExtra("page", 0);
				in.putExtra("roleId", n_roleid); 
				in.putExtra("selectedPosition",0);
				in.putExtra("DATALISTFLAG","true");
				
				in.setAction("my_collect");
				in.putExtra("index", 0);
				in.putExtra("sc_or_not", sc_or_not); 
				in.putExtra("plusminutes", lists.get(position).getN_plusminutes());
				
				in.putExtra("N_WAITTIME", lists.get(position).getN_WAITTIME());
				in.putExtra("picture", lists.get(position).getPICNAME()); 
				context.startActivity(in);
			}
			
		});
		location.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				UtilTool.storeString(context, "G_latitude_new",lists.get(position).getY_POINT());
				UtilTool.storeString(context, "G_longitude_new",lists.get(position).getX_POINT());
				// A loading indicator is shown through ProgressUtil before MapActivity starts.
				ProgressUtil.show(context, R.string.loading);
				Intent i = new Intent(context, MapActivity.class);
				
				Bundle b = new Bundle();
				
				HashMap<String, Object> hashmap = new HashMap<String, Object>();

				// MapActivity receives a list holding one list, which holds one map with this
				// merchant's point, rating, name, FNAME and what its marker hands to GoodsShow2.
				ArrayList array = new ArrayList();

				ArrayList arraylist = new ArrayList();

				hashmap.put("Y_POINT", lists.get(position).getY_POINT());
				hashmap.put("X_POINT", lists.get(position).getX_POINT());
				hashmap.put("N_XINGJIPF_value", lists.get(position).getXINGJIPF());
				hashmap.put("proname_value", lists.get(position).getProname());
				hashmap.put("FNAME", lists.get(position).getFNAME());
				hashmap.put("FID", lists.get(position).getFID());
				hashmap.put("distance_d", lists.get(position).getDistance_d());
				hashmap.put("scfw_value", lists.get(position).getScfw_value());
				hashmap.put("data_deptId", lists.get(position).getData_deptId());
				hashmap.put("data_mbid", lists.get(position).getData_mbid());
				hashmap.put("n_plusminutes", lists.get(position).getN_plusminutes());
				hashmap.put("N_WAITTIME", lists.get(position).getN_WAITTIME());
				hashmap.put("PICNAME", lists.get(position).getPICNAME());
				hashmap.put("scf_value", lists.get(position).getScf_value());
				hashmap.put("mjyf_value", lists.get(position).getMjyf_value());
				hashmap.put("zfzt_value", lists.get(position).getZfzt_value());
				hashmap.put("sjdh_value", lists.get(position).getSjdh_value());
				hashmap.put("qsjg_value", lists.get(position).getQsjg_value());
				hashmap.put("isYHQ", lists.get(position).getIsYHQ());
				
				array.add(hashmap);

				arraylist.add(array);
				
				b.putParcelableArrayList("list_mapapp", arraylist);

				i.putExtras(b);
				
				context.startActivity(i);
			}
			
		});
		
		sj_title.setText(lists.get(position).getFNAME().split("#")[0].split(":")[1]);
		sj_num.setText(lists.get(position).getSjdh_value());
		
		// Reset for each row, so a row with no address field never shows the previous row's
		// address.
		address_str = "";
		// FNAME0, FNAME1 and FNAME2 are tried in that order; the first non-empty one containing
		// the marker 地址 supplies the address.
		if(lists.get(position).getFNAME0()!=null && !"".equals(lists.get(position).getFNAME0()) && lists.get(position).getFNAME0().contains("地址")){
			setAddress(lists.get(position).getFNAME0());
			
		}else if(lists.get(position).getFNAME1()!=null && !"".equals(lists.get(position).getFNAME1()) && lists.get(position).getFNAME1().contains("地址")){
			setAddress(lists.get(position).getFNAME1());
			
		}else if(lists.get(position).getFNAME2()!=null && !"".equals(lists.get(position).getFNAME2()) && lists.get(position).getFNAME2().contains("地址")){
			setAddress(lists.get(position).getFNAME2());
		}
		
		// Addresses longer than 8 characters are cut to 8 plus "...": "abcdefghij" shows
		// "abcdefgh...". Shorter ones still get "..." appended, so a row with no address shows
		// just "...".
		if(address_str!=null && !"".equals(address_str) && address_str.length()>8){
			sj_address.setText(address_str.substring(0,8)+"...");
		}else{
			sj_address.setText(address_str+"...");
		}
		
		// Made visible first because a recycled view may have been hidden by an earlier row with
		// no price.
		sj_avg.setVisibility(View.VISIBLE);
		// Searched in the opposite order, FNAME2 first; the row shows the text before the first
		// "#" of the first field that passes hasAvg.
		if(hasAvg(lists.get(position).getFNAME2())){
			sj_avg.setText(lists.get(position).getFNAME2().split("#")[0]);
			
		}else if(hasAvg(lists.get(position).getFNAME1())){
			sj_avg.setText(lists.get(position).getFNAME1().split("#")[0]);
			
		}else if(hasAvg(lists.get(position).getFNAME0())){
			sj_avg.setText(lists.get(position).getFNAME0().split("#")[0]);
		}else{
			sj_avg.setVisibility(View.GONE);
		}
		
		sj_distance.setText(lists.get(position).getDistance());
		// An empty PICNAME is rewritten to "default" on the bean itself and the picture is
		// centered instead of stretched.
		if (!lists.get(position).getPICNAME().toString().equals("")&& lists.get(position).getPICNAME().toString() != null) {
			img.setScaleType(ImageView.ScaleType.FIT_XY);
		} else { 
			lists.get(position).setPICNAME("default");
			img.setScaleType(ImageView.ScaleType.CENTER);
		}
		String path= lists.get(position).getPICNAME().toString();			
		// A null, empty or literal "null" name is also mapped to "default" before loading.
		if(path == null||path.equals("")||"null".equals(path)) {
			path = "default";
		}
		FileCache2.initPhoto(img, path, defaultBmp, context, asyncImageLoader);  
		return view;
	}
	
	/**
	 * Takes the part before the first "#"; if it holds a ":", the second ":"-separated piece is
	 * the address, otherwise the whole part is: "k:v#x" gives "v", "v#x" gives "v".
	 */
	private void setAddress(String str){
		if(str.split("#")[0].split(":").length>1){
			address_str = str.split("#")[0].split(":")[1];
		}else{
			address_str = str.split("#")[0];
		}
	}
	
	/**
	 * True when str is non-empty and contains "人均".
	 */
	private boolean hasAvg(String str){
		if(str!=null && !"".equals(str) && str.contains("人均")){
			return true;
		}else{
			return false;
		}
		
	}

}
