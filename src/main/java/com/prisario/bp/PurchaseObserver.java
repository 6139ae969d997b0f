/*
 * Each answer that ResponseHandler delivers is wrapped in a Runnable and posted to the observer's
 * Handler, so the abstract callbacks run later on that handler's looper thread rather than on the
 * thread that got the answer. Subclasses implement the callbacks. The package-private post methods
 * are the only way in from the billing side, and restore answers have no post method.
 */
package com.prisario.bp;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the market's answers. ResponseHandler hands them over from any thread, and each
 * callback runs on the handler given here.
 */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);

	/**
	 * The parameters are final so the anonymous Runnable can capture them. The callback runs only
	 * once the handler's looper reaches it, after this method has returned.
	 */
	void postBillingSupported(final boolean supported) {
		mHandler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}

	void postRequestPurchaseResponse(final BillingService.RequestPurchase request, final Consts.ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}
}
