/*
 * Binds merchant maps to data_list_page_item rows, loading each picture through FileCache2 with
 * one shared loader and one placeholder bitmap. The list is shared with the caller: setList
 * appends pages to it in place, so the caller's list grows too. Clicks on the three buttons go to
 * the context, which reads the row index from the button's tag.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribevan.activity.R;
import com.gs.task.WebServicesHandler;
import com.gs.util.AsyncImageLoader;
import com.gs.util.FileCache2;

import java.util.List;
import java.util.Map;

/**
 * The merchant rows of the merchant list: picture, name and distance, with the buttons 修改 and
 * 我的商品 on the user's own merchants (ifMyselfData "1") and 下单 on every row. The buttons carry
 * the row index as tag and report to the context, which must be an OnClickListener; the row's
 * tag add01 is the merchant's FID.
 */
public class DataListPageAdapter extends BaseAdapter {

	/** A picture the list screen frees once the list has this adapter; the rows never draw it. */
	public static Bitmap bit;

	/** The rows shown: the very list given to the constructor, to which setList adds pages. */
	public List<Map<String, Object>> listItems;
	private Context context;
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private Bitmap defaultBmp;
	private int imageSize;

	public DataListPageAdapter(Context context, List<Map<String, Object>> listItems, int OP_ID, ListView listView,
			String tableName, WebServicesHandler wsh, int width, int height) {
		this.context = context;
		this.listItems = listItems;
		inflater = LayoutInflater.from(context);
		// The placeholder passed to every picture load.
		defaultBmp = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.nopicd)).getBitmap();
		// The picture takes a fifth of the screen width.
		imageSize = width / 5;
	}

	/** Adds a page of rows after those shown and answers the whole list. */
	public List<Map<String, Object>> setList(List<Map<String, Object>> list) {
		// Does not call notifyDataSetChanged itself.
		listItems.addAll(list);
		return listItems;
	}

	@Override
	public int getCount() {
		return listItems != null ? listItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.data_list_page_item, null);
		}
		Map<String, Object> row = listItems.get(position);
		// The FID is stored as text, so a missing FID becomes "null".
		view.setTag(R.id.add01, "" + row.get("FID"));

		ImageView img = (ImageView) view.findViewById(R.id.datalist_img);
		// Square picture sized imageSize: a width of 1080 gives 216 by 216.
		img.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
		String picture = "" + row.get("PICNAME");
		// Concatenation turns a missing PICNAME into "null", which is caught here along with the
		// empty name.
		if ("".equals(picture) || "null".equals(picture)) {
			picture = "default";
		}
		FileCache2.initPhoto(img, picture, defaultBmp, context, asyncImageLoader);

		// FNAME is "label:name#label:value...": the name is the text after the first ":".
		String[] first = ("" + row.get("FNAME")).split("#")[0].split(":");
		((TextView) view.findViewById(R.id.datalist_name)).setText(first.length > 1 ? first[1] : first[0]);
		((TextView) view.findViewById(R.id.datalist_distance)).setText("" + row.get("distance"));

		// The flag must be the string "1"; a number 1 in the map does not count as own.
		boolean own = "1".equals(row.get("ifMyselfData"));
		// Visibility is set on every bind because recycled rows keep the previous row's state.
		wire((Button) view.findViewById(R.id.updateBtn), position, own);
		wire((Button) view.findViewById(R.id.my_shopproduct), position, own);
		wire((Button) view.findViewById(R.id.xia_order), position, true);
		return view;
	}

	private void wire(Button button, int position, boolean shown) {
		// Hidden buttons still get the tag and the listener, so showing them later needs no
		// rewiring.
		button.setVisibility(shown ? View.VISIBLE : View.GONE);
		button.setTag(position);
		button.setOnClickListener((OnClickListener) context);
	}
}
