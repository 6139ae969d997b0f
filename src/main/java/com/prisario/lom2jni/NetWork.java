/*
 * Runs one client connection for lom2jni and reports each step back to it. Net_Connect opens a
 * plain socket, and Connect asks an IBillSocket service to connect. Both use the SD host for types
 * 2 and 3 and the main host otherwise, and on success both start a thread running run().
 * Net_SendData sets bReadAble, so the thread reads one length-prefixed reply, passes it to
 * m_act.netRecv and clears the flag. Failures end in Net_DisConnect(NET_ERR), which closes
 * everything, stops the thread and resets nState.
 */
package com.prisario.lom2jni;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;

import com.lguplus.common.bill.IBillSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

public class NetWork implements Runnable {

	/**
	 * NET_CONN, NET_SEND and NET_RECV are the nState values passed first to m_act.netState, and
	 * NET_ERR goes second when a step fails.
	 */
	public static final int NET_ERR	= 100;
	public static final int NET_CONN	= 1;
	public static final int NET_SEND	= 2;
	public static final int NET_RECV	= 3;
	public static final int NET_CLOSE = 4;
	public static final int NET_STOP	= 5;
	lom2jni m_act;
	Socket socket;
	DataInputStream ins;
	DataOutputStream outs;
	Thread thread;
	int nState, nType;
	/**
	 * These are volatile because the reader thread shares them: bRun keeps it looping, bConnect is
	 * set once Net_Connect has its socket, and bReadAble marks a reply as awaited.
	 */
	volatile boolean bRun, bConnect, bReadAble;
	/**
	 * Both hosts read the property lom2.server, so when it is set they match and only the defaults
	 * differ.
	 */
	private final String SERVER_IP	= System.getProperty("lom2.server", "203.0.113.1"); //server
	private final String SD_IP			= System.getProperty("lom2.server", "203.0.113.2");
	private final int SK_SERVER_PORT	= 9031;
	private final int KT_SERVER_PORT	= 9032;
	private final int LG_SERVER_PORT	= 9033;
	private final int AND_SERVER_PORT	= 9060;
	private final int SK_SD_PORT			= 9500;
	private final int KT_SD_PORT			= 9503;
	private final int LG_SD_PORT			= 9502;
	private static final int BUF_SIZE = 1024;
	byte buf[] = new byte[BUF_SIZE];

	private final String BILL_API_ACTION = IBillSocket.class.getName();
	private final String[] LG_APP_ID = {
			"YOUR_LG_APP_ID_1", "YOUR_LG_APP_ID_2",
			"YOUR_LG_APP_ID_3", "YOUR_LG_APP_ID_4", "YOUR_LG_APP_ID_5", 
			"YOUR_LG_APP_ID_6", "YOUR_LG_APP_ID_7"
	};

	private IBillSocket billSockAPI;

	public NetWork(lom2jni cls) {
		m_act = cls;
	}
	
	public void delay(int d) {
		try { Thread.sleep(d); }
		catch(Exception e) {
		}
	}

	public boolean isConn() {
		return bConnect;
	}
	public void print(String str) {
	}

