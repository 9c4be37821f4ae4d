/*
 * Tests ImageController's static helpers under Robolectric against a local HttpServer that is
 * started before and stopped after each test. serve returns a 300x100 PNG for any path, or a
 * 200x100 one when the path ends in s.png. Each image is red with a blue top-left pixel, so
 * decoding and orientation can be checked. BAD points at port 1, where nothing is expected to
 * listen, to drive the failure paths. Other tests cover saving, resizing, capture, Base64, rounded
 * corners and reading the newest media-store row through the Media provider.
 */
package net.ib.asp.android.graphics.image;

import static net.ib.asp.android.graphics.image.ImageController.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageControllerTest {
	static final String BAD = "http://127.0.0.1:1/a.png";
	/**
	 * Default resource returned by the WithDefaultImg variants when a download fails.
	 */
	static final int DEF = android.R.drawable.ic_delete;
	HttpServer server;
	String base;
	/**
	 * Built through setup so it has resources and records the broadcasts sent from it.
	 */
	Activity act = Robolectric.buildActivity(Activity.class).setup().get();

	static Bitmap image(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		// The single blue pixel at 0,0 shows that the decoded image is neither flipped nor
		// re-encoded wrongly.
		b.setPixel(0, 0, Color.BLUE);
		return b;
	}

	static void assertImage(int w, int h, Bitmap b) {
		assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
	}

	static HttpServer serve() throws java.io.IOException {
		final ByteArrayOutputStream wide = new ByteArrayOutputStream(), narrow = new ByteArrayOutputStream();
		image(300, 100).compress(Bitmap.CompressFormat.PNG, 100, wide);
		image(200, 100).compress(Bitmap.CompressFormat.PNG, 100, narrow);
		// Port 0 lets the system choose a free port; start reads the chosen port back to build
		// base.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = (ex.getRequestURI().getPath().endsWith("s.png") ? narrow : wide).toByteArray();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return server;
	}

	@Before
	public void start() throws Exception {
		server = serve();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void fetchesWebImagesWithDefaultOnFailure() {
		Bitmap b = webImageToBitmap(base + "a.png");
		assertImage(300, 100, b);
		assertEquals(Color.BLUE, b.getPixel(0, 0));
		assertEquals(Color.RED, b.getPixel(1, 1));
		// The list-view variant halves the 300-pixel-wide image to 150x50 but leaves the
		// 200-pixel-wide one at full size.
		assertImage(150, 50, webImageToBitmapForListView(base + "a.png"));
		assertImage(200, 100, webImageToBitmapForListView(base + "s.png"));
		assertEquals(300, webImageToDrawable(base + "a.png").getIntrinsicWidth());
		// The Drawable variant gives null on failure, while the WithDefaultImg variants return the
		// default resource's size.
		assertNull(webImageToDrawable(BAD));
		assertImage(300, 100, webImgToBitmapWithDefaultImg(act, DEF, base + "a.png"));
		Bitmap def = BitmapFactory.decodeResource(act.getResources(), DEF);
		assertImage(def.getWidth(), def.getHeight(), webImgToBitmapWithDefaultImg(act, DEF, BAD));
		assertImage(def.getWidth(), def.getHeight(), webImgToBitmapWithDefaultImgForListView(act, DEF, BAD));
	}

	@Test
	public void savesToExternalStorageAndAppFiles() {
		// External storage is not mounted by default, so saving to the SD target fails until the
		// state is set to MEDIA_MOUNTED.
		assertFalse(imageSaveByBitmap(act, image(300, 100), "pics", "b.png", IMAGE_SAVE_TARGET_SD, 0, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "pics");
		assertTrue(imageSaveByBitmap(act, image(300, 100), "pics", "b.png", IMAGE_SAVE_TARGET_SD, 0, 0));
		assertImage(300, 100, uriToBitmap(act, Uri.fromFile(new File(dir, "b.png"))));
		Intent scan = shadowOf(act).getBroadcastIntents().get(0);
		// A successful SD save broadcasts a media-scanner intent for the saved file.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE + " " + Uri.fromFile(new File(dir, "b.png")), scan.getAction() + " " + scan.getData());
		// Missing nested directories are created on the way.
		assertTrue(imageSaveByBitmap(act, image(30, 10), "deep/er/pics", "b.png", IMAGE_SAVE_TARGET_SD, 0, 0));
		// With a null file name, the name is taken from the URL's last segment, here a.png.
		assertTrue(imageSaveByURL(act, base + "a.png", "deep/est/pics", null, IMAGE_SAVE_TARGET_SD, 0));
		assertImage(300, 100, uriToBitmap(act, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "deep/est/pics/a.png"))));
		assertTrue(imageSaveByURL(act, base + "a.png", "pics", null, IMAGE_SAVE_TARGET_SD, 0));
		assertImage(300, 100, uriToBitmap(act, Uri.fromFile(new File(dir, "a.png"))));
		assertFalse(imageSaveByURL(act, BAD, "pics", "c.png", IMAGE_SAVE_TARGET_SD, 0));

		assertTrue(imageSaveByBitmap(act, image(300, 100), "img", "b.png", IMAGE_SAVE_TARGET_APP, 90, Context.MODE_PRIVATE));
		// For the app target, the directory and file name are joined with an underscore, so "img"
		// and "b.png" give img_b.png in the app's files; a null directory gives just a.png.
		assertImage(300, 100, BitmapFactory.decodeFile(act.getFileStreamPath("img_b.png").getPath()));
		assertTrue(imageSaveByURL(act, base + "a.png", null, "a.png", IMAGE_SAVE_TARGET_APP, Context.MODE_PRIVATE));
		assertImage(300, 100, BitmapFactory.decodeFile(act.getFileStreamPath("a.png").getPath()));
		// An unknown target such as 7 returns false for both the bitmap and URL variants.
		assertFalse(imageSaveByBitmap(act, image(30, 10), "img", "x.png", 7, 0, 0));
		assertFalse(imageSaveByURL(act, base + "a.png", "img", "x.png", 7, 0));
	}

	@Test
	public void resizesCapturesEncodesAndRounds() {
		Bitmap b = image(300, 100);
		// resizeImage stretches to the exact size asked for, so 300x100 becomes 150x150.
		assertImage(150, 150, resizeImage(act, b, 150, 150));
		assertImage(150, 50, resizeScaledImage(act, image(100, 300), 150, 40));
		// For these bounds the very same Bitmap object comes back, not a copy.
		assertSame(b, resizeScaledImage(act, b, 400, 50));
		View v = new View(act);
		v.layout(0, 0, 40, 20);
		assertImage(40, 20, captureView(v));
		String text = encodeBitmapToBase64(b, Bitmap.CompressFormat.PNG, 100);
		// Turning '+' into spaces checks that decoding still works on Base64 text after form
		// decoding, which turns '+' into spaces.
		Bitmap back = decodeBase64ToBitmap(text.replace('+', ' '));
		assertImage(300, 100, back);
		assertEquals(Color.BLUE, back.getPixel(0, 0));

		// hdpi has density 1.5, so 3 dp is 4.5 px, which comes back as 5.
		RuntimeEnvironment.setQualifiers("hdpi");
		Context ctx = RuntimeEnvironment.getApplication();
		int px = ctx.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		// With true the result is a square 14 times the dimension's pixel size; with false the
		// source's 300x100 is kept.
		assertImage(14 * px, 14 * px, getRoundedCornerBitmap(ctx, b, android.R.dimen.app_icon_size, true));
		assertImage(300, 100, getRoundedCornerBitmap(ctx, b, android.R.dimen.app_icon_size, false));
		assertEquals(5, convertDipsToPixels(ctx, 3));
	}

	/**
	 * Returns two rows, ids 7 and 3, with 7 first only when the sort is "_id DESC"; the test
	 * therefore passes only if getLastImageInfo asks for that order and reads the first row.
	 */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(proj);
			for (int id : "_id DESC".equals(sort) ? new int[] {7, 3} : new int[] {3, 7}) {
				Object[] row = new Object[proj.length];
				// The first projected column gets the bare id and the others get column name plus
				// id, such as title7, so the projection must start with the id column.
				for (int i = 0; i < proj.length; i++) row[i] = i == 0 ? (Object) id : proj[i] + id;
				c.addRow(row);
			}
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * An empty cursor, used to check that no rows leave the bean's Uri null.
	 */
	public static class NoMedia extends Media {
		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
			return new MatrixCursor(proj);
		}
	}

	@Test
	public void readsNewestMediaImage() {
		// Registering a provider for authority media replaces the previous one, so NoMedia and
		// then Media answer in turn.
		Robolectric.setupContentProvider(NoMedia.class, "media");
		assertNull(getLastImageInfo(act).getUri());
		Robolectric.setupContentProvider(Media.class, "media");
		Uri newest = Uri.parse("content://media/external/images/media/7");
		MediaImageBean bean = getLastImageInfo(act);
		assertEquals(newest, bean.getUri());
		assertEquals("7", bean.getId());
		assertEquals("_data7", bean.getData());
		assertEquals("title7", bean.getTitle());
		assertEquals("longitude7", bean.getLongiutde());
	}
}
