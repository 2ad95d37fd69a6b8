/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: the description of something to add to a map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	OverlayOptions() {
	}

	/** Makes the overlay this describes, on the given map. */
	abstract Marker newOverlay(BaiduMap map);
}
