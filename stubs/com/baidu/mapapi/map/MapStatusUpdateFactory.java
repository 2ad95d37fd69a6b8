/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: builds the status updates the app applies to a map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(new MapStatus(zoom, 0, 0, null, MapStatus.ZOOM));
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(new MapStatus(MapStatus.DEFAULT_ZOOM, 0, 0, target, MapStatus.TARGET));
	}
}
