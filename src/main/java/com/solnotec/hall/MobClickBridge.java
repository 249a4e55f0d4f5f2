/*
 * Keeps the activity given to setContext and passes it to the analytics agent on resume and pause;
 * both pass null if setContext has not run.
 */
package com.solnotec.hall;

import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Hands the activity's resume and pause to analytics.
 */
public class MobClickBridge {
	private static Cocos2dxActivity context;

	public static void setContext(Cocos2dxActivity c) {
		context = c;
	}

	public static void onResume() {
		MobclickAgent.onResume(context);
	}

	public static void onPause() {
		MobclickAgent.onPause(context);
	}
}
