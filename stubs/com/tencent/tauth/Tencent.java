/*
 * Stand-in for the QQ SDK (a sign-in service, not served). login asks QQ for a login with an
 * Intent for QQ's package, started for a result; QQ answers through the activity's result, whose
 * data holds QQ's JSON reply under "response" ("ret" 0 with "openid" and "access_token" on
 * success). onActivityResultData turns that result into a call on the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final String ACTION_LOGIN = "com.tencent.mobileqq.LOGIN";
	public static final int REQUEST_LOGIN = 0x5151;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope) {
		Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE).putExtra("appid", appId)
				.putExtra("scope", scope);
		activity.startActivityForResult(intent, REQUEST_LOGIN);
	}

	public void logout(Context context) {
		// The stand-in keeps no session: each login asks QQ again.
	}

	public boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN) {
			return false;
		}
		String response = data == null ? null : data.getStringExtra("response");
		if (resultCode != Activity.RESULT_OK || response == null) {
			listener.onCancel();
			return true;
		}
		try {
			JSONObject reply = new JSONObject(response);
			int ret = reply.getInt("ret");
			if (ret != 0) {
				listener.onError(new UiError(ret, reply.optString("msg")));
				return true;
			}
			listener.onComplete(reply);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
		return true;
	}
}
