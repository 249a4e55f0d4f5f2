/*
 * Stand-in for the UnionPay card SDK's logger (a billing SDK, not served): c logs an error.
 */
package com.unionpay.mobile.android.utils;

import android.util.Log;

public class h {
	public static void c(String tag, String message) {
		Log.e(tag, message);
	}
}
