package com.prisario.bp;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.prisario.lom2jni.NetWork;
import com.prisario.lom2jni.lom2jni;

import gxg.android.DataPacket;
import gxg.android.GXGNet;
import gxg.android.InitConfirm;
import gxg.android.ServerInfo;

/**
 * Wraps one GXGNet session. The states passed to netState are 1 after connect or re-auth succeeds,
 * 2 after a send, 3 when a packet arrives, and 0 after Disconnect.
 */
public class SKGXG implements Runnable {
	final String 	GXG_GW_IP		= System.getProperty("lom2.server", "203.0.113.1");		// general connection server IP
	final int 		GXG_GW_PORT		= 7300;					// general connection server PORT
	final String 	BP_SERVER_IP	= System.getProperty("lom2.server", "203.0.113.2");		// game server IP
	final int 		BP_SERVER_PORT	= 9034;					// game server PORT
	final String	MCID			= "MCID_PLACEHOLDER";	// GXG service id

	final String	TEST_GXG_GW_IP		= System.getProperty("lom2.server", "203.0.113.3");	// test game server IP
	final int 		TEST_GXG_GW_PORT	= 8004;				// test game server PORT
	String	TEST_MIN		= "1000000000";	// test MIN(changeable by mobile phone number)
	
	lom2jni m_act;
	boolean 		bRun;
	Thread 			thread = null;
	int 			nState;
	
	InitConfirm		initCfm = null;
	DataPacket 		dataPkt = null;
	
	public SKGXG(lom2jni act) {
		m_act = act;
		bRun = false;
		nState = 0;
	}
	
	public void Disconnect(int result) {
		bRun = false;
		try {
			if (thread != null) {
				// bRun is cleared first so the receive loop ends after its current pass. This
				// waits for that, so no pass runs on after dataPkt is cleared.
				thread.join();
				thread = null;
			}
		} catch (Exception e) {
		}
		initCfm = null;
		dataPkt = null;
		GXGNet.gxgClose(true);
		// Only result 100 is reported to the activity, and it carries the state held before the
		// reset below.
		if (result == NetWork.NET_ERR) {
			m_act.netState(nState, result);
		}
		nState = 0;
	}
	
	@Override
	public void run() {
		// This is a do/while, so one receive is attempted even if bRun is already false. The 100
		// ms pause follows only a received packet.
		do {
			dataPkt = GXGNet.gxgReceiveData();
			if(dataPkt != null) {
				nState = NetWork.NET_RECV;
				if (dataPkt.getResultCode() == 0) {
					m_act.netRecv(dataPkt.getData());
					m_act.netState(nState, 0);
				}
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
		} while(bRun);
	}
	
	public void Connect() {
		nState = 0;
		// An open link is re-authenticated instead of opening a new connection.
		if(GXGNet.isConnect() == false) {
			initCfm = GXGNet.gxgConnect(new ServerInfo(GXG_GW_IP, GXG_GW_PORT), MCID, GetMIN(), BP_SERVER_IP, BP_SERVER_PORT, false);
        } else { 
        	initCfm = GXGNet.gxgReAuth();
        }
        if(initCfm.getResultCode() == 0){
        	nState = NetWork.NET_CONN;
			m_act.netState(nState, 0);
        }
	}
	
	public void Send(byte[] buf) {
		nState = NetWork.NET_SEND;
		if(GXGNet.gxgSendData(buf) == 0) {
			m_act.netState(nState, 0);
			// The receive thread starts on the first successful send, not on connect. Later sends
			// reuse it.
			if (bRun == false) {
				bRun = true;
				thread = new Thread(this);
				thread.start();
			}	
		}
	}
	
	public String GetMIN() {
    	TelephonyManager tMgr = (TelephonyManager)m_act.getSystemService(Context.TELEPHONY_SERVICE);
        String min = tMgr.getLine1Number();
        
        // A null number, or one shorter than 10 characters, is sent as "0".
        if (min == null || min.length() < 10) {
        	min = "0";
        }
        
        return min;
    }
}
