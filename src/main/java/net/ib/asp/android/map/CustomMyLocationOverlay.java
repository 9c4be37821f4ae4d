/*
 * Wraps MyLocationOverlay without changes; CustomMapView creates one when showing the current
 * position is enabled.
 */
package net.ib.asp.android.map;

import android.content.Context;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * 특정 좌표(현재 위치)에 표시를 해준다.
 */
public class CustomMyLocationOverlay extends MyLocationOverlay {

	/**
	 * Tracking starts only after enableMyLocation is called, as CustomMapView does right after
	 * adding the overlay.
	 */
	public CustomMyLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
	}
}
