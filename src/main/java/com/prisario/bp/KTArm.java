/*
 * Runs a startup check through KafManager and, on any failure, shows a message that exits the
 * process once the user responds. runService() returns true only when Initialize returns 0; each
 * known negative code gets its own text and any other code a generic one.
 */
package com.prisario.bp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.kaf.KafManager;

public class KTArm {
	/**
	 * Used to build the dialogs, so it must be a context that can show them, such as an Activity.
	 */
	Context m_act;
	
	public KTArm(Context con) {
		m_act=con;
	}
	
	public boolean runService() {
		KafManager km=KafManager.getInstance();
		try {
			int res=km.Initialize(m_act, 1);
			switch(res) {
			case 0:
				return true;
			case -5:
				ShowMsg("초기화가 정상적으로 이루어지지 않았습니다.\n잠시후에 다시 시도해 주십시요.");
				break;
			case -4:
				ShowMsg("KAF가 미 설치되어 있습니다.");
				break;
			case -3:
				ShowMsg("불법 복제된 프로그램입니다.");
				break;
			case -2:
				ShowMsg("USIM을 장착 후 프로그램을 실행 해 주십시오.");
				break;
			case -1:
				ShowMsg("초기화에 실패하였습니다.");
				break;
			default:
				ShowMsg("기타 장애로 진행 할 수 없습니다.");
				break;
			
			}
		} catch(Exception e) {
			// An exception also shows the exit dialog, with empty text, and leads to false.
			ShowMsg("");
		}
		return false;
	}
	public void ShowMsg(String msg) {
		AlertDialog.Builder alert=new AlertDialog.Builder(m_act);
        alert.setTitle("알림");
        alert.setMessage(msg);
        alert.setCancelable(false);
        // Any key press or the OK button calls System.exit(0), so the app never continues past a
        // failed check.
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				System.exit(0);
				return true;
			}
        });
        alert.setPositiveButton("확인",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whick) {
				System.exit(0);
            }
        });
        alert.show();
	}
}
