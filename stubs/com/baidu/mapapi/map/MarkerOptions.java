/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: the description of a marker (position and image). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	@Override
	Marker newOverlay(BaiduMap map) {
		if (position == null) {
			throw new IllegalStateException("a marker needs a position");
		}
		if (icon == null) {
			throw new IllegalStateException("a marker needs an icon");
		}
		return new Marker(map, position, icon);
	}
}
