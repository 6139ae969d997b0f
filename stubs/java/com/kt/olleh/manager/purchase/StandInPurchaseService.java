/*
 * Stand-in for the KT market's purchase service, which is not part of this source. It
 * decrypts the product id with the app's AES, and answers unpaid (KHUB billing error 300),
 * or 100 for a product id that does not decrypt, unless a test's own call to setPaid says
 * otherwise. The code goes back encrypted under a new iv.
 */
package com.kt.olleh.manager.purchase;

import com.prisario.bp.AES;

import java.util.HashMap;
import java.util.Map;

public class StandInPurchaseService extends IRemoteInAppPurchaseService.Stub {
	static final int SUCCESS = 0, INPUT_PARAM_ERROR = 100, KHUB_ACCOUNT_ERROR = 300;
	private static boolean paid;

	/** For tests only: whether purchases are answered as paid. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public Map purchase(String pkg, String iv, String pid) {
		int code;
		try {
			code = new AES(pkg, iv).decrypt(pid).isEmpty() ? INPUT_PARAM_ERROR : paid ? SUCCESS : KHUB_ACCOUNT_ERROR;
		} catch (Exception e) {
			code = INPUT_PARAM_ERROR;
		}
		Map<String, String> result = new HashMap<String, String>();
		String rIV = String.valueOf(System.nanoTime());
		try {
			result.put("result", new AES(pkg, rIV).encrypt(String.valueOf(code)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		result.put("iv", rIV);
		return result;
	}
}
