/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: the camera state of a map (zoom, tilt, rotation, centre). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	static final int ZOOM = 1;
	static final int OVERLOOK = 2;
	static final int ROTATE = 4;
	static final int TARGET = 8;
	static final int ALL = ZOOM | OVERLOOK | ROTATE | TARGET;

	static final float DEFAULT_ZOOM = 12;

	public final float zoom;
	public final float overlook;
	public final float rotate;
	public final LatLng target;

	/** The fields given explicitly; an update built from this status changes only these. */
	final int setFields;

	MapStatus(float zoom, float overlook, float rotate, LatLng target, int setFields) {
		this.zoom = zoom;
		this.overlook = overlook;
		this.rotate = rotate;
		this.target = target;
		this.setFields = setFields;
	}

	public static final class Builder {

		private float overlook;
		private float rotate;
		private int setFields;

		public Builder overlook(float overlook) {
			this.overlook = overlook;
			setFields |= OVERLOOK;
			return this;
		}

		public Builder rotate(float rotate) {
			this.rotate = rotate;
			setFields |= ROTATE;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(DEFAULT_ZOOM, overlook, rotate, null, setFields);
		}
	}
}
