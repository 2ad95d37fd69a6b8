/*
 * Builds one map marker in the background from a record map, rendering its icon from an inflated
 * layout, and posts the result to the caller's handler. The mode code decides the path: codes
 * 10086 and 10088 go through setDataList, which uses the popview layout with stars, a name and a
 * label. Code 10087 goes through setMJSHRXX, which uses the deliverview layout with photo, phone
 * and courier name. The result map holds "overlayoptions" plus either "index" or "shrid" and
 * "ddids", or is empty when coordinates are unusable or a caught error occurs. The scratch fields
 * are overwritten by every builder call, so they carry nothing between records.
 */
package com.gs.AsyncTask;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.gs.util.FileCache;
import com.gs.view.CircleImageView;
import com.bribevan.activity.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 重新加载坐标点的异步进程
 */

public class AsyTask extends AsyncTask<Void, Void, Map<String, Object>>{

	/**
	 * Mode code passed in by the caller; it picks the builder in doInBackground and is echoed back
	 * as Message.what, so the receiving handler can tell the two result shapes apart.
	 */
	private int methodName;
	private Map<String, Object> map;
	private Context context;
	private AsyTaskHandler handler;
	private Message AsyMessage;
	private Map<String, Object> object_map;
	private String lat;
	private String lon;
	private String shrid;
	private View layout;
	/**
	 * Position of the record in the caller's list; it is always returned as Message.arg1 and, in
	 * the shop mode, is also stored under "index".
	 */
	private int index;
	private Map<String, Object> hashmap;
	private BitmapDescriptor bdmap;
	private LayoutInflater inflater;
	private Object object_string;
	private String information;
	private LatLng position;
	private OverlayOptions options;
	private BitmapDrawable bd;
	private String ddids;
	private String ddid;
	private MapStatusUpdate msu;
	public AsyTask(Context context,Map<String, Object> data,int i,int method,AsyTaskHandler handler){
		this.map = data;
		this.index = i;
		this.context = context;
		this.handler = handler;
		this.methodName = method;
		inflater = LayoutInflater.from(context);
	}
	
	protected void onPreExecute(){
		super.onPreExecute();
	}
	
	/**
	 * Any code other than 10086, 10087 or 10088 leaves object_map unset, so null is returned and
	 * then posted as msg.obj.
	 */
	protected Map<String, Object> doInBackground(Void... params) {
		//门店专用
		if (methodName == 10086 || methodName == 10088 ) {
			  object_map = setDataList(map,index);
			  //配送专用
		}else if (methodName == 10087) {
			object_map = setMJSHRXX(map);
		}
		return object_map;
	}
	
