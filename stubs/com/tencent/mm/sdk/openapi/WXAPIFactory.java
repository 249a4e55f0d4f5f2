/*
 * Stand-in for the WeChat SDK's API factory (a sign-in and share service, not served). Its API
 * answers from this device: WeChat counts as installed when its package is, and its supported API
 * level is that package's version code. A request goes to WeChat as an Intent for its package with
 * the request in the extras; WeChat's answer comes back as an Intent whose extras hold a response.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String ACTION_REQUEST = "com.tencent.mm.sdk.REQUEST";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId;

			private PackageInfo weChat() {
				try {
					return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				return weChat() != null;
			}

			@Override
			public int getWXAppSupportAPI() {
				PackageInfo info = weChat();
				return info == null ? 0 : info.versionCode;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled()) {
					return false;
				}
				Bundle bundle = new Bundle();
				req.toBundle(bundle);
				bundle.putString("appId", registeredAppId == null ? appId : registeredAppId);
				bundle.putString("callerPackage", context.getPackageName());
				Intent intent = new Intent(ACTION_REQUEST).setPackage(WECHAT_PACKAGE).putExtras(bundle)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null || !extras.containsKey("errCode")) {
					return false;
				}
				BaseResp resp = extras.getInt("type") == SendAuth.TYPE ? new SendAuth.Resp(extras)
						: new SendMessageToWX.Resp(extras);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
