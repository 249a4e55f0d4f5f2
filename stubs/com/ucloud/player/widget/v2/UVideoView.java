/*
 * Stand-in for the UCloud video player view (a renderer, not served). It draws nothing and keeps
 * the player's state: the path, whether it plays, the volume and whether it was released.
 * Setting a path opens and starts the stream.
 */
package com.ucloud.player.widget.v2;

import android.content.Context;
import android.view.ViewGroup;

public class UVideoView extends ViewGroup {
	public interface Callback {
	}

	private String videoPath;
	private boolean playing;
	private float volume = 1.0f;
	private boolean released;
	private Callback callback;

	public UVideoView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public void setVideoPath(String path) {
		videoPath = path;
		playing = true;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void start() {
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public void resume() {
	}

	public void stopPlayback() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setVolume(float left, float right) {
		volume = Math.max(left, right);
	}

	public float getVolume() {
		return volume;
	}

	public void registerCallback(Callback callback) {
		this.callback = callback;
	}

	public void release(boolean clearTargetState) {
		playing = false;
		released = true;
	}

	public boolean isReleased() {
		return released;
	}
}
