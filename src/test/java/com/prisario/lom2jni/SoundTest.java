/*
 * Tests the game's Sound object through sndLoad, sndPlay, sndStop and vibStart, and the music's
 * behaviour across pause and resume, by reading Robolectric's shadows of SoundPool, MediaPlayer
 * and Vibrator. Setup first gives every MediaPlayer source a media info, so players can prepare
 * and start under the test runner. A loaded effect slot plays from the SoundPool and other effects
 * from the MediaPlayer m_snd. Music plays on its own looping player m_bgm, and m_nBgm records its
 * track number.
 */
package com.prisario.lom2jni;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sound and vibration, and the music of pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	ActivityController<RecordingGame> controller;
	RecordingGame game;

	@Before
	public void launch() {
		// Every sound file decodes as a short clip, as a device would decode it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		controller = Robolectric.buildActivity(RecordingGame.class).setup();
		game = controller.get();
	}

	int[] loadedSlots() {
		// m_nEft holds one entry per slot, and a negative entry marks a slot with nothing loaded.
		int[] slots = new int[Sound.MAX_SNDLEN];
		int n = 0;
		for (int i = 0; i < Sound.MAX_SNDLEN; i++) if (game.m_snd.m_nEft[i] >= 0) slots[n++] = i;
		return Arrays.copyOf(slots, n);
	}

	@Test
	public void sndLoadFillsExactlyTheSetsSlots() {
		game.sndLoad(1);
		assertEquals(Arrays.toString(new int[] {0,1,2,3,7,16,17,18,19,21,25,26,27,28,29,33,36,37,40,43}), Arrays.toString(loadedSlots()));
		// Loading a set replaces the previous one: slots 0, 1 and 3 from set 1 are gone after set
		// 4.
		game.sndLoad(4);
		assertEquals(Arrays.toString(new int[] {2,4,6,7,12,13,15,16,25,27,29,34,36,37,38,42,43}), Arrays.toString(loadedSlots()));
		// Set 5 leaves every slot empty.
		game.sndLoad(5);
		assertEquals(0, loadedSlots().length);
	}

	/** The pool's stop, which records the stream ids that it is given. */
	@Implements(SoundPool.class)
	public static class StoppingPool extends ShadowSoundPool {
		/**
		 * The list is static and so outlives any one pool, which is why the test clears it before
		 * the stop it checks.
		 */
		static final List<Integer> stopped = new ArrayList<>();
		@Implementation
		protected void stop(int streamId) { stopped.add(streamId); }
	}

	@Test
	@Config(shadows = StoppingPool.class)
	public void sndPlayUsesThePoolThenMediaPlayerAndLoopsMusicOnce() {
		game.sndLoad(1);
		game.sndPlay(0, 0);
		assertTrue(shadowOf(game.m_snd.m_spool).wasResourcePlayed(R.raw.snd0));

		// Slot 4 is not in set 1, so the sound plays through m_snd instead of the pool.
		game.sndPlay(4, 0);
		assertFalse(shadowOf(game.m_snd.m_spool).wasResourcePlayed(R.raw.snd4));
		assertTrue(game.m_snd.m_snd.isPlaying());

		// A second argument of 1 plays music 100 on a looping player. Asking again for the same
		// track keeps that player rather than making a new one.
		game.sndPlay(100, 1);
		MediaPlayer music = game.m_snd.m_bgm;
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		game.sndPlay(100, 1);
		assertSame(music, game.m_snd.m_bgm);

		StoppingPool.stopped.clear();
		// Stopping type 0 stops the effects, meaning the pool streams and m_snd, and leaves the
		// music playing.
		game.sndStop(0);
		// Only the stream that play gave (1 here) and the unplayed slots' 0 are stopped.
		assertEquals("[0, 1]", new java.util.TreeSet<>(StoppingPool.stopped).toString());
		assertFalse(game.m_snd.m_snd.isPlaying());
		assertTrue(music.isPlaying());
		// Stopping type 1 stops the music and resets the track number to 0.
		game.sndStop(1);
		assertFalse(music.isPlaying());
		assertEquals(0, game.m_snd.m_nBgm);
	}

	@Test
	public void pauseStopsTheMusicAndResumeRestartsTheSameTrack() {
		game.sndPlay(101, 1);
		MediaPlayer music = game.m_snd.m_bgm;
		// Pause stops the music, and resume starts a new player on the remembered track 101.
		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertNotSame(music, game.m_snd.m_bgm);
		assertTrue(game.m_snd.m_bgm.isPlaying());
		assertEquals(101, game.m_snd.m_nBgm);
	}

	@Test
	public void vibStartVibrates() {
		// The duration given to vibStart reaches the vibrator in milliseconds.
		game.vibStart(300);
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}
}
