package net.ib.asp.android.location;

import android.location.Location;
import android.os.Bundle;

/**
 * 현재 위치를 읽는 방법에 대한 식별자의 상태가 바뀔 때 및 위치 정보가 바뀔때의 이벤트를 핸들링하는 핸들러
 */
public interface LocationHandler {
	// 현재 위치 읽기 방법의 상태가 바뀌었을 때 호출되는 이벤트 핸들러
	public void onStatusChanged(String provider, int status, Bundle extras);

	// 현재 위치 읽는 방법을 사용할 수 있게 되었을 때의 이벤트 핸들러
	public void onProviderEnabled(String provider);

	// 현재 위치 읽는 방법의 사용이 불가능하게 되었을 때 이벤트 핸들러
	public void onProviderDisabled(String provider);

	// 사용자의 위치가 최소값 이상으로 변했을 때 호출되는 이벤트 핸틀러
	public void onLocationChanged(Location location);
}
