package com.solnotec.hall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.shadows.ShadowLog;

/**
 * The script's side as the Lua bridge stand-in logs it, and a local HTTP server that plays the
 * fixed outside hosts: requests to those hosts are sent to it, so no run leaves this machine.
 */
public final class TestSupport {
	static final List<String> OUTSIDE_HOSTS = Arrays.asList("api.weixin.qq.com", "graph.qq.com", "ditu.google.cn");
	/** Reply bodies by request path; a path without one answers 500. */
	static final Map<String, byte[]> replies = new ConcurrentHashMap<>();
	/** The query of the last request to each path. */
	static final Map<String, String> queries = new ConcurrentHashMap<>();
	private static HttpServer server;

	static List<String> scriptCalls() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** Runs the main looper until condition holds, for up to 10 s. */
	static void await(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; script got " + scriptCalls());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void awaitScriptCall(String call) {
		await(() -> scriptCalls().contains(call), call);
	}

	static void reply(String path, String body) {
		replies.put(path, body.getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the local server once and sends the outside hosts to it; returns its base URL. */
	static synchronized String localServer() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				String query = exchange.getRequestURI().getRawQuery();
				queries.put(path, query == null ? "" : query);
				byte[] body = replies.get(path);
				exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
				if (body != null) {
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				}
				exchange.close();
			});
			server.start();
			System.setProperty("test.local.port", String.valueOf(server.getAddress().getPort()));
			redirectOutsideHosts();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void redirectOutsideHosts() throws IOException {
		// URLs made now keep the JVM's own handlers; new URLs built against them use those too.
		final URL http = new URL("http://127.0.0.1/");
		final URL https = new URL("https://127.0.0.1/");
		try {
			URL.setURLStreamHandlerFactory(protocol -> {
				if (!protocol.equals("http") && !protocol.equals("https")) {
					return null;
				}
				return new URLStreamHandler() {
					@Override
					protected URLConnection openConnection(URL u) throws IOException {
						if (OUTSIDE_HOSTS.contains(u.getHost())) {
							return new URL(http, "http://127.0.0.1:" + System.getProperty("test.local.port")
									+ u.getFile()).openConnection();
						}
						return new URL(u.getProtocol().equals("http") ? http : https, u.toString()).openConnection();
					}
				};
			});
		} catch (Error alreadySet) {
			// Set once per JVM; it reads the port from the system property.
		}
	}
}
