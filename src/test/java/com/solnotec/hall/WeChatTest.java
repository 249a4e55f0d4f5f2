/*
 * Tests WeChat login, sharing, the address lookup and the contact JSON without a real WeChat or
 * network. A fake WeChat package is installed and the local server answers the WeChat and map
 * hosts. Requests are read off the activity's started intents, and answers come in by starting
 * WXEntryActivity with the response in its extras.
 */
package com.solnotec.hall;

import static com.solnotec.hall.TestSupport.await;
import static com.solnotec.hall.TestSupport.awaitScriptCall;
import static com.solnotec.hall.TestSupport.localServer;
import static com.solnotec.hall.TestSupport.queries;
import static com.solnotec.hall.TestSupport.replies;
import static com.solnotec.hall.TestSupport.reply;
import static com.solnotec.hall.TestSupport.scriptCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.solnotec.bull.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
	// JSONObject.quote escapes each '/'.
	private static final String USER = "{\"access_token\":\"TOKEN1\",\"upic\":\"http:\\/\\/127.0.0.1\\/a.png\","
			+ "\"uname\":\"Ann\",\"openid\":\"OPEN1\",\"succ\":\"1\" }";
	private Solnotec game;
	private String server;

	@Before
	public void launch() throws Exception {
		game = Robolectric.buildActivity(Solnotec.class).setup().get();
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.versionCode = 0x21020001;
		shadowOf(game.getPackageManager()).installPackage(weChat);
		server = localServer();
		// Replies persist in a static map across tests, so the map is cleared and the two login
		// replies are set again.
		replies.clear();
		reply("/sns/oauth2/access_token", "{\"access_token\":\"TOKEN1\",\"expires_in\":7200,"
				+ "\"refresh_token\":\"R1\",\"openid\":\"OPEN1\"}");
		reply("/sns/userinfo", "{\"nickname\":\"Ann\",\"sex\":1,\"headimgurl\":\"http://127.0.0.1/a.png\",\"unionid\":\"U1\"}");
		// Clears any token saved by an earlier test and resets the static login flag so each login
		// starts from scratch.
		WeiChatAPI.clear(game);
		WeiChatAPI.isLogin = false;
	}

	/** The request the app sent to WeChat. */
	private Intent sentToWeChat() {
		ShadowActivity shadow = shadowOf(game);
		// Polls the main looper until a started activity is queued, then takes it.
		await(() -> shadow.peekNextStartedActivity() != null, "a request to WeChat");
		Intent request = shadow.getNextStartedActivity();
		assertEquals("com.tencent.mm", request.getPackage());
		return request;
	}

	/** WeChat answers by starting WXEntryActivity with the response in the extras. */
	private WXEntryActivity answer(int type, int errCode, String code, String state) {
		// The type tells an auth answer from a share answer; errCode 0 is success, and the cancel
		// test sends -2.
		Intent intent = new Intent().putExtra("type", type).putExtra("errCode", errCode).putExtra("code", code)
				.putExtra("state", state);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void firstLoginExchangesTheCodeAndSecondUsesTheStoredToken() {
		ShareSDKBridge.login(2, 0, 31);
		Intent auth = sentToWeChat();
		// The auth request asks for the userinfo scope and carries a state that the answer must
		// echo back.
		assertEquals("snsapi_userinfo", auth.getStringExtra("scope"));
		WXEntryActivity entry = answer(SendAuth.TYPE, 0, "CODE1", auth.getStringExtra("state"));
		assertTrue(entry.isFinishing());

		awaitScriptCall("call 31 " + USER);
		// The code from WeChat's answer is exchanged for a token at the access_token path, and
		// that token is then stored.
		assertTrue(queries.get("/sns/oauth2/access_token").contains("code=CODE1"));
		assertEquals("TOKEN1", WeiChatAPI.readAccessToken(game).getString("token"));

		// The second login checks the stored token at /sns/auth; errcode 0 there lets it skip
		// WeChat entirely.
		reply("/sns/auth", "{\"errcode\":0,\"errmsg\":\"ok\"}");
		ShareSDKBridge.login(2, 0, 32);
		awaitScriptCall("call 32 " + USER);
		assertEquals("access_token=TOKEN1&openid=OPEN1", queries.get("/sns/auth"));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void wrongStateReportsOne() {
		ShareSDKBridge.login(2, 1, 33);
		// Appending a character breaks the state match, which must be reported as a failure, "1".
		WXEntryActivity entry = answer(SendAuth.TYPE, 0, "CODE1", sentToWeChat().getStringExtra("state") + "x");
		awaitScriptCall("release 33");

		assertTrue(entry.isFinishing());
		assertEquals("[call 33 1, release 33]", scriptCalls().toString());
		assertFalse(WeiChatAPI.isLogin);
	}

	@Test
	public void cancelReportsTwoOnce() {
		// doSdkLogOut also starts an authorization request, and the test answers it with -2.
		WeiChatAPI.doSdkLogOut(34);
		WXEntryActivity entry = answer(SendAuth.TYPE, -2, null, sentToWeChat().getStringExtra("state"));
		awaitScriptCall("release 34");

		// Exactly one call with "2" and one release, so the cancel is not reported twice.
		assertEquals("[call 34 2, release 34]", scriptCalls().toString());
		assertTrue(entry.isFinishing());
		assertFalse(WeiChatAPI.isLogin);
	}

	@Test
	public void serverErrorOrRefusedCodeReportsOne() {
		// Without a reply the server answers 500, so the token exchange fails and reports "1".
		replies.remove("/sns/oauth2/access_token");
		ShareSDKBridge.login(2, 1, 35);
		answer(SendAuth.TYPE, 0, "CODE2", sentToWeChat().getStringExtra("state"));

		awaitScriptCall("release 35");
		assertEquals("[call 35 1, release 35]", scriptCalls().toString());

		// A 200 reply that carries an errcode instead of a token also reports "1".
		reply("/sns/oauth2/access_token", "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
		ShareSDKBridge.login(2, 1, 36);
		answer(SendAuth.TYPE, 0, "CODE2", sentToWeChat().getStringExtra("state"));
		awaitScriptCall("release 36");
		assertTrue(scriptCalls().contains("call 36 1"));
		assertFalse(WeiChatAPI.isLogin);
	}

	@Test
	public void shareSendsAPageToMomentsOrFriendsAndReportsTheAnswer() throws Exception {
		// The thumbnail is a real image from the app resources, served locally so the share can
		// download it.
		replies.put("/thumb.png", Files.readAllBytes(Paths.get("src/main/res/drawable/splash.png")));

		MyShareSDK.share(2, "Title", "Text", server + "/thumb.png", "Desc", "http://127.0.0.1/game", 41, "u1");
		Intent moments = sentToWeChat();
		// Share type 2 goes to scene 1 and uses the text as both title and description.
		assertEquals(1, moments.getIntExtra("scene", -1));
		assertEquals("Text", moments.getStringExtra("title"));
		assertEquals("Text", moments.getStringExtra("description"));
		assertEquals("http://127.0.0.1/game", moments.getStringExtra("webpageUrl"));
		assertTrue(moments.getByteArrayExtra("thumbData").length > 0);
		answer(SendMessageToWX.TYPE, 0, null, null);
		awaitScriptCall("call 41 0");

		MyShareSDK.share(3, "Title", "", server + "/thumb.png", "Desc", "http://127.0.0.1/game", 42, "u1");
		Intent friend = sentToWeChat();
		// Type 3 goes to scene 0; with empty text the title fills both fields.
		assertEquals(0, friend.getIntExtra("scene", -1));
		assertEquals("Title", friend.getStringExtra("title"));
		assertEquals("Title", friend.getStringExtra("description"));
		// An answer with errCode 0 reports "0", and one with -1 reports "1".
		answer(SendMessageToWX.TYPE, -1, null, null);
		awaitScriptCall("call 42 1");

		// A thumbnail that can't be fetched leaves the page without one.
		MyShareSDK.share(3, "Title", "Text", server + "/missing.png", "Desc", "http://127.0.0.1/game", 46, "u1");
		assertNull(sentToWeChat().getByteArrayExtra("thumbData"));
	}

	@Test
	public void withoutWeChatShareReportsThreeAndTheCheckOne() {
		shadowOf(game.getPackageManager()).deletePackage("com.tencent.mm");

		// With WeChat removed, share type 3 reports "3", the authorization check reports "1",
		// unknown type 9 reports "1", and no request is started.
		MyShareSDK.share(3, "Title", "Text", "", "Desc", "http://127.0.0.1/game", 43, "u1");
		WeiChatAPI.getAuthorization(44);
		MyShareSDK.share(9, "Title", "Text", "", "Desc", "http://127.0.0.1/game", 45, "u1");
		awaitScriptCall("call 45 1");

		assertTrue(scriptCalls().contains("call 43 3"));
		assertTrue(scriptCalls().contains("call 44 1"));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void addressLookupTakesTheThirdFieldOfA200Reply() throws Exception {
		// When the first field is 200, the third field with its quotes removed is the address.
		reply("/maps/geo", "200,8,\"Main St\"");
		assertEquals("Main St", MyShareSDK.GetAddr("22.5", "114.1"));
		assertTrue(queries.get("/maps/geo").endsWith("q=22.5,114.1"));

		reply("/maps/geo", "602,0");
		// A status other than 200, such as 602, gives an empty string.
		assertEquals("", MyShareSDK.GetAddr("22.5", "114.1"));
	}

	@Test
	public void contactJsonStopsAtTheFirstEmptyRow() throws Exception {
		// The third row has a null name, so only the first two rows are output; total is the count
		// passed in, 5, not the row count.
		String[][] rows = { { "a", "p1" }, { "b", "p2" }, { null, "x" } };
		assertEquals("{\"total\":5,\"data\":[{\"uname\":\"a\",\"upic\":\"p1\"},{\"uname\":\"b\",\"upic\":\"p2\"}]}",
				MyShareSDK.ChangeJson(rows, 5));
	}
}
