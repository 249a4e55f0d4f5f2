/*
 * Stand-in for Umeng push's agent (not served): one per process. It keeps whether push is enabled
 * and the registered click handler, through which a tapped notification reaches the app.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
	private static PushAgent instance;
	private boolean enabled;
	private int displayNotificationNumber;
	private UmengNotificationClickHandler notificationClickHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
		enabled = true;
		Log.i("PushAgent", "enable");
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void onAppStart() {
		Log.i("PushAgent", "onAppStart");
	}

	public void setDisplayNotificationNumber(int number) {
		displayNotificationNumber = number;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}
}
