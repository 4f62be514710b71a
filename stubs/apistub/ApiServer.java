// Stand-in for the app's API server (the backend behind HttpConstant): start/stop, routing of /api/<path>,
// the reply envelope {status, code, message, type, param, data}, and the uploaded files under /uploads/.
// State lives in memory (Store); each area's endpoints are in AuthApi, UserApi, PostApi, CompanyApi,
// MessageApi, FileApi and MiscApi.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	public static final int DEFAULT_PORT = 18321;

	static final int CODE_OK = 10000;
	/** auth/reset_password with a right key and no new password. */
	static final int CODE_KEY_OK = 10010;

	/** One endpoint: returns the `data` of a success reply (or a Reply), or throws ApiError. */
	interface Endpoint {
		Object handle(Request req) throws ApiError;
	}

	/** A success reply with its own message (and code, for 10010). */
	static final class Reply {
		final int code;
		final Object data;
		final String message;

		Reply(int code, Object data, String message) {
			this.code = code;
			this.data = data;
			this.message = message;
		}

		static Reply ok(Object data, String message) {
			return new Reply(CODE_OK, data, message);
		}
	}

	final Store store;
	final Views views;
	private final int port;
	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();

	private ApiServer(int port) throws IOException {
		this.port = port;
		File uploads = Files.createTempDirectory("apistub-uploads").toFile();
		this.store = new Store(uploads);
		this.views = new Views(store);
		store.reset();

		AuthApi.register(this);
		UserApi.register(this);
		PostApi.register(this);
		CompanyApi.register(this);
		MessageApi.register(this);
		FileApi.register(this);
		MiscApi.register(this);

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "apistub");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/api/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				handleApi(ex);
			}
		});
		http.createContext("/uploads/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				handleUpload(ex);
			}
		});
	}

	/** Starts the stand-in on 127.0.0.1:port with the seeded state. */
	public static ApiServer start(int port) {
		try {
			ApiServer s = new ApiServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("apistub: cannot start on port " + port, e);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		store.deleteUploads();
	}

	/** Restores the seeded state (drops everything made by requests). */
	public void reset() {
		synchronized (store) {
			store.reset();
		}
	}

	/** The last verification code issued for this mobile number, or null. */
	public String lastCode(String mobile) {
		synchronized (store) {
			return store.lastCodes.get(mobile);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("apistub 已启动: http://127.0.0.1:" + port + "/api/");
	}

	/** http://127.0.0.1:port, the prefix of the absolute URLs of uploaded files. */
	String baseUrl() {
		return "http://127.0.0.1:" + port;
	}

	void route(String path, Endpoint endpoint) {
		routes.put(path, endpoint);
	}

	private void handleApi(HttpExchange ex) throws IOException {
		JSONObject reply;
		try {
			String path = ex.getRequestURI().getPath().substring("/api/".length());
			while (path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			Request req = Request.parse(ex);
			Endpoint endpoint = routes.get(path);
			if (endpoint == null) {
				throw new ApiError(ApiError.NO_API, "接口不存在：" + path);
			}
			Object result;
			synchronized (store) {
				result = endpoint.handle(req);
			}
			Reply r = result instanceof Reply ? (Reply) result : Reply.ok(result, "操作成功");
			reply = envelope("success", r.code, r.message, r.data == null ? new JSONObject() : r.data);
		} catch (ApiError e) {
			reply = envelope("error", e.code, e.getMessage(), new JSONObject());
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = envelope("error", ApiError.INTERNAL, "服务器内部错误", new JSONObject());
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject envelope(String status, int code, String message, Object data) {
		JSONObject o = new JSONObject();
		try {
			o.put("status", status);
			o.put("code", code);
			o.put("message", message == null ? "" : message);
			o.put("type", "");
			o.put("param", "");
			o.put("data", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private void handleUpload(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/uploads/".length());
		File f = store.uploadFile(name);
		if (f == null) {
			byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(404, body.length);
			ex.getResponseBody().write(body);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(f.toPath());
		ex.getResponseHeaders().set("Content-Type", contentType(name));
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static String contentType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".gif")) {
			return "image/gif";
		}
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}
}
