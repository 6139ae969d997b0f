/*
 * Buys the product that matches the request buffer's price through the in-app library's activity
 * and returns the buffer with a result code. onCreate hands mInAppListener to init() before
 * calling purchase(), so callbacks have a listener; the product index comes from the value at
 * offset 4 of "buf". Only OnResultPurchase and OnError act: success sets the code to 0, errors
 * leave it at 999, and both paths finish through end(), sometimes after a message dialog.
 */
package com.prisario.bp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.prisario.lom2jni.NetWork;
import com.prisario.lom2jni.R;
import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;

public class KTAPI_New extends KTInAppActivity {
    static final String[] AppID={"8100A95C","8100ABA7"};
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
    
    /**
     * Stays 999 unless OnResultPurchase reports success; OnError never changes it.
     */
    private int mResultCode=999;
    byte[] netIn;
    int rtype;
    int idx;
    
	public void onCreate(Bundle b) {
    	super.onCreate(b);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	overridePendingTransition(0, 0);
    	init(mInAppListener);
        netIn=getIntent().getByteArrayExtra("buf");
        rtype=getIntent().getIntExtra("rtype",0);
        int val=NetWork.readShortLeX(netIn,4);
        // Scanned from the end; idx stays 0 if no price matches.
        for(int i=Price.length-1;i>=0;i--) {
        	if(Price[i]==val) {
        		idx=i;
        		break;
        	}
        }
    	setContentView(R.layout.wait);
    	switch(0) {
    	case 0:
    		purchase(AppID[0],PID[idx]);
    		break;
    	case 1:
    		purchase(AppID[0],PID_L[idx]);
    		break;
    	}
	}
	
	OnInAppListener mInAppListener=new OnInAppListener() {
		@Override
		public void OnResultOLDAPI(String code, String msg) {}

		@Override
		public void OnResultPurchase(String id) {
			mResultCode=0;
			end();
		}

		@Override
		public void OnResultFileURL(String code, String url) {}

		@Override
		public void OnResultAPI(String api, Response data) {}

		@Override
		public void OnError(String errorCode, String msg) {
			String Message="";
			// B007 shows the library's message; I001 and I002 end without a dialog; B009 and B010
			// show the library's message, or a fixed limit-exceeded text when it is empty; any
			// other code shows "오류" followed by the code.
			if(errorCode.equalsIgnoreCase("B007")) {
				Message=msg;
			} else if(errorCode.equalsIgnoreCase("I001")||errorCode.equalsIgnoreCase("I002")) {
				end();
				return;
			} else if(errorCode.equalsIgnoreCase("B009")||errorCode.equalsIgnoreCase("B010")) {
				if(msg.equals(""))
					Message="구매한도를 초과하여 더이상 구매하실 수 없습니다";
				else
					Message=msg;
			} else {
				Message="오류 "+errorCode;
			}
            AlertDialog.Builder dialog=new AlertDialog.Builder(KTAPI_New.this);
            dialog.setMessage(Message);
            dialog.setCancelable(false);
            // Swallowing every key forces the user to press OK, which is what calls end().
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
	
    public void end() {
    	Intent resultIntent=new Intent();
    	resultIntent.putExtra("buf", netIn);
    	resultIntent.putExtra("rtype",rtype);
    	resultIntent.putExtra("res", mResultCode);
    	// RESULT_OK is always set; the outcome is carried by "res".
    	setResult(RESULT_OK,resultIntent);
    	finish();
    }
	
}
