/*
 * Hosts the Cocos2d-x game as its Android activity and ties platform services to the activity
 * lifecycle. onCreate picks sensor landscape or portrait from a native flag, makes the GL surface
 * translucent, stores itself and its frame layout in static fields, caches the Wi-Fi IPv4 address
 * and passes the context to the helper bridges. The resume and pause callbacks take and release a
 * screen-bright wake lock and forward to the analytics, login and push bridges. Video playback
 * follows them only after registerVideoViewController has run. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy hands the exit action to the login bridge.
 */
package com.solnotec.hall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.FrameLayout;

import com.ucloud.player.widget.v2.UVideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Solnotec extends Cocos2dxActivity {
	public static Solnotec instance = null;// 单例模式引用Yiihua
	public static FrameLayout frameLayout;
	private PowerManager.WakeLock wakeLock;
	public UVideoView mVideoView;
	// Set by VideoViewController.initPlayer; while set, pause and resume reach the player.
	private Class<?> videoViewController;

	public void registerVideoViewController(Class<?> controller) {
		videoViewController = controller;
	}

	/**
	 * Each call acquires a fresh screen-bright wake lock into wakeLock, releasing one still held
	 * from an earlier call; onPause releases whichever lock the field holds at that point.
	 */
	public void onResume() {
		super.onResume();
		// 获取一个电源管理服务
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		// 获取唤醒锁并命名
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "DPA");
		// 唤醒
		wakeLock.acquire();
		MobClickBridge.onResume();
		PfLOGIN.onResume();
		UmengPushManager.instance().onResume();
		if (videoViewController != null) {
			VideoViewController.resumePlay();
		}
	}

	/**
	 * Runs onResume on the Timer's background thread 100 ms later, so onCreate must already have
	 * set instance; each call creates a new Timer.
	 */
	public static void doResume() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Solnotec.instance.onResume();
			}
		};
		Timer timer = new Timer();
		timer.schedule(task, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes every activity result to Helper after the base activity has handled it.
		Helper.onTexasActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true only when the active network is Wi-Fi or, where the platform declares
	 * TYPE_ETHERNET, Ethernet; mobile data, no active network or a missing ConnectivityManager
	 * gives false.
	 */
	private boolean isNetworkConnected() {
		boolean connected = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();

			ArrayList<Integer> networkTypes = new ArrayList<Integer>();
			networkTypes.add(Integer.valueOf(ConnectivityManager.TYPE_WIFI));
			try {
				// 使用反射取以太网的类型值
				Field f = ConnectivityManager.class
						.getDeclaredField("TYPE_ETHERNET");
				// getInt(null) reads the static constant, so no instance is needed.
				networkTypes.add(Integer.valueOf(f.getInt(null)));
			} catch (NoSuchFieldException e) {
				// default networktypes already added above
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}

			if (info != null && networkTypes.contains(info.getType())) {
				connected = true;
			}else {
				connected = false;
			}
		}

		return connected;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases the lock acquired in onResume; this relies on onResume having run before every
		// onPause.
		wakeLock.release();
		MobClickBridge.onPause();
		PfLOGIN.onPause();
		if (videoViewController != null) {
			VideoViewController.pausePlay();
		}
	}

	private static native boolean nativeIsLandScape();

	private static native boolean nativeIsDebug();
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onStop() {
		super.onStop();
		PfLOGIN.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver must not be unregistered twice.
		unregisterReceiver(mReceive);
		PfLOGIN.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void finish() {
		super.finish();
		PfLOGIN.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (nativeIsLandScape()) {
			// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			// 竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		// Looks up the GL view in the layout built by the base activity's onCreate, so this must
		// come after super.onCreate.
		mGLSurfaceView = mFrameLayout.findViewById(1000);
		// Translucent surface format.
		mGLSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		frameLayout = mFrameLayout;

		instance = this;
		// 设置本机IP地址
		hostIPAdress = getHostIpAddress();

		Helper.setContext(this);
		Helper.showSplashScreen();
		VideoViewController.setContext(this);
		MobClickBridge.setContext(this);
		MyShareSDK.setContext(this);
		WeiChatAPI.setContext(this);
		PfLOGIN.setContext(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Contants.exitApp);
		registerReceiver(mReceive, intentFilter);

	}

	public String getHostIpAddress() {
		WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		// Each >>>= shifts the local ip in place, so the last term needs only one more shift to
		// reach the top byte.
		return ((ip & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "."
				+ ((ip >>>= 8) & 0xFF) + "." + (ip >>> 8 & 0xFF));
	}

	static String hostIPAdress = "0.0.0.0"; // 本机IP地址

	public static String getLocalIpAddress() {
		return hostIPAdress;
	}

	private BroadcastReceiver mReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the exit action is registered in onCreate, but the check keeps any other action
			// from ending the app.
			if (action.equals(Contants.exitApp)) {
				PfLOGIN.exitApp();
			}
		}
	};
}