	@Override
	protected void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
		// Runs on the main thread once doInBackground returns; a fresh Message carries the marker
		// map in obj, the mode code in what and the record index in arg1.
		AsyMessage = new Message();
		AsyMessage.obj = result;
		AsyMessage.what = methodName;
		AsyMessage.arg1 = index;
		handler.sendMessage(AsyMessage);
	}
	
	/**
	 * 门店专用
	 * @param maplist
	 * @param i
	 * @return
	 */
	private Map<String, Object> setDataList(Map<String, Object> maplist, int i) {
		// The map is created before the coordinate check, so a record without usable coordinates
		// yields an empty map rather than null.
		hashmap = new HashMap<String, Object>();
		// String.valueOf turns a missing value into the text "null", which is why the check below
		// rejects "null" as well as empty strings; Y_POINT becomes the latitude and X_POINT the
		// longitude.
		lat = String.valueOf(maplist.get("Y_POINT")).trim();
		lon = String.valueOf(maplist.get("X_POINT")).trim();
		if(lat != null && lon != null && !"".equals(lat) && !"".equals(lon) && !"null".equals(lat) && !"null".equals(lon)){
			try {
				layout = inflater.inflate(R.layout.popview, null);
				// A missing key or a blank or "null" value gives 1 star, but a key that is present
				// with a null value leaves number at 0, which lights no star.
				float number = 0;
				if (maplist.containsKey("N_XINGJIPF_value")) {
					object_string = maplist.get("N_XINGJIPF_value");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null && !"".equals(information.trim())
								&& !"null".equals(information.trim())) {
							// A non-numeric rating throws NumberFormatException, which is an
							// IllegalArgumentException, so the catch below drops the whole marker
							// and an empty map is returned.
							number = Float.parseFloat(information);
						}else {
							number = 1;
						}
					}
				}else {
					number = 1;
				}
				// Only exact whole values 1 to 5 light stars: 3 lights imageView1 to imageView3,
				// while 3.5 or 6 matches no branch and leaves the layout's own star backgrounds.
				if (number == 1) {
					layout.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
				}else if (number == 2) {
					layout.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
				}else if (number == 3) {
					layout.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.yellowstar);
				}else if (number == 4) {
					layout.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView4).setBackgroundResource(R.drawable.yellowstar);
				}else if (number == 5) {
					layout.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView4).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView5).setBackgroundResource(R.drawable.yellowstar);
				}
				if (maplist.containsKey("proname_value")) {
					object_string = maplist.get("proname_value");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null && !"".equals(information.trim())
								&& !"null".equals(information.trim())) {
							((TextView)layout.findViewById(R.id.name)).setText(information);
						}
					}
				}
				// The label shown is the text between the "商家名称:" marker and the next "#"; for
				// "x商家名称:ABC#y" it shows "ABC".
				if (maplist.containsKey("FNAME")) {
					object_string = maplist.get("FNAME");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null && !"".equals(information.trim())
								&& !"null".equals(information.trim()) && information.contains("商家名称:")) {
							((TextView)layout.findViewById(R.id.number)).setText(information.split("商家名称:")[1].split("#")[0]);
						}
					}
				}
				// The icon is rendered from the layout at this point, so every text and star
				// change has to happen before this call.
				bdmap = BitmapDescriptorFactory.fromView(layout);
				// Unparseable coordinates throw here and are caught below, again leaving the map
				// without "overlayoptions".
				position = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
				options = new MarkerOptions().position(position).icon(bdmap);
				hashmap.put("overlayoptions", options);
				hashmap.put("index", i);
			} catch (NullPointerException e) {
			} catch (OutOfMemoryError e) {
			} catch (IllegalArgumentException e) {}
		}
		// Failures are swallowed rather than reported, so the receiver has to check for the
		// "overlayoptions" key before using the result.
		return hashmap;
	}
	
	/**
	 * 配送专用
	 * @param map
	 * @return
	 */
	private Map<String, Object> setMJSHRXX(Map<String, Object> map) {
		try { 
			// Created inside the try, so if n_latitude, n_longitude, user_idshr, or both order
			// keys are absent, toString throws a NullPointerException and this empty map is
			// returned.
			hashmap = new HashMap<String, Object>();
			lat = map.get("n_latitude").toString().trim();
			lon = map.get("n_longitude").toString().trim();
			shrid = map.get("user_idshr").toString();
			// A merged id list under "orderids" takes priority over the single "n_dingdanid".
			if (map.containsKey("orderids")) {
				ddids = map.get("orderids").toString().trim();
			}else {
				ddids = map.get("n_dingdanid").toString();
			}
			if(lat != null && lon != null && !"".equals(lat) && !"".equals(lon) && !"null".equals(lat) && !"null".equals(lon)){
				layout = inflater.inflate(R.layout.deliverview, null);
				if (map.containsKey("PICNAME")) {
					object_string = map.get("PICNAME");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null && !"".equals(information.trim()) && !"null".equals(information.trim())) {
							// Only the part before the first "###" is used as the photo address,
							// e.g. "a.jpg###b.jpg" gives "a.jpg".
							if (information.contains("###")) {
								information = map.get("PICNAME").toString().split("###")[0];
							}
							if (!"".equals(information.trim()) && !"null".equals(information.trim())) {
								// A failed image fetch is ignored, so the marker is still built
								// with the layout's default picture.
								try {
									((CircleImageView)layout.findViewById(R.id.user_image)).setImageBitmap(FileCache.getBitmapNet(information));
								} catch (IOException e) {}
							}
						}
					}
				}
				if (map.containsKey("n_tel")) {
					object_string = map.get("n_tel");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null && !"".equals(information.trim()) && !"null".equals(information.trim())) {
							((TextView)layout.findViewById(R.id.telphone)).setText(information);
						}
					}
				}
				if (map.containsKey("user_name")) {
					object_string = map.get("user_name");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null && !"".equals(information.trim()) && !"null".equals(information.trim())) {
							((TextView)layout.findViewById(R.id.deliver)).setText("派送员："+information);
						}
					}
				}
				bdmap = BitmapDescriptorFactory.fromView(layout);
				position = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
				options = new MarkerOptions().position(position).icon(bdmap);
				hashmap.put("overlayoptions", options);
				// Unlike the shop builder, the result carries the receiver id and order ids
				// instead of the index; the index still reaches the handler through arg1.
				hashmap.put("shrid", shrid);
				hashmap.put("ddids", ddids);
			}
		} catch (NullPointerException e) {} catch (OutOfMemoryError e) {
		} catch (IllegalArgumentException e) {}
		return hashmap;
	}

	
	
}
