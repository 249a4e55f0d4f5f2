/*
 * Tests QQ login through the activity-result path, with QQ's profile lookup answered by the local
 * test server. Success, cancel and both kinds of failure each reach the script once.
 */
package com.solnotec.hall;

import static com.solnotec.hall.TestSupport.awaitScriptCall;
import static com.solnotec.hall.TestSupport.localServer;
import static com.solnotec.hall.TestSupport.queries;
import static com.solnotec.hall.TestSupport.reply;
import static com.solnotec.hall.TestSupport.scriptCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PfQQTest {
	private Solnotec game;

	@Before
	public void launch() throws Exception {
		game = Robolectric.buildActivity(Solnotec.class).setup().get();
		// Sends QQ's profile host to the local server so getUserinfo is answered by reply().
		localServer();
	}

	/** Starts the login as the script does and answers it as QQ does, through the activity result. */
	private void loginAnsweredWith(int callbackId, int resultCode, String response) {
		// Starts login type 3 as the script would, then checks that the started intent targets the
		// QQ app package.
		ShareSDKBridge.login(3, 0, callbackId);
		ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
		assertEquals("com.tencent.mobileqq", login.intent.getPackage());
		// A null response gives a result without extras, as the cancel case needs.
		shadowOf(game).receiveResult(login.intent, resultCode,
				response == null ? null : new Intent().putExtra("response", response));
	}

	@Test
	public void loginReportsTheUser() {
		reply("/user/get_user_info", "{\"ret\":0,\"nickname\":\"Bo\",\"figureurl_qq_2\":\"pic2\"}");
		loginAnsweredWith(51, Activity.RESULT_OK, "{\"ret\":0,\"openid\":\"QOPEN\",\"access_token\":\"QTOKEN\"}");

		// The keys appear in getUserinfo's put order: access_token, upic, uname, openid, succ.
		awaitScriptCall("call 51 {\"access_token\":\"QTOKEN\",\"upic\":\"pic2\",\"uname\":\"Bo\",\"openid\":\"QOPEN\",\"succ\":\"1\"}");
		assertTrue(queries.get("/user/get_user_info").contains("access_token=QTOKEN"));
	}

	@Test
	public void cancelReportsTwo() {
		loginAnsweredWith(52, Activity.RESULT_CANCELED, null);
		awaitScriptCall("release 52");
		// Cancel calls the function with "2" and then releases it, with nothing else logged.
		assertEquals("[call 52 2, release 52]", scriptCalls().toString());
	}

	@Test
	public void errorsReportOne() {
		// A refused login answer reports "1".
		loginAnsweredWith(53, Activity.RESULT_OK, "{\"ret\":100030,\"msg\":\"denied\"}");
		awaitScriptCall("call 53 1");

		// A profile lookup with a nonzero ret after a good login also reports "1", from
		// getUserinfo's check.
		reply("/user/get_user_info", "{\"ret\":1002,\"msg\":\"bad token\"}");
		loginAnsweredWith(54, Activity.RESULT_OK, "{\"ret\":0,\"openid\":\"QOPEN\",\"access_token\":\"QTOKEN\"}");
		awaitScriptCall("call 54 1");
	}
}
