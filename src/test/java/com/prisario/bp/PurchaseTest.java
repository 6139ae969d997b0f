/*
 * Drives each purchase screen end to end. SKAPI talks to a socket server on this machine, KTAPI
 * binds a purchase service given by the test, KTAPI_New follows KTInAppActivity's paid flag, and
 * ANDAPI asks MarketBillingService for an answer set per test. Results are read from the screen's
 * result code and its "res" or "buf" extras or, for SKAPI, from what RecordingGame records once
 * the result is fed back. These classes keep static state, so every test ends by resetting it.
 */
package com.prisario.bp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.feelingk.iap.IAPActivity;
import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.manager.purchase.IRemoteInAppPurchaseService;
import com.kt.olleh.manager.purchase.StandInPurchaseService;
import com.prisario.lom2jni.R;
import com.prisario.lom2jni.NetWorkTest;
import com.prisario.lom2jni.RecordingGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchases through the SK, KT (old and new) and Android Market screens. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/** A request whose price, at offset 4, is 1000. */
	static final byte[] ITEM = { 0, 6, 0, 0, 0x03, (byte) 0xE8 };
	RecordingGame game;
	Activity store;
	/**
	 * Kept so reset can close it and free port 9030 for the next test.
	 */
	ServerSocket server;

	@After
	public void reset() throws Exception {
		// The paid flags and the market answer are static, so without these resets one test's
		// purchase would carry into the next.
		IAPActivity.setPaid(false);
		StandInPurchaseService.setPaid(false);
		KTInAppActivity.setPaid(false);
		MarketBillingService.setAnswer(true, MarketBillingService.RESULT_OK, MarketBillingService.CANCELED);
		if (server != null) server.close();
	}

	static Intent request(Class<?> screen, byte[] item, int rtype) {
		// The item is cloned so that a screen rewriting its buffer cannot change the shared ITEM
		// array.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("buf", item.clone()).putExtra("rtype", rtype);
	}

	/** The SK purchase server on this machine: answers one request with reply, and gives what it was sent. */
	byte[] bp(byte[] reply) throws Exception {
		server = NetWorkTest.serve(9030);
		final byte[] got = new byte[ITEM.length];
		// The thread reads exactly one request of ITEM's length, looping because read may return
		// fewer bytes, and then writes the reply. Its exceptions are swallowed, so closing the
		// server simply ends it.
		new Thread(() -> {
			try (Socket s = server.accept()) {
				InputStream in = s.getInputStream();
				for (int n = 0; n < got.length; ) n += in.read(got, n, got.length - n);
				s.getOutputStream().write(reply);
			} catch (Exception e) {
			}
		}).start();
		// The array fills on the reader thread; callers inspect it only after buyFromSk has waited
		// for the screen to finish.
		return got;
	}

	/** Runs netBuy through SKAPI and back into the game. */
	void buyFromSk(int rtype) throws Exception {
		game = Robolectric.buildActivity(RecordingGame.class).setup().get();
		game.told.clear();
		// netBuy must start SKAPI for a result with request code 1. The test then plays the
		// system's part: it builds SKAPI from that intent, waits until it finishes and returns its
		// result to the game.
		game.netBuy(ITEM.clone(), 0, 0, rtype);
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		store = Robolectric.buildActivity(SKAPI.class, started.intent).setup().get();
		RecordingGame.idleUntil(() -> store.isFinishing());
		shadowOf(game).receiveResult(started.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
	}

	@Test
	public void skPaidPurchaseHandsTheRecodedReplyToTheEngine() throws Exception {
		byte[] sent = bp(new byte[] { 0, 6, 0x08, 0x34, 0, 9 });
		IAPActivity.setPaid(true);
		buyFromSk(1);
		assertArrayEquals(ITEM, sent);
		// The reply's bytes at offsets 2 and 3, 0x08 0x34, reach the engine as 0x08 0x36 with the
		// rest unchanged, and the engine is then told netRecv and state 3.
		assertArrayEquals(new byte[] { 0, 6, 0x08, 0x36, 0, 9 }, game.received);
		assertEquals(Arrays.asList("netRecv", "netState 3 0"), game.told);
	}

	@Test
	public void skUnpaidOrRefusedEndsWithStateFive() throws Exception {
		bp(new byte[] { 0, 6, 0x08, 0x34, 0, 9 });
		buyFromSk(1);
		// Without payment the engine hears only state 5.
		assertEquals(Arrays.asList("netState 5 0"), game.told);
		server.close();
		// Paid this time, but the reply carries 1 at offset 4, which still ends in state 5. The
		// port is free again because the server was closed just before.
		bp(new byte[] { 0, 6, 0x08, 0x34, 1, 9 });
		IAPActivity.setPaid(true);
		buyFromSk(1);
		assertEquals(Arrays.asList("netState 5 0"), game.told);
	}

	@Test
	public void skResultBranches() {
		game = Robolectric.buildActivity(RecordingGame.class).setup().get();
		game.told.clear();
		// With rtype 3 in the result intent, the engine receives the buffer with offsets 2 and 3
		// reading 0 and 3, and is told netRecv and state 3.
		game.onActivityResult(1, Activity.RESULT_OK, request(SKAPI.class, new byte[] { 0, 6, 8, 0x36, 0, 9 }, 3));
		assertArrayEquals(new byte[] { 0, 6, 0, 3, 0, 9 }, game.received);
		game.onActivityResult(1, Activity.RESULT_CANCELED, null);
		// A cancelled result and an OK result with no intent both end as state 3 with 100.
		game.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("netRecv", "netState 3 0", "netState 3 100", "netState 3 100"), game.told);

		// This request, sent with rtype 0, makes SKAPI finish during setup with result code 1,
		// which is Activity.RESULT_FIRST_USER.
		store = Robolectric.buildActivity(SKAPI.class, request(SKAPI.class, new byte[] { 0, 6, 0, 0, 0, 99 }, 0)).setup().get();
		assertTrue(store.isFinishing());
		assertEquals(1, shadowOf(store).getResultCode());
	}

	/** Opens KTAPI with the market's purchase service bound to service, and answers 예. */
	KTAPI buyFromKt(IBinder service) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IRemoteInAppPurchaseService.class.getName()), new ComponentName("kt.market", "purchase"), service);
		KTAPI kt = Robolectric.buildActivity(KTAPI.class, request(KTAPI.class, ITEM, 2)).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("결제 확인", shadowOf(ask).getTitle().toString());
		// The question shows the price of 1000 read from ITEM.
		assertTrue(shadowOf(ask).getMessage().toString().contains("1000원"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the screen finishes or replaces the question with another dialog, because a
		// failed purchase shows a message instead of finishing.
		RecordingGame.idleUntil(() -> kt.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != ask);
		return kt;
	}

	/** Checks the shown message, presses 확인 and gives the "res" that the screen ended with. */
	int confirm(Activity screen, String message) {
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(shown).getMessage().toString());
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// -1 marks a result that has no "res" extra.
		return shadowOf(screen).getResultIntent().getIntExtra("res", -1);
	}

	@Test
	public void ktOldApiBuysThroughTheMarketService() throws Exception {
		// An unpaid StandInPurchaseService leads to KHUB_ACCOUNT_ERROR with its message. Once it
		// is paid, the screen finishes with SUCCESS and shows no message.
		assertEquals(KTAPI.KHUB_ACCOUNT_ERROR, confirm(buyFromKt(new StandInPurchaseService()), "KHUB 과금 오류."));
		StandInPurchaseService.setPaid(true);
		KTAPI kt = buyFromKt(new StandInPurchaseService());
		assertTrue(kt.isFinishing());
		assertEquals(KTAPI.SUCCESS, shadowOf(kt).getResultIntent().getIntExtra("res", -1));
	}

	@Test
	public void ktOldApiNoAndAFailingServiceEnd() throws Exception {
		KTAPI kt = Robolectric.buildActivity(KTAPI.class, request(KTAPI.class, ITEM, 2)).setup().get();
		// Answering no ends with GENERAL_ERROR and leaves no service connection bound.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(kt.isFinishing());
		assertEquals(KTAPI.GENERAL_ERROR, shadowOf(kt).getResultIntent().getIntExtra("res", -1));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());

		// A service whose purchase throws is reported as ACCOUNT_FAIL with the general problem
		// message.
		IRemoteInAppPurchaseService.Stub failing = new IRemoteInAppPurchaseService.Stub() {
			public Map purchase(String pkg, String iv, String pid) {
				throw new IllegalStateException("market down");
			}
		};
		assertEquals(KTAPI.ACCOUNT_FAIL, confirm(buyFromKt(failing), "결제를 진행하는 동안 문제가 발생했습니다."));
	}

	@Test
	public void aesNeedsTheSameKeyAndIv() throws Exception {
		// AES keeps only the first 16 bytes of each string: the key becomes "com.prisario.lom",
		// which "com.prisario.other" already differs from, and the 13-digit IV gets three zero
		// bytes appended, so changing its last digit still changes the cipher text.
		String secret = new AES("com.prisario.lom2jni", "1700000000000").encrypt("HD_lom2_1000");
		assertNotEquals("HD_lom2_1000", secret);
		assertEquals("HD_lom2_1000", new AES("com.prisario.lom2jni", "1700000000000").decrypt(secret));
		assertNotEquals(secret, new AES("com.prisario.lom2jni", "1700000000001").encrypt("HD_lom2_1000"));
		assertNotEquals(secret, new AES("com.prisario.other", "1700000000000").encrypt("HD_lom2_1000"));
	}

	@Test
	public void ktNewSdkAnswersThroughTheListener() throws Exception {
		KTAPI_New kt = Robolectric.buildActivity(KTAPI_New.class, request(KTAPI_New.class, ITEM, 0)).setup().get();
		// While unpaid, the screen shows its failure message and ends with res 999. Once paid, it
		// finishes with res 0 and no dialog.
		RecordingGame.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(999, confirm(kt, "결제가 완료되지 않았습니다."));

		KTInAppActivity.setPaid(true);
		KTAPI_New paid = Robolectric.buildActivity(KTAPI_New.class, request(KTAPI_New.class, ITEM, 0)).setup().get();
		RecordingGame.idleUntil(() -> paid.isFinishing());
		assertEquals(0, shadowOf(paid).getResultIntent().getIntExtra("res", -1));
	}

	@Test
	public void ktNewSdkErrorCodes() {
		// The screen is only created, not started, so each error is fed straight to its listener.
		// B009 has its own message, other codes show the code itself and ignore the second
		// argument, and I002 finishes the screen.
		KTAPI_New kt = Robolectric.buildActivity(KTAPI_New.class, request(KTAPI_New.class, ITEM, 0)).create().get();
		kt.mInAppListener.OnError("B009", "");
		assertEquals(999, confirm(kt, "구매한도를 초과하여 더이상 구매하실 수 없습니다"));
		kt = Robolectric.buildActivity(KTAPI_New.class, request(KTAPI_New.class, ITEM, 0)).create().get();
		kt.mInAppListener.OnError("E100", "ignored");
		assertEquals(999, confirm(kt, "오류 E100"));
		kt = Robolectric.buildActivity(KTAPI_New.class, request(KTAPI_New.class, ITEM, 0)).create().get();
		kt.mInAppListener.OnError("I002", "");
		assertTrue(kt.isFinishing());
	}

	/** Runs ANDAPI against the market's answer and gives the result code. */
	int buyFromMarket(boolean supported, int response, int state) throws Exception {
		// ANDAPI reads these through BillingService, which turns the ints into Consts codes;
		// out-of-range ones become RESULT_ERROR or CANCELED.
		MarketBillingService.setAnswer(supported, response, state);
		store = Robolectric.buildActivity(ANDAPI.class, request(ANDAPI.class, ITEM, 0)).setup().get();
		RecordingGame.idleUntil(() -> store.isFinishing());
		return shadowOf(store).getResultCode();
	}

	@Test
	public void marketPurchaseEndsOkOnlyWhenPurchased() throws Exception {
		assertEquals(1, buyFromMarket(true, MarketBillingService.RESULT_OK, MarketBillingService.CANCELED));
		// A cancelled purchase still returns a buffer: offset 1 becomes 5, offsets 2 and 3 read
		// 0x08 0x36 and offset 4 is 1, while the last byte keeps ITEM's 0xE8.
		assertArrayEquals(new byte[] { 0, 5, 0x08, 0x36, 1, (byte) 0xE8 }, shadowOf(store).getResultIntent().getByteArrayExtra("buf"));
		assertEquals(Activity.RESULT_OK, buyFromMarket(true, MarketBillingService.RESULT_OK, MarketBillingService.PURCHASED));
		// Only RESULT_OK with PURCHASED gives Activity.RESULT_OK, with 0 at offset 4. A user
		// cancel gives 1 whatever the state.
		assertEquals(0, shadowOf(store).getResultIntent().getByteArrayExtra("buf")[4]);
		assertEquals(1, buyFromMarket(true, MarketBillingService.RESULT_USER_CANCELED, MarketBillingService.PURCHASED));
	}

	@Test
	public void unsupportedBillingShowsItsDialog() throws Exception {
		// With billing unsupported, the screen shows the not-supported dialog taken from its
		// string resources.
		buyFromMarket(false, Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE.ordinal(), MarketBillingService.CANCELED);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(store.getString(R.string.billing_not_supported_title), shadowOf(shown).getTitle().toString());
		assertEquals(store.getString(R.string.billing_not_supported_message), shadowOf(shown).getMessage().toString());
		// Guards against the comparison passing only because the resource is empty.
		assertFalse(store.getString(R.string.billing_not_supported_message).isEmpty());
	}
}
