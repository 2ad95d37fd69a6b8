/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: a change to a map's status, applied field by field. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	private final MapStatus change;

	MapStatusUpdate(MapStatus change) {
		this.change = change;
	}

	/** Returns the current status with the fields this update sets replaced. */
	MapStatus applyTo(MapStatus current) {
		int set = change.setFields;
		float zoom = (set & MapStatus.ZOOM) != 0 ? change.zoom : current.zoom;
		float overlook = (set & MapStatus.OVERLOOK) != 0 ? change.overlook : current.overlook;
		float rotate = (set & MapStatus.ROTATE) != 0 ? change.rotate : current.rotate;
		LatLng target = (set & MapStatus.TARGET) != 0 ? change.target : current.target;
		return new MapStatus(zoom, overlook, rotate, target, MapStatus.ALL);
	}
}
