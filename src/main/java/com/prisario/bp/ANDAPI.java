/*
 * Runs one in-app purchase for the product whose price matches the request buffer from the
 * launching intent, then hands that buffer back as the activity result. onCreate maps the value at
 * offset 4 of "buf" to an index into the parallel Price and PID arrays, rewrites the buffer's
 * leading bytes, sets byte 4 to 1 and sets up the billing service; onStart sends the purchase
 * request once. Results arrive through myPurchaseObserver, registered with ResponseHandler while
 * the activity is started, which ends the activity through close() or onBackPressed(). Byte 4
 * doubles as the outcome flag and becomes 0 only when the purchase state reports PURCHASED.
 */
package com.prisario.bp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.prisario.lom2jni.NetWork;
import com.prisario.lom2jni.R;

import java.util.Locale;

public class ANDAPI extends Activity {
    private static final String TAG = "ANDAPI";
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    /**
     * Ids passed to showDialog and matched in onCreateDialog.
     */
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

    private myPurchaseObserver        mPurchaseObserver;
    private BillingService			  mBillingService;
    private Handler mHandler;
    /**
     * Set on the first onStart so the purchase is requested only once, although onStart runs again
     * each time the activity returns to the foreground.
     */
    boolean bState;
    /**
     * Parallel to PID: Price[i] is the value that must appear at offset 4 of the incoming buffer
     * to buy PID[i]; e.g. 3000 selects "lom2_item_2.99" at index 2.
     */
    static final int[] Price={1000,2000,3000,6000,10000,20000,30000};
    static final String[] PID=
		{
			"lom2_item_0.99",
			"lom2_item_1.99",
			"lom2_item_2.99",
			"lom2_item_5.99",
			"lom2_item_9.99",
			"lom2_item_19.99",
			"lom2_item_29.99"
		};
    /**
     * Request buffer from the launching intent; close() returns it with byte 4 holding the
     * outcome.
     */
    byte[] netIn;
    int rtype;
    /**
     * Index into Price and PID; stays 0 when no price matches, so the first product is requested.
     */
    int idx;
    
    @Override
    public void onBackPressed() {
    	// Result code 1 with no data tells the caller the purchase was abandoned; the buffer is
    	// not returned.
    	setResult(1);		
    	finish();
    }

    public void close() {
    	Intent resultIntent=new Intent();
    	resultIntent.putExtra("buf", netIn);
    	resultIntent.putExtra("rtype", rtype);
    	// Byte 4 is 0 only after onPurchaseStateChange saw PURCHASED; otherwise it is still the 1
    	// written in onCreate, and the caller gets code 1 together with the buffer.
    	setResult((netIn[4]==0)?RESULT_OK:1,resultIntent);
    	finish();
    }

    @Override
    public void onCreate(Bundle b) {
    	super.onCreate(b);
    	setContentView(R.layout.wait);
    	overridePendingTransition(0, 0);
        netIn=getIntent().getByteArrayExtra("buf");
        rtype=getIntent().getIntExtra("rtype",0);
        // Scans from the last entry, so the highest index wins if a price appeared twice.
        int val=NetWork.readShortLeX(netIn,4);
        for(int i=Price.length-1;i>=0;i--) {
        	if(Price[i]==val) {
        		idx=i;
        		break;
        	}
        }
        // The buffer is rewritten only after the price has been read, since byte 4 is overwritten
        // with 1 to mean "not yet purchased".
        NetWork.short_ByteP(5,netIn,0);
        NetWork.short_ByteP(2102,netIn,2);
        netIn[4]=1;
        
        bState=false;
        mHandler=new Handler();
        mPurchaseObserver=new myPurchaseObserver(mHandler);
        mBillingService=new BillingService();
        mBillingService.setContext(this);
        // Registered here as well as in onStart so the observer is in place before
        // checkBillingSupported runs.
        ResponseHandler.register(mPurchaseObserver);
        // A false return shows the cannot-connect dialog, whose buttons finish the activity.
        if(!mBillingService.checkBillingSupported()) {
        	showDialog(DIALOG_CANNOT_CONNECT_ID);
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Registered again on every start because onStop unregisters it.
        ResponseHandler.register(mPurchaseObserver);        
        if(!bState) {
        	bState=true;
            // The developer payload is "dest" plus the index, e.g. "dest2"; a false return shows
            // the not-supported dialog.
            if(!mBillingService.requestPurchase(PID[idx],"dest"+idx)) {
            	showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	ResponseHandler.unregister(mPurchaseObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing service connection once the activity is gone.
        mBillingService.unbind();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_CANNOT_CONNECT_ID:
            	dialog=createDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
                break;
            case DIALOG_BILLING_NOT_SUPPORTED_ID:
            	dialog=createDialog(R.string.billing_not_supported_title,R.string.billing_not_supported_message);
                break;
            default:
                dialog=null;
        }
        return dialog;
    }

    private Dialog createDialog(int titleId, int messageId) {
        // The help link is localized before parsing; both buttons finish the activity, and the
        // negative one first opens that link in a viewer.
        String helpUrl=replaceLanguageAndRegion(getString(R.string.help_url));
        Log.i(TAG,helpUrl);
        final Uri helpUri=Uri.parse(helpUrl);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning).setMessage(messageId)
	        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                finish();
	            }
	        }).setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                Intent intent = new Intent(Intent.ACTION_VIEW, helpUri); 
	                startActivity(intent);
	                finish();
	            }
	        });
        return builder.create();
    }
    private String replaceLanguageAndRegion(String str) {
        // Placeholders get the lower-cased default locale, e.g. "/%lang%/%region%" becomes
        // "/en/us" for en_US; a string with neither placeholder is returned as is.
        if (str.contains("%lang%") || str.contains("%region%")) {
            Locale loc = Locale.getDefault();
            str = str.replace("%lang%", loc.getLanguage().toLowerCase());
            str = str.replace("%region%", loc.getCountry().toLowerCase());
        }
        return str;
    }
    private class myPurchaseObserver extends PurchaseObserver {
        public myPurchaseObserver(Handler handler) {
            super(ANDAPI.this,handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            Log.i(TAG,"supported: "+supported);
            // Only the unsupported case needs handling; when supported, the request from onStart
            // goes ahead.
            if(!supported) {
            	showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            Log.i(TAG,"onPurchaseStateChange() itemId: "+itemId+" "+purchaseState);
            // Any state change ends the activity; only PURCHASED clears byte 4, so close() reports
            // success.
            if(purchaseState==Consts.PurchaseState.PURCHASED) {
            	netIn[4]=0;
            }
            close();
        }
        
        @Override 
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,Consts.ResponseCode responseCode) {
            Log.d(TAG, request.mProductId+": "+responseCode);
            // RESULT_OK only means the request was accepted, and the activity waits for
            // onPurchaseStateChange. Cancellation returns code 1 without data; any other code
            // returns the buffer with byte 4 still 1.
            if(responseCode==Consts.ResponseCode.RESULT_OK) {
                Log.i(TAG,"purchase was successfully sent to server");
            } else if(responseCode==Consts.ResponseCode.RESULT_USER_CANCELED) {
                Log.i(TAG,"user canceled purchase");
                onBackPressed();
            } else {
                Log.i(TAG,"purchase failed");
                close();
            }
        }

        @Override 
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,Consts.ResponseCode responseCode) {
            // Restore responses are only logged and do not end the activity.
            if(responseCode==Consts.ResponseCode.RESULT_OK) {
                Log.d(TAG,"completed RestoreTransactions request");
            } else {
                Log.d(TAG, "RestoreTransactions error: "+responseCode);
            }
        }
    }

}
