/*
 * Asks the user to confirm a charge, then buys the matching product through a remote purchase
 * service and returns the request buffer with a result code. onCreate picks the product index from
 * the value at offset 4 of the "buf" extra and shows a confirmation dialog; accepting binds the
 * service, and onServiceConnected runs the purchase on a worker thread. That thread encrypts the
 * product ID with a per-call IV, decrypts the returned code into mResultCode, unbinds and posts to
 * mHandler, which shows a message for failures and then calls end(). end() always reports
 * RESULT_OK, and the outcome travels in the "res" extra.
 */
package com.prisario.bp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.prisario.lom2jni.NetWork;
import com.prisario.lom2jni.R;
import com.kt.olleh.manager.purchase.IRemoteInAppPurchaseService;

import java.util.Map;

public class KTAPI extends Activity {
	/**
	 * Result codes decrypted from the service's reply; mHandler turns each non-zero one into a
	 * message.
	 */
	public static final int SUCCESS = 0;
	public static final int INPUT_PARAM_ERROR = 100;
	public static final int USER_ACCREDIT_ERROR = 200;
	public static final int KHUB_ACCOUNT_ERROR = 300;
	public static final int BUY_MAX_LIMIT_ERROR = 400;
	public static final int DAILY_LIMIT_ERROR = 401;
	public static final int MONTHLY_LIMIT_ERROR = 402;
	public static final int NETWORK_ERROR=900;
	public static final int NETWORK_NON_WIFI=901;
	public static final int NOT_OLLEHMARKET_APP=800;
	public static final int ACCOUNT_FAIL=998;
	public static final int GENERAL_ERROR = 999;
    /**
     * Parallel to PID and PID_L: the price at offset 4 of the buffer selects the index, e.g. 1500
     * gives index 3 and "HD_lom2_1500".
     */
    static final int[] Price={100,500,1000,1500,2000,3000,6000,10000,20000,29900};
    static final String[] PID={
    	"HD_lom2_100",
    	"HD_lom2_500",
    	"HD_lom2_1000",
    	"HD_lom2_1500",
    	"HD_lom2_2000",
    	"HD_lom2_3000",
    	"HD_lom2_6000",
    	"HD_lom2_10000",
    	"HD_lom2_20000",
    	"HD_lom2_29900"
    };
    static final String[] PID_L={
    	"LOM2_Lim_100",
    	"LOM2_Lim_500",
    	"LOM2_Lim_1000",
    	"LOM2_Lim_1500",
    	"LOM2_Lim_2000",
    	"LOM2_Lim_3000",
    	"LOM2_Lim_6000",
    	"LOM2_Lim_10000",
    	"LOM2_Lim_20000",
    	"LOM2_Lim_29900"
    };
    private IRemoteInAppPurchaseService billAPI;
    /**
     * Starts as GENERAL_ERROR, which parseInt keeps when the reply text is null or not a number.
     */
    private int mResultCode=GENERAL_ERROR;
    /**
     * True while the service is bound; checked in the worker's finally block so unbindService runs
     * once per bind.
     */
    private boolean bConnect;
    byte[] netIn;
    int rtype;
    /**
     * Stays 0 when no price matches, selecting the first product.
     */
    int idx;

    @Override
    public void onCreate(Bundle b) {
    	super.onCreate(b);
    	// Keeps the screen on while the confirmation dialog and the remote call are pending.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	overridePendingTransition(0, 0);
        netIn=getIntent().getByteArrayExtra("buf");
        rtype=getIntent().getIntExtra("rtype",0);
        int val=NetWork.readShortLeX(netIn,4);
        for(int i=Price.length-1;i>=0;i--) {
        	if(Price[i]==val) {
        		idx=i;
        		break;
        	}
        }
    	setContentView(R.layout.wait);
    	showAsk();
    }
    
