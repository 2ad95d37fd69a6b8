/*
 * Shows remote images as 100dp square cells that start as a gray box with a spinner. On bind the
 * URL is looked up in BitmapCache; on a miss a CurrencyTask downloads it, caches the result and
 * swaps the spinner for the image when it finishes. The cell's tag holds its URL, which decides
 * whether a recycled view can be returned as it is.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gs.task.CurrencyTask;
import com.gs.util.BitmapCache;
import com.gs.util.ImgUtil;
import com.gs.util.T;
import com.gs.util.UtilTool;
import com.gs.util.Variable;
import com.bribevan.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoreImagesAdapter extends BaseAdapter
{
    private Context mContext;
	private List<String> data1=new ArrayList<String>();

	public MoreImagesAdapter(Context c,List<String> data)
    {
        mContext = c;
		this.data1 = data;
    }


	@Override
	public int getCount() {
		return data1!=null?data1.size():0; 
	}

	@Override
	public Object getItem(int position) {
		return data1.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {



		// Sizes are in density-independent pixels: at density 2.0 each cell is 200 by 200 pixels.
		float scale = mContext.getResources().getDisplayMetrics().density;
		   // A new placeholder with a spinner is built on every call. It is returned unless
		   // convertView already shows this position's image.
		   LinearLayout lay_ = new LinearLayout(mContext);
	       AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
	        		(int)(100*scale), (int)(100*scale));
	        lay_.setLayoutParams(lp);
	        lay_.setGravity(Gravity.CENTER);
	        lay_.setBackgroundColor(Color.GRAY);

		   final ProgressBar pBar = new ProgressBar(mContext);
		   lay_.addView(pBar);


	        // The tag set below is the image URL, so only a recycled view already showing this
	        // exact URL is reused; any other convertView is dropped.
	        if (convertView == null || !data1.get(position).toString().equals(convertView.getTag()))
	        {
	            final ImageView imageView = new ImageView(mContext);
	            imageView.setLayoutParams(new AbsListView.LayoutParams(
	            		(int)(100*scale), (int)(100*scale)));
	            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Hidden until a bitmap is set, leaving the spinner as the only visible content.
				imageView.setVisibility(View.GONE);

				final String ImgUrl = data1.get(position).toString();

				if(!T.isBlank(ImgUrl))
				{
					// A cache hit is shown at once and no task is started.
					if(BitmapCache.getInstance().getBitmap(ImgUrl)!=null)
					{
						imageView.setImageBitmap(BitmapCache.getInstance().getBitmap(ImgUrl));
						pBar.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);
					}
					else
					{
						new CurrencyTask(null, null, null, mContext)
				        {
							@Override
							protected Map<String, Object> doInBackground(Void... params)
							{
								// A null result counts as a failed download: the URL is marked
								// "nopic" in Variable.imageMap and the nopic drawable is cached
								// under it, so later binds of this URL show the placeholder from
								// cache instead of downloading again.
								Bitmap bitMap=ImgUtil.downloadImageByUrl(ImgUrl,UtilTool.getString(context, "ISYUMING"));
								if(bitMap==null)
								{
									Variable.imageMap.put(ImgUrl, "nopic");
									bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nopic);
									BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
								}
								else
								{
									BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
								}
								currencyMap.put("pic",bitMap);
								return currencyMap;
							}
							@Override
							protected void onPostExecute(Map<String, Object> result) 
							{
								// Runs after doInBackground, reads the bitmap it stored under
								// "pic" and replaces the spinner with the image.
								imageView.setImageBitmap((Bitmap) currencyMap.get("pic"));
								imageView.setVisibility(View.VISIBLE);
								pBar.setVisibility(View.GONE);
							}
				        }.execute();
					}
				}
				else
				{
					// A blank URL skips both cache and download and shows the nopic drawable
					// straight away.
					imageView.setImageResource(R.drawable.nopic);
					pBar.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
				}
	            lay_.addView(imageView);
	            lay_.setTag(ImgUrl);
	        }
	        else
	        {
	        	// A reused view of the same image is returned as it is.
	        	lay_ = (LinearLayout) convertView;
	        }
	        return lay_;
	}
}
