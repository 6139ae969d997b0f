/*
 * Runs the licence checks of SKArm, KTArm and LGArm under Robolectric. Each test either registers
 * a refusing service for the checker's bind intent or makes that action unbindable, then runs the
 * check and reads the modal dialog it leaves. The return values show whether a check reports that
 * it got under way, and the bound-connection lists show that the connection is released after a
 * refusal.
 */
package com.prisario.bp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.lgt.arm.ArmInterface;
import com.skt.arm.aidl.IArmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stores' licence checks refuse, each with its "알림" dialog. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
	/**
	 * The message LGArm shows when its service cannot be used; both halves of the last test expect
	 * it.
	 */
	static final String LG_NOT_INSTALLED = "연동 프로그램이 설치되어 있지 않습니다. 휴대폰 업그레이드를 수행해주세요";
	Activity act;
	ShadowApplication app;

	@Before
	public void open() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		app = shadowOf(RuntimeEnvironment.getApplication());
	}

	/** The store's licence service, answering binds by the action that is its interface's name. */
	void install(Class<?> service, IBinder stub) {
		// The intent carries only the interface's class name as its action, so any bind by that
		// action receives stub; the component name is arbitrary.
		app.setComponentNameAndServiceForBindServiceForIntent(new Intent(service.getName()), new ComponentName("store", "arm"), stub);
	}

	/** The shown "알림" dialog's message, with its exit button in place (never pressed: it ends the JVM). */
	String shown() {
		// Idles the main looper so that work the check posted, such as showing the dialog, has run
		// before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("알림", shadowOf(dialog).getTitle().toString());
		assertEquals("확인", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void skCheckIsRefused() {
		install(IArmService.class, new com.skt.arm.aidl.RefusingArmService());
		assertTrue(new SKArm(act).runArmService());
		assertEquals("상품 구매내역 확인에 실패하였습니다.\n자세한 사항은 고객센터로 문의 바랍니다.", shown());
		// The check must have unbound after answering, leaving no live connection.
		assertTrue(app.getBoundServiceConnections().isEmpty());
	}

	@Test
	public void skRefusedBindReturnsFalseSilently() {
		// With the action unbindable the bind fails, and the check returns false without showing
		// any dialog.
		app.declareActionUnbindable(IArmService.class.getName());
		assertFalse(new SKArm(act).runArmService());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ktCheckIsRefused() {
		// Nothing is installed for KTArm here, and the check returns false with its not-installed
		// message.
		assertFalse(new KTArm(act).runService());
		assertEquals("KAF가 미 설치되어 있습니다.", shown());
	}

	@Test
	public void lgCheckIsRefused() {
		install(ArmInterface.class, new com.lgt.arm.RefusingArmService());
		assertTrue(new LGArm(act).runService());
		assertEquals("구매이력이 확인되지 않았습니다. 고객센터(019114)로 문의하세요(9)", shown());
		assertTrue(app.getBoundServiceConnections().isEmpty());
	}

	@Test
	public void lgSecondCallOrRefusedBindShowsNotInstalled() {
		install(ArmInterface.class, new com.lgt.arm.RefusingArmService());
		LGArm lg = new LGArm(act);
		assertTrue(lg.runService());
		// A second run on the same LGArm is refused: it returns false, the first run's connection
		// has been unbound, and the not-installed message is read before the looper is idled.
		assertFalse(lg.runService());
		assertEquals(1, app.getUnboundServiceConnections().size());
		assertEquals(LG_NOT_INSTALLED, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		shadowOf(Looper.getMainLooper()).idle();
		// After idling away the first scenario, a new LGArm whose bind is refused gives the same
		// message.
		app.declareActionUnbindable(ArmInterface.class.getName());
		assertFalse(new LGArm(act).runService());
		assertEquals(LG_NOT_INSTALLED, shown());
	}
}
