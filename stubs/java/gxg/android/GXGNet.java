/*
 * Stand-in for SK's GXG network library, which is not part of this source: a small working
 * replacement that holds one plain socket to the game server that gxgConnect names. The
 * gateway, service id and phone number that the real library authenticates with are not used.
 */
package gxg.android;

import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public class GXGNet {
	static final int FAIL = -1;
	/** How long one gxgReceiveData waits for data. */
	static final int RECEIVE_WAIT_MS = 100;
	private static Socket socket;

	public static synchronized boolean isConnect() {
		return socket != null && !socket.isClosed();
	}

	public static InitConfirm gxgConnect(ServerInfo gateway, String mcid, String min, String gameIp, int gamePort, boolean test) {
		gxgClose(true);
		try {
			Socket s = new Socket(gameIp, gamePort);
			s.setSoTimeout(RECEIVE_WAIT_MS);
			synchronized (GXGNet.class) {
				socket = s;
			}
			return new InitConfirm(0);
		} catch (Exception e) {
			return new InitConfirm(FAIL);
		}
	}

	/** Confirms the open link. */
	public static InitConfirm gxgReAuth() {
		return new InitConfirm(isConnect() ? 0 : FAIL);
	}

	/** Returns 0 when the data was sent. */
	public static int gxgSendData(byte[] data) {
		try {
			OutputStream out = current().getOutputStream();
			out.write(data);
			out.flush();
			return 0;
		} catch (Exception e) {
			return FAIL;
		}
	}

	/** Null when nothing arrived in time; a packet with a failed result when the link is down. */
	public static DataPacket gxgReceiveData() {
		try {
			byte[] buf = new byte[1024];
			int n = current().getInputStream().read(buf);
			if (n >= 0) return new DataPacket(0, Arrays.copyOf(buf, n));
		} catch (SocketTimeoutException e) {
			return null;
		} catch (Exception e) {
		}
		return new DataPacket(FAIL, null);
	}

	public static void gxgClose(boolean force) {
		Socket s;
		synchronized (GXGNet.class) {
			s = socket;
			socket = null;
		}
		try {
			if (s != null) s.close();
		} catch (Exception e) {
		}
	}

	private static synchronized Socket current() {
		return socket;
	}
}
