/*
 * Tests name entry as a round trip between the game activity and InputManager under Robolectric.
 * Setup calls the game's inputManager, takes the activity it started for a result, and builds
 * InputManager from that same intent. Robolectric does not hand results back by itself, so tests
 * pass InputManager's result intent to the game with receiveResult, and RecordingGame records what
 * reaches inputData. The enter helper types a name and fires the Enter editor action that submits
 * it.
 */
package com.prisario.lom2jni;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Name entry, from the engine's inputManager() call back to inputData. */
@RunWith(RobolectricTestRunner.class)
public class InputManagerTest {
	RecordingGame game;
	Intent started;
	InputManager input;
	EditText text;

	@Before
	public void open() {
		// setup() runs the game through create, start and resume before inputManager is called.
		game = Robolectric.buildActivity(RecordingGame.class).setup().get();
		game.inputManager();
		// Taking this request removes it from the game's record, and its request code must be 2.
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(2, request.requestCode);
		started = request.intent;
		assertEquals(InputManager.class.getName(), started.getComponent().getClassName());
		// Building from the captured intent gives InputManager whatever extras the game put in it.
		input = Robolectric.buildActivity(InputManager.class, started).setup().get();
		text = (EditText) input.findViewById(R.id.editText1);
	}

	boolean enter(String name) {
		text.setText(name);
		return input.onEditorAction(text, 0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void aValidNameReachesTheEngineAsKsc5601() throws Exception {
		// "가나다ab" is three syllables and two letters, eight bytes in KSC5601, so the buffer must
		// hold those eight bytes and a zero at index 8.
		enter("가나다ab");
		assertTrue(input.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
		shadowOf(game).receiveResult(started, Activity.RESULT_OK, shadowOf(input).getResultIntent());
		assertEquals(16, game.input.length);
		byte[] name = "가나다ab".getBytes("KSC5601");
		assertArrayEquals(name, Arrays.copyOf(game.input, name.length));
		assertEquals(0, game.input[name.length]);
	}

	@Test
	public void badNamesShowTheirMessageAndReturnNothing() {
		// Each row pairs a rejected name (one syllable, leading bare consonants, a leading digit)
		// with the dialog message it must show.
		String[][] cases = { { "가", "최소 2자이상 입력하세요." }, { "ㄱㄴ다", "완성형 한글만 입력 가능합니다." },
				{ "1abc", "첫자리에는 숫자 사용이 불가합니다." } };
		for (String[] c : cases) {
			enter(c[0]);
			// The latest dialog is taken each pass, so each case is checked against the dialog
			// that its own entry raised.
			ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("알림", dialog.getTitle().toString());
			assertEquals(c[1], dialog.getMessage().toString());
			assertFalse(input.isFinishing());
		}
	}

	@Test
	public void theFiltersDropOtherCharactersAndCutAtSeven() {
		// One disallowed character empties the whole text rather than dropping only that
		// character, and the length filter keeps the first seven.
		text.setText("ab!");
		assertEquals("", text.getText().toString());
		text.setText("abcdefghij");
		assertEquals("abcdefg", text.getText().toString());
	}

	@Test
	public void backReturnsWhatInDataHolds() {
		// Back with nothing entered still sets a result, whose buffer is 16 zero bytes.
		input.onBackPressed();
		shadowOf(game).receiveResult(started, Activity.RESULT_OK, shadowOf(input).getResultIntent());
		assertArrayEquals(new byte[16], game.input);
		// input is set only in inputData, so null here means a canceled result hands the engine
		// null.
		game.onActivityResult(2, Activity.RESULT_CANCELED, null);
		assertNull(game.input);
	}
}
