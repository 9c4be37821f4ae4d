package net.ib.asp.android.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import net.ib.asp.android.location.LocationUtil;
import net.ib.asp.android.smcard.mo.R;

/**
 * 기본적인 설정이 완료된 MapView를 제공한다. 각종 설정 변경을 통해 기본적인 기능을 갖출 수 있다. <br>
 * - 개발자가 필요시 커스터 마이징이 가능하도록 접근자(setter)메소드를 만들어 놓는다.<br>
 */
public class CustomMapView extends LinearLayout {
	/**
	 * The MapView is created in code with apiKey, so the key must be set before setElements runs.
	 */
	private MapView mapView;
	private MapController mapControl;
	private String apiKey; // Map API사용에 필요한 API키
	private Context context;
	private CustomMyLocationOverlay mLocation; // 현재 위치를 알려주기 위한 개체 -
													// 내부 메소드를 사용해야 하기 때문에
													// 멤버변수로 갖고있는다.
	// 아래의 값들은 attrs.xml에서의 설정으로 들어온 정보를 담는다.
	private AttributeSet attrs;
	private int defaultZoomLevel;
	private boolean isZoomEnable;
	private boolean isCurrentPositionShow;
	private boolean isCurrentDirectionShow;
	private boolean isOverlayShadow; // 이미지 그림자 사용 유무
	private boolean isShowItemList; // 여러개의 이미지를 열기위한 여부
	private int itemListDistanceX; // 여러개의 아이템 리스트를 출력할 X축 반경
	private int itemListDistanceY; // 여러개의 아이템 리스트를 출력할 Y축 반경

