// Plain stand-in for the Maps add-on's OverlayItem, used so the library's map code runs (not the real renderer).
package com.google.android.maps;

public class OverlayItem {
    private final GeoPoint point;
    private final String title, snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() { return point; }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }
}
