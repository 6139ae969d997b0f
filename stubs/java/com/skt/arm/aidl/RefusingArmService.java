/*
 * Stand-in for the SK store's licence service, which is not part of this source. It always
 * refuses: no purchase of the app is on record (-268435447).
 */
package com.skt.arm.aidl;

public class RefusingArmService extends IArmService.Stub {
	public int executeArm(String aid) {
		return -268435447;
	}
}
