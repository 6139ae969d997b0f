package com.prisario.lom2jni;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the game as a user would, under Robolectric: its launcher intent on a landscape device,
 * the real engine stand-in running frames on a bitmap surface, one touch, and the shown frame saved
 * as target/screen.png. The engine prints what it is told. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("launcher intent: " + launch);
		lom2jni game = Robolectric.buildActivity(lom2jni.class, launch).setup().get();
		BitmapSurface surface = BitmapSurface.attach(game.m_view);
		long now = SystemClock.uptimeMillis();
		MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, surface.bitmap.getWidth() / 3f, surface.bitmap.getHeight() / 2f, 0);
		game.m_view.dispatchTouchEvent(touch);
		Thread.sleep(500);
		game.m_view.surfaceDestroyed(surface);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			surface.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("frame " + surface.bitmap.getWidth() + "x" + surface.bitmap.getHeight() + " saved as target/screen.png");
	}
}