    public void showAsk() {
    	AlertDialog.Builder dlg=new AlertDialog.Builder(this);
    	// The prompt shows Price[idx] in won and can't be dismissed without a choice; declining
    	// calls end() with mResultCode still GENERAL_ERROR.
    	dlg.setMessage("결제를 재확인합니다.\n"+Price[idx]+"원(부과세 포함)을 결제하시겠습니까?")
    	.setCancelable(false)
    	.setPositiveButton("예",new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int id) {
    			Connect();
    		}
    	})
    	.setNegativeButton("아니오",new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.cancel();
    			end();
    		}
    	});
    	AlertDialog alert=dlg.create();
        alert.setTitle("결제 확인");
        alert.setIcon(com.google.ads.R.layout.admob_320_50_test );
    	alert.show();
    }
    public void print(String log) {
    }

    public void Connect() {
    	switch(0) {
    	case 0:
    		print("서비스 연결 cash"+idx+"="+Price[idx]+","+PID[idx]);
    		break;
    	case 1:
    		print("서비스 연결 cash"+idx+"="+Price[idx]+","+PID_L[idx]);
    		break;
    	}
		try {
	        // The service is looked up by the interface's class name; bConnect records whether the
	        // bind succeeded so the worker thread can unbind later.
	        bConnect=bindService(
        		new Intent(IRemoteInAppPurchaseService.class.getName()),
        		serviceConn,Context.BIND_AUTO_CREATE
   			);
    	} catch(Exception e) {
    		System.out.println("서비스 연결 실패: "+e);
    	}
    }
    
	private ServiceConnection serviceConn=new ServiceConnection() {
    	@Override
    	public void onServiceConnected(ComponentName className,IBinder service) {
    		print("서비스에 연결되었습니다.");
    		// The remote call runs on a new thread so the main thread is not blocked; its result
    		// reaches the UI through mHandler.
    		billAPI=IRemoteInAppPurchaseService.Stub.asInterface(service);
    		new Thread() {
    			public void run() {
    				print("결제합니다.");
	    			try {
	    				// The current time in milliseconds is the IV and AES is keyed with the
	    				// package name; the same IV is sent alongside the encrypted product ID.
	    				String iv=String.valueOf(System.currentTimeMillis());
	    				AES e=new AES(getPackageName(),iv);
	    				String pid=null;
	    		    	switch(0) {
	    		    	case 0:
	    		    		pid=e.encrypt(PID[idx]);
	    		    		break;
	    		    	case 1:
	    		    		pid=e.encrypt(PID_L[idx]);
	    		    		break;
	    		    	}
	            		Map result=billAPI.purchase(getPackageName(),iv,pid);
	            		print("Result Map : "+result.toString());
	            		// The reply carries its own IV under "iv", which is used to decrypt the
	            		// "result" entry into a numeric code.
	            		String rIV=(String)result.get("iv");
	            		AES d=new AES(getPackageName(),rIV);
	            		String val=d.decrypt((String)result.get("result"));
	            		mResultCode=parseInt(d.decrypt((String)result.get("result")),mResultCode);
	            		print("IV : "+rIV+"Result : "+val);
	    			} catch(Exception e) {
	    				System.out.println("결제 실패: "+e);
	    				// Any exception here, including a null reply or a failing service call,
	    				// becomes ACCOUNT_FAIL.
	    				mResultCode=ACCOUNT_FAIL;
	    			} finally {
	    				// Unbinding and posting run whatever the outcome, so the handler gets one
	    				// message per purchase attempt.
	    				if(bConnect) {
	    					unbindService(serviceConn);
	    					bConnect=false;
	    				}
	    				mHandler.sendMessage(mHandler.obtainMessage());
	    			}
    			}
    		}.start();
    	}
    		
    	@Override
    	public void onServiceDisconnected(ComponentName className) {
    		print("서비스로의 연결이 종료되었습니다.");
    		billAPI=null;
    	}
	};
	
	/**
	 * Created when the activity is constructed, so it handles messages on the main thread and can
	 * show dialogs.
	 */
	private Handler mHandler=new Handler() {
		public void handleMessage(Message msg) {
			String Message="";
			switch(mResultCode) {
			// Success ends at once; every other code shows a message first, and unknown codes fall
			// through to the general one.
			case SUCCESS:
				end();
				return;
			case INPUT_PARAM_ERROR:
				Message="입력 파라미터 오류.";
				break;
			case USER_ACCREDIT_ERROR:
				Message="사용자 인증 오류.";
				break;
			case KHUB_ACCOUNT_ERROR:
				Message="KHUB 과금 오류.";
				break;
			case BUY_MAX_LIMIT_ERROR:
				Message="구매 상한 금액 초과.";
				break;
			case DAILY_LIMIT_ERROR:
				Message="일별 상한 금액 초과.";
				break;
			case MONTHLY_LIMIT_ERROR:
				Message="월별 상한 금액 초과.";
				break;
			case NOT_OLLEHMARKET_APP:
				Message="올레마켓에서 구매하지 않은 어플리케이션입니다.";
				break;
			case NETWORK_ERROR:
				Message="네트워크 접속 오류.";
				break;
			case NETWORK_NON_WIFI:
				Message="Wi-Fi에서는 구매할 수 없습니다.";
				break;				
			case ACCOUNT_FAIL:
				Message="결제를 진행하는 동안 문제가 발생했습니다.";
				break;
			case GENERAL_ERROR:
			default:
				Message="기타 일반적인 오류.";
				break;
			}
            AlertDialog.Builder dialog=new AlertDialog.Builder(KTAPI.this);
            dialog.setMessage(Message);
            dialog.setCancelable(false);
            // Consuming every key stops the back key from closing the dialog, so only the OK
            // button leads to end().
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					return true;
				}
            });
            dialog.setPositiveButton("확인",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    end();
                }
            });
            dialog.create();
            dialog.show();
		}
    };
    /**
     * Back is ignored, so the activity ends only through end() with a result.
     */
    public void onBackPressed() {}
    
    public void end() {
    	Intent resultIntent=new Intent();
    	resultIntent.putExtra("buf", netIn);
    	resultIntent.putExtra("rtype",rtype);
    	// Callers read the outcome from "res"; the result code itself is RESULT_OK in every case.
    	resultIntent.putExtra("res",mResultCode);
    	setResult(RESULT_OK,resultIntent);
    	finish();
    }

    /**
     * Returns the parsed value, or the default for null or non-numeric input; e.g. "401" gives 401
     * and "x" gives the default.
     */
    public static int parseInt(String s,int defaultValue) {
		try { defaultValue=s==null?defaultValue:Integer.parseInt(s); }
		catch(NumberFormatException ignore) { }
		return defaultValue;
	}
}
