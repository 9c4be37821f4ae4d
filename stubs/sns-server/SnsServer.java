/*
 * SNS stand-in server: a stand-in for the Twitter, Twitpic, Facebook Graph and me2day servers the
 * library calls at fixed https addresses; it is not the real services and talks to no one else.
 * One single-file Java program, its own process, serving https on 127.0.0.1:443. It keeps accounts,
 * tokens and posts in memory, seeded from one data file (data.txt beside it), and computes every
 * answer from that store. Sign-in is a plain stand-in: no passwords, no OAuth signature check; a
 * token is valid when this server issued it. It answers only what the library, twitter4j 2.1.12,
 * signpost 1.2.1.2 and the me2day client stand-in send (see STAND-INS.md and the README).
 *
 *   java stubs/sns-server/SnsServer.java stubs/sns-server/data.txt <keystore.p12> <password>
 *
 * The test JVM reaches it through stubs/sns-server/hosts (-Djdk.net.hosts.file) and trusts its
 * certificate through the keystore (-Djavax.net.ssl.trustStore). It exits when the process that
 * started it ends, and waits a few seconds for port 443 when an earlier server still holds it.
 */
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;
import javax.net.ssl.*;

public class SnsServer {
	record Account(String id, String name, String display) {}
	record Res(int code, String type, String body, String location) {}
	static class Req {
		String host, method, path;
		Map<String, String> p = new HashMap<>(), oauth = new HashMap<>();
		Map<String, Integer> files = new HashMap<>();
	}

	static final Map<String, Account> accounts = new LinkedHashMap<>();
	static final Map<String, List<String>> follows = new HashMap<>();
	static final List<String[]> notes = new ArrayList<>();
	static final Map<String, String> me2apps = new HashMap<>();
	// issued by this server
	static final Map<String, String[]> requestTokens = new HashMap<>(); // token -> {callback, verifier, user}
	static final Map<String, Account> twTokens = new HashMap<>(), fbTokens = new HashMap<>(), me2Keys = new HashMap<>();
	static final Map<String, String[]> fbCodes = new HashMap<>(); // code -> {user, client_id, redirect_uri}
	static final Map<String, String[]> me2Auth = new HashMap<>(); // token -> {akey}
	static final List<Map<String, Object>> statuses = new ArrayList<>(), me2Posts = new ArrayList<>();
	static final Map<String, Integer> fbCount = new HashMap<>();
	static final Random random = new Random();
	static int nextId = 1000;

