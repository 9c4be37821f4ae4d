// Plain stand-in for the Maps add-on's ItemizedOverlay, used so the library's map code runs (not the real renderer).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable marker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        marker = defaultMarker;
    }

    /** Bounds the marker so its bottom middle sits on the item's point. */
    public static Drawable boundCenterBottom(Drawable d) {
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        d.setBounds(-w / 2, -h, w - w / 2, 0);
        return d;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) items.add(createItem(i));
    }

    public final Item getItem(int index) { return items.get(index); }

    protected boolean onTap(int index) { return false; }

    /** Hit-tests the marker bounds at each item's pixel, topmost (last) first. */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Projection pr = mapView.getProjection();
        Point tap = pr.toPixels(p, null);
        Rect b = marker.getBounds();
        for (int i = items.size() - 1; i >= 0; i--) {
            Point at = pr.toPixels(items.get(i).getPoint(), null);
            int dx = tap.x - at.x, dy = tap.y - at.y;
            if (dx >= b.left && dx <= b.right && dy >= b.top && dy <= b.bottom) return onTap(i);
        }
        return false;
    }

    /** Draws the marker at each item's pixel in the normal pass; the shadow pass draws nothing. */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) return;
        Point at = new Point();
        for (Item item : items) {
            mapView.getProjection().toPixels(item.getPoint(), at);
            canvas.save();
            canvas.translate(at.x, at.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }
}
