/*
 * Stand-in for KT's licence library (KAF), which is not part of this source. It always
 * refuses: Initialize answers -4, KAF not installed.
 */
package com.kaf;

import android.content.Context;

public class KafManager {
	private static final KafManager INSTANCE = new KafManager();

	public static KafManager getInstance() {
		return INSTANCE;
	}

	public int Initialize(Context context, int mode) {
		return -4;
	}
}
