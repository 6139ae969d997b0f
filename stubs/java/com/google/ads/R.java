/*
 * Stand-in for the ad library's resource class, which is not part of this source. Its test
 * layout is only used as a dialog icon, and a layout gives no drawable, so it shows none.
 */
package com.google.ads;

public final class R {
	public static final class layout {
		public static final int admob_320_50_test = 0;
	}
}
