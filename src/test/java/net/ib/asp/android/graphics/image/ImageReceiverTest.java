/*
 * Runs ImageReceiver as a thread against ImageControllerTest's server, then runs the
 * ImageDisplayer it hands to the callback and reads the bitmap set on the shared ImageView.
 * receive joins the thread before running the displayer, so the callback has completed by then.
 * map is the cache shared by all calls within one test.
 */
package net.ib.asp.android.graphics.image;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.sun.net.httpserver.HttpServer;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageReceiverTest {
	Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
	ImageView view = new ImageView(act);

	Bitmap receive(String url, int roundDip) throws InterruptedException {
		final ImageDisplayer[] got = new ImageDisplayer[1];
		ImageReceiver r = new ImageReceiver(act, url, new ImageReceivedCallback() {
			public void onImageReceived(ImageDisplayer d) { got[0] = d; }
		}, view, map, ImageControllerTest.DEF, roundDip);
		r.start();
		r.join();
		got[0].run();
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void fetchesOnceThenServesFromCache() throws Exception {
		HttpServer server = ImageControllerTest.serve();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
		Bitmap first = receive(url, 0);
		// A width of 150 is the list-view halving of the 300-pixel source.
		assertEquals(150, first.getWidth());
		assertSame(first, map.get(url));
		server.stop(0);
		// The server is already stopped here, so getting the same object back proves the second
		// call was served from map.
		assertSame(first, receive(url, 0));
	}

	@Test
	public void failingUrlGivesDefaultImageUncached() throws Exception {
		int w = ((BitmapDrawable) act.getDrawable(ImageControllerTest.DEF)).getBitmap().getWidth();
		assertEquals(w, receive(ImageControllerTest.BAD, 0).getWidth());
		assertEquals(w, receive(ImageControllerTest.BAD, android.R.dimen.app_icon_size).getWidth());
		// Failed downloads show the default image, with or without a rounding dimension, and are
		// never stored in the cache.
		assertTrue(map.isEmpty());
	}
}
