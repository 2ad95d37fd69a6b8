/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: a marker on a map, kept in memory. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker {

	private final BaiduMap map;
	private final BitmapDescriptor icon;
	private volatile LatLng position;
	private volatile Bundle extraInfo;
	private volatile int zIndex;
	private volatile boolean visible = true;
	private volatile boolean removed;

	Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
		this.map = map;
		this.position = position;
		this.icon = icon;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
		changed();
	}

	int getZIndex() {
		return zIndex;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		changed();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		changed();
	}

	public boolean isVisible() {
		return visible;
	}

	/** Takes the marker off its map; calling it again does nothing. */
	public void remove() {
		if (!removed) {
			removed = true;
			map.removeMarker(this);
		}
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	private void changed() {
		if (!removed) {
			map.changed();
		}
	}
}
