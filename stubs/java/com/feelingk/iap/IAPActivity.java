/*
 * Stand-in for the SK store's in-app purchase library, which is not part of this source.
 * Its purchase dialog asks the app's listener whether to go ahead (the listener asks the
 * purchase server through sendBPData, a real socket exchange), then answers unpaid, unless
 * a test's own call to setPaid says otherwise. It shows nothing of its own.
 */
package com.feelingk.iap;

import android.app.Activity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class IAPActivity extends Activity {
	private static final int TIMEOUT_MS = 10000;
	private static boolean paid;
	private IAPLibSetting setting;

	/** For tests only: whether the store answers a purchase as paid. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	protected void IAPLibInit(IAPLibSetting value) {
		setting = value;
	}

	/** Runs the purchase of pid; the answer reaches the listener on the UI thread. */
	protected void popPurchaseDlg(String pid) {
		final IAPLib.OnClientListener listener = setting.ClientListener;
		new Thread() {
			public void run() {
				boolean query;
				try {
					query = listener.onItemQueryComplete();
				} catch (RuntimeException e) {
					query = false;
				}
				final boolean accepted = query;
				runOnUiThread(new Runnable() {
					public void run() {
						if (!accepted) listener.onDlgError();
						else if (paid) listener.onItemPurchaseComplete();
						else listener.onDlgPurchaseCancel();
					}
				});
			}
		}.start();
	}

	/** Sends data to the purchase server and returns its reply, or null when it cannot be had. */
	protected byte[] sendBPData(byte[] data) {
		try (Socket socket = new Socket(setting.BP_IP, setting.BP_Port)) {
			socket.setSoTimeout(TIMEOUT_MS);
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
			InputStream in = socket.getInputStream();
			byte[] reply = new byte[1024];
			int n = in.read(reply);
			return n < 0 ? null : Arrays.copyOf(reply, n);
		} catch (Exception e) {
			return null;
		}
	}
}
