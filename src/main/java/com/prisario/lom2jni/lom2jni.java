/*
 * Runs a game whose logic lives in a native library, inside a full-screen activity, and offers
 * Java helpers for sound, networking, assets, purchases and text input. onCreate builds the game
 * view and the sound and network objects, loads the library, calls initJni once, and then lays out
 * a FrameLayout holding the game view and a sliding ad banner. showAd stores the wanted banner
 * state in nBnState and posts a message, and hdBanner animates bnFront with delayed messages for
 * as long as nBnState still matches. Results from the purchase and input activities come back in
 * onActivityResult and go to native code through netRecv, netState and inputData.
 */
package com.prisario.lom2jni;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;
import com.prisario.bp.SKAPI;
import com.prisario.bp.SKGXG;

import java.io.File;
import java.io.InputStream;

public class lom2jni extends Activity {
	public static final int GAME_TYPE = 0;
	public static final boolean DEBUG = false;
	public static final boolean EMUL = false;
 	public static final boolean CHK_ARM = false;

	public static final boolean T_SK = true, T_KT = false, T_LG = false;
	public static final boolean T_AND = false, T_AND_K = false, T_SK_GXG = false;

    public static final int adApp = 0;

	/**
	 * These are the hdBanner message codes, and they are also the values nBnState holds; the
	 * separate codes 10 and 20 rebuild the banner with the news or ad layout.
	 */
	static final int BANNER_CLOSE = 0;
	static final int BANNER_OPEN = 1;
	static final int BANNER_HIDE = 2;
	static final int BANNER_SHOW = 3;

	boolean init = false;
	MainView m_view;
	Sound m_snd;
	NetWork m_net;
	FrameLayout lMain;
	int nWidth;
	int nHeight;
	int bnType;
	int bnCnt;
	/**
	 * bnHei is the scroll offset the open and close animations step through; it is 20 after an
	 * open or show and 120 after a close or hide.
	 */
	int bnHei;

	boolean bGxg;
	SKGXG m_gxg; 

	static final int BN_SCROLL_SPD = 60;
	LinearLayout bnAdHost;
	LinearLayout bnFront;
	LinearLayout bnBack;
	/**
	 * nBnState is the last state asked for through showAd; a queued animation message stops once
	 * this no longer equals its own code.
	 */
	int nBnState;
	View bannerView;

    AdWhirlLayout adWhirlNews;
    BroadcastReceiver m_recv;

	Handler hdBanner = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BANNER_CLOSE :
					// The state check ends a running close as soon as another showAd call changes
					// nBnState.
					if (nBnState==msg.what) {								
						bnFront.scrollTo(0, bnHei);
						// The offset grows by half on each step, so starting at 20 the front
						// scrolls to 20, 30, 45, 67 and 100; the next value, 150, is over 100, so
						// the back panel is swapped in.
						bnHei += bnHei/2;
						if (bnHei<=100) sendEmptyMessageDelayed(msg.what, BN_SCROLL_SPD);
						else {
							bnBack.setVisibility(View.VISIBLE);
							bnFront.setVisibility(View.GONE);										
							bnHei = 120;
						}												
					}
					break;
				case BANNER_OPEN :
					if (nBnState==msg.what) {
						if (bannerView.getVisibility()!=View.VISIBLE)
							bannerView.setVisibility(View.VISIBLE);
						if (bnFront.getVisibility()!=View.VISIBLE)
							bnFront.setVisibility(View.VISIBLE);
						bnFront.scrollTo(0, bnHei);
						// The offset halves on each step, so starting at 120 it scrolls to 120,
						// 60, 30, 15, 8 and 4; at 2 the loop stops and the front snaps to 0.
						bnHei -= bnHei/2;
						if (bnHei>2) {
							if (bnBack.getVisibility()!=View.GONE)
								bnBack.setVisibility(View.GONE);
							sendEmptyMessageDelayed(msg.what, BN_SCROLL_SPD);					
						} else {
							bnFront.scrollTo(0, 0);
							bnHei = 20;
						}						
					}
					break;
				case BANNER_HIDE :
					bannerView.setVisibility(View.GONE);
					bnHei = 120;
					break;
				case BANNER_SHOW :
					bannerView.setVisibility(View.VISIBLE);
					bnHei = 20;
					break;
				// The shared adWhirlNews is detached from its old host first, because a view that
				// already has a parent can't be added to the new layout; showAd then replays the
				// current state on the new banner.
				case 10 : 
				case 20 : 
					/// ad view
					bnAdHost.removeAllViews();
					lMain.removeView(bannerView);					

