/*
 * Stand-in for the WeChat SDK's share request and response (a share service, not served). scene 0
 * sends to a friend, 1 to the moments.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {
	public static final int TYPE = 2;

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putInt("scene", scene);
			message.toBundle(bundle);
		}
	}

	public static class Resp extends BaseResp {
		public Resp(Bundle bundle) {
			fromBundle(bundle);
		}

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
