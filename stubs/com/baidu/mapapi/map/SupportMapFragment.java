/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: a support fragment holding one MapView and its BaiduMap. */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private MapView mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapView view = getMapView();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	/** The map view, made on first use; the same one is returned from onCreateView. */
	public MapView getMapView() {
		if (mapView == null) {
			if (getActivity() == null) {
				throw new IllegalStateException("SupportMapFragment is not attached to an activity");
			}
			mapView = new MapView(getActivity());
		}
		return mapView;
	}

	public BaiduMap getBaiduMap() {
		return getMapView().getMap();
	}
}
