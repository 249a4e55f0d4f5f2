/*
 * Bridges a WebSocket connection to JavaScript in a WebView. Page script calls the annotated
 * methods to send Base64 text and to close, and ProxyListener forwards connection callbacks back
 * to the page. Each event reaches the page as a javascript: URL that calls WebSocket.<event> with
 * this socket's id and a Base64 payload. The id and WebView must be set before connecting, because
 * every callback reads them.
 */
package de.tavendo.ext;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;

import java.nio.channels.NotYetConnectedException;

public class WebSocket extends WebSocketConnection {

	// readyState.
	public static final int WEBSOCKET_STATE_CONNECTING = 0;
	public static final int WEBSOCKET_STATE_OPEN = 1;
	public static final int WEBSOCKET_STATE_CLOSING = 2;
	public static final int WEBSOCKET_STATE_CLOSED = 3;

	// onOpen, onMessage, onClose event.
	static String EVENT_ON_OPEN = "onopen";
	static String EVENT_ON_MESSAGE = "onmessage";
	static String EVENT_ON_CLOSE = "onclose";
	private static String EVENT_ON_ERROR = "onerror";

	// inner webview.
	WebView appView;
	// id of WebSocket instance.
	private String id;
	/**
	 * Starts at 0, the connecting value, until ProxyListener.onOpen sets it to open.
	 */
	private int readyState;
	Context ctx;

	@JavascriptInterface
	public void send(final String text) {
		// Each call starts its own thread, so the bridge call returns before the frame goes out;
		// script passes Base64, which is decoded, so all page data is sent as binary frames.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (isConnected()) {
					sendBinaryMessage(Base64.decode(text, Base64.DEFAULT));
				} else {
					// When not connected, the page gets an onclose event rather than onerror.
					onConnectLose(new NotYetConnectedException());
				}
			}
		}).start();
	}

	@JavascriptInterface
	public void close() {
		// ProxyListener.onClose later sets closed again on the UI thread.
		readyState = WEBSOCKET_STATE_CLOSING;
		disconnect();
		readyState = WEBSOCKET_STATE_CLOSED;
	}

	public void onError(final Throwable t) {
		appView.post(new Runnable() {

			@Override
			public void run() {
				appView.loadUrl(buildJavaScriptData(EVENT_ON_ERROR,
						(t.getMessage() == null ? "" : t.getMessage()).getBytes()));
			}
		});
	}

	public void onConnectLose(Throwable t) {
		appView.post(new Runnable() {

			@Override
			public void run() {
				appView.loadUrl(buildJavaScriptData(EVENT_ON_CLOSE,
						"".getBytes()));
			}
		});
	}

	final String buildJavaScriptData(String event, byte[] msg) {
		// Base64.DEFAULT adds line breaks, which are stripped to keep the single-quoted string on
		// one line; the bytes of "hi" encode to aGk=, giving
		// javascript:WebSocket.onmessage({"_target":"<id>","data":'aGk='}).
		return "javascript:WebSocket." + event + "({\"_target\":" + "\""
				+ id + "\",\"data\":'" + Base64.encodeToString(msg, Base64.DEFAULT).replaceAll("\\n", "") + "'"
				+ "})";
	}

	@JavascriptInterface
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@JavascriptInterface
	public int getReadyState() {
		return readyState;
	}

	public void setReadyState(int readyState) {
		this.readyState = readyState;
	}

	public void setAppView(WebView appView) {
		this.appView = appView;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Default data listener
	 * 
	 */
	public static class ProxyListener extends WebSocketConnectionHandler {

		WebSocket socket;

		public ProxyListener(WebSocket socket) {
			this.socket = socket;
		}

		@Override
		public void onOpen() {
			// Callbacks post to the WebView so the state change and loadUrl run on its UI thread.
			socket.appView.post(new Runnable() {

				@Override
				public void run() {
					// set web socket state to open.
					socket.setReadyState(WebSocket.WEBSOCKET_STATE_OPEN);

					socket.appView.loadUrl(socket.buildJavaScriptData(
							EVENT_ON_OPEN, "".getBytes()));
				}
			});
		}

		@Override
		public void onClose(int code, String reason) {
			socket.appView.post(new Runnable() {

				@Override
				public void run() {
					socket.setReadyState(WebSocket.WEBSOCKET_STATE_CLOSED);
					socket.appView.loadUrl(socket.buildJavaScriptData(
							EVENT_ON_CLOSE, "".getBytes()));
				}
			});
		}

		@Override
		public void onRawTextMessage(byte[] payload) {
			// Raw and binary payloads pass through unchanged, so script always receives Base64
			// data in onmessage.
			final byte[] p = payload;
			socket.appView.post(new Runnable() {
				@Override
				public void run() {
					socket.appView.loadUrl(socket.buildJavaScriptData(
							EVENT_ON_MESSAGE, p));
				}

			});
		}

		@Override
		public void onTextMessage(String payload) {
			final String p = payload;
			socket.appView.post(new Runnable() {
				@Override
				public void run() {
					// Text is turned into bytes with the platform default charset before encoding.
					socket.appView.loadUrl(socket.buildJavaScriptData(
							EVENT_ON_MESSAGE, p.getBytes()));
				}
			});
		}

		@Override
		public void onBinaryMessage(byte[] payload) {
			final byte[] p = payload;
			socket.appView.post(new Runnable() {
				@Override
				public void run() {
					socket.appView.loadUrl(socket.buildJavaScriptData(
							EVENT_ON_MESSAGE, p));
				}
			});
		}
	}
}
