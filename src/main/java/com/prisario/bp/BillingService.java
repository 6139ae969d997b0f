package com.prisario.bp;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;

/**
 * Sends ANDAPI's requests to the market's billing service. The answers reach the registered
 * PurchaseObserver through ResponseHandler.
 */
public class BillingService {
	private Context mContext;
	private MarketBillingService mService;

	public class RequestPurchase {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	/** A request to restore past purchases; ANDAPI sends none. */
	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/** False when the market cannot be reached; otherwise its answer goes to onBillingSupported. */
	public boolean checkBillingSupported() {
		if (!bind()) return false;
		ResponseHandler.checkBillingSupportedResponse(mService.isBillingSupported());
		return true;
	}

	/**
	 * False when the market cannot be reached. Otherwise its response code goes to
	 * onRequestPurchaseResponse and, for an accepted request, the purchase's state to
	 * onPurchaseStateChange.
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		if (!bind()) return false;
		RequestPurchase request = new RequestPurchase(productId);
		Consts.ResponseCode code = Consts.ResponseCode.valueOf(mService.requestPurchase(productId));
		ResponseHandler.responseCodeReceived(request, code);
		if (code == Consts.ResponseCode.RESULT_OK) {
			ResponseHandler.purchaseResponse(Consts.PurchaseState.valueOf(mService.purchaseState(productId)),
					productId, 1, System.currentTimeMillis(), developerPayload);
		}
		return true;
	}

	public void unbind() {
		mService = null;
	}

	private boolean bind() {
		if (mService == null && mContext != null) mService = new MarketBillingService();
		return mService != null;
	}
}
