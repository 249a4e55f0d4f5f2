package com.solnotec.hall;

import com.baidu.gamesdk.BDGameSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The platform bridge of this Baidu build: passes the activity's lifecycle to the platform SDK and
 * ends the game.
 */
public class PfLOGIN {
	private static Cocos2dxActivity context;

	public static void setContext(Cocos2dxActivity c) {
		context = c;
	}

	public static void onResume() {
		BDGameSDK.onResume(context);
	}

	public static void onPause() {
		BDGameSDK.onPause(context);
	}

	public static void onStop() {
		BDGameSDK.onStop(context);
	}

	public static void onDestroy() {
		BDGameSDK.onDestroy(context);
	}

	public static void finish() {
		BDGameSDK.onFinish(context);
	}

	// 退出游戏
	public static void exitApp() {
		context.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
