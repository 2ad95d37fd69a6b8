/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: a plain view that shows the markers and info window of its map. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Children: 0 the map surface, 1 the "Baidu" logo, 2 the scale label, 3 the zoom controls, then
 * one ImageView per visible marker (lowest z-index first; its tag is the Marker and a click goes to
 * the map's OnMarkerClickListener) and last the view of the current info window. Points are
 * placed around the centre of the view at 256 * 2^zoom pixels for 360 degrees; tilt and rotation
 * are not drawn.
 */
public class MapView extends FrameLayout {

	private static final int FIXED_CHILDREN = 4;
	private static final int MAX_OFFSET = 100000;

	private final View surface;
	private final TextView scale;
	private final ZoomControls zoomControls;
	private final BaiduMap map;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			refreshNow();
		}
	};
	/** Where each overlay child goes, in child order after the fixed children. */
	private final List<Placement> placements = new ArrayList<Placement>();
	/** The view of each shown marker, kept so that a marker keeps its view across redraws. */
	private final Map<Marker, ImageView> markerViews = new IdentityHashMap<Marker, ImageView>();

	public MapView(Context context) {
		super(context);
		surface = new View(context);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView logo = new TextView(context);
		logo.setText("Baidu");
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
		scale = new TextView(context);
		addView(scale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.LEFT));
		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + 1));
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom - 1));
			}
		});
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		map = new BaiduMap(this);
		refreshNow();
	}

	/** Nothing runs in the background, so there is nothing to resume; the view is redrawn. */
	public void onResume() {
		refresh();
	}

	/** Nothing runs in the background, so there is nothing to pause. */
	public void onPause() {
	}

	public void showScaleControl(boolean show) {
		scale.setVisibility(show ? VISIBLE : GONE);
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	BaiduMap getMap() {
		return map;
	}

	/** Rebuilds the overlay children; from another thread the rebuild is posted to the main thread. */
	void refresh() {
		mainHandler.removeCallbacks(refreshTask);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			refreshNow();
		} else {
			mainHandler.post(refreshTask);
		}
	}

	private void refreshNow() {
		removeViews(FIXED_CHILDREN, getChildCount() - FIXED_CHILDREN);
		placements.clear();
		// Only a flat colour stands for the map; the satellite type gives a dark green fill
		// instead of imagery, and neither type draws tiles.
		surface.setBackgroundColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE
				? Color.rgb(47, 79, 47) : Color.rgb(242, 239, 233));
		MapStatus status = map.getMapStatus();
		double metresPerPixel = 40075016.686 / (256 * Math.pow(2, status.zoom));
		if (status.target != null) {
			metresPerPixel *= Math.cos(Math.toRadians(status.target.latitude));
		}
		// The label gives the ground length of 100 pixels, rounded to the metre, where Baidu's
		// scale control draws a bar with a rounded distance.
		scale.setText(Math.round(100 * metresPerPixel) + " m");

		List<Marker> markers = new ArrayList<Marker>(map.getMarkers());
		Collections.sort(markers, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return Integer.compare(a.getZIndex(), b.getZIndex());
			}
		});
		Map<Marker, ImageView> kept = new IdentityHashMap<Marker, ImageView>();
		for (final Marker marker : markers) {
			if (!marker.isVisible()) {
				continue;
			}
			ImageView image = markerViews.get(marker);
			if (image == null) {
				image = new ImageView(getContext());
				image.setImageBitmap(marker.getIcon().getBitmap());
				image.setTag(marker);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						map.clickMarker(marker);
					}
				});
			}
			kept.put(marker, image);
			addOverlayChild(image, marker.getPosition(), 0);
		}
		markerViews.clear();
		markerViews.putAll(kept);
		InfoWindow window = map.getInfoWindow();
		if (window != null && window.getView() != null) {
			View view = window.getView();
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addOverlayChild(view, window.getPosition(), window.getYOffset());
		}
	}

	private void addOverlayChild(View child, LatLng position, int yOffset) {
		placements.add(new Placement(position, yOffset));
		addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		MapStatus status = map.getMapStatus();
		double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
		int centreX = (right - left) / 2;
		int centreY = (bottom - top) / 2;
		for (int i = 0; i < placements.size() && FIXED_CHILDREN + i < getChildCount(); i++) {
			View child = getChildAt(FIXED_CHILDREN + i);
			Placement placement = placements.get(i);
			int x = centreX;
			int y = centreY + placement.yOffset;
			if (status.target != null && placement.position != null) {
				x += clamp((placement.position.longitude - status.target.longitude) * pixelsPerDegree);
				y -= clamp((placement.position.latitude - status.target.latitude) * pixelsPerDegree);
			}
			// The bottom centre of the child sits on the point.
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			child.layout(x - width / 2, y - height, x - width / 2 + width, y);
		}
	}

	private static int clamp(double offset) {
		return (int) Math.max(-MAX_OFFSET, Math.min(MAX_OFFSET, Math.round(offset)));
	}

	private static final class Placement {
		final LatLng position;
		final int yOffset;

		Placement(LatLng position, int yOffset) {
			this.position = position;
			this.yOffset = yOffset;
		}
	}
}
