package net.ib.asp.android.graphics.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * 이미지 정보를 받아오는 과정이 하나의 쓰레드로 구성된다.
 * 하나의 이미지를 받아오기 위해 하나의 쓰레드가 생성되며 해당 이미지를 받아왔을 때 이미지 정보를 담은 ImageDisplayer를 ImageReceivedCallback을 통해 반환한다.
 * 만약 해당 이미지의 캐시 데이터가 있으면 map에서 이미지 정보를 읽고 아니면 url를 통해 직접 받아온다.
 *
 */
public class ImageReceiver extends Thread {

	private String url;
	private Context context;
	private ImageReceivedCallback callback;
	private ImageView view;
	private HashMap<String, Bitmap> map;
	private int roundDip;
	private int defaultImage;

	/**
	 * 생성자
	 *
	 * @param context
	 * @param url
	 *            이미지를 받아올 url 정보
	 * @param callback
	 *            이미지가 다 받아졌을 때 호출될 함수 식별자
	 * @param view
	 *            받아온 이미지를 보여줄 대상 ImageView
	 * @param map
	 *            이미지 캐시 데이터
	 * @param defaultImage
	 *            이미지 받아오기에 실패했을 때 디폴트 이미지 소스
	 * @param roundDip
	 *            둥근 이미지 변환 여부 및 둥근 이미지 모서리 픽셀 길이
	 */

	public ImageReceiver(Context context, String url,
			ImageReceivedCallback callback, ImageView view, HashMap<String, Bitmap> map,
			int defaultImage, int roundDip) {
		this.context = context;
		this.url = url;
		this.callback = callback;
		this.view = view;
		this.map = map;
		this.roundDip = roundDip;
		this.defaultImage = defaultImage;
	}

	@Override
	public void run() {
		ImageDisplayer imgDis;
		// Cache lookup by URL. On a miss the image is fetched, but it is stored only when it
		// decoded with a positive height, so the default image never enters the cache and a failed
		// URL is fetched again next time. The map may be shared by several receivers, so every
		// access holds its lock.
		boolean cached;
		synchronized (map) {
			cached = map.containsKey(url);
		}
		if (cached == false) {
			Bitmap bitmap = null;
			// A positive roundDip selects the rounded conversion with that corner length; zero or
			// negative gives the plain list-view bitmap.
			if (roundDip > 0) {
				bitmap = ImageController.webImageToRoundBitmap(context,
								url, roundDip, true);
			} else {
				bitmap = ImageController.webImageToBitmapForListView(url);
			}

			if (bitmap != null && bitmap.getHeight() > 0) {
				synchronized (map) {
					map.put(url, bitmap);
				}
			} else {
				bitmap = BitmapFactory
						.decodeResource(context.getResources(), defaultImage);
			}

			imgDis = new ImageDisplayer(view, bitmap);

			// The callback runs on this worker thread, so the receiver must hand the
			// ImageDisplayer to the UI thread before touching the view.
			callback.onImageReceived(imgDis);
		} else {
			synchronized (map) {
				imgDis = new ImageDisplayer(view, map.get(url));
			}
			callback.onImageReceived(imgDis);
		}
	}
}
