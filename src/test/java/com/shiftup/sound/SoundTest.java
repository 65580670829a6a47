/*
 * Drives sound effects and music only through MainActivity's static calls, then checks the sound
 * pool and the per-path media players inside DCActivity through their shadows. Sound pool loads
 * finish only when a test calls notifyPathLoaded, so the tests can check what happens before,
 * during and after a load. Music players are prepared from media info that each test registers for
 * its path. Setup makes every shadow media player fail on calls made in an invalid state, so any
 * call out of MediaPlayer's state order fails the test.
 */
package com.shiftup.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.DalbeVel.DestinyChild.MainActivity;
import com.shiftup.ui.DCActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/**
 * Sound effects and music, through MainActivity's static calls as the engine makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest
{
	private ActivityController<MainActivity> m_controller;

	@Before
	public void setUp()
	{
		m_controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The create listener applies to every player made from here on, including those the
		// activity creates later.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
	}

	private static ShadowSoundPool Pool()
	{
		return shadowOf(DCActivity.m_soundPlayer.m_soundPool);
	}

	private static String Music(String name, int durationMs)
	{
		// Paths sit under the external files directory, where the music calls expect their files.
		String path = MainActivity.GetExternalFileDirectory() + "/" + name;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		return path;
	}

	private ShadowMediaPlayer Player(String path)
	{
		// Players are kept per path, so each song has its own player.
		return shadowOf(DCActivity.m_musicPlayer.m_players.get(path));
	}

	@Test
	public void effectsPlayOnceLoadedAndStopByTheirId()
	{
		int first = MainActivity.playSoundPool("/data/hit.ogg");
		// A non-zero id comes back before the load is done, and the sound is only played once
		// loading completes.
		assertTrue(first != 0);
		assertFalse(Pool().wasPathPlayed("/data/hit.ogg"));
		Pool().notifyPathLoaded("/data/hit.ogg", true);
		assertEquals(1, Pool().getPathPlaybacks("/data/hit.ogg").size());

		// Loaded already: it plays at once, at the volume set.
		MainActivity.setPlaySoundPoolVolume(0.5f);
		int second = MainActivity.playSoundPool("/data/hit.ogg");
		assertEquals(2, Pool().getPathPlaybacks("/data/hit.ogg").size());
		assertEquals(0.5f, Pool().getPathPlaybacks("/data/hit.ogg").get(1).leftVolume, 0);
		// Each play gets its own id, and stopSoundPool returns 1 only the first time a live id is
		// stopped and 0 for an id already stopped or never issued.
		assertTrue(second != first);
		assertEquals(1, MainActivity.stopSoundPool(second));
		assertEquals(0, MainActivity.stopSoundPool(second));
		assertEquals(0, MainActivity.stopSoundPool(12345));

		// Stopped while its load runs: it never sounds.
		int waiting = MainActivity.playSoundPool("/data/slash.ogg");
		// Stopping during the load cancels the queued play, so completing the load afterwards
		// plays nothing.
		assertEquals(1, MainActivity.stopSoundPool(waiting));
		Pool().notifyPathLoaded("/data/slash.ogg", true);
		assertFalse(Pool().wasPathPlayed("/data/slash.ogg"));

		// A failed load plays nothing and is tried again on the next play.
		MainActivity.playSoundPool("/data/broken.ogg");
		Pool().notifyPathLoaded("/data/broken.ogg", false);
		assertFalse(Pool().wasPathPlayed("/data/broken.ogg"));
		// The failed load is not cached, so the next play loads the path again.
		MainActivity.playSoundPool("/data/broken.ogg");
		Pool().notifyPathLoaded("/data/broken.ogg", true);
		assertEquals(1, Pool().getPathPlaybacks("/data/broken.ogg").size());
	}

	@Test
	public void soundTimeCheckUnloadsOnlyOldSounds()
	{
		MainActivity.playSoundPool("/data/old.ogg");
		Pool().notifyPathLoaded("/data/old.ogg", true);
		// The 61-second gap makes "old" older than "new" when SoundTimeCheck runs.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
		MainActivity.playSoundPool("/data/new.ogg");
		Pool().notifyPathLoaded("/data/new.ogg", true);

		MainActivity.SoundTimeCheck();

		MainActivity.playSoundPool("/data/new.ogg");
		// "new" is still loaded and plays at once, giving its second playback.
		assertEquals(2, Pool().getPathPlaybacks("/data/new.ogg").size());
		MainActivity.playSoundPool("/data/old.ogg");
		// "old" was unloaded, so its play waits for a new load and only counts once
		// notifyPathLoaded is called.
		assertEquals(1, Pool().getPathPlaybacks("/data/old.ogg").size());
		Pool().notifyPathLoaded("/data/old.ogg", true);
		assertEquals(2, Pool().getPathPlaybacks("/data/old.ogg").size());
	}

	@Test
	public void musicPlaysPausesResumesAndStops()
	{
		String bgm = Music("bgm.ogg", 60000);
		MainActivity.loadMediaPlayer(bgm);
		// Loading prepares the player without starting it.
		assertTrue(Player(bgm).isPrepared());
		assertFalse(MainActivity.isPlayMediaPlayer(bgm));

		MainActivity.playMediaPlayer(bgm, 0);
		assertTrue(MainActivity.isPlayMediaPlayer(bgm));
		// Advancing the clock moves the shadow player's position forward by 5000 ms.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		MainActivity.pauseMediaPlayer();
		assertFalse(MainActivity.isPlayMediaPlayer(bgm));
		int position = Player(bgm).getCurrentPositionRaw();
		assertTrue(position >= 5000);
		MainActivity.resumeMediaPlayer();
		assertTrue(MainActivity.isPlayMediaPlayer(bgm));

		MainActivity.playMediaPlayer(bgm, 0);
		// A second argument of 0 continues from the current position.
		assertTrue(Player(bgm).getCurrentPositionRaw() >= position);
		MainActivity.playMediaPlayer(bgm, 1);
		// With 1 the song starts again from 0, and idling the main looper lets the player's posted
		// work finish before the position is read.
		ShadowLooper.idleMainLooper();
		assertEquals(0, Player(bgm).getCurrentPositionRaw());

		MainActivity.setMediaPlayerVolume(bgm, 0.25f);
		assertEquals(0.25f, Player(bgm).getLeftVolume(), 0);

		// The shadow is kept from before the stop so its final END state can still be read once
		// the player is released.
		ShadowMediaPlayer shadow = Player(bgm);
		MainActivity.stopMediaPlayer(bgm);
		assertFalse(MainActivity.isPlayMediaPlayer(bgm));
		assertEquals(ShadowMediaPlayer.State.END, shadow.getState());

		// A file the device cannot open is logged and left silent.
		String missing = MainActivity.GetExternalFileDirectory() + "/missing.ogg";
		ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("no such file"));
		MainActivity.playMediaPlayer(missing, 1);
		assertFalse(MainActivity.isPlayMediaPlayer(missing));
	}

	@Test
	public void activityResumeOnlyResumesTheMusicItPaused()
	{
		String field = Music("field.ogg", 60000);
		String battle = Music("battle.ogg", 60000);
		// "battle" is paused by the engine before "field" starts, so only "field" is playing when
		// the activity pauses.
		MainActivity.playMediaPlayer(battle, 1);
		MainActivity.pauseMediaPlayer();
		MainActivity.playMediaPlayer(field, 1);

		m_controller.pause();
		assertFalse(MainActivity.isPlayMediaPlayer(field));
		m_controller.resume();

		// The resume brings back only the music the activity's pause stopped, so "battle" stays
		// paused.
		assertTrue(MainActivity.isPlayMediaPlayer(field));
		assertFalse(MainActivity.isPlayMediaPlayer(battle));
	}
}
