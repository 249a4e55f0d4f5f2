/*
 * Receives WeChat SDK responses, reports each outcome to a script callback through
 * Helper.executeScriptHandler, then closes the activity. onCreate hands the launching intent to
 * the shared WeiChatAPI handler, which delivers the result to onResp. Static WeiChatAPI state
 * picks the target: while isLogin is set, results go to loginCallbackId, and failure or cancel
 * clears the flag; otherwise they go to callbackId.
 */
package com.solnotec.bull.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.solnotec.hall.Helper;
import com.solnotec.hall.WeiChatAPI;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing this activity as the IWXAPIEventHandler is what routes the response to onResp;
		// WeiChatAPI.weiChat must already be set when this runs.
		WeiChatAPI.weiChat.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.v("", "resp.errCode = " + baseResp.errCode);
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// A login response carries an auth code, and only a matching state leads to a token
			// request; any other state fails the login.
			if (WeiChatAPI.isLogin) {
				Bundle data = new Bundle();
				baseResp.toBundle(data);
				SendAuth.Resp resp = new SendAuth.Resp(data);
				final String code = resp.code;
				final String state = resp.state;
				// On a match, getToKen carries the login on and isLogin is left set here; a
				// mismatch reports "1" to the login callback.
				if (state.equals(WeiChatAPI.state)) {
					WeiChatAPI.getToKen(code);
				} else {
					Helper.executeScriptHandler(WeiChatAPI.loginCallbackId, "1", false);
					WeiChatAPI.isLogin = false;
				}
				this.finish();
				return;
			} else {
				// A non-login success reports "0" only when callbackId is zero or more.
				if (WeiChatAPI.callbackId >= 0) {
					Log.e("shareSDK", "shareSDK SUCC");
					Helper.executeScriptHandler(WeiChatAPI.callbackId, "0", false);
				}
			}
			this.finish();
			return;
		// Codes across this switch: "0" success, "1" failure (ERR_COMM, auth denied or any
		// unlisted code), "2" user cancel.
		case BaseResp.ErrCode.ERR_COMM:
		default:
			// 签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。
			if (WeiChatAPI.isLogin) {
				Helper.executeScriptHandler(WeiChatAPI.loginCallbackId, "1", false);
				WeiChatAPI.isLogin = false;
				this.finish();
				return;
			} else {
				Helper.executeScriptHandler(WeiChatAPI.callbackId, "1", false);
			}
			this.finish();
			return;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (WeiChatAPI.isLogin) {
				Helper.executeScriptHandler(WeiChatAPI.loginCallbackId, "2", false);
				WeiChatAPI.isLogin = false;
			} else {
				Helper.executeScriptHandler(WeiChatAPI.callbackId, "2", false);
			}
			this.finish();
			return;

		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			// 认证被否决
			if (WeiChatAPI.isLogin) {
				Helper.executeScriptHandler(WeiChatAPI.loginCallbackId, "1", false);
				WeiChatAPI.isLogin = false;
			} else {
				Helper.executeScriptHandler(WeiChatAPI.callbackId, "1", false);
			}
			this.finish();
			break;
		}

	}
}
