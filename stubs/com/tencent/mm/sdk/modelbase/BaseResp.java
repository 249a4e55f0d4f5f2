/*
 * Stand-in for the WeChat SDK's response (a sign-in and share service, not served). WeChat answers
 * with an Intent whose extras hold the response.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt("type", getType());
		bundle.putInt("errCode", errCode);
		bundle.putString("errStr", errStr);
		bundle.putString("transaction", transaction);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("errCode");
		errStr = bundle.getString("errStr");
		transaction = bundle.getString("transaction");
	}
}