					setBanner(msg.what);
					showAd(nBnState, 0);
					break;
			}			
		}
	};

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, which runs at the end of
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);                     
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
                
        DisplayMetrics metrics =  new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        nWidth = metrics.widthPixels;
        nHeight = metrics.heightPixels;
               
        m_view = new MainView(this,null);
        m_snd = new Sound(this);
        m_net = new NetWork(this); 

        // The library has to be loaded before initJni or any other native method is called.
        System.loadLibrary("lom2-jni");
        File f = getDir("", 0);                 
        // The native side gets the parent of the app's private directory, ending in a separator,
        // as raw bytes.
        String szDir = f.getParent()+File.separator;
        if (!init) {
        	init = true;  
        	initJni(szDir.getBytes(), getTelecomNum(), 0);
        }
        delay(100);
        overridePendingTransition(0, 0);
        lMain = new FrameLayout(this);
        lMain.addView(m_view);
        adWhirlNews = new AdWhirlLayout(this);
        // The first banner uses the news layout (type 10).
        setBanner(10);
        setContentView(lMain);
    }
	

	/**
	 * Inflates the news layout for type 10 and the ad layout for any other type, hooks up its
	 * buttons, moves adWhirlNews into the layout's host, and adds the banner centred at the top of
	 * lMain.
	 */
	void setBanner(int type) {
		bnType = type;
		bnCnt = 0;
		bnHei = 20;
		
		LayoutInflater inf = getLayoutInflater();
		if (type==10) {
			bannerView = inf.inflate(R.layout.up_news, null);
		} else {
			bannerView = inf.inflate(R.layout.up_ad, null);
		}

		ImageButton ibtnClose = (ImageButton) bannerView.findViewById(R.id.adClose);
	    ibtnClose.setOnClickListener(new View.OnClickListener() {
	       	public void onClick(View v) {					
	       		if (bnType==20) {
	       			bnCnt = 12;
	       		} 
	        	showAd(BANNER_CLOSE, 0);					        	
	    	}
	    });
	    
	    ImageButton ibtnOpen = (ImageButton) bannerView.findViewById(R.id.adOpen);
	    // The open and link buttons are optional in the layouts, so they get listeners only when
	    // they are found.
	    if (ibtnOpen!=null) {
	    	ibtnOpen.setOnClickListener(new View.OnClickListener() {
		       	public void onClick(View v) {
		        	showAd(BANNER_OPEN, 0);
		    	}
		    });
	    }
	    
	    ImageButton ibtnUrl = (ImageButton) bannerView.findViewById(R.id.adUrl);
	    if (ibtnUrl!=null) {
	    	ibtnUrl.setOnClickListener(new View.OnClickListener() {
		       	public void onClick(View v) {
		       		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.adhost.example/rmad1.htm"));
		       		startActivity(intent);
				}
		    });
	    }
	    
	    bnFront = (LinearLayout) bannerView.findViewById(R.id.adBnShow);
		bnBack = (LinearLayout) bannerView.findViewById(R.id.adBnHide);
		
		if (type==10) {
			bnAdHost = (LinearLayout) bannerView.findViewById(R.id.adNews);
			bnAdHost.addView(adWhirlNews);
		} else {
			bnAdHost = (LinearLayout) bannerView.findViewById(R.id.adBn);
			bnAdHost.addView(adWhirlNews);
		}
		FrameLayout.LayoutParams lMainParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lMainParam.gravity = Gravity.CENTER_HORIZONTAL;
		lMain.addView(bannerView, lMainParam);
	}
	/**
	 * Whether the message rebuilds the banner (type 10 or 20) or runs the state in show, nBnState
	 * is set to show, so a rebuild then replays that state.
	 */
	void showAd(int show, int type) {
		nBnState = show;
		hdBanner.sendEmptyMessage((type==10 || type==20) ? type : show);
	}	
	
	/**
	 * The value returned here is passed to initJni as its tele argument.
	 */
	public int getTelecomNum() {		
		return 1;
	}
	/**
	 * The game thread may not exist yet, so it is paused only when present; onResume does the same
	 * check.
	 */
	protected void onPause() {
		super.onPause();
		m_snd.pause();
		if (m_view.getThread() != null) m_view.getThread().pause();
    }

    public void onResume() {
        super.onResume();  
		if (m_view.getThread() != null) m_view.getThread().restart();   
		m_snd.resume();
    }

	/**
	 * The default back behaviour is replaced by a confirmation dialog; "yes" clears sounds,
	 * disconnects the network and ends the process, and "no" only closes the dialog.
	 */
	public void onBackPressed() {	
		delay(50);
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage("애플리케이션을\n종료 하시겠습니까?")
			.setCancelable(false)
			.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {	
					 // 사운드 제거
					m_snd.sndClearAll();
					
				// 네트워크 닫기
			    	m_net.Net_DisConnect(0);
			    	
					// 메인종료
                    System.exit(0);					
				}
			}).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		AlertDialog alert = dlg.create();
		alert.setTitle("종료");
		alert.setIcon(R.drawable.icon);
	    alert.show();
	}

    
    /**
     * These methods are implemented in the lom2-jni library loaded in onCreate.
     */
    public native void initJni(byte[] fname, int tele, int dev);
	public native void eventC(int ev0, int ev1, int ev2);
	public native void startC(int  nWidth, int nHeight);
	public native int runC(short[] pixels);
	public native void netTmpSet(int state);
	public native void netState(int state, int room);
	public native void netRecv(byte[] data);
	public native void inputData(byte[] data);

	/**
	 * Reads a whole asset whose path is given as bytes, sizing the buffer from available(); it
	 * returns null when opening or reading throws, for example for a missing asset.
	 */
	public byte[] getRes(byte[] path_byte){		
		InputStream is;
		byte[] bRet = null;
		AssetManager am = getAssets();
		try {
			is = am.open(new String(path_byte));

			bRet = new byte[is.available()];
			is.read(bRet, 0, bRet.length);
			is.close();
		} catch (Exception e) {
		}
		return bRet;		
	}
	void sndLoad(int se){
		m_snd.loadEffSound(se);		
	}
	void sndPlay(int se,int loop){
		m_snd.StartSound(se,loop);
	}
	void sndStop(int loop){
		m_snd.StopSound(loop);
	}
	void vibStart(int val){
		m_snd.StartVib(val);
	}
	/**
	 * Free space on the data partition is block size times available blocks, capped so the int
	 * cast can't wrap: 4096 × 1,000,000 = 4,096,000,000 becomes 2,147,483,647.
	 */
	public int chkImemory() {        
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();  
        long size = blockSize*availableBlocks;
        if (size>0x7fffffff) size = 0x7fffffff;
        return (int)size;    
    }
	public void netConn(int iPort ){
		m_net.Net_Connect(iPort);   		
	}
	public void netClose() {
		m_net.Net_DisConnect(0);
	}
	public void netSend(byte[] data , int iPort ){
		m_net.Net_SendData(data, iPort);
	}


	/**
	 * Only item and confirm go into the intent; the result comes back under request code 1.
	 */
	public void netBuy(byte[] item, int idx, int flag, int confirm) {
		Intent intent = new Intent(this, SKAPI.class);
	    intent.putExtra("buf", item);
	    intent.putExtra("rtype", confirm);
	    startActivityForResult(intent, 1);
	}
	
	public void inputManager(){
		Intent intent = new Intent(this, InputManager.class);
		startActivityForResult(intent, 2);	
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
        delay(10);
        // Request code 1 is the purchase: OK with data passes the item on and reports
        // netState(3,0); OK without data or a cancel reports netState(3,100); RESULT_FIRST_USER
        // reports netState(5,0).
        if (requestCode == 1) {        			 	
	    	switch(resultCode) {
	    	case RESULT_OK :
	    		if(data != null) {
	    			byte[] item = data.getByteArrayExtra("buf");
	                int type = data.getIntExtra("rtype", 0);
	                // For an rtype above 1, bytes 2 and 3 of the returned item are overwritten
	                // with 0 and the type, so the item must be at least four bytes long.
	                if (type>1) {
	                	item[2] = 0;
	                	item[3] = (byte)type;
	                } 
	                netRecv(item);	                	    	
	                netState(3,0);
	                break;
				}
	    		netState(3,100);
	    		break;
	    	case RESULT_CANCELED :
	    		netState(3,100);	
	            break;
	    	case RESULT_FIRST_USER :
	    		netState(5,0);
	    		break;
	    	}	    	           
        } else if (requestCode == 2) {
        	byte[] txt = null;
    		if(data != null)
    			txt = data.getByteArrayExtra("txt");
        	inputData(txt);
        } 
    }
	
	/**
	 * Returns the line number as bytes, or an empty array when none is known or it is under 10
	 * characters; a leading '+' drops the first three characters and adds a '0' if needed, so
	 * "+441234567890" becomes "01234567890".
	 */
	public byte[] getNumber() {
		byte[] rByte;
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String num = tm.getLine1Number();
		if (num==null || num.length()<10) rByte = "".getBytes();
		else { 
			if (num.charAt(0)=='+') {
				num = num.substring(3);
				if (num.charAt(0)!='0') num = '0'+num;
			}
			rByte = num.getBytes();
		}		
		return rByte;
	}
	 
	/**
	 * Blocks the calling thread, which is the UI thread when it runs from lifecycle and dialog
	 * callbacks; an interrupt just ends the wait early.
	 */
	public void delay(int tm){
		try {
			Thread.sleep(tm);
		} catch (Exception e) {			
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a key-down of DPAD_CENTER is sent to the game view; every key still goes on to the
		// default handling.
		switch(event.getAction()){
		case KeyEvent.ACTION_DOWN:
			switch(event.getKeyCode()) {	    			
	    		case KeyEvent.KEYCODE_DPAD_CENTER :  	    	
	    			m_view.onKeyDn(keyCode, event);
	    			return super.onKeyDown(keyCode, event);
	    	}		
		}
		return super.onKeyDown(keyCode, event);	    	       	
	}
}
