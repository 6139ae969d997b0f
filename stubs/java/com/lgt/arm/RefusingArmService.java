/*
 * Stand-in for the LG store's licence service, which is not part of this source. It always
 * refuses: no purchase of the app is on record (-268435447).
 */
package com.lgt.arm;

public class RefusingArmService extends ArmInterface.Stub {
	public int executeArm(String aid) {
		return -268435447;
	}
}