	/**
	 *
	 * @param context
	 *            Context 정보
	 * @param attrs
	 *            attrs.xml에서의 정보
	 *            <ul>
	 *            <li>defaultZoomLevel : 기본 확대비율</li>
	 *            <li>isZoomEnable : 줌 가능 여부</li>
	 *            <li>enableDefaultLocationImg : 현재 위치 표시 여부</li>
	 *            <li>enableDefaultDirectionImg : 현재 위치 방향 표시 여부</li>
	 *            </ul>
	 */
	public CustomMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		// setAttributes must come first because setElements reads the key and the flags it fills.
		setAttributes();
		setElements();
	}

	/**
	 * @param context
	 *            Context 정보
	 * @param apiKey
	 *            API키
	 * @param isZoomEnable
	 *            줌 가능 여부
	 * @param isCurrentPositionShow
	 *            현재위치 표시 여부
	 * @param isCurrentDirectionShow
	 *            현재위치 방향 표시 여부
	 */
	public CustomMapView(Context context, String apiKey, int defaultZoomLevel,
			boolean isZoomEnable, boolean isCurrentPositionShow,
			boolean isCurrentDirectionShow, boolean isOverlayShadow,
			boolean isShowItemList, int itemListDistanceX,
			int itemListDistanceY) {
		super(context);
		this.context = context;
		this.apiKey = apiKey;
		this.defaultZoomLevel = defaultZoomLevel;
		this.isZoomEnable = isZoomEnable;
		this.isCurrentPositionShow = isCurrentPositionShow;
		this.isCurrentDirectionShow = isCurrentDirectionShow;
		this.isOverlayShadow = isOverlayShadow;
		this.isShowItemList = isShowItemList;
		this.itemListDistanceX = itemListDistanceX;
		this.itemListDistanceY = itemListDistanceY;
		setElements();
	}

	/**
	 * CustomMapView에서 설정할 수 있는 attrs.xml 속성에들에 대해 기본 설정을 붙여준다.
	 */
	private void setAttributes() {
		// currentPositionImg and currentDirectionImg are not read. The defaults are zoom 1 and
		// item-list limits of 10 pixels.
		TypedArray tArr = context.obtainStyledAttributes(attrs,
				R.styleable.CustomMapView);
		// API
		if (tArr.hasValue(R.styleable.CustomMapView_apiKey)) {
			apiKey = tArr.getString(R.styleable.CustomMapView_apiKey);
		} else {
			apiKey = "YOUR_MAPS_API_KEY";
		}
		// 디폴트 줌 레벨
		defaultZoomLevel = tArr.getInt(R.styleable.CustomMapView_defaultZoomLevel, 1);
		// 줌 가능 유무
		isZoomEnable = tArr.getBoolean(R.styleable.CustomMapView_isZoomEnable, false);
		// 현재위치 표시 유무
		isCurrentPositionShow = tArr.getBoolean(R.styleable.CustomMapView_isCurrentPositionShow, false);
		// 진행 방향 표시 유무
		isCurrentDirectionShow = tArr.getBoolean(R.styleable.CustomMapView_isCurrentDirectionShow, false);
		// 맵 뷰에 있는 모든 오버레이에 대해 들어온 값을 지정한다.
		// 이미지의 그림자 사용 유무
		isOverlayShadow = tArr.getBoolean(R.styleable.CustomMapView_isOverlayShadow, false);
		// 여러개 이미지 탭했을 때의 아이템들을 출력하는 가에 대한 유무
		isShowItemList = tArr.getBoolean(R.styleable.CustomMapView_isShowItemList, false);
		// 아이템 리스트 작동 X축 거리
		itemListDistanceX = tArr.getInt(R.styleable.CustomMapView_itemListDistanceX, 10);
		// 아이템 리스트 작동 Y축 거리
		itemListDistanceY = tArr.getInt(R.styleable.CustomMapView_itemListDistanceY, 10);
		tArr.recycle();
	}

	/**
	 * inflate된 컴포넌트기본 설정을 해준다.
	 */
	private void setElements() {
		// mapView객체 세팅
		mapView = new MapView(context, apiKey);
		// The map fills this LinearLayout.
		mapView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		// mapController객체 세팅
		mapControl = mapView.getController();

		// 이변수의 작동으로 줌 설정이 가능해 지기 위해서 반드시 ture로 한다.(!!)
		mapView.setClickable(true);

		// 사용할 줌 값과 줌의 사용 여부를 초기화
		mapControl.setZoom(defaultZoomLevel);
		mapView.setBuiltInZoomControls(isZoomEnable);

		// 현재 위치 표시를 사용하고 싶은 경우
		if (isCurrentPositionShow) {
			// 현재 위치를 알려주기 위한 객체(멤버변수로 관리)
			mLocation = new CustomMyLocationOverlay(context, mapView);

			// 지도뷰 객체에서 오버레이들을 가져와서 현재위치에 대한 오버레이를 추가한다.
			mapView.getOverlays().add(mLocation);

			// 맵뷰로 이동해서 현재위치에 대한 오버레이를 지속적으로 사용할 수 있는 설정을 해준다(오버레이 종료시 mLocation.disableMyLocation()메소드 반드시 호출)
			mLocation.runOnFirstFix(new Runnable() {
				public void run() {
					// This centers the map once, on the first fix only. Later fixes do not move
					// it.
					mapView.getController().animateTo(mLocation.getMyLocation());
				}
			});

			// 현재 위치 표시가 ture라면 위치정보를 계속적으로 업데이트할 수 있게 enable 해준다.
			mLocation.enableMyLocation();// 만일 불필요하다면 가장 먼저 return될 때마다
											// setCurrentPostionShow(false)를 호출해 위치정보
											// 업데이트를 멈춰주어야 한다.

			// 방향 정보를 표시하고싶다면
			if (isCurrentDirectionShow) {
				// 오버레이에 있는 방향 정보를 표시하게 한다.
				mLocation.enableCompass(); // 만일 불필요하다면 가장 먼저 return될 때마다
											// setCurrentDirectionShow(false)를 호출해 화면 방향
											// 업데이트를 멈춰주어야 한다.
			}
		}

		// MapView를 이 LinearLayout에 추가
		addView(mapView);
	}

	/**
	 *
	 * @param geopoint
	 *            중심으로 설정할 위치에 대한 GeoPoint
	 */
	public void setCenterPosition(GeoPoint geopoint) {
		mapControl.setCenter(geopoint);
	}

	/**
	 *
	 * @param latitude
	 *            중심으로 설정할 위치에 대한 위도값(Double)
	 * @param longitude
	 *            중심으로 설정할 위치에 대한 경도값(Double)
	 */
	public void setCenterPosition(double latitude, double longitude) {
		setCenterPosition(LocationUtil.convertGeopoint(latitude, longitude));
	}

	/**
	 *
	 * @param latitude
	 *            중심으로 설정할 위치에 대한 위도값(String)
	 * @param longitude
	 *            중심으로 설정할 위치에 대한 경도값(String)
	 */
	public void setCenterPosition(String latitude, String longitude) {
		setCenterPosition(LocationUtil.convertGeopoint(latitude, longitude));
	}

	/**
	 * 특정 좌표에 오버레이 객채를 표시한다.(mapView갱신!)
	 *
	 * @param overlay
	 *            표시하려는 위치가 담긴 오버레이
	 */
	public void setOverlay(ItemizedOverlay<OverlayItem> overlay) {
		mapView.getOverlays().add(overlay);
	}

	/**
	 * 특정 이미지 오버레이 객체를 표시에서 제외한다.(mapView 갱신!)
	 * 
	 * @param overlay
	 */
	public void removeOverlay(ItemizedOverlay<OverlayItem> overlay) {
		mapView.getOverlays().remove(overlay);
	}

	/**
	 * 특정 인덱스에 있는 이미지 오버레이를 지운다.(mapView 갱신!)
	 * 
	 * @param index
	 */
	public void removeOverlay(int index) {
		// The index counts every overlay. When position display is on, the location overlay was
		// added first in setElements, so index 0 is that overlay.
		mapView.getOverlays().remove(index);
	}

	/**
	 * 오버레이된 모든 이미지를 표시에서 제외한다.(mapView 갱신!)
	 */
	public void removeOverlayAll() {
		// This also removes the current-location overlay.
		mapView.getOverlays().clear();
	}

	/**
	 *
	 * @return 표시되고 있는 오버레이 이미지들의 개수를 취득한다.
	 */
	public int overlaySize() {
		return mapView.getOverlays().size();
	}

	/**
	 * 현재 위치 오버레이를 사용 가능하게 한다.(for MyLocationOverlay)
	 * 
	 * @param enabled
	 *            if true : Enable my current location display <br>
	 *            if false : Disable my location
	 */
	public void myLocationEnabled(boolean enabled) {
		// mLocation exists only if position display was on during setElements. Otherwise this does
		// nothing.
		if (isCurrentPositionShow && mLocation != null) {
			if (enabled) {
				mLocation.enableMyLocation();

				if (isCurrentDirectionShow) {
					mLocation.enableCompass();
				}
			} else {
				mLocation.disableMyLocation();
				mLocation.disableCompass();
			}
		}
	}

	/**
	 * Returns null when position display is off or no fix has arrived yet.
	 */
	public GeoPoint myLocationGeoPoint() {
		GeoPoint result = null;
		if (isCurrentPositionShow && mLocation != null) {
			result = mLocation.getMyLocation();
		}

		return result;
	}

	/**
	 * 지구 좌표를 해상도의 정보로 변환한다.
	 * 
	 * @param geoPoint
	 *            변환 좌표
	 * @return
	 */
	public Point getPoint(GeoPoint geoPoint) {
		// Passing null makes the projection allocate a new Point. The result is only valid for the
		// current zoom and pan.
		return mapView.getProjection().toPixels(geoPoint, null);
	}

	/*
	 * Get,Set 부분
	 */
	public int getDefaultZoomLevel() {
		return defaultZoomLevel;
	}

	/**
	 * The zoom level and the zoom, position and direction flags are applied to the MapView only in
	 * setElements. Changing them afterwards leaves the shown map unchanged.
	 */
	public void setDefaultZoomLevel(int defaultZoomLevel) {
		this.defaultZoomLevel = defaultZoomLevel;
	}

	public boolean isZoomEnable() {
		return isZoomEnable;
	}

	public void setZoomEnable(boolean isZoomEnable) {
		this.isZoomEnable = isZoomEnable;
	}

	public boolean isCurrentPositionShow() {
		return isCurrentPositionShow;
	}

	public void setCurrentPositionShow(boolean isCurrentPositionShow) {
		this.isCurrentPositionShow = isCurrentPositionShow;
	}

	public boolean isCurrentDirectionShow() {
		return isCurrentDirectionShow;
	}

	public void setCurrentDirectionShow(boolean isCurrentDirectionShow) {
		this.isCurrentDirectionShow = isCurrentDirectionShow;
	}

	public MapView getMapView() {
		return mapView;
	}

	/**
	 * Replacing the field does not add the new MapView to this layout. The one from setElements
	 * stays displayed.
	 */
	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public MapController getMapControl() {
		return mapControl;
	}

	public void setMapControl(MapController mapControl) {
		this.mapControl = mapControl;
	}

	public CustomMyLocationOverlay getmLocation() {
		return mLocation;
	}

	public void setmLocation(CustomMyLocationOverlay mLocation) {
		this.mLocation = mLocation;
	}

	/**
	 * isShowItemList, the distances and isOverlayShadow are read on every tap or draw, so changes
	 * take effect immediately.
	 */
	public boolean isShowItemList() {
		return isShowItemList;
	}

	public void setShowItemList(boolean isShowItemList) {
		this.isShowItemList = isShowItemList;
	}

	public int getItemListDistanceY() {
		return itemListDistanceY;
	}

	public void setItemListDistanceY(int itemListDistanceY) {
		this.itemListDistanceY = itemListDistanceY;
	}

	public int getItemListDistanceX() {
		return itemListDistanceX;
	}

	public void setItemListDistanceX(int itemListDistanceX) {
		this.itemListDistanceX = itemListDistanceX;
	}

	public boolean isOverlayShadow() {
		return isOverlayShadow;
	}

	public void setOverlayShadow(boolean isOverlayShadow) {
		this.isOverlayShadow = isOverlayShadow;
	}
}