	/**
	 * nState stays 0 until the socket and both streams exist, so the final check starts the reader
	 * only on success, and a failure reports netState(0, NET_ERR).
	 */
	public void Net_Connect(int TYPE) {
		bConnect = false;
		nState = 0;
		this.nType = TYPE;
		String server;
		int port;
		if(nType == 2 || nType == 3) {
			port	= SK_SD_PORT;
			server = SD_IP;
		} else {
			port	= SK_SERVER_PORT;
			server = SERVER_IP;
		}

		try {
			print("server=" + server + "/" + port + " ("+nType+")");
			InetAddress serverAddr = InetAddress.getByName(server);
			print("connect try");
			socket = new Socket(serverAddr, port);
			print("socketCONN");
			delay(100);
			ins = new DataInputStream(socket.getInputStream());
			outs = new DataOutputStream(socket.getOutputStream());
			nState = NET_CONN;
			bConnect = true;
			m_act.netState(nState,0);
		} catch(Exception e) {
			Net_DisConnect(NET_ERR);
		}
		if(nState > 0) {
			bRun = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Returns true only when mobile data is connected and Wi-Fi is not; otherwise it drops the
	 * connection and, if win is set, shows the subThread dialog.
	 */
	public boolean is3G(boolean win) {
		ConnectivityManager cm;
		NetworkInfo mobile, wifi;
		
		cm = (ConnectivityManager)m_act.getSystemService(Context.CONNECTIVITY_SERVICE);
		mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if(mobile == null || !mobile.isConnected() || (wifi != null && wifi.isConnected())) {
			Net_DisConnect(NET_ERR);
			if(win) new subThread().start();
			return false;
		}
		return true;
	}

	/**
	 * This can run on the reader thread itself, from Net_RecvData, where join(50) just waits 50 ms
	 * because a thread cannot end while joining itself, and the cleared bRun then stops its loop.
	 * Only NET_ERR is reported, along with the state the failure happened in, such as NET_SEND.
	 */
	public void Net_DisConnect(int TYPE) {
		this.bReadAble=false;
		bConnect = false;
		try {
			if(ins != null) {
				ins.close();
				ins = null;
			}
			if(outs != null) {
				outs.close();
				outs = null;
			}
			if(socket != null) {
				socket.close();
				socket = null;
			}
		} catch(Exception e) {
		}
		print("socketClose"+TYPE);

		if(bRun) {
			bRun = false;
			while(thread != null) {
				try {
					thread.join(50);
					thread = null;
				} catch(Exception e) {
				}
			}
		}
		if(TYPE == NET_ERR)
			m_act.netState(nState,TYPE);
		nState = 0;
	}
	public void Net_SendData(byte[] data, int LEN) {
		nState = NET_SEND;
		try {
			outs.write(data, 0, LEN);
			outs.flush();
			this.bReadAble=true;
			m_act.netState(nState,0);
		} catch(Exception e) {
			Net_DisConnect(NET_ERR);
		}
	}
	/**
	 * Polls every 50 ms and reads only while a reply is awaited; each read blocks until a whole
	 * message arrives or the stream is closed.
	 */
	public void run() {
		while(bRun) {
			if(this.bReadAble)
			 Net_RecvData();
			try{ Thread.sleep(50); } catch(Exception e) {}
		}
	}
	public void Net_RecvData() {
		nState = NET_RECV;
		try{
			// A message starts with its whole length, header included, as ANDAPI's 5-byte reply does.
			// It is read whole, and netRecv gets just its bytes.
			ins.readFully(buf,0,2);
			// For example, bytes 0x01 0x02 give len 258, so 256 more bytes follow the two already
			// read.
			int len = readShortLeX(buf,0);
			ins.readFully(buf,2,len-2);
			m_act.netRecv(Arrays.copyOf(buf,len));
			this.bReadAble=false;
			m_act.netState(nState,0);
		} catch(Exception e) {
			// A read that fails because Net_DisConnect closed the stream is no error.
			if(bConnect) Net_DisConnect(NET_ERR);
		}
	}	
	/**
	 * Writes Val high byte first and returns the next offset: 0x0105 at Pointer 4 sets bytes 4 and
	 * 5 to 0x01 and 0x05 and returns 6.
	 */
	public static int short_ByteP(int Val, byte[] SrcData, int Pointer){
		SrcData[ Pointer + 0 ] = (byte) ( (Val >> 8) & 0xFF);
		SrcData[ Pointer + 1 ] = (byte) ( Val & 0xFF );
		return  Pointer+2 ;
	}
	private ServiceConnection serviceConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			print("서비스에 연결되었습니다.");
			billSockAPI = IBillSocket.Stub.asInterface(service);
			Connect();
		}
		public void onServiceDisconnected(ComponentName name) {
			print("서비스로의 연결이 종료되었습니다.");
			billSockAPI = null;
		}
	}; 

	/**
	 * Runs once the service binds; only a true connect result starts the reader thread, while
	 * false or a RemoteException falls through to Net_DisConnect(NET_ERR).
	 */
	public void Connect() {
		String server;
		int port;

		try {
			if(nType == 2 || nType == 3) {
				port = LG_SD_PORT;
				server = SD_IP;
			} else {
				port = LG_SERVER_PORT;
				server = SERVER_IP;
			}
			String appid = LG_APP_ID[0];
			print("server=" + server + "/" + port + " ("+nType+") " + appid);

			if(billSockAPI.connect(appid, server, port)) {
				print("소켓을 연결했습니다.");
				nState = NET_CONN;
				m_act.netState(nState,0);
				bRun = true;
				thread = new Thread(this);
				thread.start();
				return;
			}
		} catch(RemoteException e) {
			System.out.println(
					"$소켓 연결에 실패했습니다.\n" + e.getStackTrace().toString());
		}
		Net_DisConnect(NET_ERR);
	}

	/**
	 * The first byte is the high one, and the short cast makes values from 0x8000 up negative.
	 */
	public static short readShortLeX(byte[] buf, int offset) {
		int b1 = (int)(0xff & buf[offset]);
		int b2 = (int)(0xff & buf[offset + 1]);
		return (short)(b1 << 8 | b2);
	}
	
	/**
	 * Shows a non-cancelable dialog on its own looper thread, where one button opens the system
	 * settings, the other cancels, and dismissal quits the looper so the thread ends.
	 */
	class subThread extends Thread {
		public void run() {
			// A Handler needs a Looper on this non-main thread. loop() then keeps the thread alive
			// to run the posted dialog, until the dialog is dismissed.
			Looper.prepare();
			Handler hdr = new Handler();
			hdr.postDelayed(new Runnable() {
				public void run() {
					AlertDialog.Builder dlg = new AlertDialog.Builder(m_act);
					dlg.setMessage("네트워크는 Wi-Fi를 꺼 주신 후\n3G망에서 접속이 가능합니다.")
						.setCancelable(false)
						.setPositiveButton("네트워크변경",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									m_act.startActivity(new Intent(Settings.ACTION_SETTINGS));
								}
							})
						.setNegativeButton("취소",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = dlg.create();
					alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							Looper.myLooper().quit();
						}
					});
					alert.setTitle("알림");
					alert.show();
				}
			}, 50);
			Looper.loop();
		}
	}

}
