/*
 * Runs JSONNetHttp against a local HttpServer that echoes the method, body and X-K header as JSON,
 * while /text, /empty, /500 and /slow give non-JSON text, no body, status 500 and a 1.5 s delay.
 * Api points at a server path with a timeout and optional handler, and post() adds a=1. Tests
 * check encoding, handler hooks and the errorCode objects.
 */
package net.ib.asp.android.network.json;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.Map;
import net.ib.asp.network.NetHttpHandler;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSONNetHttpTest {
	Context ctx = RuntimeEnvironment.getApplication();
	HttpServer server;

	class Api extends JSONNetHttp {
		Api(String path, int timeout, NetHttpHandler h) {
			// serve() must run first, since the URL needs the server's bound port.
			super("http://127.0.0.1:" + server.getAddress().getPort() + path, timeout);
			setHandler(h);
		}
		JSONObject post(Map<String, String> header) {
			addParameter("a", 1);
			return getPostRes(ctx, header);
		}
	}

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			String p = x.getRequestURI().getPath(), in = new String(x.getRequestBody().readAllBytes());
			if (p.equals("/slow")) try { Thread.sleep(1500); } catch (InterruptedException e) {}
			byte[] out = (p.equals("/text") ? "not json" : p.equals("/empty") ? "" : "{\"m\":\""
					+ x.getRequestMethod() + "\",\"b\":\"" + in + "\",\"k\":\""
					+ x.getRequestHeaders().getFirst("X-K") + "\"}").getBytes();
			// A length of -1 tells HttpServer there is no body, which /empty relies on.
			x.sendResponseHeaders(p.equals("/500") ? 500 : 200, out.length == 0 ? -1 : out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void postsAndGetsJson() throws Exception {
		JSONObject r = new Api("/echo", 5, null).post(Map.of("X-K", "v"));
		assertEquals("POST a=1 v", r.get("m") + " " + r.get("b") + " " + r.get("k"));
		r = new Api("/echo", 0, null).getGetRes(ctx);
		// The empty GET body and missing header give two spaces and the text "null".
		assertEquals("GET  null", r.get("m") + " " + r.get("b") + " " + r.get("k"));
		r = new Api("/echo", 0, null) {
			JSONObject post(Map<String, String> header) {
				addParameter("a b", "x&y=1+한");
				return getPostRes(ctx, header);
			}
		}.post(null);
		// Form encoding: space becomes +, & %26, = %3D, + %2B, and the Hangul character its three
		// UTF-8 bytes.
		assertEquals("a+b=x%26y%3D1%2B%ED%95%9C", r.get("b"));
	}

	@Test
	public void handlerRewritesRequestAndReply() throws Exception {
		JSONObject r = new Api("/echo", 0, new NetHttpHandler() {
			// The hook appends &z=9 to the encoded body; resultHandle wraps the raw reply before
			// it is parsed.
			public String parameterHandle(String p) { return p + "&z=9"; }
			public String resultHandle(String s) { return "{\"w\":" + s + "}"; }
		}).post(null);
		assertEquals("a=1&z=9", r.getJSONObject("w").get("b"));
	}

	@Test
	public void errorObjects() throws Exception {
		String got = "";
		// Expected codes: /500 gives N100, /text N102, /empty N105, and /slow with timeout 1 gives
		// N100.
		for (String p : new String[] {"/500", "/text", "/empty", "/slow"})
			got += new Api(p, 1, null).post(null).get("errorCode") + " ";
		// A URL without a scheme gives N100.
		got += new JSONNetHttp("127.0.0.1:8080/order", 0).getPostRes(ctx).get("errorCode") + " ";
		shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		JSONObject r = new Api("/echo", 0, null).getGetRes(ctx);
		assertEquals("N100 N102 N105 N100 N100 N110", got + r.get("errorCode"));
		assertEquals("네트워크에 접속할 수 없습니다. 다시 시도해 주십시오.", r.get("errorMsg"));
	}
}
