/*
 * Checks LocationUtil's static conversions, distance tests, reverse geocoding, GeoPoint building
 * and marker creation under Robolectric. Geocoder replies are set through its shadow. Name lookups
 * that fail are expected to give empty lists.
 */
package net.ib.asp.android.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import com.google.android.maps.GeoPoint;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {
	Context app = RuntimeEnvironment.getApplication();

	@Test
	public void convertsMeasuresAndGeocodes() {
		assertEquals("37:30:0", LocationUtil.convertToString(37.5, Location.FORMAT_SECONDS));
		// "37:30" is 37 degrees and 30 minutes, which is 37.5.
		assertEquals(37.5, LocationUtil.convertToDouble("37:30"), 1e-9);
		float d = LocationUtil.distanceBetween(37.5, 127, 37.6, 127);
		// A 0.1-degree step in latitude is about 11.1 km; the tolerance is 50 m.
		assertEquals(11100, d, 50);
		assertTrue(LocationUtil.isInDistance(d, 37.5, 127, 37.6, 127));
		// The limit is inclusive: exactly d is inside and d - 1 is not.
		assertFalse(LocationUtil.isInDistance(d - 1, 37.5, 127, 37.6, 127));
		Geocoder g = new Geocoder(app);
		Address a = new Address(Locale.KOREA);
		a.setAddressLine(0, "Seoul");
		a.setAddressLine(1, "Jung-gu");
		shadowOf(g).setFromLocation(Arrays.asList(a, new Address(Locale.KOREA)));
		// Address lines are joined with a space, and an address with no lines gives an empty
		// string.
		assertEquals(Arrays.asList("Seoul Jung-gu", ""), LocationUtil.getLocationByAddressFormat(g, 37.5, 127, 5));
		assertEquals(new GeoPoint(37500000, -127250000), LocationUtil.convertGeopoint(37.5, -127.25));
		// The string overload treats its arguments as millionths already, so "127" stays 127
		// instead of being multiplied.
		assertEquals(new GeoPoint(37500000, 127), LocationUtil.convertGeopoint("37500000", "127"));
		Drawable[] m = LocationUtil.createMarkers(app, android.R.drawable.star_on, android.R.drawable.star_off);
		assertEquals(2, m.length);
		assertEquals(app.getDrawable(android.R.drawable.star_off).getConstantState(), m[1].getConstantState());
	}

	@Test
	public void pixelDistanceIsARectangleWithItsEdgeInside() {
		Point s = new Point(100, 100);
		// The area is a rectangle 10 wide and 5 high on each side of s; (90,105) lies on both
		// edges and counts as inside.
		assertTrue(LocationUtil.isInDistance(10, 5, s, new Point(90, 105)));
		// x 111 is one past the horizontal limit of 110, and y 94 is one past the vertical limit
		// of 95.
		assertFalse(LocationUtil.isInDistance(10, 5, s, new Point(111, 100)));
		assertFalse(LocationUtil.isInDistance(10, 5, s, new Point(100, 94)));
	}

	@Test
	public void failedNameLookupsGiveEmptyLists() throws Exception {
		// Robolectric's Geocoder answers name lookups with an IOException (a timeout); run both at once.
		Geocoder g = new Geocoder(app);
		CompletableFuture<List<Double[]>> d = CompletableFuture.supplyAsync(() -> LocationUtil.getLocationByDoubleFormat(g, "Seoul", 1));
		assertTrue(LocationUtil.getLocationByStringFormat(g, "Seoul", 1).isEmpty());
		assertTrue(d.get().isEmpty());
	}
}
