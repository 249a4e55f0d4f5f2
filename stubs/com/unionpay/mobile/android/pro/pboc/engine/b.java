/*
 * Stand-in for the UnionPay card engine (a billing SDK, not served). It records which parts
 * reported ready (access$3300 with the part's tag) and which failed (a message on h_3 whose what is
 * the tag), each as bits of a mask.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class b {
	int readyParts;
	int failedParts;

	final Handler h_3 = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			failedParts |= msg.what;
		}
	};

	static void access$3300(b engine, int tag) {
		engine.readyParts |= tag;
	}
}
