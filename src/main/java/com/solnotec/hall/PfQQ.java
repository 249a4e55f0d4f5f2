/*
 * Runs QQ login for the script: doSdkLogin starts it on the UI thread, the result arrives through
 * onActivityResult into loginListener, and on success getUserinfo fetches the profile on a new
 * thread. Every outcome calls the script function in loginCallbackId once and then releases it; a
 * later login replaces that id.
 */
package com.solnotec.hall;

import android.content.Intent;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ login. The script callback gets the user's JSON with "succ":"1", "1" on failure and "2" on
 * cancel, as with WeChat.
 */
public class PfQQ {
	private static String APP_ID = "YOUR_QQ_APP_ID";	//appid

	private static Cocos2dxActivity context = null;
	private static Tencent tencent;
	public static int loginCallbackId;

	public static void setContext(Cocos2dxActivity c) {
		context = c;
		tencent = Tencent.createInstance(APP_ID, c);
	}

	public static void doSdkLogin(int _loginCallbackId, int isLogOut) {
		loginCallbackId = _loginCallbackId;
		// With isLogOut 1 the current QQ session is ended before the fresh login starts.
		if (isLogOut == 1) {
			tencent.logout(context);
		}
		context.runOnUiThread(new Runnable() {
			public void run() {
				tencent.login(context, "get_user_info");
			}
		});
	}

	// QQ 的登录结果由 Activity 的 onActivityResult 传回
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
	}

	private static final IUiListener loginListener = new IUiListener() {
		public void onComplete(Object response) {
			// On success the reply carries access_token and openid; optString yields "" for a
			// missing key rather than throwing.
			JSONObject reply = (JSONObject) response;
			getUserinfo(reply.optString("access_token"), reply.optString("openid"));
		}

		public void onError(UiError error) {
			Log.e("PfQQ", "login error " + error.errorCode + " " + error.errorMessage);
			Helper.executeScriptHandler(loginCallbackId, "1", false);
		}

		public void onCancel() {
			Helper.executeScriptHandler(loginCallbackId, "2", false);
		}
	};

	public static void getUserinfo(final String token, final String openid) {
		new Thread() {
			public void run() {
				String param = "access_token=" + token + "&oauth_consumer_key=" + APP_ID + "&openid=" + openid;
				String msg = HttpRequest.sendGet("https://graph.qq.com/user/get_user_info", param);
				String data;
				try {
					JSONObject user = new JSONObject(msg);
					// A nonzero ret, or a reply that is not JSON (sendGet returns "" on failure,
					// which JSONObject rejects), reports "1".
					if (user.getInt("ret") != 0) {
						data = "1";
					} else {
						data = new JSONObject().put("access_token", token)
								.put("upic", user.getString("figureurl_qq_2"))
								.put("uname", user.getString("nickname")).put("openid", openid)
								.put("succ", "1").toString();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					data = "1";
				}
				// This runs on the worker thread; executeScriptHandler moves the call to the GL
				// thread.
				Helper.executeScriptHandler(loginCallbackId, data, false);
			}
		}.start();
	}
}
