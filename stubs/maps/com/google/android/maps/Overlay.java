// Plain stand-in for the Maps add-on's Overlay, used so the library's map code runs (not the real renderer).
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {}

    public boolean onTouchEvent(MotionEvent e, MapView mapView) { return false; }

    public boolean onTap(GeoPoint p, MapView mapView) { return false; }
}
