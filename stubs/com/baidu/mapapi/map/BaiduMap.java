/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: keeps map state, markers and the info window in memory. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 21;

	private final MapView view;
	private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	private volatile MapStatus status = new MapStatus(MapStatus.DEFAULT_ZOOM, 0, 0, null, MapStatus.ALL);
	private volatile boolean trafficEnabled;
	private volatile int mapType = MAP_TYPE_NORMAL;
	private volatile InfoWindow infoWindow;
	private volatile OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
		changed();
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setMapType(int type) {
		mapType = type;
		changed();
	}

	public int getMapType() {
		return mapType;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		synchronized (this) {
			MapStatus next = update.applyTo(status);
			float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
			status = new MapStatus(zoom, next.overlook, next.rotate, next.target, MapStatus.ALL);
		}
		changed();
	}

	/** There is nothing to animate: the update is applied at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/**
	 * Gives a Marker for every kind of option, where Baidu's addOverlay returns the general
	 * Overlay type.
	 */
	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.newOverlay(this);
		markers.add(marker);
		changed();
		return marker;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		changed();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		changed();
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** The markers currently on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	void removeMarker(Marker marker) {
		markers.remove(marker);
		changed();
	}

	/** Called by the map view when the view of a marker is clicked. */
	boolean clickMarker(Marker marker) {
		OnMarkerClickListener listener = markerClickListener;
		return listener != null && listener.onMarkerClick(marker);
	}

	void changed() {
		view.refresh();
	}
}
