/* Stand-in for KT's in-app SDK (see KTInAppActivity): the app's listener. */
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	void OnResultOLDAPI(String code, String msg);
	void OnResultPurchase(String id);
	void OnResultFileURL(String code, String url);
	void OnResultAPI(String api, Response data);
	void OnError(String errorCode, String msg);
}
