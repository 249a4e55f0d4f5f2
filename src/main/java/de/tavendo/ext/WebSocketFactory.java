/*
 * Creates and caches WebSocket bridges for one WebView, keyed by URL and id, so asking again for
 * the same pair returns the existing socket, reconnected first if it has dropped.
 */
package de.tavendo.ext;

import android.support.v4.util.LruCache;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.UUID;

public final class WebSocketFactory {

	/** Websocket of app cache. */
	private static final LruCache<String, WebSocket> socketMap = new LruCache<String, WebSocket>(
			20);

	WebView appView;

	public WebSocketFactory(WebView appView) {
		this.appView = appView;
	}

	@JavascriptInterface
	public WebSocket getInstance(String url) {
		// A fresh random id makes a new key, so this overload creates a new socket on each call.
		return getInstance(url, getRandonUniqueId());
	}

	@JavascriptInterface
	public synchronized WebSocket getInstance(String url, String id) {
		// For url u and id a the key is u-a.
		String cacheId = String.format("%s-%s", url, id);
		WebSocket _socket = null;

		if (socketMap.get(cacheId) != null) {
			_socket = getSocketForMap(cacheId);
		} else {
			try {
				_socket = new WebSocket();
				_socket.setAppView(appView);
				_socket.setCtx(appView.getContext());
				_socket.setId(id);
				_socket.connect(url, new WebSocket.ProxyListener(_socket));
				socketMap.put(cacheId, _socket);
			} catch (Exception e) {
				Log.e("WebSocket", e.getMessage());
				_socket = null;
			}
		}

		return _socket;
	}

	private WebSocket getSocketForMap(String cacheId) {
		WebSocket socket = socketMap.get(cacheId);
		if (!(socket.isConnected())) {
			socket.reconnect();
		}
		return socket;
	}

	private String getRandonUniqueId() {
		// A random UUID after TMP_, so that no two sockets share an id.
		return "TMP_" + UUID.randomUUID();
	}
}
