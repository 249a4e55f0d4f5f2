/*
 * Drives the image picker end to end under Robolectric. The game starts ShowImagePicker through
 * ImagePickerBridge, and the test plays the gallery's answer and copies the picker's result back
 * to the game. It then checks the saved file and the script call, and that a cancel reaches the
 * script with nothing.
 */
package com.solnotec.hall;

import static com.solnotec.hall.TestSupport.awaitScriptCall;
import static com.solnotec.hall.TestSupport.scriptCalls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.solnotec.texas.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
	private Solnotec game;
	private ShadowActivity.IntentForResult pickerRequest;
	private ShowImagePicker picker;

	@Before
	public void showPicker() {
		game = Robolectric.buildActivity(Solnotec.class).setup().get();
		ImagePickerBridge.showPicker(61);
		// The picker must have been started with Helper's request code, or onTexasActivityResult
		// would send its answer to PfQQ instead.
		pickerRequest = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Helper.SHOW_IMAGE_PICKER, pickerRequest.requestCode);
		// The picker is built from the very intent the game sent, as the system would launch it.
		picker = Robolectric.buildActivity(ShowImagePicker.class, pickerRequest.intent).setup().get();
	}

	/** Hands the picker's own result back to the game, as the system does when it finishes. */
	private void returnToGame() {
		assertTrue(picker.isFinishing());
		shadowOf(game).receiveResult(pickerRequest.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	@Test
	public void pickedImageIsSavedAndItsPathReachesTheScript() throws Exception {
		byte[] image = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		// Registers the bytes the content resolver returns for the chosen Uri, so the copy loop in
		// ShowImagePicker reads them.
		shadowOf(picker.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(image));

		picker.findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		returnToGame();

		String path = shadowOf(picker).getResultIntent().getStringExtra(ShowImagePicker.EXTRA_PATH);
		// The file written under getFilesDir must hold exactly the registered bytes, which shows
		// every chunk was copied.
		assertArrayEquals(image, Files.readAllBytes(new File(path).toPath()));
		awaitScriptCall("call 61 {\"success\":true,\"filepath\":\"" + path + "\"}");
	}

	@Test
	public void cancelReportsNothing() {
		picker.findViewById(R.id.btn_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		returnToGame();
		// Drains queued main-thread work so that a late script call would show up before the check
		// that none came.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(scriptCalls().isEmpty());
	}
}
