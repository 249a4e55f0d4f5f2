/*
 * Robolectric tests for the WebViewBridge page activity. The game activity calls
 * WebViewBridge.open, and the test builds the page from the intent that call started. Page events
 * are then fed through the shadow WebView's client and JavaScript interfaces. Results are checked
 * in the script calls collected by TestSupport and in WebViewBridge's static fields (webView,
 * callbackId, callbackString, context), which carry state from one step to the next. The WebSocket
 * tests read socket events as javascript: URLs loaded into the same WebView.
 */
package com.solnotec.hall;

import static com.solnotec.hall.TestSupport.await;
import static com.solnotec.hall.TestSupport.awaitScriptCall;
import static com.solnotec.hall.TestSupport.scriptCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.tavendo.ext.WebSocket;
import de.tavendo.ext.WebSocketFactory;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

	/** Opens a page the way the script does and builds the activity that open() started. */
	private WebViewBridge openPage(String url, int callbackId, int type) {
		Solnotec game = Robolectric.buildActivity(Solnotec.class).setup().get();
		assertTrue(WebViewBridge.open(url, callbackId, type));
		// open() must have started the page for a result from the game activity; if it started
		// nothing, this line fails with a null pointer.
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		// Counts the analytics log lines before the page exists, so the wait below sees a new
		// entry rather than the one from the game's own setup.
		int resumes = ShadowLog.getLogsForTag("MobclickAgent").size();
		WebViewBridge page = Robolectric.buildActivity(WebViewBridge.class, intent).setup().get();
		// The page resumes the game again 100 ms later (Helper.doResume), off the main thread.
		await(() -> ShadowLog.getLogsForTag("MobclickAgent").size() > resumes, "the game's resume");
		return page;
	}

	@Test
	public void pageOpensReachesTheScriptAndCloses() {
		// Callback id 21 is the number carried in every "call 21 …" line checked below.
		WebViewBridge page = openPage("http://127.0.0.1/page.html", 21, 0);
		WebView webView = WebViewBridge.webView;
		assertEquals("http://127.0.0.1/page.html", shadowOf(webView).getLastLoadedUrl());
		// The close button stays hidden until onPageFinished runs for the page.
		assertEquals(View.INVISIBLE, page.btnClose.getVisibility());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/page.html");
		assertEquals(View.VISIBLE, page.btnClose.getVisibility());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, "http://127.0.0.1/page.html", null);
		WebViewBridge.ClassBeBindedToJS bridge = (WebViewBridge.ClassBeBindedToJS) shadowOf(webView)
				.getJavascriptInterface("Bridge");
		bridge.goto_buy("item=3");
		// goto_buy("item=3") reaches the script as call_lua_goto_buy with the argument appended
		// after "?".
		awaitScriptCall("call 21 call_lua_goto_buy?item=3");
		// A page on another host gets no way to the script.
		client.onPageStarted(webView, "http://outside.example/", null);
		bridge.call_lua("outside");

		// A callbackString set before closing is sent as its own call just ahead of "close", so it
		// is the next-to-last entry.
		WebViewBridge.callbackString = "paid";
		page.btnClose.performClick();
		awaitScriptCall("call 21 close");
		assertEquals("call 21 paid", scriptCalls().get(scriptCalls().size() - 2));
		assertFalse(scriptCalls().contains("call 21 outside"));
		assertTrue(page.isFinishing());
		// Closing resets callbackId to 0.
		assertEquals(0, WebViewBridge.callbackId);
	}

	@Test
	public void linksLoadInPlaceAndBackToClientFinishes() {
		WebViewBridge page = openPage("http://127.0.0.1/list.html", 22, 0);
		WebView webView = WebViewBridge.webView;

		// Returning true means the link was handled by loading it into the same WebView.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/next"));
		assertEquals("http://127.0.0.1/next", shadowOf(webView).getLastLoadedUrl());
		WebViewBridge.setArray("[\"a.png\",\"b.png\"]", "[\"http://127.0.0.1/a\",\"http://127.0.0.1/b\"]");
		assertEquals("b.png", WebViewBridge.getPicArray(1));
		WebViewBridge.openID(1);
		assertEquals("http://127.0.0.1/b", shadowOf(webView).getLastLoadedUrl());
		// An index past the end, here 5 with two entries, gives an empty string instead of
		// throwing.
		assertEquals("", WebViewBridge.getUrlArray(5));

		// A URL carrying Do=BackToClient closes the page just as the close button does.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/x?Do=BackToClient");
		awaitScriptCall("call 22 close");
		assertTrue(page.isFinishing());
		assertEquals(0, WebViewBridge.callbackId);
	}

	@Test
	public void playPageIsSizedToTheScreen() {
		openPage("http://127.0.0.1/play.html", 23, 1);
		// Type 1 sizes a 500 by 740 layout against a 640-wide design; for example, a 1280-pixel
		// screen gives scale 2, so 1000 by 1480.
		float scale = WebViewBridge.context.getWindowManager().getDefaultDisplay().getWidth() / 640f;
		assertEquals((int) (500 * scale), WebViewBridge.webView.getLayoutParams().width);
		assertEquals((int) (740 * scale), WebViewBridge.webView.getLayoutParams().height);
	}

	/** An echo server on 127.0.0.1 that sends each binary frame back. */
	static class EchoServer extends WebSocketServer {
		/**
		 * Released in onStart, so the test waits until the server is listening before it connects.
		 */
		final CountDownLatch started = new CountDownLatch(1);

		EchoServer() {
			// Port 0 lets the system pick a free port, which getPort reports afterwards.
			super(new InetSocketAddress("127.0.0.1", 0));
		}

		@Override
		public void onStart() {
			started.countDown();
		}

		@Override
		public void onMessage(org.java_websocket.WebSocket conn, ByteBuffer message) {
			// Sends each binary frame back unchanged; text frames are ignored.
			conn.send(message);
		}

		@Override
		public void onOpen(org.java_websocket.WebSocket conn, ClientHandshake handshake) {
		}

		@Override
		public void onClose(org.java_websocket.WebSocket conn, int code, String reason, boolean remote) {
		}

		@Override
		public void onMessage(org.java_websocket.WebSocket conn, String message) {
		}

		@Override
		public void onError(org.java_websocket.WebSocket conn, Exception ex) {
		}
	}

	private static void awaitPageUrl(WebView webView, String url) {
		// Polls until the WebView's last loaded URL equals the expected javascript: call.
		await(() -> url.equals(shadowOf(webView).getLastLoadedUrl()), url);
	}

	@Test
	public void pageWebSocketOpensEchoesAndCloses() throws Exception {
		EchoServer server = new EchoServer();
		server.start();
		assertTrue(server.started.await(10, TimeUnit.SECONDS));
		try {
			openPage("http://127.0.0.1/ws.html", 24, 0);
			WebView webView = WebViewBridge.webView;
			WebSocketFactory factory = (WebSocketFactory) shadowOf(webView).getJavascriptInterface("WebSocketFactory");
			// Without @JavascriptInterface, page script could not call getInstance on newer
			// Android versions.
			assertNotNull(WebSocketFactory.class.getMethod("getInstance", String.class)
					.getAnnotation(JavascriptInterface.class));

			// The id "s1" comes back as _target in every event for this socket.
			WebSocket socket = factory.getInstance("ws://127.0.0.1:" + server.getPort(), "s1");
			awaitPageUrl(webView, "javascript:WebSocket.onopen({\"_target\":\"s1\",\"data\":''})");
			assertEquals(WebSocket.WEBSOCKET_STATE_OPEN, socket.getReadyState());

			// The echoed payload returns to the page as the same data text.
			socket.send("aGk=");
			awaitPageUrl(webView, "javascript:WebSocket.onmessage({\"_target\":\"s1\",\"data\":'aGk='})");

			socket.close();
			awaitPageUrl(webView, "javascript:WebSocket.onclose({\"_target\":\"s1\",\"data\":''})");
			assertEquals(WebSocket.WEBSOCKET_STATE_CLOSED, socket.getReadyState());
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			server.stop(1000);
		}
	}

	@Test
	public void sendBeforeTheSocketIsOpenBringsOnclose() {
		openPage("http://127.0.0.1/ws.html", 25, 0);
		WebView webView = WebViewBridge.webView;
		// A socket made by hand and never connected, so the send below finds it not open and
		// reports onclose.
		WebSocket socket = new WebSocket();
		socket.setAppView(webView);
		socket.setId("s2");

		socket.send("aGk=");
		awaitPageUrl(webView, "javascript:WebSocket.onclose({\"_target\":\"s2\",\"data\":''})");
		socket.onError(new Exception());
		awaitPageUrl(webView, "javascript:WebSocket.onerror({\"_target\":\"s2\",\"data\":''})");

		// Sockets asked for without an id are each new.
		WebSocketFactory factory = (WebSocketFactory) shadowOf(webView).getJavascriptInterface("WebSocketFactory");
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < 40; i++) {
			// Each getInstance call without an id gets a fresh one, so 40 calls give 40 distinct
			// ids.
			ids.add(factory.getInstance("ws://127.0.0.1:1").getId());
		}
		assertEquals(40, ids.size());
	}
}
