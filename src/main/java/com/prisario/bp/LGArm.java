/*
 * Binds to the remote service named by ArmInterface, asks it to check the first AID entry, and
 * turns any result other than 1 into a blocking alert. runService starts the bind and returns
 * right away. The check itself runs later in ArmInterfaceConnection.onServiceConnected, which
 * unbinds again once it has a result. On a bind failure a fixed message is shown instead. Every
 * dialog from ShowMsg ends the process, so a failed check always stops the app.
 */
package com.prisario.bp;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.KeyEvent;

import com.lgt.arm.ArmInterface;

public class LGArm {
	Context m_act;

	// LG라이브러리
	private String resMsg;
	private ArmInterface armInterface;
	private ArmInterfaceConnection armCon;
	// LG라이브러리를 이용한 휴대폰 상태체크;
	private String[] AID = { "APP_ID_PLACEHOLDER_1", "APP_ID_PLACEHOLDER_2", "APP_ID_PLACEHOLDER_3", "APP_ID_PLACEHOLDER_4", "APP_ID_PLACEHOLDER_5", "APP_ID_PLACEHOLDER_6", "APP_ID_PLACEHOLDER_7" };

	public LGArm(Context context) {
		m_act = context;
	}

	/**
	 * Returns true only when a new bind request is accepted. If armCon is already set, binding is
	 * skipped and the method goes down the failure path.
	 */
	public boolean runService() {
		try {
			if (armCon == null) {
				armCon = new ArmInterfaceConnection();
				Boolean conRes = m_act.bindService(new Intent(ArmInterface.class.getName()), armCon, Context.BIND_AUTO_CREATE);
				if (conRes)
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			releaseService();
		}

		// Reached when bindService returned false, threw, or a connection already existed. A
		// second releaseService after the catch does nothing, because armCon is already null.
		releaseService();

		resMsg = "연동 프로그램이 설치되어 있지 않습니다. 휴대폰 업그레이드를 수행해주세요";
		ShowMsg(resMsg);

		return false;
	}

	/**
	 * Clearing armCon lets a later runService bind again; armInterface is left as it is and is
	 * only cleared by onServiceDisconnected.
	 */
	private void releaseService() {
		if (armCon != null) {
			m_act.unbindService(armCon);
			armCon = null;
		}
	}

	class ArmInterfaceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName name, IBinder boundService) {
			// An existing stub is reused, so a reconnect after onServiceDisconnected builds a
			// fresh one.
			if (armInterface == null) {
				armInterface = ArmInterface.Stub.asInterface(boundService);
			}

			try {

				// result 출력
				int res = armInterface.executeArm(AID[0]);
				// A result of 1 shows nothing and the app carries on; any other code goes to
				// onArmResult, whose dialog exits.
				if (res != 1) {
					onArmResult(res);
				}
				// result 출력 end

			} catch (Exception e) {
				// If the remote call fails, the service is unbound and no dialog appears.
				e.printStackTrace();
				releaseService();
				return;
			}
			releaseService();
		}

		public void onServiceDisconnected(ComponentName name) {
			armInterface = null;
		}
	}

	/*
	 * AID에 대한 callback 처리
	 */
	public void onArmResult(int res) {
		// Each listed result code maps to its own message; any code not listed gets the generic
		// retry text. The message is then shown through ShowMsg.
		switch (res) {
		case 1:
			resMsg = "라이센스 발급이 성공하였습니다(1)";
			break;
		case -268435452:
			resMsg = "사용권한이 확인되지 않았습니다. 휴대폰의 컨텐츠관리자->어플리케이션 메뉴에서 com.lgt.arm을 다시 설치해 주세요(4)";
			break;
		case -268435448:
			resMsg = "사용권한이 확인되지 않았습니다. 다시 시도해 주세요.(8)";
			break;
		case -268435447:
			resMsg = "구매이력이 확인되지 않았습니다. 고객센터(019114)로 문의하세요(9)";
			break;
		case -268435446:
			resMsg = "OZ 스토어 사용권한이 등록되지 않았습니다. 가입 후 이용해주세요(A)";
			break;
		case -268435444:
			resMsg = "사용권한 확인 시간을 초과하였습니다. 다시 시도해주세요(C)";
			break;
		case -268435443:
			resMsg = "어플리케이션의 사용권한이 등록되지 않았습니다. 고객센터(019114)로 문의하세요(D)";
			break;
		case -268435442:
			resMsg = "사용권한을 확인할 수 없습니다. 다시 시도해 주세요 (E)";
			break;
		case -268435439:
			resMsg = "단말의 사용권한을 확인할 수 없습니다.(11)";
			break;
		case -268435438:
			resMsg = "어플리케이션의 사용권한을 확인할 수 없습니다. 고객센터(019114)로 문의하세요(12)";
			break;
		case -268435437:
			resMsg = "서비스 연결이 어렵습니다. 네트워크 설정을 WiFi 또는 3G로 설정하시고 잠시 후 다시 시도해주세요(13)";
			break;
		case -268435436:
			resMsg = "사용권한이 확인되지 않았습니다. 휴대폰의 컨텐츠관리자->어플리케이션 메뉴에서 com.lgt.arm을 다시 설치해 주세요 (14)";
			break;
		default:
			resMsg = "예상치 못한 오류입니다. 다시 시도해 주세요.";
			break;
		}

		ShowMsg(resMsg);
	}

	/**
	 * The dialog cannot be cancelled. Any key press, including back, is consumed and exits, as
	 * does the confirm button. The dialog is built on m_act, so that context must be able to show
	 * dialogs.
	 */
	public void ShowMsg(String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(m_act);
		alert.setTitle("알림");
		alert.setMessage(msg);
		alert.setCancelable(false);
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				System.exit(0);
				return true;
			}
		});
		alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whick) {
				System.exit(0);
			}
		});
		alert.show();
	}
}
