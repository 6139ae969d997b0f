/*
 * Stand-in for the KT market's purchase service interface, which is not part of this source.
 * The app binds the service by the action that is this interface's name; StandInPurchaseService
 * is the service's stand-in.
 */
package com.kt.olleh.manager.purchase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IRemoteInAppPurchaseService extends IInterface {
	/** Buys the AES-encrypted product pid; the map holds "iv" and "result", the code encrypted under that iv. */
	Map purchase(String pkg, String iv, String pid) throws RemoteException;

	abstract class Stub extends Binder implements IRemoteInAppPurchaseService {
		private static final String DESCRIPTOR = IRemoteInAppPurchaseService.class.getName();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteInAppPurchaseService asInterface(IBinder binder) {
			return binder == null ? null : (IRemoteInAppPurchaseService) binder.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
