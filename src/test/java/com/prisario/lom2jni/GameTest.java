/*
 * Launches RecordingGame from the package's launcher intent and attaches a BitmapSurface so the
 * view's render thread can draw. It then checks what the engine is told: the start calls, and
 * touch, trackball and key events in logical coordinates. It also checks that nothing is told
 * while paused, that the frame loop stops and restarts, and that back asks before exiting. Every
 * test ends by destroying the surface in stop.
 */
package com.prisario.lom2jni;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and render loop, input, pause and resume, the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	ActivityController<RecordingGame> controller;
	RecordingGame game;
	BitmapSurface surface;

	@Before
	public void launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.prisario.lom2jni");
		// The launcher intent names lom2jni, but the test builds its recording subclass from that
		// same intent.
		assertEquals(lom2jni.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(RecordingGame.class, launch).setup();
		game = controller.get();
		surface = BitmapSurface.attach(game.m_view);
	}

	@After
	public void stop() {
		game.m_view.surfaceDestroyed(surface);
	}

	@Test
	public void launchStartsTheEngineOnceAndDrawsFrames() throws Exception {
		// A repeated size change must not start the engine again: the told list still holds one
		// initJni and one startC.
		game.m_view.surfaceChanged(surface, 0, surface.bitmap.getWidth(), surface.bitmap.getHeight());
		RecordingGame.idleUntil(() -> game.frames > 3);
		// 470x320 on the landscape device is raised to the 530x320 logical screen.
		assertEquals(Arrays.asList("initJni 1 0", "startC 530 320"), game.told);
		assertTrue(game.m_view.getParent() == game.lMain);
	}

	@Test
	public void inputReachesTheEngineInLogicalCoordinates() {
		long t = SystemClock.uptimeMillis();
		// x scales by 530/470 and y is unchanged, so 235 becomes 265, 47 becomes 53 and 470
		// becomes 530. Down, move and up are sent as 1, 3 and 2.
		game.m_view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 235, 100, 0));
		game.m_view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 47, 100, 0));
		game.m_view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 470, 320, 0));
		game.m_view.onTrackballEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, -1, 0));
		game.m_view.onTrackballEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, -1, 0, 0));
		game.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		// The first two entries are the launch's initJni and startC. The two trackball moves and
		// the centre key arrive as event 100 with the values shown.
		assertEquals(Arrays.asList("eventC 1 265 100", "eventC 3 53 100", "eventC 2 530 320",
				"eventC 100 2 0", "eventC 100 4 0", "eventC 100 5 0"), game.told.subList(2, game.told.size()));

		game.told.clear();
		// While paused, touches and keys are not passed to the engine at all.
		controller.pause();
		game.m_view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		game.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(Collections.emptyList(), game.told);
	}

	@Test
	public void pauseStopsTheLoopAndResumeRestartsIt() throws Exception {
		controller.pause();
		assertEquals(MainView.MainApp.ST_PAUSE, game.m_view.getThread().m_nState);
		// The first sleep lets a frame already under way finish; after it the frame count must
		// stay the same for 200 ms.
		Thread.sleep(100);
		int frames = game.frames;
		Thread.sleep(200);
		assertEquals(frames, game.frames);

		controller.resume();
		assertEquals(MainView.MainApp.ST_RUN, game.m_view.getThread().m_nState);
		// Resume sets ST_RUN again, and frames must advance once more.
		RecordingGame.idleUntil(() -> game.frames > frames + 2);
	}

	@Test
	public void backAsksBeforeExitingAndNoCancels() {
		game.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("종료", shadowOf(dialog).getTitle().toString());
		assertEquals("애플리케이션을\n종료 하시겠습니까?", shadowOf(dialog).getMessage().toString());
		Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("예", yes.getText().toString());
		Button no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("아니오", no.getText().toString());
		// Pressing no only closes the dialog; yes is never pressed here.
		no.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
