/*
 * Stand-in for the app's backend, which can't be had: a small working server on this machine.
 * It routes /index.php on the query's m and a, answers {status, msg, data} and keeps its state
 * in a data folder (Store), with seed data and images from stubs/server/seed.
 */
package com.lorsatro.stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** The port of the app's api_host setting. */
	public static final int DEFAULT_PORT = 8089;
	/** The message the app takes as "the login is gone". */
	public static final String NOT_LOGGED_IN = "您未登录,无法操作";

	/** One route: returns the data of a successful reply, or throws Failure. */
	public interface Route {
		Object handle(Call call) throws Exception;
	}

	/** A business error: status 0 and the message. */
	public static class Failure extends Exception {
		public Failure(String msg) {
			super(msg);
		}
	}

	/**
	 * A successful reply with its own msg instead of "ok": the upload clients look for "success",
	 * and the DIY catalogue's msg is its stamp.
	 */
	public static class Reply {
		final String msg;
		final Object data;

		public Reply(String msg, Object data) {
			this.msg = msg;
			this.data = data;
		}
	}

	/** An answer sent as it is, without the envelope: a web page the app shows. */
	public static class Raw {
		final String type;
		final byte[] body;

		public Raw(String type, String body) {
			this.type = type;
			this.body = body.getBytes(StandardCharsets.UTF_8);
		}
	}

	/** Whole numbers read back from JSON state as doubles go out as integers again. */
	private static final Gson GSON = new GsonBuilder().serializeNulls()
			.registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
				@Override
				public JsonElement serialize(Double value, Type type, JsonSerializationContext context) {
					return value == Math.rint(value) ? new JsonPrimitive(value.longValue()) : new JsonPrimitive(value);
				}
			}).create();

	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final HttpServer http;
	private final Store store;
	private final File seedDir;
	private final File uploadDir;
	private final String baseUrl;

	public StubServer(int port, File dataDir, File seedDir) throws IOException {
		this.seedDir = seedDir;
		this.uploadDir = new File(dataDir, "uploads");
		this.store = new Store(dataDir, seedDir);
		this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.baseUrl = "http://localhost:" + http.getAddress().getPort();
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/index.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				api(exchange);
			}
		});
		http.createContext("/static/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serveFile(exchange, "/static/", new File(StubServer.this.seedDir, "static"));
			}
		});
		http.createContext("/uploads/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serveFile(exchange, "/uploads/", uploadDir);
			}
		});
		StartRoutes.register(this);
		AccountRoutes.register(this);
		CouponRoutes.register(this);
		MessageRoutes.register(this);
		SocialRoutes.register(this);
		ProfileRoutes.register(this);
		MallRoutes.register(this);
		OrderRoutes.register(this);
		DiyRoutes.register(this);
		CartRoutes.register(this);
	}

	/** The server with its seed folder in the project, as tests and the start class use it. */
	public static StubServer standard(int port, File dataDir) throws IOException {
		return new StubServer(port, dataDir, new File("stubs/server/seed"));
	}

	public void route(String module, String action, Route route) {
		routes.put(module + "&" + action, route);
	}

	public Store store() {
		return store;
	}

	/** The absolute URL of a file the server serves, e.g. "banner.png". */
	public String staticUrl(String name) {
		return baseUrl + "/static/" + name;
	}

	/** Keeps an uploaded file in the data folder and returns the absolute URL it is served at. */
	public String saveUpload(String name, byte[] content) throws IOException {
		uploadDir.mkdirs();
		OutputStream out = new FileOutputStream(new File(uploadDir, name));
		try {
			out.write(content);
		} finally {
			out.close();
		}
		return baseUrl + "/uploads/" + name;
	}

	/** A file the server serves. */
	public File staticFile(String name) {
		return new File(new File(seedDir, "static"), name);
	}

	public StubServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	private void api(HttpExchange exchange) throws IOException {
		Call call = new Call(this, exchange);
		Route route = routes.get(call.param("m") + "&" + call.param("a"));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		if (route == null) {
			reply.put("status", 0);
			reply.put("msg", "unknown route");
			reply.put("data", null);
		} else {
			try {
				Object data = route.handle(call);
				if (data instanceof Raw) {
					send(exchange, 200, ((Raw) data).type, ((Raw) data).body);
					return;
				}
				reply.put("status", 1);
				if (data instanceof Reply) {
					reply.put("msg", ((Reply) data).msg);
					reply.put("data", ((Reply) data).data);
				} else {
					reply.put("msg", "ok");
					reply.put("data", data);
				}
			} catch (Call.NotLoggedIn e) {
				reply.put("status", 0);
				reply.put("msg", NOT_LOGGED_IN);
				reply.put("data", null);
			} catch (Failure e) {
				reply.put("status", 0);
				reply.put("msg", e.getMessage());
				reply.put("data", null);
			} catch (Exception e) {
				reply.put("status", -1);
				reply.put("msg", "server error: " + e);
				reply.put("data", null);
			}
		}
		send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	/** Files of the seed folder or of the uploads, with byte ranges for resumed downloads. */
	private void serveFile(HttpExchange exchange, String prefix, File dir) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(prefix.length());
		File file = new File(dir, name);
		if (name.contains("..") || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			while (off < body.length) {
				int n = in.read(body, off, body.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
		} finally {
			in.close();
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] ends = range.substring(6).split("-", -1);
			int from = Integer.parseInt(ends[0]);
			int to = ends[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(ends[1]), body.length - 1);
			byte[] part = new byte[Math.max(0, to - from + 1)];
			System.arraycopy(body, from, part, 0, part.length);
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
			send(exchange, 206, type, part);
		} else {
			send(exchange, 200, type, body);
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Runs the server alone: [port] [data folder]. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File data = new File(args.length > 1 ? args[1] : "target/stub-data");
		standard(port, data).start();
		System.out.println("stand-in server on http://localhost:" + port + "/index.php, data in " + data);
	}
}
