/*
 * Stand-in for the QQ SDK's answer listener (a sign-in service, not served).
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
