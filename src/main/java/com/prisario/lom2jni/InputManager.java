/*
 * Reads a short name from an edit field, checks it, and returns it to the calling activity as
 * KSC5601-encoded bytes under the extra "txt". Typing is limited by a 7-character length filter
 * and by filterId. Pressing Enter runs the checks in onEditorAction, which either shows a dialog
 * or copies the bytes into inData and finishes through onBackPressed. The back key takes the same
 * path, so the result carries whatever inData holds at that moment.
 */
package com.prisario.lom2jni;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

public class InputManager extends Activity implements TextView.OnEditorActionListener {
    EditText edittxt;

    final int MIN_TXTLEN = 2; // 한글 최소 문자열 길이
    final int MAX_TXTLEN = 7; // 한글 최대 문자열 길이
    
    /**
     * Result buffer sent back as "txt"; 16 bytes covers the 7-character maximum at two bytes per
     * Hangul syllable (14 bytes).
     */
    byte[] inData = new byte[16];
    
    @Override
    public void onBackPressed() {
    	// 입력된 문자열 전달
    	Intent data = new Intent();
    	data.putExtra("txt", inData); 
        setResult(RESULT_OK, data);
 
        finish();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.input);
        
		InputFilter[] filters = new InputFilter[2];
		filters[0] = new InputFilter.LengthFilter(MAX_TXTLEN); // 최대 문자열 길이 필터 1
		filters[1] = filterId; // 영문+한글 모두 사용 가능 필터 2
		edittxt = (EditText)findViewById(R.id.editText1);
		edittxt.setFilters(filters);
		edittxt.setOnEditorActionListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch(v.getId()){
			case R.id.editText1: {
				if(event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
					byte[] in = null;
			       	String str = edittxt.getText().toString();
			       	// Length is counted in chars before encoding, so "가나" passes with 2 even
			       	// though it becomes 4 bytes.
			       	if(str.length() < MIN_TXTLEN ){
			       		showDialog("최소 2자이상 입력하세요.");
			       		break;
			       	}
        			try {
        				in = str.getBytes("KSC5601");
        			} catch (Exception e) {
        			}
			       	if(chkHangle(in) == false){ // 한글 체크
			       		showDialog("완성형 한글만 입력 가능합니다.");
			       		break;
			       	}
			       	// Bytes 48–57 are ASCII '0'–'9'; Hangul lead bytes are 0x80 or above, so only
			       	// a leading digit is caught here.
			       	if(in[0] >= 48 && in[0] <= 57){ // 첫글자리 숫자 체크
			       		showDialog("첫자리에는 숫자 사용이 불가합니다.");
			       		break;
			       	}
			       	
					System.arraycopy(in, 0, inData, 0, in.length);
		    		onBackPressed(); // 입력 종료
			       	break;
    			}
			}
		}
		return false;
	}
	
	/**
	 * Skips ASCII bytes and treats each byte with the high bit set as the first of a two-byte
	 * pair, then steps past the pair. A pair passes only with lead 0xB0–0xC8 and trail 0xA1–0xFE,
	 * the KS X 1001 precomposed-syllable block. Example: 가 is 0xB0 0xA1 and passes; ㄱ is 0xA4 0xA1
	 * and fails.
	 */
	public boolean chkHangle(byte[] str)
	{
		for(int i=0;i<str.length; i++) {
			if((str[i] & 0x80) != 0) {
		    	int han1 = str[i] & 0xff;
		    	int han2 = str[i+1] & 0xff;
		    	
		    	if(han1 == 0xa4) {		// 자모 또는 각종 특수문자
		    		return false;
		    	}
		    	else if( (han1 < 0xb0 || han1 > 0xc8) ||
		    	    		 (han2 < 0xa1 || han2 > 0xfe)) {// 완성형에 없는 문자
		    	    return false;
		    	}
		    	
		    	i++;
		    }
		}
		return true;
	}
	
	/**
	 * Returning "" drops the inserted text and null keeps it; the regex tests the whole source, so
	 * a paste holding any other character is dropped entirely.
	 */
	public InputFilter filterId = new InputFilter() { // 한글 + 알파벳 + 숫자
		public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
			Pattern ps = Pattern.compile("^[ㄱ-ㅎ가-힣a-zA-Z0-9]+$");
			if (!ps.matcher(source).matches()) {
				return "";
			}
			return null;
		}
	};
        
	public InputFilter filterAlphaNum = new InputFilter() { // 알파벳 + 숫자
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$");
			if (!ps.matcher(source).matches()) {
				return "";
			}
			return null;
		}
	};
	
	public InputFilter filterKor = new InputFilter() { // 한글
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			Pattern ps = Pattern.compile("^[ㄱ-ㅎ가-힣]+$");
			if (!ps.matcher(source).matches()) {
				return "";
			}
			return null;
		}
	};
	
	/* 팝업창 */
	private AlertDialog showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("알림").setMessage(msg).setCancelable(false)
    		   .setNeutralButton("확인", new DialogInterface.OnClickListener() {
    		       public void onClick(DialogInterface dialog, int id) {
    		    	   dialog.dismiss();
    		       }
    		  });
		return builder.show();
	}
}
