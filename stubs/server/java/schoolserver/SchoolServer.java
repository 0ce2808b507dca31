// Stand-in for the school server that the app calls (the real one can't be had here).
// A small HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 at a free port. The app's URLs stay
// as written: the JVM settings http.proxyHost/http.proxyPort send every HttpURLConnection here, and requests are
// routed on the path alone (the host and the context such as /YdschServer/ are ignored). It keeps sessions by
// JSESSIONID, keeps its data in memory (loaded from seed.json beside it) and serves the files under files/.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SchoolServer {
	private static final String API = "/func_student/";
	private static SchoolServer instance;

	public interface Route {
		Object handle(Call call) throws Exception;
	}

	/** One request: its parameters (query, form or multipart text), uploaded files and session. */
	public static class Call {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public Map<String, Object> session;

		public String str(String name) {
			return params.get(name);
		}

		public int num(String name) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
		}
	}

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<String, Map<String, Object>>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	/** The stand-in's SMS gateway: every text "sent" to a phone, in order, as {phone, text}. */
	public final List<String[]> outbox = new ArrayList<String[]>();
	/** Every API call in order, as its route name (e.g. "login.stu"). */
	public final List<String> calls = new ArrayList<String>();
	/** Every API call's request URI (path and query), in order. */
	public final List<String> uris = new ArrayList<String>();
	public JsonObject db;

	/** The one server of this JVM, started on first use; its data is reloaded from the seed on each call. */
	public static synchronized SchoolServer get() throws IOException {
		if (instance == null) {
			instance = new SchoolServer();
		}
		instance.reset();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.port()));
		return instance;
	}

	public SchoolServer() throws IOException {
		PrecedingRoutes.register(this);
		PersonalRoutes.register(this);
		QuestionRoutes.register(this);
		CourseRoutes.register(this);
		MeRoutes.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public synchronized void reset() {
		db = JsonParser.parseReader(new InputStreamReader(resource("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		sessions.clear();
		uploads.clear();
		outbox.clear();
		calls.clear();
		uris.clear();
	}

	public void route(String name, Route route) {
		routes.put(name, route);
	}

	private static InputStream resource(String name) {
		return SchoolServer.class.getResourceAsStream("/schoolserver/" + name);
	}

	// ---- data helpers ----

	public JsonArray rows(String table) {
		JsonArray a = db.getAsJsonArray(table);
		if (a == null) {
			a = new JsonArray();
			db.add(table, a);
		}
		return a;
	}

	public List<JsonObject> where(String table, String field, int value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : rows(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsInt() == value) {
				out.add(o);
			}
		}
		return out;
	}

	public JsonObject find(String table, String field, int value) {
		List<JsonObject> l = where(table, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds a row with the next free id in idField, and returns it. */
	public JsonObject insert(String table, String idField, JsonObject row) {
		int max = 0;
		for (JsonElement e : rows(table)) {
			max = Math.max(max, e.getAsJsonObject().get(idField).getAsInt());
		}
		row.addProperty(idField, max + 1);
		rows(table).add(row);
		return row;
	}

	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("message", "");
		return o;
	}

	public static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("message", message);
		return o;
	}

	public static JsonObject copy(JsonObject o) {
		return o == null ? null : o.deepCopy();
	}

	/** Stores an uploaded file and returns the path under which it is then served. */
	public String store(String name, byte[] data) {
		String path = "/upload/" + UUID.randomUUID().toString().substring(0, 8) + "-" + name;
		uploads.put(path, data);
		return path;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int api = path.indexOf(API);
			if (api >= 0) {
				api(ex, path.substring(api + API.length()));
			} else {
				file(ex, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String name) throws Exception {
		Route route = routes.get(name);
		if (route == null) {
			send(ex, 404, "text/plain", ("no route " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Call call = new Call();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			form(query, call.params);
		}
		byte[] body = read(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), call);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), call.params);
		}
		String sid = null;
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.containsKey(kv[1])) {
					sid = kv[1];
				}
			}
		}
		if (sid == null) {
			sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, new ConcurrentHashMap<String, Object>());
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
		}
		call.session = sessions.get(sid);
		Object reply;
		synchronized (this) {
			calls.add(name);
			uris.add(ex.getRequestURI().toString());
			reply = route.handle(call);
		}
		String json = reply instanceof String ? (String) reply : new Gson().toJson(reply);
		send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex, String path) throws IOException {
		byte[] data = uploads.get(path);
		if (data == null) {
			InputStream in = resource("files" + path);
			if (in == null) {
				send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			data = read(in);
		}
		String type = path.endsWith(".json") ? "application/json" : path.endsWith(".html") ? "text/html;charset=utf-8"
				: path.endsWith(".srt") ? "text/plain;charset=utf-8" : path.endsWith(".png") ? "image/png"
				: "application/octet-stream";
		send(ex, 200, type, data);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void form(String text, Map<String, String> into) throws IOException {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	private static void multipart(byte[] body, String boundary, Call call) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = value(headers, "name");
			if (name == null) {
				continue;
			}
			if (value(headers, "filename") != null) {
				call.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
				call.params.put(name + ".filename", value(headers, "filename"));
			} else {
				call.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String value(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		return i < 0 ? null : headers.substring(i + key.length() + 3, headers.indexOf('"', i + key.length() + 3));
	}
}
