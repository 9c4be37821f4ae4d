package net.ib.asp.android.location;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 위치 관련 기능을 공통적으로 제공한다.
 */
public class LocationUtil {
	private static final String SPACE = " ";

	/**
	 * @param coordinate
	 *            변환하고자 하는 위치 좌표 실수 값
	 * @param outputType
	 *            FORMAT_MINUTES or FORMAT_SECONDS
	 * @return 적합한 텍스트 표현 형식 값을 반환한다.
	 */
	public static String convertToString(double coordinate, int outputType) {
		return Location.convert(coordinate, outputType);
	}

	/**
	 *
	 * @param coordinate
	 *            double 형식으로 변환하고자 하는 위치 좌표 문자열 값
	 * @return 적합한 값으로 변환한다.
	 */
	public static double convertToDouble(String coordinate) {
		return Location.convert(coordinate);
	}

	/**
	 *
	 * @param startLatitude
	 *            시작 위치의 위도 값
	 * @param startLongitude
	 *            시작 위치의 경도 값
	 * @param endLatitude
	 *            종료 위치의 위도 값
	 * @param endLongitude
	 *            종료 위치의 경도 값
	 * @return 간단하게 시작과 종료 위치 사이의 거리를 구한다.
	 */
	public static float distanceBetween(double startLatitude,
			double startLongitude, double endLatitude, double endLongitude) {
		// Location.distanceBetween writes the distance in meters to index 0 and the initial
		// bearing to index 1. Only the distance is returned.
		float[] distance = new float[2];
		Location.distanceBetween(startLatitude, startLongitude, endLatitude,endLongitude, distance);
		return distance[0];
	}

	/**
	 * 두 지점 사이가 해당 거리 내의 점인지 아닌지를 알려준다.
	 *
	 * @param distance
	 *            두 지점 사이
	 * @param startLatitude
	 *            시작 위치 위도값
	 * @param startLongitude
	 *            시작 위치 경도값
	 * @param endLatitude
	 *            종료 위치 위도값
	 * @param endLongitude
	 *            종료 위치 경도값
	 * @return 두 지점의 거리가 설정한 거리보다 크면 false, 같거나 작으면 true 반환
	 */
	public static boolean isInDistance(float distance, double startLatitude,
			double startLongitude, double endLatitude, double endLongitude) {
		boolean result = false;
		float between = distanceBetween(startLatitude, startLongitude,
				endLatitude, endLongitude);
		// The boundary counts as inside: a distance exactly equal to the limit returns true.
		if (distance >= between) {
			result = true;
		}
		return result;
	}

	/**
	 * 두 지점 사이가 해당 거리 내의 점인지 아닌지를 알려준다.
	 * @param distanceX
	 * 		두 지점의 x축 사이 거리
	 * @param distanceY
	 *    두 지점의 y축 사이 거리
	 * @param startPoint
	 *    시작 지점의 좌표
	 * @param endPoint
	 *    종료 지점의 좌표
	 * @return
	 * 두 지점이 설정한 거리내에 존재하면 true를 아니면 false를 반환
	 */
	public static boolean isInDistance(int distanceX, int distanceY,
			Point startPoint, Point endPoint) {
		boolean result = false;
		// Each axis is checked separately, so the area is a rectangle, not a circle. With start
		// (100,100) and limits 10,10, the point (108,95) gives 8 and 5, which is true. The point
		// (111,100) gives 11 on x, which is false.
		int xDistance = startPoint.x - endPoint.x;
		int yDistance = startPoint.y - endPoint.y;

		if (xDistance < 0) {
			xDistance = -xDistance;
		}
		if (yDistance < 0) {
			yDistance = -yDistance;
		}

		if (xDistance <= distanceX && yDistance <= distanceY) {
			result = true;
		}
		return result;
	}

