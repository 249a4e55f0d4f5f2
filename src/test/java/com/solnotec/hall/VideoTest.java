/*
 * Checks the video player's life under script calls and activity pauses, and that the streaming
 * profile is built only once however often initManger runs.
 */
package com.solnotec.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ucloud.live.UStreamingProfile;
import com.ucloud.player.widget.v2.UVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Test
	public void playerFollowsTheScriptAndTheActivity() {
		ActivityController<Solnotec> game = Robolectric.buildActivity(Solnotec.class).setup();
		// The URL is set before initPlayer, which adds the player to the game's frame layout with
		// that path.
		VideoViewController.setPlayerStreamUrl("rtmp://127.0.0.1/live/1");
		VideoViewController.initPlayer();
		UVideoView player = VideoViewController.mVideoView;
		assertSame(Solnotec.frameLayout, player.getParent());
		assertEquals("rtmp://127.0.0.1/live/1", player.getVideoPath());

		VideoViewController.stopPlayer();
		// Stopping pauses playback and mutes it; starting plays again at full volume.
		assertFalse(player.isPlaying());
		assertEquals(0f, player.getVolume(), 0f);
		VideoViewController.startPlayer();
		assertTrue(player.isPlaying());
		assertEquals(1f, player.getVolume(), 0f);

		// Pausing the activity pauses the player, and resuming restarts it without any script
		// call.
		game.pause();
		assertFalse(player.isPlaying());
		game.resume();
		assertTrue(player.isPlaying());

		// Removal detaches the view, releases it and clears the static field, so nothing points at
		// the old player afterwards.
		VideoViewController.removePlayer();
		assertNull(player.getParent());
		assertTrue(player.isReleased());
		assertNull(VideoViewController.mVideoView);
	}

	@Test
	public void streamingProfileIsBuiltOnce() {
		Robolectric.buildActivity(Solnotec.class).setup();
		VideoViewController.initManger();
		UStreamingProfile profile = VideoViewController.mStreamingProfile;
		assertNotNull(profile);
		VideoViewController.initManger();

		assertSame(profile, VideoViewController.mStreamingProfile);
		assertEquals("1", UcloudCons.banben);
	}
}
