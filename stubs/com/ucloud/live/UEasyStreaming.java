/*
 * Stand-in for the UCloud streamer (a renderer, not served): it keeps whether it records.
 */
package com.ucloud.live;

public class UEasyStreaming {
	private boolean recording;

	public void startRecording() {
		recording = true;
	}

	public void stopRecording() {
		recording = false;
	}

	public void release() {
		recording = false;
	}

	public void onDestroy() {
		release();
	}
}