	/**
	 * 위도 경도를 통해 Address 객체를 취득한다.
	 * @param geocoder
	 *         주소변환을 해주는 도구
	 * @param latitude
	 *         위도값
	 * @param longitude
	 *         경도값
	 * @param maxResults
	 *         반환될 결과 데이터 지정
	 * @return
	 */
	public static List<Address> getFromLocation(Geocoder geocoder,
			double latitude, double longitude, int maxResults) {
		List<Address> addrs = null;
		// On IOException this returns null. The list helpers below turn null into an empty list.
		try {
			addrs = geocoder.getFromLocation(latitude, longitude, maxResults);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return addrs;
	}

	/**
	 * 특정 위치 이름에 따라 Address 값을 구한다.
	 * @param geocoder
	 * @param locationName 찾고자 하는 위치 이름
	 * @param maxResults 결과 데이터 지정
	 * @return
	 */
	public static List<Address> getFromLocation(Geocoder geocoder,
			String locationName, int maxResults) {
		List<Address> addrs = null;
		try {
			addrs = geocoder.getFromLocationName(locationName, maxResults);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return addrs;
	}

	/**
	 * 사람이 읽고 이해하기 쉬운 형태로 변환된 위치 정보 값을 구한다.
	 *
	 * @param geocoder
	 * @param latitude
	 *            위도값
	 * @param longitude
	 *            경도값
	 * @param maxResults
	 *            결과 데이터 지정
	 * @return String 값으로 결과값 반환
	 */
	public static List<String> getLocationByAddressFormat(Geocoder geocoder,
			double latitude, double longitude, int maxResults) {
		List<String> results = new ArrayList<String>();
		List<Address> addrs = getFromLocation(geocoder, latitude, longitude,
				maxResults);
		// 조회에 실패하면 빈 결과를 반환한다.
		if (addrs == null) {
			return results;
		}
		for (Address addr : addrs) {
			StringBuilder sb = new StringBuilder();
			int i = 0;
			String address;
			// Address lines are read from index 0 until getAddressLine returns null, then joined
			// by single spaces. Lines "A" and "B" become "A B" after the trailing space is
			// trimmed. An address with no lines gives "".
			while (true) {
				address = addr.getAddressLine(i);
				if (address != null) {
					sb.append(address);
					sb.append(SPACE);
					i++;
				} else {
					break;
				}
			}
			results.add(sb.toString().trim());
		}
		return results;
	}

	/**
	 * 특정 위치 이름에 따라 결과를 구한다.
	 *
	 * @return Double[] 값으로 결과를 반환한다.
	 */
	public static List<Double[]> getLocationByDoubleFormat(Geocoder geocoder,
			String locationName, int maxResults) {
		List<Double[]> results = new ArrayList<Double[]>();
		List<Address> addrs = getFromLocation(geocoder, locationName,
				maxResults);
		// 조회에 실패하면 빈 결과를 반환한다.
		if (addrs == null) {
			return results;
		}
		for (Address addr : addrs) {
			Double[] dArray = { addr.getLatitude(), addr.getLongitude() };
			results.add(dArray);
		}
		return results;
	}

	/**
	 * 특정 위치 변수에 따라 결과를 구한다.
	 *
	 * @param geocoder
	 * @param locationName
	 *            찾고자 하는 위치 변수 지정
	 * @param maxResults
	 *            결과 데이터 지정
	 * @return String[] 값으로 결과를 반환한다.
	 */
	public static List<String[]> getLocationByStringFormat(Geocoder geocoder,
			String locationName, int maxResults) {
		List<String[]> results = new ArrayList<String[]>();
		List<Address> addrs = getFromLocation(geocoder, locationName,
				maxResults);
		// 조회에 실패하면 빈 결과를 반환한다.
		if (addrs == null) {
			return results;
		}
		for (Address addr : addrs) {
			String[] sArray = { String.valueOf(addr.getLatitude()),
					String.valueOf(addr.getLongitude()) };
			results.add(sArray);
		}
		return results;
	}

	/**
	 *
	 * @param latitude
	 *            위도 double값
	 * @param longitude
	 *            경도 double 값
	 * @return 지구 도형의 데이터 정보 객체
	 */
	public static GeoPoint convertGeopoint(double latitude, double longitude) {
		// GeoPoint takes microdegrees, so 37.5 becomes 37500000. The cast truncates toward zero.
		return new GeoPoint((int) (1E6 * latitude), (int) (1E6 * longitude));
	}

	/**
	 *
	 * @param latitude
	 *            위도 정수값
	 * @param longitude
	 *            경도 정수값
	 * @return 지구 도형의 데이터 정보 객체
	 */
	public static GeoPoint convertGeopoint(String latitude, String longitude) {
		// The strings must already be integer microdegrees. Decimal text such as "37.5" makes
		// parseInt throw NumberFormatException.
		return new GeoPoint(Integer.parseInt(latitude),
				Integer.parseInt(longitude));
	}

	/**
	 *
	 * @param latitude
	 *            위도 정수값
	 * @param longitude
	 *            경도 정수값
	 * @return 지구 도형의 데이터 정보 객체
	 */
	public static GeoPoint convertGeopoint(int latitude, int longitude) {
		return new GeoPoint(latitude, longitude);
	}

	/**
	 *
	 * @param markers
	 *            마커 이미지 식별자(1개 이상)
	 * @return 마커 반환
	 */
	public static Drawable[] createMarkers(Drawable... markers) {
		// Returns the same varargs array that was passed in.
		return markers;
	}

	/**
	 * Resource ids are resolved in order, so result[i] matches markers[i].
	 */
	public static Drawable[] createMarkers(Context context, int... markers) {
		Drawable[] result = new Drawable[markers.length];
		for (int i = 0; i < markers.length; i++) {
			result[i] = context.getResources().getDrawable(markers[i]);
		}

		return result;
	}
}
