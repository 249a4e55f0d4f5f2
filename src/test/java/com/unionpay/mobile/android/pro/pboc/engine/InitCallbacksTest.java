/*
 * Builds four callbacks on one engine and checks that each reports success into readyParts and
 * failure into failedParts, with its own bit: 1, 2, 4 and 8 in order.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unionpay.mobile.android.pboctransaction.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InitCallbacksTest {

	@Test
	public void eachCallbackReportsItsTagAsReadyOrFailed() {
		com.unionpay.mobile.android.pro.pboc.engine.b engine = new com.unionpay.mobile.android.pro.pboc.engine.b();
		b[] callbacks = { new c(engine), new d(engine), new e(engine), new f(engine) };

		callbacks[0].a();
		callbacks[2].a();
		callbacks[1].b();
		callbacks[3].b();
		// Failures arrive as messages on the main looper, so it has to be idled before failedParts
		// is read.
		shadowOf(Looper.getMainLooper()).idle();

		// Callbacks 0 and 2 succeeded, giving 1|4 = 5.
		assertEquals(1 | 4, engine.readyParts);
		assertEquals(2 | 8, engine.failedParts);
		assertEquals(1, ShadowLog.getLogsForTag("UPCardEngine").size());
		// A callback that already reported ready can still fail afterwards; bit 1 then sits in
		// both masks.
		callbacks[0].b();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1 | 2 | 8, engine.failedParts);
		assertEquals(2, ShadowLog.getLogsForTag("UPCardEngine").size());
	}
}
