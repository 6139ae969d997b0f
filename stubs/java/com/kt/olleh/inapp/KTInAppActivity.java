/*
 * Stand-in for KT's in-app purchase SDK, which is not part of this source. A purchase is
 * answered through the listener on the UI thread: unpaid, as error B007 with its message,
 * unless a test's own call to setPaid says otherwise.
 */
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class KTInAppActivity extends Activity {
	private static boolean paid;
	private OnInAppListener listener;

	/** For tests only: whether purchases are answered as paid. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public void init(OnInAppListener value) {
		listener = value;
	}

	public void purchase(String appId, final String pid) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (paid) listener.OnResultPurchase(pid);
				else listener.OnError("B007", "결제가 완료되지 않았습니다.");
			}
		});
	}
}
