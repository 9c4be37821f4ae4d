package net.ib.asp.android.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;

/**
 * 위치 정보와 관련된 기능을 담당한다. 위치 정보를 읽는 방법에 대한 기본 정보들을 유지한다.
 * 위치 정보 출력 포멧은 일반적으로 사용하는 도분초 형식 외에 double 형, string 형도 제공한다.
 * 또한 GPS 장치 사용이 불가능할 때는 네트워크 정보만으로 위치정보를 대신한다.
 *
 */
public class LocationController {
	private Context context;// 컨텍스트 정보
	private LocationManager locationManager;// 위치정보를 관리하는 개체
	private boolean isBest;// 위치 정보를 얻기 위한 도구를 결정한다.
	private long minTime;// 위치 정보 업데이트 최소 시간
	private float minDistance;// 위치 정보 업데이트 최소 거리
	private Location location;// 얻어진 위치 정보를 담은 객체
	private LocationHandler locationHandler;
	/**
	 * Each event is forwarded to whatever locationHandler holds at that moment, so
	 * setLocationHandler redirects later events without registering again.
	 */
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			locationHandler.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			locationHandler.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			locationHandler.onProviderDisabled(provider);
		}

		@Override
		public void onLocationChanged(Location _location) {
			locationHandler.onLocationChanged(_location);
		}
	};

	/**
	 * @param context
	 *            위치 정보를 얻기 위한 컨텍스트
	 * @param isBest
	 *            GPS나 네트워크 둘 중에 하나를 선택하는 항목으로 true면 best로 설정해서 최적의 환경을 얻고 보여준다.
	 * @param minTime
	 *            위치 정보를 업데이트하는 주기로 해당시간에 맟주어 위치 정보를 새로 업데이트한다.
	 * @param minDistance
	 *            위치 정보를 업데이트하기 위한 최소 이동 거리로 해당 거리만큼 이동하였을 때 최신 정보로 업데이트한다.
	 * @param locationHandler
	 */
	public LocationController(Context context, boolean isBest, long minTime,
			float minDistance, LocationHandler locationHandler) {
		this.context = context;
		this.isBest = isBest;
		this.minTime = minTime;
		this.minDistance = minDistance;
		this.locationHandler = locationHandler;
		// Updates start as soon as the controller is built, if a provider is enabled. The provider
		// is chosen from isBest at each requestLocationUpdates call.
		locationManager = getLocationManager();
		requestLocationUpdates();
	}

	public void requestLocationUpdates() {
		String provider = getProvider(isBest);
		if (provider != null) {
			locationManager.requestLocationUpdates(provider, minTime, minDistance,
					locationListener);
		}
	}

	/**
	 * Stops callbacks to the handler until requestLocationUpdates is called again.
	 */
	public void removeUpdates() {
		locationManager.removeUpdates(locationListener);
	}

	/**
	 * LocationManager 객체를 얻는다.
	 *
	 * @return
	 */
	public LocationManager getLocationManager() {
		return (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 *
	 * @param _isBest
	 *            위치정보 취득법(위도 경도 얻기 위한 방법) 결정, false면 GPS를 우선으로 하고
	 *            사용할 수 없으면 네트워크를 사용한다.
	 * @return 위치 정보를 얻는 방법에 대한 정보(String 형식)
	 */
	public String getProvider(boolean _isBest) {
		// With isBest, the system picks the best enabled provider with no accuracy or power
		// requirement and no cost. Otherwise GPS is preferred, then network. The result is null
		// when neither is enabled.
		String result = null;
		if (_isBest) {
			Criteria crit = new Criteria();
			crit.setAccuracy(Criteria.NO_REQUIREMENT);// 위치정보를 얻기 위한 도구
			crit.setPowerRequirement(Criteria.NO_REQUIREMENT);// 배터리와 관련된 설정
			crit.setAltitudeRequired(false);// 고도값을 알 것인가
			crit.setCostAllowed(false);// 금전적 크레딧이 있는 사람이 현재 위치를 얻을 수 있게 할 것인가
			result = locationManager.getBestProvider(crit, true);
		} else {
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				result = LocationManager.GPS_PROVIDER;
			else if (locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				result = LocationManager.NETWORK_PROVIDER;
			}
		}
		return result;
	}

	/**
	 * 최신 위치 정보로 업데이트한다.
	 */
	public void updateCurrentLocation() {
		String provider = getProvider(isBest);
		System.out.println("provider ==>"+provider);
		Location lastKnownLocation = provider == null ? null : locationManager
				.getLastKnownLocation(provider);

		// 디바이스별로 가장 최근의 위치를 불러오는 방법이 다르기 때문에 null인경우가 있다.
		if (lastKnownLocation == null) {
			// Falls back to the other of GPS and network. A provider chosen by getBestProvider
			// that is neither of them gets no fallback.
			if (LocationManager.GPS_PROVIDER.equals(provider)) {
				lastKnownLocation = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
				lastKnownLocation = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		}

		// This may stay null. The getters then return 0.0, or arrays with null entries.
		location = lastKnownLocation;
	}

	/**
	 *
	 * @return 현재 위치를 지구 도형 데이터(com.google.android.maps.GeoPoint)를 얻는다.
	 */
	public GeoPoint getGeopoint() {
		// Without a known location both array entries are null, and so is the result.
		Double[] latitudeAndLongitude = getLatitudeAndLongitude();
		if (latitudeAndLongitude[0] == null) {
			return null;
		}
		return LocationUtil.convertGeopoint(latitudeAndLongitude[0],
				latitudeAndLongitude[1]);
	}

	/**
	 *
	 * @return 현재 위도위치를 double형식으로 취득한다.
	 */
	public double getLatitude() {
		// Each getter refreshes from the last known fix, so separate latitude and longitude calls
		// may read different fixes. getLatitudeAndLongitude reads both from one fix.
		updateCurrentLocation();
		// Without a known location this returns 0.0.
		double result = 0.0d;
		if (location != null) {
			result = location.getLatitude();
		}

		return result;
	}

	/**
	 *
	 * @return double 현재 경도위치를 double형식으로 취득한다.
	 */
	public double getLongitude() {
		updateCurrentLocation();
		double value = 0.0d;
		if (location != null) {
			value = location.getLongitude();
		}

		return value;
	}

	/**
	 *
	 * @return 위도경도의 각 좌표를 double 형식으로 취득한다.
	 */
	public Double[] getLatitudeAndLongitude() {
		Double[] results = new Double[2];
		updateCurrentLocation();
		if (location != null) {
			results[0] = location.getLatitude();
			results[1] = location.getLongitude();
		}

		return results;
	}

	/**
	 *
	 * @return 도분초 형식의 경도값을 문자열 형식으로 취득한다.
	 */
	public String getLongitudeStringRep() {
		// FORMAT_SECONDS gives the degrees:minutes:seconds text of Location.convert.
		return LocationUtil.convertToString(getLongitude(),
				Location.FORMAT_SECONDS);
	}

	/**
	 *
	 * @return 도분초 형식의 위도 값을 문자열 형식으로 취득한다.
	 */
	public String getLatitudeStringRep() {
		return LocationUtil.convertToString(getLatitude(),
				Location.FORMAT_SECONDS);
	}

	/**
	 *
	 * @return 도분초 형식의 위도 경도를 문자열 형식으로 취득한다.
	 */
	public String[] getLatitudeAndLongitudeStringRep() {
		// Both entries stay null when no location is known.
		String[] results = new String[2];
		updateCurrentLocation();
		if (location != null) {
			results[0] = LocationUtil.convertToString(location.getLatitude(),
					Location.FORMAT_SECONDS);
			results[1] = LocationUtil.convertToString(location.getLongitude(),
					Location.FORMAT_SECONDS);
		}

		return results;
	}

	/**
	 *
	 * @return 현재 Location 개체를 취득한다.
	 */
	public Location getLocation() {
		updateCurrentLocation();
		return location;
	}

	/*
	 * Get,Set 부분
	 */
	public boolean isBest() {
		return isBest;
	}

	public void setBest(boolean isBest) {
		this.isBest = isBest;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
	public void setLocationHandler(LocationHandler locationHandler) {
		this.locationHandler = locationHandler;
	}
}
