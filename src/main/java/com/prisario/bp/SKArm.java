/*
 * Binds to IArmService, runs executeArm with SKAPI.AppID[0] once connected, picks a message for
 * the result, and unbinds. Unless the result is 1, it shows a dialog that ends the process.
 * runArmService returns true only when a fresh bind is accepted. When binding fails, it unbinds
 * and returns false without showing anything.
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

import com.skt.arm.aidl.IArmService;

public class SKArm {
	Context m_act;

	// SK라이브러리를 이용한 휴대폰 상태체크;
	private IArmService service;
	private ArmServiceConnection armCon;
	public SKArm(Context context) {
		m_act = context;
	}

	public boolean runArmService() {
		try {
			if (armCon == null) {
				armCon = new ArmServiceConnection();
				boolean conRes = m_act.bindService(new Intent(IArmService.class.getName()), armCon, Context.BIND_AUTO_CREATE);
				if (conRes)
					return true;
			}
		} catch (Exception e) {
		}

		releaseService();

		return false;
	}

	private void releaseService() {
		if (armCon != null) {
			m_act.unbindService(armCon);
			armCon = null;
			// service is cleared too, so the next connection builds a new stub from its binder.
			service = null;
		}
	}

	class ArmServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName name, IBinder boundService) {
			// res starts at 0 with a generic message. If executeArm throws, res stays 0, and the
			// generic text is shown after unbinding.
			int res = 0;
			String msg = "오류가 발생하였습니다.\n잠시후에 다시 시도해 주십시요.";
			if (service == null) {
				service = IArmService.Stub.asInterface(boundService);
			}
			try {
				res = service.executeArm(SKAPI.AppID[0]);
				switch (res) {
				case 1:
					// 성공
					break;
				// These four codes all get the same temporary-failure message.
				case -268435452:
				case -268435448:
				case -268435444:
				case -268435442:
					msg = "일시적인 장애로 라이선스 발급에 실패하였습니다.\n잠시후에 다시 시도해 주십시요.";
					break;
				case -268435447:
					msg = "상품 구매내역 확인에 실패하였습니다.\n자세한 사항은 고객센터로 문의 바랍니다.";
					break;
				case -268435446:
					msg = "Tstore 미가입된 단말입니다.\n가입 후 이용해 주시기 바랍니다.";
					break;
				case -268435443:
					msg = "어플리케이션의 라이선스 정보 확인이 불가능합니다.\n자세한 사항은 고객센터로 문의 바랍니다.";
					break;
				case -268435438:
					msg = "어플리케이션의 정보 확인이 불가능합니다.\n자세한 사항은 고객센터로 문의 바랍니다.";
					break;
				case -268435439:
					msg = "핸드폰 번호를 확인할 수 없습니다.\nUSIM 장착여부 확인 및 USIM 잠금이 된 경우 해제를 해주시기 바랍니다.";
					break;
				case -268435437:
					msg = "핸드폰에서 데이타통신(3G, WIFI)이 되고 있지 않습니다.\n핸드폰의 데이터 통신 설정부분을 확인 후 재실행 해 주십시요.";
					break;
				case -268435436:
					msg = "Tstore 전용 프로그램이 설치 되어 있지 않습니다.\nTstore 전용 프로그램을 설치하신 후 재실행 해 주십시요.";
					break;
				default:
					msg = "기타 장애로 진행 할 수 없습니다.\n잠시후에 다시 시도해 주십시요.";
					break;
				}
			} catch (Exception e) {
				releaseService();
			}
			// When the catch has already run, this call finds armCon null and does nothing.
			releaseService();

			// 성공이 아닐경우, 메세지를 출력, 성공시 앱 진행
			if (res != 1) {
				ShowMsg(msg);
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	}

	/**
	 * The dialog cannot be cancelled. Any key or the confirm button exits the process, so the app
	 * never resumes after a failed check.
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
