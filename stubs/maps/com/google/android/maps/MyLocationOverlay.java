// Plain stand-in for the Maps add-on's MyLocationOverlay, used so the library's map code runs (not the real renderer).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay {
    private final LocationManager manager;
    private final MapView mapView;
    private final List<Runnable> onFirstFix = new ArrayList<Runnable>();
    private final LocationListener listener = this::onFix;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Location fix;
    private boolean compass;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.mapView = mapView;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        paint.setColor(0xFF2060FF);
    }

    /** Requests updates from every enabled provider; the newest last known fix seeds. */
    public boolean enableMyLocation() {
        List<String> providers = manager.getProviders(true);
        Location seed = null;
        for (String p : providers) {
            manager.requestLocationUpdates(p, 0, 0, listener, Looper.getMainLooper());
            Location l = manager.getLastKnownLocation(p);
            if (l != null && (seed == null || l.getTime() > seed.getTime())) seed = l;
        }
        if (seed != null && fix == null) onFix(seed);
        return !providers.isEmpty();
    }

    public void disableMyLocation() { manager.removeUpdates(listener); }

    private void onFix(Location l) {
        boolean first = fix == null;
        fix = l;
        if (first) {
            List<Runnable> queued = new ArrayList<Runnable>(onFirstFix);
            onFirstFix.clear();
            for (Runnable r : queued) r.run();
        }
        mapView.postInvalidate();
    }

    /** Runs at once when a fix is there, otherwise on the first fix. */
    public void runOnFirstFix(Runnable r) {
        if (fix != null) r.run();
        else onFirstFix.add(r);
    }

    public GeoPoint getMyLocation() {
        Location l = fix;
        return l == null ? null
                : new GeoPoint((int) (l.getLatitude() * 1E6), (int) (l.getLongitude() * 1E6));
    }

    /**
     * Only sets a flag in this stub: no orientation sensor is read and draw paints no compass,
     * whereas the Maps add-on's MyLocationOverlay listens to the orientation sensor and draws a
     * compass rose while the compass is enabled.
     */
    public void enableCompass() { compass = true; }

    public void disableCompass() { compass = false; }

    public boolean isCompassEnabled() { return compass; }

    /** Marks the fix with a dot. */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        GeoPoint p = getMyLocation();
        if (shadow || p == null) return;
        Point at = mapView.getProjection().toPixels(p, null);
        canvas.drawCircle(at.x, at.y, 8, paint);
    }
}
