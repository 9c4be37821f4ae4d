package net.ib.asp.android.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.HashMap;
import java.util.Map;

import net.ib.asp.android.location.LocationUtil;

/**
 * 기본적인 이미지의 틀을 사용하면서 필요한 부분이 추가되었다.
 *         <ul>
 *         <li>이미지 중심을 표시하고자 하는 위치의 중앙 하단에 둔다.</li>
 *         <li>사용할 이벤트 해니들러를 지정하여 오버레이 아이템에 이벤트를 주었다.</li>
 *         <li>특정 위치의 오버레이 아이템이 탭되었을 때 특정 X,Y 거리 안에 있는 아이템들도 함께 반환한다.</li>
 *         <li>이미지 이외의 하모가 터치 되었을때를 캐치할 수 있다.(이미지가 특정 위치 표시에 있어서 그 외의 지점은 탭 이벤트가 받아들여지기 때문에</li>
 *         </ul>
 * 
 *         이 오버레이 아이템은 이미지를 이용해 특정 좌표에 이미치를 표시할만큼 위치를 가진 이미지들에 대해서만 쓰여진다.
 * 
 */
public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	// 아이템의 수
	private int size;
	// 핸들러 객체로 onTap메소드를 대신한다.
	private CustomItemizedOverlayHandler cioHandler;
	private CustomMapView mapView;

	/**
	 * 하나의 이미지 정보로(상태 이미지 모두 같은 이미지 사용) 구성된 오버레이 아이템 검색 도구(아래에 센터가 있다.)
	 * 
	 * @param mapView
	 *            지도 개체
	 * @param markers
	 *            이미지 영역([본래상태,포커스상태,...])
	 * @param size
	 *            오버레이 수
	 * @param cioHandler
	 *            이벤트 핸들러 객체
	 */
	public CustomItemizedOverlay(CustomMapView mapView, Drawable[] markers,
			int size, CustomItemizedOverlayHandler cioHandler) {
		// The first marker is the default drawable. Every marker is bound center-bottom so its
		// bottom middle sits on the item's point.
		super(markers[0]); // 마커 이미지를 지정한다. !!생성자는 따로 할 일을 하지 않는다.
		// 대신 각각의 마커 이미지에 대해 이미지의 센터를 아래위치로 한다.
		for (Drawable marker : markers) {
			boundCenterBottom(marker);
		}

		// 필요한 전역변수들을 초기화한다.
		this.size = size;
		// size and the handler must be set before populate, because populate calls size() and then
		// createItem for each index through the handler.
		this.cioHandler = cioHandler;
		this.mapView = mapView;

		// 이 메소드는 아이템을 초기화하는 중에 내부적으로 필요한 요소를 만드는데 이메소드가 호출되기 전까지 오버레이 아이템이
		// 작동되지 않으므로 반드시 맨 밑에서 호출해 주어야 한다.
		populate(); // !!!
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return cioHandler.ceateItem(i);
	}

	@Override
	protected boolean onTap(int index) {
		// Keys are item indexes. When the list is shown, every item whose screen point is within
		// the X/Y limits of the tapped item is included, and the tapped item itself always
		// qualifies at distance 0.
		Map<Integer, OverlayItem> map = new HashMap<Integer, OverlayItem>();
		OverlayItem standardItem = getItem(index);
		if (mapView.isShowItemList()) {// 아이템 리스트가 표시됨
			Point point1 = mapView.getPoint(standardItem.getPoint());
			for (int i = 0; i < size; i++) {
				OverlayItem item = getItem(i);
				// The positions are screen pixels under the current projection, so the same tap
				// groups more items at lower zoom.
				Point point2 = mapView.getPoint(item.getPoint());
				if (LocationUtil.isInDistance(
						mapView.getItemListDistanceX(),
						mapView.getItemListDistanceY(), point1, point2)) {
					map.put(i, item);
				}
			}
		}
		else{// 탭된 아이템만 갱신
			map.put(index, standardItem);
		}
		cioHandler.onItemTap(map);
		// 기존의 onTap작업은 하지 않아도 하도록 true를 반환한다.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		// ACTION_DOWN으로 그 어떤 하모가 눌렸는지 캐치해서
		// 이미지의 상태 변이는 overlay기능에 전적으로 맡길 수 있다.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// This fires on every ACTION_DOWN, including one that lands on an item, before any
			// onTap for that item.
			cioHandler.onOtherTap();
		}
		return super.onTouchEvent(event, mapView);
	}

	/**
	 * 그림자 처리에 관련된 draw메소드
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow flag is read from the owning CustomMapView, not from the MapView parameter.
		if (this.mapView.isOverlayShadow()) {
			super.draw(canvas, mapView, shadow);
		} else {
			super.draw(canvas, mapView, false);
		}
	}
}
