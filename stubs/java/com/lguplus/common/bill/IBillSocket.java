/*
 * Stand-in for LG's billing socket service interface, which is not part of this source and
 * which the app never binds.
 */
package com.lguplus.common.bill;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBillSocket extends IInterface {
	boolean connect(String appId, String server, int port) throws RemoteException;

	abstract class Stub {
		public static IBillSocket asInterface(IBinder binder) {
			return binder == null ? null : (IBillSocket) binder.queryLocalInterface(IBillSocket.class.getName());
		}
	}
}
