/*
 * Replacement for Autobahn's WebSocket connection (Autobahn is not served). The work is done by
 * Java-WebSocket's client; its events go to the handler given to connect.
 */
package de.tavendo.autobahn;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketConnection {
	private URI uri;
	private WebSocketConnectionHandler handler;
	private WebSocketClient client;

	public void connect(String url, WebSocketConnectionHandler handler) {
		this.uri = URI.create(url);
		this.handler = handler;
		open();
	}

	private void open() {
		client = new WebSocketClient(uri) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				handler.onOpen();
			}

			@Override
			public void onMessage(String message) {
				handler.onTextMessage(message);
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				byte[] payload = new byte[bytes.remaining()];
				bytes.get(payload);
				handler.onBinaryMessage(payload);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				handler.onClose(code, reason);
			}

			@Override
			public void onError(Exception ex) {
				// A failed connection is followed by onClose, which tells the handler.
			}
		};
		client.connect();
	}

	public boolean isConnected() {
		return client != null && client.isOpen();
	}

	public boolean reconnect() {
		if (uri == null || isConnected()) {
			return false;
		}
		open();
		return true;
	}

	public void sendBinaryMessage(byte[] payload) {
		client.send(payload);
	}

	public void disconnect() {
		if (client != null) {
			client.close();
		}
	}
}
