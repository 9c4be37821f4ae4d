package net.ib.asp.android.map;

import com.google.android.maps.OverlayItem;

import java.util.Map;

/**
 * 아이템드 오버레이를 핸들링하기위한 핸들러
 */
public interface CustomItemizedOverlayHandler {
	// 아이템을 생성하는 메소드를 대신한다.
	public OverlayItem ceateItem(int i);

	// 이미지가 눌렀을 때의 처리를 해주는 핸들러로 눌러진 이미지 개체들에 대한 값들을 가진 Map 오브젝트로 전달된다.
	public void onItemTap(Map<Integer, OverlayItem> map);

	// 오버레이 이미지 이외의 부분이 눌려졌을 때의 처리를 해주는 핸들러
	public void onOtherTap();
}
