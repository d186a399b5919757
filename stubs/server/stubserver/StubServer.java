package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server (it can't be had): a small working HTTP server on 127.0.0.1 port 80
 * (the app's hosts map there through stubs/hosts) and port 8080 (the SMS gateway). It keeps a
 * {@link Store} seeded from the stubs/data/*.json files and computes each reply from the store and the
 * request, in the envelope the app reads: {"statuscode":200,"result":{"resultcode":0,...}}.
 * The acts are registered by the Acts* classes beside it, one per area of the app.
 */
public class StubServer {

	/** One request: its form fields, its uploaded files, and the reply being built. */
	public static class Req {
		public final Map<String, String> f = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public final JSONObject out = new JSONObject();
		public String path;
		/** A page act's HTML page, replied instead of the envelope when set. */
		public String html;

		public String s(String k) { String v = f.get(k); return v == null ? "" : v.trim(); }
		public int i(String k) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return 0; } }
		/** The signed-in user's id as the app sends it, or "" when logged out. */
		public String uid() { return s("userid"); }
	}

	/** Fills {@code r.out}; returns the result code (0 ok, else a Net.NET_RESULT_* code). */
	public interface Act { int run(Store st, Req r) throws Exception; }

	private static StubServer instance;
	public final Store store;
	private final Map<String, Act> acts = new HashMap<>();
	private final Map<String, Act> pages = new HashMap<>();
	/** Messages the SMS gateway was asked to send: {phone, message}, oldest first. */
	public final List<String[]> sms = new ArrayList<>();

	/** Starts the server once per JVM (tests and the start command share it). */
	public static synchronized StubServer start() throws IOException {
		if (instance != null) return instance;
		StubServer s = new StubServer();
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		HttpServer api = HttpServer.create(new InetSocketAddress(lo, 80), 0);
		HttpServer gateway = HttpServer.create(new InetSocketAddress(lo, 8080), 0);
		api.createContext("/", s::handle);
		gateway.createContext("/", s::handle);
		// A request whose client went away mid-way holds only its own thread.
		api.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		gateway.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		api.start();
		gateway.start();
		return instance = s;
	}

	public static StubServer get() { return instance; }

	StubServer() throws IOException {
		store = new Store();
		try (java.util.stream.Stream<java.nio.file.Path> seeds = Files.list(Paths.get("stubs/data"))) {
			for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) seeds.sorted()::iterator) {
				if (p.toString().endsWith(".json")) store.seed(new JSONObject(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)));
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		ActsStart.register(this);
		ActsDetail.register(this);
		ActsAuthor.register(this);
		ActsSearch.register(this);
		ActsOutside.register(this);
		ActsMine.register(this);
		ActsAccount.register(this);
		ActsKxy.register(this);
	}

	public void act(String code, Act a) { acts.put(code, a); }
	public void page(String name, Act a) { pages.put(name, a); }

	/** The last code the SMS gateway sent to this phone (digits after 验证码为), as a person reads it. */
	public synchronized String lastSmsCode(String phone) {
		for (int i = sms.size() - 1; i >= 0; i--) {
			if (sms.get(i)[0].equals(phone)) return sms.get(i)[1].replaceAll(".*验证码为\\D*(\\d+).*", "$1");
		}
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Req r = new Req();
			r.path = path;
			parseQuery(ex.getRequestURI().getRawQuery(), r.f);
			byte[] body = readAll(ex.getRequestBody());
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype != null && ctype.contains("multipart/form-data")) parseMultipart(body, ctype, r);
			else parseQuery(new String(body, StandardCharsets.UTF_8), r.f);
			if (path.endsWith("/sendsms.action")) {
				synchronized (this) { sms.add(new String[] {r.s("phone"), r.s("message")}); }
				reply(ex, 200, "text/plain", "0".getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith(".html")) {
				JSONObject page;
				synchronized (store) { page = store.find("pages", "name", path.substring(path.lastIndexOf('/') + 1)); }
				reply(ex, page == null ? 404 : 200, "text/html; charset=utf-8", (page == null ? "" : page.getString("html")).getBytes(StandardCharsets.UTF_8));
			} else if (path.matches(".*\\.(png|jpg|jpeg|gif|PNG|JPG)$")) {
				byte[] img;
				synchronized (store) { img = store.image(path); }
				reply(ex, 200, "image/png", img);
			} else {
				String name = path.substring(path.lastIndexOf('/') + 1);
				Act a = path.endsWith("/Act.action") ? acts.get(r.s("act")) : pages.get(name);
				JSONObject env = new JSONObject();
				int code;
				synchronized (store) {
					code = a == null ? 300 : a.run(store, r);
				}
				r.out.put("resultcode", code);
				env.put("statuscode", 200).put("result", r.out);
				if (r.html != null) reply(ex, 200, "text/html; charset=utf-8", r.html.getBytes(StandardCharsets.UTF_8));
				else reply(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(b); }
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	private static void parseQuery(String q, Map<String, String> into) {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int eq = kv.indexOf('=');
			if (eq <= 0) continue;
			into.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
		}
	}

	private static String dec(String s) {
		try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
	}

	/** Splits a multipart body: text parts into the fields, file parts into the files. */
	private static void parseMultipart(byte[] body, String ctype, Req r) {
		String boundary = "--" + ctype.replaceAll(".*boundary=\"?([^\";,]+).*", "$1");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int hEnd = part.indexOf("\r\n\r\n");
			if (hEnd < 0) continue;
			String head = part.substring(0, hEnd);
			String val = part.substring(hEnd + 4);
			if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
			String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
			byte[] bytes = val.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				String key = name;
				for (int n = 1; r.files.containsKey(key); n++) key = name + n;
				r.files.put(key, bytes);
			} else {
				r.f.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/** Pages a list: puts data (the page's rows) and page_count into the reply. */
	public static void page(Req r, JSONArray rows, int pageSize) throws Exception {
		int page = Math.max(1, r.f.containsKey("page_num") ? r.i("page_num") : r.i("page"));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * pageSize; i < Math.min(rows.length(), page * pageSize); i++) out.put(rows.get(i));
		r.out.put("data", out).put("page_count", Math.max(1, (rows.length() + pageSize - 1) / pageSize));
	}
}
