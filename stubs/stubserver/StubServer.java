/* Stand-in for the app's server (MobileCommonServlet, its images and update files), which can't be had: a small in-process HTTP server on an H2 database. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app reaches this server through its own URLs (http://www.app-server.example/gsmobile/...
 * and the update host): {@link #start()} points the JVM's HTTP proxy at it, so no name is
 * looked up.
 *
 * <ul>
 * <li>POST /gsmobile/MobileCommonServlet with {"methodName": m, "params": [{"type","value"}...]}
 * answers {"connList": [rows]} (plus any other keys the method adds) or {"error": text}.</li>
 * <li>GET /gsmobile/ImageHTTPClient?imgName=NAME answers the picture NAME from the images
 * folder beside this class.</li>
 * </ul>
 * Every start has a fresh database, made from the seed scripts beside this class.
 */
public final class StubServer {

	public static final String RPC_PATH = "/gsmobile/MobileCommonServlet";
	public static final String IMAGE_PATH = "/gsmobile/ImageHTTPClient";

	/** Run in this order on a new database. */
	private static final String[] SEEDS = { "seed.sql", "seed_start.sql", "seed_map.sql", "seed_goods.sql", "seed_my.sql", "seed_orders.sql" };

	private static int databases;

	private final Map<String, ServerMethod> methods = new LinkedHashMap<String, ServerMethod>();
	private final Map<String, HttpHandler> paths = new LinkedHashMap<String, HttpHandler>();
	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Db db;

	private StubServer() throws IOException {
		db = new Db("stub" + (++databases));
		for (String seed : SEEDS) {
			db.runScript("/stubserver/" + seed);
		}
		CoreMethods.register(this);
		StartMethods.register(this);
		MapMethods.register(this);
		GoodsMethods.register(this);
		CartMethods.register(this);
		MyMethods.register(this);
		ListMethods.register(this);
		OrderMethods.register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				route(exchange);
			}
		});
		http.setExecutor(executor);
		http.start();
	}

	/** Starts a server on a free port of 127.0.0.1 and routes the JVM's HTTP through it. */
	public static synchronized StubServer start() throws IOException {
		StubServer server = new StubServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		http.stop(0);
		executor.shutdownNow();
		db.close();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The server's data, for the methods and for tests that look at what was stored. */
	public Db db() {
		return db;
	}

	/** Answers the server method of this name. */
	public void method(String name, ServerMethod method) {
		methods.put(name, method);
	}

	/** Answers every request whose path starts with this prefix. */
	public void path(String prefix, HttpHandler handler) {
		paths.put(prefix, handler);
	}

	private void route(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals(RPC_PATH)) {
				answerCall(exchange);
			} else if (path.equals(IMAGE_PATH)) {
				String name = query(exchange, "imgName");
				send(exchange, 200, "image/png", name == null ? null : resource("/stubserver/images/" + name));
			} else {
				for (Map.Entry<String, HttpHandler> entry : paths.entrySet()) {
					if (path.startsWith(entry.getKey())) {
						entry.getValue().handle(exchange);
						return;
					}
				}
				send(exchange, 404, "text/plain", null);
			}
		} finally {
			exchange.close();
		}
	}

	private void answerCall(HttpExchange exchange) throws IOException {
		JSONObject reply = new JSONObject();
		try {
			JSONObject request = new JSONObject(new String(read(exchange.getRequestBody()), "UTF-8"));
			String name = request.getString("methodName");
			JSONArray list = request.getJSONArray("params");
			List<String> values = new ArrayList<String>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject param = list.getJSONObject(i);
				values.add(param.isNull("value") ? null : param.getString("value"));
			}
			ServerMethod method = methods.get(name);
			if (method == null) {
				throw new ServerError("unknown method " + name);
			}
			Map<String, Object> extra = new LinkedHashMap<String, Object>();
			List<Map<String, Object>> rows = method.call(db, new Params(values), extra);
			reply.put("connList", Db.toJson(rows));
			for (Map.Entry<String, Object> entry : extra.entrySet()) {
				reply.put(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			reply = new JSONObject();
			try {
				reply.put("error", String.valueOf(e.getMessage()));
			} catch (org.json.JSONException impossible) {
				throw new IllegalStateException(impossible);
			}
		}
		send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
	}

	/** The value of one query parameter of the request, or null. */
	public static String query(HttpExchange exchange, String name) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name)) {
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				}
			}
		}
		return null;
	}

	/** Sends a body, or a 404 when it is null. */
	public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		if (body == null) {
			status = 404;
			body = new byte[0];
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** A file beside this class on the class path, or null. */
	public static byte[] resource(String name) throws IOException {
		if (name.contains("..")) {
			return null;
		}
		InputStream in = StubServer.class.getResourceAsStream(name);
		return in == null ? null : read(in);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
