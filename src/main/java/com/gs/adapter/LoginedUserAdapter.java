/*
 * Fills the login history drop-down with one row per stored user name, each with a name text and a
 * delete button. Both widgets carry the row index as an Integer tag and send their clicks to the
 * Context, which must implement OnClickListener. One listener therefore serves both widgets and
 * reads the row from the tag.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribevan.activity.R;

import java.util.List;

/**
 * 登录历史下拉列表：每行是用户名和删除按钮，点击由页面（Login.onClick）处理，tag是行号。
 */
public class LoginedUserAdapter extends BaseAdapter {

	private Context context;
	private List<String> names;

	public LoginedUserAdapter(Context context, List<String> names) {
		this.context = context;
		this.names = names;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must call it for the list to redraw.
	 */
	public void setData(List<String> names) {
		this.names = names;
	}

	@Override
	public int getCount() {
		return names == null ? 0 : names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.logined_user_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.logined_user_zlw);
		View delete = convertView.findViewById(R.id.logineduser_imagebutton_zlw);
		name.setText(names.get(position));
		// The tag is set on every call, not only on inflate, because a recycled row still holds
		// the tag of the row it last showed.
		name.setTag(Integer.valueOf(position));
		// The cast throws ClassCastException when the Context does not implement OnClickListener.
		name.setOnClickListener((OnClickListener) context);
		delete.setTag(Integer.valueOf(position));
		delete.setOnClickListener((OnClickListener) context);
		return convertView;
	}
}
