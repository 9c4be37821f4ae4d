/*
 * Tests LocationController with Robolectric's ShadowLocationManager. Fixes are injected with
 * simulateLocation and reach listeners after the main looper idles, and handler records every fix
 * it is given. Other tests switch the GPS and network providers and their last known fixes on and
 * off to check provider choice and where the position getters fall back when no fix has arrived.
 */
package net.ib.asp.android.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import com.google.android.maps.GeoPoint;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationControllerTest {
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * A shadow of the same system LocationManager the controller gets from the context, so changes
	 * here are what the controller sees.
	 */
	ShadowLocationManager slm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	List<Location> fixes = new ArrayList<Location>();
	LocationHandler handler = new LocationHandler() {
		public void onStatusChanged(String p, int s, Bundle e) {}
		public void onProviderEnabled(String p) {}
		public void onProviderDisabled(String p) {}
		public void onLocationChanged(Location l) { fixes.add(l); }
	};

	static Location fix(String provider, double lat, double lon) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	void simulate(Location l) {
		slm.simulateLocation(l);
		// Listener callbacks are posted to the main looper and only run once it is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fixReachesHandlerAndPosition() {
		LocationController c = new LocationController(app, false, 0, 0, handler);
		simulate(fix(LocationManager.GPS_PROVIDER, 37.5, 127.25));
		assertEquals(1, fixes.size());
		assertEquals(37.5, c.getLatitude(), 0);
		assertEquals(127.25, c.getLongitude(), 0);
		assertArrayEquals(new Double[] { 37.5, 127.25 }, c.getLatitudeAndLongitude());
		// The text forms are degrees:minutes:seconds, so 37.5 gives 37:30:0 and 127.25 gives
		// 127:15:0.
		assertEquals("37:30:0", c.getLatitudeStringRep());
		assertEquals("127:15:0", c.getLongitudeStringRep());
		assertArrayEquals(new String[] { "37:30:0", "127:15:0" }, c.getLatitudeAndLongitudeStringRep());
		// The GeoPoint is in millionths of a degree: 37.5 gives 37500000 and 127.25 gives
		// 127250000.
		assertEquals(new GeoPoint(37500000, 127250000), c.getGeopoint());
	}

	@Test
	public void providerChoice() {
		LocationController c = new LocationController(app, true, 0, 0, handler);
		// GPS is enabled by default, so it is chosen whichever flag is passed.
		assertEquals(LocationManager.GPS_PROVIDER, c.getProvider(true));
		assertEquals(LocationManager.GPS_PROVIDER, c.getProvider(false));
		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		assertEquals(LocationManager.NETWORK_PROVIDER, c.getProvider(true));
		assertEquals(LocationManager.NETWORK_PROVIDER, c.getProvider(false));
		slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With no provider enabled, getProvider(false) gives null.
		assertNull(c.getProvider(false));
	}

	@Test
	public void fallsBackToOtherProvidersLastFix() {
		LocationController c = new LocationController(app, false, 0, 0, handler);
		// With no fix, the number getter returns 0.0 and the array getters return arrays of nulls.
		assertEquals(0.0, c.getLatitude(), 0);
		assertArrayEquals(new Double[2], c.getLatitudeAndLongitude());
		assertArrayEquals(new String[2], c.getLatitudeAndLongitudeStringRep());
		slm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 1, 2));
		// GPS has no fix yet, so the network provider's last known fix supplies the latitude.
		assertEquals(1.0, c.getLatitude(), 0);
		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		slm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 3, 4));
		// The reverse case: network is chosen but has no fix, so the GPS provider's last fix is
		// used.
		assertEquals(4.0, c.getLongitude(), 0);
	}

	@Test
	public void noEnabledProviderLeavesPositionUnknown() {
		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		LocationController c = new LocationController(app, false, 0, 0, handler);
		// Requesting updates with no provider enabled neither fails nor yields a location.
		c.requestLocationUpdates();
		assertEquals(0.0, c.getLatitude(), 0);
		assertNull(c.getLocation());
		assertNull(c.getGeopoint());
	}

	@Test
	public void removeUpdatesStopsFixesUntilRequestedAgain() {
		LocationController c = new LocationController(app, false, 0, 0, handler);
		c.removeUpdates();
		simulate(fix(LocationManager.GPS_PROVIDER, 1, 1));
		// After removeUpdates, a simulated fix never reaches the handler.
		assertTrue(fixes.isEmpty());
		c.requestLocationUpdates();
		simulate(fix(LocationManager.GPS_PROVIDER, 2, 2));
		assertEquals(2.0, fixes.get(0).getLatitude(), 0);
	}
}
