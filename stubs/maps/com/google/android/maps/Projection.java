// Plain stand-in for the Maps add-on's Projection, used so the library's map code runs (not the real renderer).
package com.google.android.maps;

import android.graphics.Point;

/** Web Mercator, 256 * 2^zoom pixels round the world, the map centre at the view's middle. */
public interface Projection {
    Point toPixels(GeoPoint in, Point out);

    GeoPoint fromPixels(int x, int y);
}
