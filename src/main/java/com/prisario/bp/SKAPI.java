/*
 * Takes a request buffer ("buf") and a type ("rtype") from the launching intent, reads a short
 * amount at offset 4, and opens the purchase dialog for the product at that amount's index in
 * Price. When the IAP library queries the item, mClientListener sends the buffer to the server set
 * in IAPLibSetting. It keeps the reply in netOut and allows the purchase only if the reply's byte
 * 4 is zero. On completion the reply and rtype go back to the caller with RESULT_OK. Cancels,
 * dialog errors and the back key finish with result 1.
 */
package com.prisario.bp;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.prisario.lom2jni.NetWork;

public class SKAPI extends IAPActivity
{
	/**
	 * The server address comes from the system property "lom2.server", with a fixed fallback, and
	 * is passed to IAPLibSetting together with SERVER_PORT.
	 */
	static final String SERVER_IP = System.getProperty("lom2.server", "203.0.113.10");
	static final int SERVER_PORT = 9030;
	// 금액(캐시)
	static final int[] Price = { 100, 500, 1000, 1500, 2000, 3000, 6000, 10000, 20000, 29900 };
	static final String[] AppID = { "APP_ID_PLACEHOLDER_1", "APP_ID_PLACEHOLDER_2", "APP_ID_PLACEHOLDER_3", "APP_ID_PLACEHOLDER_4" };
	/**
	 * PID, PID_L, PID_AD and PID_NATE each have 10 entries, parallel to the 10 Price values; index
	 * i is the product for Price[i].
	 */
	static final String[] PID = { "0900125667", "0900125669", "0900125670", "0900125671", "0900125673", "0900125674", "0900237324", "0900237301", "0900237302", "0900237323" };
	static final String[] PID_L = { "0900125678", "0900125679", "0900125700", "0900125701", "0900125702", "0900125703", "0900237333", "0900237330", "0900237331", "0900237332" };
	static final String[] PID_AD = { "0900299822", "0900299843", "0900299844", "0900299845", "0900299846", "0900299847", "0900299851", "0900299848", "0900299849", "0900299850" };

	/** 네이트용 */
	static final String[] PID_NATE = { "9000542293", "9000542295", "9000542296", "9000542297", "9000542298", "9000542300", "9000542302", "9000542304", "9000542306", "9000542307" };

	byte[] netOut, netIn;

	final int SC_CASH_BUY = 2102, SC_CASH_GIFT = 2202;

	/**
	 * Read from the intent with a default of 0 and handed back unchanged in the success result.
	 */
	int rtype;

	@Override
	public void onBackPressed()
	{
		print("#back");
		back();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		overridePendingTransition(0, 0);

		IAPLibSetting setting = new IAPLibSetting();
		setting.AppID = AppID[0];
		setting.BP_IP = SERVER_IP;
		setting.BP_Port = SERVER_PORT;
		setting.ClientListener = mClientListener;
		// The library is set up before popPurchaseDlg runs below, and mClientListener receives its
		// callbacks.
		IAPLibInit(setting);

		netIn = getIntent().getByteArrayExtra("buf");
		rtype = getIntent().getIntExtra("rtype", 0);

		// Example: a value of 1500 makes the loop scan down from index 9 and stop at i = 3, so
		// PID[3] is offered.
		int val = NetWork.readShortLeX(netIn, 4);
		int i;
		for (i = Price.length - 1; i >= 0; i--)
			if (Price[i] == val) break;

		// An amount not found in Price leaves i at -1, so the activity finishes through back()
		// without a purchase.
		if (i < 0)
		{
			back();
		}
		else
		{
			// tel is 0 here, so the PID table is used; the other cases take the same index from
			// PID_L, PID_AD or PID_NATE.
			int tel = 0;

			switch (tel)
			{
			case 0:
				print("cash" + i + "=" + Price[i] + "," + PID[i]);
				popPurchaseDlg(PID[i]);
				break;
			case 1:
				print("cash" + i + "=" + Price[i] + "," + PID_L[i]);
				popPurchaseDlg(PID_L[i]);
				break;
			case 2:
				print("cash" + i + "=" + Price[i] + "," + PID_AD[i]);
				popPurchaseDlg(PID_AD[i]);
				break;
			case 3:
				print("cash" + i + "=" + Price[i] + "," + PID_NATE[i]);
				popPurchaseDlg(PID_NATE[i]);
				break;
			}
		}
	}

	/**
	 * Result 1 equals Activity.RESULT_FIRST_USER; cancel() below sets 0, which is RESULT_CANCELED.
	 */
	public void back()
	{
		setResult(1);
		finish();
	}

	public void cancel()
	{
		setResult(0);
		finish();
	}

	/**
	 * The body is empty, so every print call in this class does nothing.
	 */
	public void print(String log)
	{
	}

	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener()
	{
		/** BP 서버에 요청을 보내고, 응답 코드와 결과값으로 구매 진행 여부를 정한다 */
		public Boolean onItemQueryComplete()
		{
			print("#1");
			Boolean bReturn = false;

			netOut = sendBPData(netIn);
			// The reply's code sits at offset 2. Codes 2100 and 2102 are rewritten in place to
			// SC_CASH_BUY, then fall through to the status check shared with 2202. Any other code
			// returns false.
			int idx = NetWork.readShortLeX(netOut, 2);
			switch (idx)
			{
			default:
				break;

			case 2100:
			case 2102:
				NetWork.short_ByteP(SC_CASH_BUY, netOut, 2);
				// falls through
			case 2202:
				if (netOut[4] == 0) bReturn = true;
				break;
			}

			return bReturn;
		}

		public void onItemPurchaseComplete()
		{
			print("#2=ok");


				// netOut is the server reply saved during the query step, including any code
				// rewrite, so the caller receives that reply and not the original request.
				Intent intent = new Intent();
				intent.putExtra("buf", netOut);
				intent.putExtra("rtype", rtype);
				setResult(RESULT_OK, intent);
				finish();

		}

		public void onWholeQuery(ItemAuth[] items)
		{
			print("#3");
		}

		public void onItemUseQuery(ItemUse item)
		{
			print("#4");
		}

		public void onItemAuthInfo(ItemAuthInfo itemAuth)
		{
			print("#5");
		}

		// Dialog errors and cancels finish through back() with result 1, while onError only logs.
		public void onDlgError()
		{
			print("#6");
			back();
		}

		public void onDlgPurchaseCancel()
		{
			print("#7");
			back();
		}

		public void onDlgAutoPurchaseInfoCancel()
		{
		}

		public void onJuminNumberDlgCancel()
		{
			print("#9");
			back();
		}

		public void onJoinDialogCancel()
		{
		}

		public void onPurchaseDismiss()
		{
		}

		@Override
		public void onError(int errorCode, int detail)
		{
			print("#err=" + errorCode + "(" + detail + ")");
		}
	};

}
