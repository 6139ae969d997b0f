/* Stand-in for the SK store's in-app purchase library (see IAPActivity). */
package com.feelingk.iap;

public class IAPLibSetting {
	public String AppID;
	/** The app's purchase server (BP), which sendBPData talks to. */
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
