package com.solnotec.hall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.solnotec.texas.R;
import com.umeng.message.PushAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game's link to the script: it keeps the activity, hands it to the bridges and passes results
 * back to script callbacks on the GL thread.
 */
public class Helper {
	// 图片选择的请求码
	public static final int SHOW_IMAGE_PICKER = 1001;

	private static Cocos2dxActivity context;
	private static Dialog splashDialog;

	public static void setContext(Cocos2dxActivity c) {
		context = c;
		ImagePickerBridge.setContext(c);
		WebViewBridge.setContext(c);
		ShareSDKBridge.setContext(c);
		PfQQ.setContext(c);
		UmengPushManager.instance().init(c);
	}

	public static void initUmengPush(Context c) {
		PushAgent.getInstance(c).enable();
	}

	// 脚本取推送消息
	public static void checkPush(int callbackId) {
		UmengPushManager.instance().checkPush(callbackId);
	}

	/**
	 * Hands result to the script function callbackId on the GL thread; the function is released
	 * afterwards unless keep is true.
	 */
	public static void executeScriptHandler(final int callbackId, final String result, final boolean keep) {
		context.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, result);
				if (!keep) {
					Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
				}
			}
		});
	}

	public static void doResume() {
		Solnotec.doResume();
	}

	// 启动画面
	public static void showSplashScreen() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				splashDialog = new Dialog(context, R.style.SplashScreen);
				splashDialog.setContentView(R.layout.splashscreen);
				splashDialog.setCancelable(false);
				splashDialog.show();
			}
		});
	}

	public static void hideSplashScreen() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				if (splashDialog != null) {
					splashDialog.dismiss();
					splashDialog = null;
				}
			}
		});
	}

	public static void onTexasActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SHOW_IMAGE_PICKER) {
			ImagePickerBridge.onActivityResult(requestCode, resultCode,
					data == null ? null : data.getStringExtra(ShowImagePicker.EXTRA_PATH));
		} else {
			PfQQ.onActivityResult(requestCode, resultCode, data);
		}
	}
}
