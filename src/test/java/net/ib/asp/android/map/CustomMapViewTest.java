/*
 * Drives CustomMapView on top of the stub Maps classes, whose projection, tap detection and
 * two-pass drawing shape every expectation. map() yields a laid-out 400×400 view, tap() sends a
 * zero-movement down/up pair, and fix() injects a GPS location and drains the main looper. Tests
 * cover tap grouping, marker draw counts, centre setters, overlay removal, attribute defaults and
 * how the location overlay follows fixes.
 */
package net.ib.asp.android.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.ib.asp.android.smcard.mo.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomMapViewTest {
	Context app = RuntimeEnvironment.getApplication();
	List<Object> events = new ArrayList<Object>();
	int draws;

	CustomMapView map(boolean position, boolean direction) {
		// The last two arguments are the item-list distances: in the tap test B sits 10 px right
		// of and 5 px below A, exactly on that edge.
		CustomMapView v = new CustomMapView(app, "key", 10, true, position, direction, false, false, 10, 5);
		// Layout gives the view a real size before any touch or draw; (200, 200) is its middle.
		int s = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY);
		v.measure(s, s);
		v.layout(0, 0, 400, 400);
		return v;
	}

	void tap(CustomMapView v, int x, int y) {
		// Zero movement stays within the touch slop, so the stub MapView treats the ACTION_UP as a
		// tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tapsReachHandlerGroupedByDistance() {
		CustomMapView v = map(false, false);
		v.setCenterPosition(37.5, 127.0);
		Projection p = v.getMapView().getProjection();
		// A, then B on the X/Y edge of A, C one pixel past X, D one pixel past Y.
		final OverlayItem[] items = { new OverlayItem(p.fromPixels(200, 200), "A", ""),
				new OverlayItem(p.fromPixels(210, 205), "B", ""), new OverlayItem(p.fromPixels(189, 200), "C", ""),
				new OverlayItem(p.fromPixels(200, 194), "D", "") };
		Drawable marker = new ColorDrawable() {
			public int getIntrinsicWidth() { return 4; }
			public int getIntrinsicHeight() { return 4; }
			public void draw(Canvas c) { draws++; }
		};
		// The 4 matches the four items; the four draws per pass counted below bear this out.
		CustomItemizedOverlay o = new CustomItemizedOverlay(v, new Drawable[] { marker }, 4,
				new CustomItemizedOverlayHandler() {
					public OverlayItem ceateItem(int i) { return items[i]; }
					public void onItemTap(Map<Integer, OverlayItem> m) { events.add(m); }
					public void onOtherTap() { events.add("other"); }
				});
		v.setOverlay(o);
		// A tap on A should report "other" first, then only index 0, since the item list is off.
		tap(v, 200, 200);
		assertEquals("[other, {0=" + items[0] + "}]", events.toString());
		events.clear();
		// Now B, at exactly 10 px across and 5 px down, joins A; C at 11 px and D at 6 px stay
		// out.
		v.setShowItemList(true);
		tap(v, 200, 200);
		assertEquals("[other, {0=" + items[0] + ", 1=" + items[1] + "}]", events.toString());
		events.clear();
		tap(v, 300, 300);
		assertEquals("[other]", events.toString());

		// Without the shadow flag the shadow pass draws the markers as well.
		Canvas c = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		// Four markers in each of the stub's two passes give 4 × 2 = 8.
		v.draw(c);
		assertEquals(8, draws);
		v.setOverlayShadow(true);
		v.draw(c);
		// Now only the normal pass draws markers: 8 + 4 = 12.
		assertEquals(12, draws);
	}

	@Test
	public void centreAndOverlays() {
		CustomMapView v = map(false, false);
		v.setCenterPosition(new GeoPoint(1, 2));
		assertEquals(new GeoPoint(1, 2), v.getMapView().getMapCenter());
		// Degrees are scaled by 1E6: 37.5 becomes 37500000.
		v.setCenterPosition(37.5, 127.25);
		assertEquals(new GeoPoint(37500000, 127250000), v.getMapView().getMapCenter());
		// The strings are expected to be taken as raw E6 values, not as degrees.
		v.setCenterPosition("3", "4");
		assertEquals(new GeoPoint(3, 4), v.getMapView().getMapCenter());
		CustomItemizedOverlay[] o = new CustomItemizedOverlay[3];
		for (int i = 0; i < 3; i++) {
			o[i] = new CustomItemizedOverlay(v, new Drawable[] { new ColorDrawable() }, 0, null);
			v.setOverlay(o[i]);
		}
		// o[1] goes by object, leaving [o0, o2]; index 0 then removes o[0], so only o[2] is left.
		v.removeOverlay(o[1]);
		v.removeOverlay(0);
		assertEquals(1, v.overlaySize());
		assertSame(o[2], v.getMapView().getOverlays().get(0));
		v.removeOverlayAll();
		assertEquals(0, v.overlaySize());
	}

	@Test
	public void attributesAndTheirDefaults() {
		// isCurrentPositionShow yields the one overlay counted below, and isCurrentDirectionShow
		// the enabled compass.
		CustomMapView v = new CustomMapView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.apiKey, "k")
				.addAttribute(R.attr.defaultZoomLevel, "7").addAttribute(R.attr.isZoomEnable, "true")
				.addAttribute(R.attr.isCurrentPositionShow, "true").addAttribute(R.attr.isCurrentDirectionShow, "true")
				.addAttribute(R.attr.isOverlayShadow, "true").addAttribute(R.attr.isShowItemList, "true")
				.addAttribute(R.attr.itemListDistanceX, "20").addAttribute(R.attr.itemListDistanceY, "30").build());
		assertEquals("k", v.getApiKey());
		assertEquals(7, v.getMapView().getZoomLevel());
		assertTrue(v.isZoomEnable() && v.isOverlayShadow() && v.isShowItemList());
		assertTrue(v.getmLocation().isCompassEnabled());
		assertEquals(1, v.overlaySize());
		assertEquals(20, v.getItemListDistanceX());
		assertEquals(30, v.getItemListDistanceY());
		v = new CustomMapView(app, Robolectric.buildAttributeSet().build());
		assertEquals("YOUR_MAPS_API_KEY", v.getApiKey());
		assertEquals(1, v.getMapView().getZoomLevel());
		assertFalse(v.isZoomEnable() || v.isCurrentPositionShow() || v.isCurrentDirectionShow() || v.isOverlayShadow()
				|| v.isShowItemList());
		assertEquals(0, v.overlaySize());
		assertEquals(10, v.getItemListDistanceX());
		assertEquals(10, v.getItemListDistanceY());
	}

	void fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void myLocationCentresOnceAndFollowsEnabled() {
		CustomMapView v = map(true, true);
		v.setOverlay(new CustomItemizedOverlay(v, new Drawable[] { new ColorDrawable() }, 0, null));
		// The location overlay stays first, so in the stub it draws beneath the items and gets
		// touches last.
		assertSame(v.getmLocation(), v.getMapView().getOverlays().get(0));
		assertNull(v.myLocationGeoPoint());
		fix(37.5, 127.25);
		GeoPoint first = new GeoPoint(37500000, 127250000);
		assertEquals(first, v.myLocationGeoPoint());
		assertEquals(first, v.getMapView().getMapCenter());
		fix(38, 128);
		assertEquals(new GeoPoint(38000000, 128000000), v.myLocationGeoPoint());
		// Later fixes update the point, but the centre stays on the first fix.
		assertEquals(first, v.getMapView().getMapCenter());
		// While disabled, the fix at 39° is ignored and the compass is off.
		v.myLocationEnabled(false);
		fix(39, 129);
		assertEquals(38000000, v.myLocationGeoPoint().getLatitudeE6());
		assertFalse(v.getmLocation().isCompassEnabled());
		// Re-enabling restores the compass only when direction display is on.
		v.setCurrentDirectionShow(false);
		v.myLocationEnabled(true);
		assertFalse(v.getmLocation().isCompassEnabled());
		v.setCurrentDirectionShow(true);
		v.myLocationEnabled(true);
		fix(40, 130);
		assertEquals(40000000, v.myLocationGeoPoint().getLatitudeE6());
		assertTrue(v.getmLocation().isCompassEnabled());
		// Enabling position display later still gives null, as no fix is simulated afterwards.
		v = map(false, false);
		v.setCurrentPositionShow(true);
		v.myLocationEnabled(true);
		assertNull(v.myLocationGeoPoint());
	}
}
