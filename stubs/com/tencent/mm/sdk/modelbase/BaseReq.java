/*
 * Stand-in for the WeChat SDK's request (a sign-in and share service, not served). A request
 * travels to WeChat as the extras of an Intent.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt("type", getType());
		bundle.putString("transaction", transaction);
	}
}
