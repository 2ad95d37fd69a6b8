/*
 * Shows a list of strings as black 17sp text rows whose clicks go to the hosting context, which
 * must implement View.OnClickListener.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribevan.activity.R;

import java.util.ArrayList;
import java.util.List;

public class MyListViewAdapter extends BaseAdapter {
     private Context mContext;
     private LayoutInflater lInflater;
     private List<String> str_dataList =new ArrayList<String>();
     
     public MyListViewAdapter(Context c,List<String> mylist) {
          mContext = c;
          
          str_dataList=mylist;
          
          lInflater = LayoutInflater.from(mContext);

     }
    
     public int getCount() {

          return (str_dataList!=null)? str_dataList.size():0;
     }

     public Object getItem(int position) {

          return null;
     }

     public long getItemId(int position) {

          return 0;
     }

     public View getView(int position, View convertView, ViewGroup parent) {


      	// A fresh row is inflated on every call; convertView is never reused.
      	View view = lInflater.inflate(R.layout.myview_list, null);
  		
  		TextView t = (TextView) view.findViewById(R.id.myview_textview_zlw);
  		t.setText(str_dataList.get(position));
  		
		t.setTextColor(Color.BLACK);
		t.setTextSize(17);
  		
  		// The row index is stored as an Integer tag on the TextView, so the context's onClick can
  		// read which entry was tapped from the clicked view.
  		t.setTag(position);
  		t.setOnClickListener((View.OnClickListener) mContext);
  		return view;
        
     }
}
