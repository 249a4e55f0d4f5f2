/*
 * Stand-in for the Cocos2d-x engine's activity (the engine itself is not served). It builds the
 * frame that holds the game's GL view (id 1000) and shows it. The stand-in has no GL thread:
 * runOnGLThread queues the task on the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	protected FrameLayout mFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrameLayout = new FrameLayout(this);
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		glSurfaceView.setId(1000);
		mFrameLayout.addView(glSurfaceView);
		setContentView(mFrameLayout);
	}

	public void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
