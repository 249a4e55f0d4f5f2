/*
 * Replacement for Autobahn's WebSocket event handler (Autobahn is not served): every event does
 * nothing unless overridden.
 */
package de.tavendo.autobahn;

public class WebSocketConnectionHandler {
	public void onOpen() {
	}

	public void onClose(int code, String reason) {
	}

	public void onTextMessage(String payload) {
	}

	public void onRawTextMessage(byte[] payload) {
	}

	public void onBinaryMessage(byte[] payload) {
	}
}
