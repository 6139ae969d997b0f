/* Stand-in for the SK store's in-app purchase library (see IAPActivity). */
package com.feelingk.iap;

public class IAPLib {
	/** The purchase screen's callbacks to the app. */
	public interface OnClientListener {
		/** Called before a purchase goes ahead; true lets it go ahead. */
		Boolean onItemQueryComplete();
		void onItemPurchaseComplete();
		void onDlgError();
		void onDlgPurchaseCancel();
		void onError(int errorCode, int detail);
	}
}
