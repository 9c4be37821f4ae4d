// Plain stand-in for the Maps add-on's MapView, used so the library's map code runs (not the real renderer).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    int zoom = 1;
    GeoPoint center = new GeoPoint(0, 0);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private boolean zoomControls;
    private float downX, downY;

    private final Projection projection = new Projection() {
        public Point toPixels(GeoPoint in, Point out) {
            if (out == null) out = new Point();
            double w = 256.0 * (1 << zoom);
            out.set((int) Math.round((x(in) - x(center)) * w) + getWidth() / 2,
                    (int) Math.round((y(in) - y(center)) * w) + getHeight() / 2);
            return out;
        }

        public GeoPoint fromPixels(int px, int py) {
            double w = 256.0 * (1 << zoom);
            double x = x(center) + (px - getWidth() / 2) / w;
            double y = y(center) + (py - getHeight() / 2) / w;
            double lat = Math.toDegrees(Math.atan(Math.sinh((0.5 - y) * 2 * Math.PI)));
            return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round((x - 0.5) * 360 * 1E6));
        }
    };

    /** Fraction of the world's width (0..1) east of longitude -180. */
    private static double x(GeoPoint p) {
        return p.getLongitudeE6() / 1E6 / 360 + 0.5;
    }

    /** Fraction of the world's height (0..1) south of the Mercator top edge. */
    private static double y(GeoPoint p) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, p.getLatitudeE6() / 1E6)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    /**
     * Accepts any Context and ignores the key; the real add-on's MapView throws unless created
     * inside a MapActivity.
     */
    public MapView(Context context, String apiKey) {
        super(context);
    }

    public MapController getController() { return controller; }

    /** The live list; later overlays draw on top and get touches first. */
    public List<Overlay> getOverlays() { return overlays; }

    public Projection getProjection() { return projection; }

    /**
     * Only stores the flag and shows no zoom controls, unlike the real MapView.
     */
    public void setBuiltInZoomControls(boolean on) { zoomControls = on; }

    public int getZoomLevel() { return zoom; }

    public GeoPoint getMapCenter() { return center; }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {}

    @Override
    protected void dispatchDraw(Canvas canvas) {
        List<Overlay> snapshot = new ArrayList<Overlay>(overlays);
        for (Overlay o : snapshot) o.draw(canvas, this, true);
        for (Overlay o : snapshot) o.draw(canvas, this, false);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        List<Overlay> snapshot = new ArrayList<Overlay>(overlays);
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            if (snapshot.get(i).onTouchEvent(e, this)) return true;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(e.getX() - downX) <= slop && Math.abs(e.getY() - downY) <= slop) {
                GeoPoint p = projection.fromPixels((int) e.getX(), (int) e.getY());
                for (int i = snapshot.size() - 1; i >= 0; i--) {
                    if (snapshot.get(i).onTap(p, this)) break;
                }
            }
        }
        return true;
    }
}
