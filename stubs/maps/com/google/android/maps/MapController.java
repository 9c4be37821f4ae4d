// Plain stand-in for the Maps add-on's MapController, used so the library's map code runs (not the real renderer).
package com.google.android.maps;

public class MapController {
    private final MapView map;

    MapController(MapView map) { this.map = map; }

    /** Clamps to 1..21 and returns the new level. */
    public int setZoom(int level) {
        map.zoom = Math.max(1, Math.min(21, level));
        map.invalidate();
        return map.zoom;
    }

    public void setCenter(GeoPoint p) {
        map.center = p;
        map.invalidate();
    }

    /** Moves at once (no animation). */
    public void animateTo(GeoPoint p) { setCenter(p); }
}