	public static void main(String[] args) throws Exception {
		for (String line : Files.readAllLines(Path.of(args[0]))) {
			String[] f = line.split("\\|");
			switch (f[0]) {
			case "account" -> accounts.put(f[2], new Account(f[1], f[2], f[3]));
			case "follow" -> follows.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]);
			case "note" -> notes.add(f);
			case "me2app" -> me2apps.put(f[1], f[2]);
			default -> { }
			}
		}
		char[] pw = args[2].toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[1])) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		ProcessHandle.current().parent().ifPresent(parent -> {
			Thread watch = new Thread(() -> {
				while (parent.isAlive()) pause(200);
				System.exit(0);
			});
			watch.setDaemon(true);
			watch.start();
		});
		HttpsServer server = null;
		for (int i = 0; server == null; i++) {
			try {
				server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
			} catch (BindException e) {
				if (i == 50) throw e;
				pause(200);
			}
		}
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", SnsServer::exchange);
		server.start();
		System.err.println("SNS stand-in server on https://127.0.0.1:443");
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void exchange(HttpExchange ex) throws IOException {
		Res res;
		try {
			Req r = parse(ex);
			res = route(r);
			System.err.println(r.method + " " + r.host + r.path + " " + r.p.keySet() + " -> " + res.code());
		} catch (Exception e) {
			e.printStackTrace();
			res = new Res(500, "text/plain", String.valueOf(e), null);
		}
		byte[] out = res.body().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", res.type() + "; charset=utf-8");
		if (res.location() != null) ex.getResponseHeaders().set("Location", res.location());
		ex.sendResponseHeaders(res.code(), out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getRawPath();
		form(ex.getRequestURI().getRawQuery(), r.p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String raw = new String(body, StandardCharsets.ISO_8859_1);
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/form-data") && b.find()) {
			for (String part : raw.split("--" + Pattern.quote(b.group(1)))) {
				int end = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (end < 0 || !name.find()) continue;
				String value = part.substring(end + 4, part.length() - 2);
				if (part.substring(0, end).contains("filename=")) r.files.put(name.group(1), value.length());
				else r.p.put(name.group(1), utf8(value));
			}
		} else {
			form(raw, r.p);
		}
		for (String h : new String[] {"Authorization", "X-Verify-Credentials-Authorization"}) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(String.valueOf(ex.getRequestHeaders().getFirst(h)));
			while (m.find()) r.oauth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		return r;
	}

	static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) into.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
	}

	static String dec(String s) {
		return URLDecoder.decode(utf8(s), StandardCharsets.UTF_8);
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String random() {
		return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
	}

	static Res route(Req r) {
		String key = r.method + " " + r.host + r.path;
		Matcher m;
		if (key.equals("POST twitter.com/oauth/request_token")) return requestToken(r);
		if (key.equals("GET twitter.com/oauth/authorize")) return twitterAuthorize(r);
		if (key.equals("POST twitter.com/oauth/access_token")) return twitterAccessToken(r);
		if (key.startsWith("POST api.twitter.com/1/statuses/update.json")) return statusUpdate(r);
		if (key.startsWith("GET api.twitter.com/1/statuses/home_timeline.json")) return homeTimeline(r);
		if (key.startsWith("GET api.twitter.com/1/statuses/friends.json")) return friends(r);
		if (key.equals("POST twitpic.com/api/2/upload.json")) return twitpic(r);
		if (key.equals("GET graph.facebook.com/oauth/authorize")) return facebookAuthorize(r);
		if (key.equals("GET graph.facebook.com/oauth/access_token")) return facebookAccessToken(r);
		if (key.equals("POST graph.facebook.com/me/feed") || key.equals("POST graph.facebook.com/me/photos")) return facebookPost(r);
		if ((m = Pattern.compile("GET graph\\.facebook\\.com/([^/]+)/notes").matcher(key)).matches()) return facebookNotes(r, m.group(1));
		if (key.equals("GET me2day.net/api/get_auth_url/codian")) return me2AuthUrl(r);
		if (key.equals("GET me2day.net/api/start_auth")) return me2StartAuth(r);
		if ((m = Pattern.compile("POST me2day\\.net/api/(create_post|get_posts|get_friends)/([^/]+)\\.json").matcher(key)).matches()) {
			return me2day(r, m.group(1), dec(m.group(2)));
		}
		return new Res(404, "text/plain", "Not found: " + key, null);
	}

	/* ---- sign-in pages: without a user named, a page of links, one a seeded account ---- */

	static Res signInPage(Req r, String userParam) {
		StringBuilder page = new StringBuilder("<html><body><p>SNS stand-in sign-in</p>");
		for (Account a : accounts.values()) {
			Map<String, String> q = new TreeMap<>(r.p);
			q.put(userParam, a.name());
			page.append("<a href=\"").append(r.path).append('?').append(query(q)).append("\">").append(a.display()).append("</a><br>");
		}
		return new Res(200, "text/html", page.append("</body></html>").toString(), null);
	}

	static String query(Map<String, String> q) {
		StringBuilder s = new StringBuilder();
		q.forEach((k, v) -> s.append(s.length() > 0 ? "&" : "").append(enc(k)).append('=').append(enc(v)));
		return s.toString();
	}

	static Res redirect(String url, Map<String, String> q) {
		return new Res(302, "text/plain", "", url + (url.contains("?") ? "&" : "?") + query(q));
	}

	static Res text(int code, String body) {
		return new Res(code, "text/plain", body, null);
	}

	/* ---- Twitter sign-in (signpost) ---- */

	static Res requestToken(Req r) {
		String token = random(), secret = random();
		requestTokens.put(token, new String[] {r.oauth.getOrDefault("oauth_callback", "oob"), null, null});
		return text(200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
	}

	static Res twitterAuthorize(Req r) {
		String[] t = requestTokens.get(r.p.get("oauth_token"));
		if (t == null) return text(401, "Unknown request token");
		Account a = accounts.get(r.p.get("screen_name"));
		if (a == null) return signInPage(r, "screen_name");
		t[1] = random();
		t[2] = a.name();
		Map<String, String> q = new LinkedHashMap<>();
		q.put("oauth_token", r.p.get("oauth_token"));
		q.put("oauth_verifier", t[1]);
		return redirect(t[0], q);
	}

	static Res twitterAccessToken(Req r) {
		String[] t = requestTokens.get(r.oauth.get("oauth_token"));
		String verifier = r.oauth.getOrDefault("oauth_verifier", r.p.get("oauth_verifier"));
		if (t == null || t[1] == null || !t[1].equals(verifier)) return text(401, "Invalid oauth_verifier");
		requestTokens.remove(r.oauth.get("oauth_token"));
		Account a = accounts.get(t[2]);
		String token = a.id() + "-" + random();
		twTokens.put(token, a);
		return text(200, "oauth_token=" + token + "&oauth_token_secret=" + random() + "&user_id=" + a.id() + "&screen_name=" + a.name());
	}

	/* ---- Twitter API (twitter4j) ---- */

	static Res twitterError(int code, Req r, String message) {
		return new Res(code, "application/json", json(obj("error", message, "request", r.path)), null);
	}

	static Map<String, Object> user(Account a) {
		return obj("id", Long.parseLong(a.id()), "name", a.display(), "screen_name", a.name());
	}

	static Res statusUpdate(Req r) {
		Account a = twTokens.get(r.oauth.get("oauth_token"));
		if (a == null) return twitterError(401, r, "Could not authenticate you.");
		// No length check is made on the status here, unlike Twitter's update call, which refused
		// statuses longer than 140 characters.
		String text = r.p.get("status");
		for (int i = statuses.size() - 1; i >= 0; i--) {
			Map<String, Object> s = statuses.get(i);
			if (s.get("user").equals(user(a))) {
				if (s.get("text").equals(text)) return twitterError(403, r, "Status is a duplicate.");
				break;
			}
		}
		SimpleDateFormat date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		Map<String, Object> status = obj("id", (long) ++nextId, "text", text, "created_at", date.format(new Date()), "user", user(a));
		statuses.add(status);
		return new Res(200, "application/json", json(status), null);
	}

	static Res homeTimeline(Req r) {
		Account a = twTokens.get(r.oauth.get("oauth_token"));
		if (a == null) return twitterError(401, r, "Could not authenticate you.");
		List<String> shown = new ArrayList<>(follows.getOrDefault(a.name(), List.of()));
		shown.add(a.name());
		List<Object> list = new ArrayList<>();
		// Every matching status comes back, newest first, in one reply, and no count, page or
		// since parameter is read, whereas Twitter's home timeline returned twenty statuses by
		// default and paged the rest.
		for (int i = statuses.size() - 1; i >= 0; i--) {
			if (shown.contains(((Map<?, ?>) statuses.get(i).get("user")).get("screen_name"))) list.add(statuses.get(i));
		}
		return new Res(200, "application/json", json(list), null);
	}

	static Res friends(Req r) {
		Account a = twTokens.get(r.oauth.get("oauth_token"));
		if (a == null) return twitterError(401, r, "Could not authenticate you.");
		List<Object> users = new ArrayList<>();
		// All followed accounts come back in one page with both cursors 0, and any cursor
		// parameter the client sends is ignored, whereas Twitter split this list into cursor
		// pages.
		for (String name : follows.getOrDefault(a.name(), List.of())) users.add(user(accounts.get(name)));
		return new Res(200, "application/json", json(obj("users", users, "next_cursor", 0, "previous_cursor", 0)), null);
	}

	/* ---- Twitpic (twitter4j's uploader): the user comes from the credentials it forwards ---- */

	static Res twitpic(Req r) {
		Account a = twTokens.get(r.oauth.get("oauth_token"));
		if (a == null) return new Res(401, "application/json", json(obj("errors", List.of(obj("code", 401, "message", "Could not authenticate you (header rejected by twitter).")))), null);
		if (!r.files.containsKey("media")) return new Res(400, "application/json", json(obj("errors", List.of(obj("code", 400, "message", "No media")))), null);
		String id = Integer.toString(++nextId, 36);
		return new Res(200, "application/json", json(obj("id", id, "text", r.p.getOrDefault("message", ""),
				"url", "http://twitpic.com/" + id, "size", r.files.get("media"), "user", obj("id", Long.parseLong(a.id()), "screen_name", a.name()))), null);
	}

	/* ---- Facebook Graph ---- */

	static Res graphError(int code, String message) {
		return new Res(code, "application/json", json(obj("error", obj("type", "OAuthException", "message", message))), null);
	}

	static Res facebookAuthorize(Req r) {
		if (r.p.get("client_id") == null || r.p.get("redirect_uri") == null) return graphError(400, "Missing client_id or redirect_uri parameter.");
		Account a = accounts.get(r.p.get("user"));
		if (a == null) return signInPage(r, "user");
		String code = random();
		fbCodes.put(code, new String[] {a.name(), r.p.get("client_id"), r.p.get("redirect_uri")});
		return redirect(r.p.get("redirect_uri"), Map.of("code", code));
	}

	static Res facebookAccessToken(Req r) {
		String[] c = fbCodes.remove(String.valueOf(r.p.get("code")));
		// client_secret is never read here, unlike Facebook's Graph code exchange, which also
		// requires the application secret before it issues a token.
		if (c == null || !c[1].equals(r.p.get("client_id")) || !c[2].equals(r.p.get("redirect_uri"))) {
			return graphError(400, "Error validating verification code.");
		}
		String token = c[1] + "|" + random();
		fbTokens.put(token, accounts.get(c[0]));
		// The expiry is a fixed figure and nothing here ever expires the token, whereas Facebook's
		// reply gives the seconds left on a token that does lapse.
		return text(200, "access_token=" + token + "&expires=5183999");
	}

	static Res facebookPost(Req r) {
		Account a = fbTokens.get(r.p.get("access_token"));
		if (a == null) return graphError(400, "Invalid OAuth access token.");
		if (r.path.endsWith("/photos") && !r.files.containsKey("source")) return graphError(400, "(#324) Requires upload file");
		if (r.path.endsWith("/feed") && r.p.getOrDefault("message", "").isEmpty()) return graphError(400, "(#100) Missing message or attachment");
		return new Res(200, "application/json", json(obj("id", a.id() + "_" + fbCount.merge(a.name(), 1, Integer::sum))), null);
	}

	static Res facebookNotes(Req r, String profile) {
		Account me = fbTokens.get(r.p.get("access_token"));
		if (me == null) return graphError(400, "Invalid OAuth access token.");
		Account a = profile.equals("me") ? me : null;
		for (Account x : accounts.values()) if (x.id().equals(profile) || x.name().equals(profile)) a = x;
		if (a == null) return graphError(404, "(#803) Some of the aliases you requested do not exist: " + profile);
		List<Object> data = new ArrayList<>();
		for (int i = 0; i < notes.size(); i++) {
			String[] n = notes.get(i);
			if (n[1].equals(a.name())) data.add(obj("id", String.valueOf(i + 1), "from", obj("name", a.display(), "id", a.id()), "subject", n[2], "message", n[3]));
		}
		return new Res(200, "application/json", json(obj("data", data)), null);
	}

	/* ---- me2day ---- */

	static Res me2Error(int code, String message) {
		return new Res(code == 1001 ? 401 : 400, "application/json", json(obj("code", code, "message", message)), null);
	}

	static Res me2AuthUrl(Req r) {
		String akey = r.p.get("akey");
		if (!me2apps.containsKey(akey)) {
			return new Res(400, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><error><code>1019</code><message>Unknown application key</message></error>", null);
		}
		String token = random();
		me2Auth.put(token, new String[] {akey});
		return new Res(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><auth_token><url>https://me2day.net/api/start_auth?token="
				+ token + "</url><token>" + token + "</token></auth_token>", null);
	}

	static Res me2StartAuth(Req r) {
		String[] t = me2Auth.get(String.valueOf(r.p.get("token")));
		if (t == null) return text(404, "Unknown auth token");
		Account a = accounts.get(r.p.get("user_id"));
		if (a == null) return signInPage(r, "user_id");
		me2Auth.remove(r.p.get("token"));
		String key = random().substring(0, 8);
		me2Keys.put(key, a);
		Map<String, String> q = new LinkedHashMap<>();
		q.put("result", "true");
		q.put("token", r.p.get("token"));
		q.put("user_id", a.name());
		q.put("user_key", key);
		return redirect(me2apps.get(t[0]), q);
	}

	static Res me2day(Req r, String call, String user) {
		Account a = accounts.get(user);
		if (a == null) return me2Error(1010, "Unknown user: " + user);
		List<Object> list = new ArrayList<>();
		if (call.equals("get_friends")) {
			for (String name : follows.getOrDefault(user, List.of())) list.add(me2Author(accounts.get(name)));
			return new Res(200, "application/json", json(obj("friends", list)), null);
		}
		if (call.equals("get_posts")) {
			for (int i = me2Posts.size() - 1; i >= 0; i--) if (me2Posts.get(i).get("author").equals(me2Author(a))) list.add(me2Posts.get(i));
			return new Res(200, "application/json", json(list), null);
		}
		if (!me2apps.containsKey(r.p.get("akey"))) return me2Error(1019, "Unknown application key");
		if (me2Keys.get(r.p.get("ukey")) != a || !user.equals(r.p.get("uid"))) return me2Error(1001, "Not authorized");
		String body = r.p.getOrDefault("post[body]", "");
		if (body.isEmpty()) return me2Error(1004, "Empty post body");
		String id = "p" + Integer.toString(++nextId, 36);
		Map<String, Object> post = obj("post_id", id, "permalink", "https://me2day.net/" + user + "/" + id, "body", body,
				"icon", Integer.parseInt(r.p.getOrDefault("post[icon]", "1")), "pubDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date()), "author", me2Author(a));
		if (r.files.containsKey("attachment")) post.put("photo", obj("url", "https://me2day.net/images/" + id + ".jpg", "size", r.files.get("attachment")));
		me2Posts.add(post);
		return new Res(200, "application/json", json(post), null);
	}

	static Map<String, Object> me2Author(Account a) {
		return obj("id", a.name(), "nickname", a.display());
	}

	/* ---- JSON out: non-ASCII as \\uXXXX escapes, as the real services sent it ---- */

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String json(Object o) {
		if (o instanceof Map<?, ?> m) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			m.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
			return j.toString();
		}
		if (o instanceof List<?> l) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			l.forEach(v -> j.add(json(v)));
			return j.toString();
		}
		if (o instanceof Number || o instanceof Boolean) return String.valueOf(o);
		StringBuilder s = new StringBuilder("\"");
		for (char c : String.valueOf(o).toCharArray()) {
			if (c == '"' || c == '\\') s.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e) s.append(String.format("\\u%04x", (int) c));
			else s.append(c);
		}
		return s.append('"').toString();
	}
}
