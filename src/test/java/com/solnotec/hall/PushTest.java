/*
 * Checks that push payloads reach the script only after checkPush. A payload in the launch intent
 * waits until the script asks and is sent once, and a notification tap after the script asked is
 * sent right away.
 */
package com.solnotec.hall;

import static com.solnotec.hall.TestSupport.awaitScriptCall;
import static com.solnotec.hall.TestSupport.scriptCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void freshManager() {
		// Resets the shared push manager instance before each test.
		UmengPushManager.instance().destroy();
	}

	@Test
	public void launchPayloadWaitsForTheScriptAndIsDeliveredOnce() {
		ActivityController<Solnotec> game = Robolectric
				.buildActivity(Solnotec.class, new Intent().putExtra("room", "88")).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scriptCalls().isEmpty());

		Helper.checkPush(71);
		awaitScriptCall("call 71 {\"room\":\"88\"}");
		// A pause and resume must not hand the same payload over again.
		game.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[call 71 {\"room\":\"88\"}]", scriptCalls().toString());
	}

	@Test
	public void tapAfterTheScriptAskedIsDeliveredAtOnce() {
		Solnotec game = Robolectric.buildActivity(Solnotec.class).setup().get();
		Helper.checkPush(72);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scriptCalls().isEmpty());

		UMessage msg = new UMessage();
		// A custom-action notification with an extra map is the tap kind whose extras go to the
		// script as JSON.
		msg.after_open = UMessage.NOTIFICATION_GO_CUSTOM;
		msg.extra = Collections.singletonMap("gift", "5");
		PushAgent.getInstance(game).getNotificationClickHandler().handleMessage(game, msg);

		awaitScriptCall("call 72 {\"gift\":\"5\"}");
	}
}
