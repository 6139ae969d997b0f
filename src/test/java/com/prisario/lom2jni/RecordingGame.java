package com.prisario.lom2jni;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game with the engine's native methods overridden, so that a test sees what the engine is told. */
public class RecordingGame extends lom2jni {
	public final List<String> told = Collections.synchronizedList(new ArrayList<String>());
	public volatile byte[] received, input;
	volatile int frames;

	@Override public void initJni(byte[] fname, int tele, int dev) { told.add("initJni " + tele + " " + dev); }
	@Override public void eventC(int ev0, int ev1, int ev2) { told.add("eventC " + ev0 + " " + ev1 + " " + ev2); }
	@Override public void startC(int w, int h) { told.add("startC " + w + " " + h); }
	@Override public int runC(short[] pixels) { frames++; return 10; }
	@Override public void netTmpSet(int state) { }
	@Override public void netState(int state, int room) { told.add("netState " + state + " " + room); }
	@Override public void netRecv(byte[] data) { received = data.clone(); told.add("netRecv"); }
	@Override public void inputData(byte[] data) { input = data; told.add("inputData"); }

	/** Runs the main looper's tasks until done answers true, for at most five seconds. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
