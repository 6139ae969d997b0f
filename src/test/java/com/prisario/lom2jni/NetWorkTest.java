/*
 * Tests the game's server connection against real ServerSockets bound on 127.0.0.1. RecordingGame
 * writes each netState and netRecv callback into told, and the tests compare that log with the
 * calls they expect. Connect failures are reported during netConn itself. Replies come from the
 * game's reader thread and reach the log only through the main looper, so those tests pump it with
 * idleUntil. Each test closes the game's connection and its server afterwards, so the next test
 * can bind the same port.
 */
package com.prisario.lom2jni;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The game-server connection, against servers on this machine (lom2.server). */
@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {
	RecordingGame game;
	ServerSocket server;

	@Before
	public void launch() {
		// Fails fast when the property that sends the game to this machine is not set.
		assertEquals("127.0.0.1", System.getProperty("lom2.server"));
		game = Robolectric.buildActivity(RecordingGame.class).setup().get();
		// Drops callbacks made during launch, so each expected list starts empty.
		game.told.clear();
	}

	@After
	public void close() throws Exception {
		// This runs even after a failed test, so no connection or reader thread is left over for
		// the next test.
		game.netClose();
		if (server != null) server.close();
	}

	/** A server on this machine at port, as the game server. */
	public static ServerSocket serve(int port) throws Exception {
		ServerSocket s = new ServerSocket();
		// Address reuse lets the next test bind the same port right after this one closes it.
		s.setReuseAddress(true);
		s.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		return s;
	}

	@Test
	public void sendArmsOneReadWhoseReplyReachesTheEngine() throws Exception {
		server = serve(9031);
		// Type 0 connects on port 9031, and "netState 1 0" is logged before netConn returns.
		game.netConn(0);
		assertEquals(Arrays.asList("netState 1 0"), game.told);
		try (Socket peer = server.accept()) {
			// Only the given length is sent, so the peer reads 1, 2, 3 and the 9 never goes out.
			game.netSend(new byte[] {1, 2, 3, 9}, 3);
			InputStream in = peer.getInputStream();
			byte[] got = new byte[3];
			assertEquals(3, in.read(got));
			assertArrayEquals(new byte[] {1, 2, 3}, got);
			// A reply of 5 bytes, its length first, that arrives in two parts.
			peer.getOutputStream().write(new byte[] {0, 5, 8});
			// The pause makes the two writes arrive as separate reads. The reader must join them
			// into the five bytes that {0, 5} announces, counting those two length bytes.
			Thread.sleep(200);
			peer.getOutputStream().write(new byte[] {0, 1});
			RecordingGame.idleUntil(() -> game.told.size() == 4);
			// The reply is delivered after "netState 2 0" and before "netState 3 0", all five
			// bytes together.
			assertEquals(Arrays.asList("netState 1 0", "netState 2 0", "netRecv", "netState 3 0"), game.told);
			assertArrayEquals(new byte[] {0, 5, 8, 0, 1}, game.received);
			game.netSend(new byte[] {1}, 1);
		}
		// Closing the peer makes the read that this send started fail. The log must reach six
		// entries, and only the sixth is checked, for "netState 3 100".
		RecordingGame.idleUntil(() -> game.told.size() == 6);
		assertEquals("netState 3 100", game.told.get(5));
		game.netClose();
		// netClose clears the reader thread and the connection.
		assertNull(game.m_net.thread);
		assertFalse(game.m_net.isConn());
	}

	@Test
	public void typesTwoAndThreeUseTheSdPort() throws Exception {
		// Types 2 and 3 use port 9500, and accepting proves the connection arrived there.
		server = serve(9500);
		game.netConn(2);
		server.accept().close();
		assertEquals(Arrays.asList("netState 1 0"), game.told);
	}

	@Test
	public void noServerReportsAnError() {
		// With nothing listening, the connect fails with "netState 0 100" and no reader thread
		// starts.
		game.netConn(0);
		assertEquals(Arrays.asList("netState 0 100"), game.told);
		assertNull(game.m_net.thread);
	}

	@Test
	public void is3GRefusesWifiOrNoMobileData() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each row is {mobile connected, wifi connected, expected}: only mobile data without wifi
		// passes.
		boolean[][] cases = { { true, false, true }, { true, true, false }, { false, false, false } };
		for (boolean[] c : cases) {
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, c[0]));
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, c[1]));
			game.told.clear();
			assertEquals(c[2], game.m_net.is3G(false));
			// A refusal also reports "netState 0 100", and a pass reports nothing.
			assertEquals(c[2] ? Arrays.asList() : Arrays.asList("netState 0 100"), game.told);
		}
		// With no mobile network info at all, the answer is false as well.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(game.m_net.is3G(false));
	}

	static NetworkInfo network(int type, boolean connected) {
		// Detailed state and plain state are kept in agreement, so either reading gives the same
		// answer.
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}
}
