/*
 * Starts the game activity under Robolectric and checks what launch sets up: the application
 * class, push, the platform SDK, the translucent GL view, the local IP and the splash. It also
 * checks the wake lock across the lifecycle, keeping or releasing script functions, and the exit
 * broadcast.
 */
package com.solnotec.hall;

import static com.solnotec.hall.TestSupport.awaitScriptCall;
import static com.solnotec.hall.TestSupport.scriptCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.SurfaceView;

import com.solnotec.bull.bd.BdGmaeApplication;
import com.umeng.message.PushAgent;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsUnderTheApplicationWithSplashAndHostIp() throws Exception {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// The address is set on the shadow Wi-Fi info so that getLocalIpAddress has a known value
		// to read back.
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.5"));
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

		Solnotec activity = Robolectric.buildActivity(Solnotec.class).setup().get();

		assertTrue(activity.getApplication() instanceof BdGmaeApplication);
		assertTrue(PushAgent.getInstance(app).isEnabled());
		// The platform SDK must have logged under its tag during startup.
		assertFalse(ShadowLog.getLogsForTag("BDGameSDK").isEmpty());
		assertSame(activity, Solnotec.instance);
		// The GL view is found by id 1000 in the shared frame layout, and its surface must be
		// requested as TRANSLUCENT.
		SurfaceView glView = (SurfaceView) Solnotec.frameLayout.findViewById(1000);
		ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) glView.getHolder();
		assertEquals(PixelFormat.TRANSLUCENT, holder.getRequestedFormat());
		assertEquals("192.168.1.5", Solnotec.getLocalIpAddress());

		// The splash shown at startup is the latest dialog; hideSplashScreen's runOnUiThread runs
		// directly here because the test is already on the UI thread.
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		Helper.hideSplashScreen();
		assertFalse(splash.isShowing());
	}

	@Test
	public void pauseReleasesTheWakeLockAndResumeHoldsOne() {
		ActivityController<Solnotec> controller = Robolectric.buildActivity(Solnotec.class).setup();
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		// The game resumes itself again while resumed (Helper.doResume runs onResume).
		controller.get().onResume();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// A second onResume must release the earlier lock and hold a new one, so resuming twice
		// leaves exactly one lock held.
		assertFalse(first.isHeld());

		controller.pause();
		assertFalse(lock.isHeld());
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void scriptHandlerKeepsOrReleasesTheFunction() {
		Robolectric.buildActivity(Solnotec.class).setup();

		// With keep true the function is called but stays registered for later calls.
		Helper.executeScriptHandler(7, "kept", true);
		awaitScriptCall("call 7 kept");
		assertFalse(scriptCalls().contains("release 7"));

		Helper.executeScriptHandler(7, "last", false);
		awaitScriptCall("release 7");
		// With keep false the release is logged right after the call, so the call is second to
		// last.
		assertEquals("call 7 last", scriptCalls().get(scriptCalls().size() - 2));
	}

	@Test
	public void exitBroadcastFinishesTheGameAndEndsTheProcess() {
		Solnotec activity = Robolectric.buildActivity(Solnotec.class).setup().get();

		activity.sendBroadcast(new Intent(Contants.exitApp));
		// The exit broadcast is delivered on the main looper, so the looper is idled before
		// checking.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		// Robolectric records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
