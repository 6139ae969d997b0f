/*
 * Stand-in for the Android Market app's in-app billing service, which is not part of this
 * source. It answers unpaid: billing is supported, and a purchase request is accepted and
 * then ends CANCELED, unless a test's own call to setAnswer says otherwise.
 */
package com.android.vending.billing;

public class MarketBillingService {
	/** Response codes. */
	public static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1;
	/** Purchase states. */
	public static final int PURCHASED = 0, CANCELED = 1;
	private static boolean supported = true;
	private static int response = RESULT_OK;
	private static int state = CANCELED;

	/** For tests only: how the market answers. */
	public static void setAnswer(boolean billingSupported, int responseCode, int purchaseState) {
		supported = billingSupported;
		response = responseCode;
		state = purchaseState;
	}

	public boolean isBillingSupported() {
		return supported;
	}

	/** The response code to a request to buy itemId. */
	public int requestPurchase(String itemId) {
		return response;
	}

	/** The state of itemId once its request was accepted. */
	public int purchaseState(String itemId) {
		return state;
	}
}
