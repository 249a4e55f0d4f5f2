/*
 * Stand-in for the Baidu game platform SDK (a sign-in and platform service, not served). It only
 * logs each call under the tag "BDGameSDK".
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class BDGameSDK {
	private static final String TAG = "BDGameSDK";

	public static void initApplication(Application application) {
		Log.i(TAG, "initApplication " + application.getPackageName());
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public static void onFinish(Activity activity) {
		Log.i(TAG, "onFinish");
	}
}
