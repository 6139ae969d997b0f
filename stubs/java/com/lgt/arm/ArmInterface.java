/*
 * Stand-in for the LG store's licence service interface, which is not part of this source.
 * The app binds the service by the action that is this interface's name; RefusingArmService
 * beside it is the service's stand-in.
 */
package com.lgt.arm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ArmInterface extends IInterface {
	/** Checks the licence of the app aid; 1 grants it. */
	int executeArm(String aid) throws RemoteException;

	abstract class Stub extends Binder implements ArmInterface {
		private static final String DESCRIPTOR = ArmInterface.class.getName();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ArmInterface asInterface(IBinder binder) {
			return binder == null ? null : (ArmInterface) binder.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
