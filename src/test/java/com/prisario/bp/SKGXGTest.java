/*
 * Runs SKGXG against a socket server on port 9034 of this machine and checks, through
 * RecordingGame, which network states and data the engine is told. It also checks how GetMIN
 * treats the device's line number.
 */
package com.prisario.bp;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.prisario.lom2jni.NetWorkTest;
import com.prisario.lom2jni.RecordingGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The SK GXG session, against the game server on this machine (lom2.server). */
@RunWith(RobolectricTestRunner.class)
public class SKGXGTest {
	ServerSocket server;

	@After
	public void close() throws Exception {
		if (server != null) server.close();
	}

	@Test
	public void sessionConnectsSendsReceivesAndDisconnects() throws Exception {
		server = NetWorkTest.serve(9034);
		RecordingGame game = Robolectric.buildActivity(RecordingGame.class).setup().get();
		game.told.clear();
		SKGXG gxg = new SKGXG(game);
		gxg.Connect();
		try (Socket peer = server.accept()) {
			gxg.Connect();
			gxg.Send(new byte[] { 4, 5, 6 });
			gxg.Send(new byte[] { 7 });
			InputStream in = peer.getInputStream();
			byte[] got = new byte[4];
			// The two sends arrive as four contiguous bytes, with nothing added between them. The
			// loop reads until all four are in, because read may return fewer.
			for (int n = 0; n < 4; ) n += in.read(got, n, 4 - n);
			assertArrayEquals(new byte[] { 4, 5, 6, 7 }, got);

			peer.getOutputStream().write(new byte[] { 1, 2 });
			// The peer's two bytes reach the engine as netRecv followed by state 3.
			// Disconnect(100) then adds state 3 with 100 and closes the socket, which the peer
			// sees as end of stream.
			RecordingGame.idleUntil(() -> game.told.contains("netState 3 0"));
			assertArrayEquals(new byte[] { 1, 2 }, game.received);
			gxg.Disconnect(100);
			assertEquals(Arrays.asList("netState 1 0", "netState 1 0", "netState 2 0", "netState 2 0",
					"netRecv", "netState 3 0", "netState 3 100"), game.told);
			assertEquals(-1, in.read());
		}
	}

	@Test
	public void getMinGivesZeroForAMissingOrShortNumber() {
		RecordingGame game = Robolectric.buildActivity(RecordingGame.class).setup().get();
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		// GetMIN returns "0" for a null or too-short number and returns an eleven-digit number
		// unchanged.
		String[][] cases = { { null, "0" }, { "010123", "0" }, { "01012345678", "01012345678" } };
		for (String[] c : cases) {
			shadowOf(tm).setLine1Number(c[0]);
			assertEquals(c[1], new SKGXG(game).GetMIN());
		}
	}
}
