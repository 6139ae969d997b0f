/*
 * Calls RecordingGame's engine-facing methods directly against Robolectric's shadows of assets,
 * storage statistics and the telephony line number.
 */
package com.prisario.lom2jni;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The engine's file and device calls. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
	RecordingGame game;

	@Before
	public void launch() {
		game = Robolectric.buildActivity(RecordingGame.class).setup().get();
	}

	@Test
	public void getResGivesAssetBytesOrNull() {
		assertArrayEquals("map".getBytes(), game.getRes("data/map.bin".getBytes()));
		assertNull(game.getRes("data/none.bin".getBytes()));
	}

	@Test
	public void chkImemoryClampsFreeBytesToInt() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1000, 1000);
		// Free bytes are free blocks times ShadowStatFs.BLOCK_SIZE. With a million free blocks the
		// product passes Integer.MAX_VALUE, and chkImemory returns that maximum instead.
		assertEquals(1000 * ShadowStatFs.BLOCK_SIZE, game.chkImemory());
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1000000, 1000000);
		assertEquals(Integer.MAX_VALUE, game.chkImemory());
	}

	@Test
	public void getNumberNormalisesThePhoneNumber() {
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		// getNumber drops +82 and puts a 0 in front only if the rest lacks one: "+821012345678"
		// gives "01012345678", while "+820101234567" gives "0101234567". A short or null number
		// gives an empty result.
		String[][] cases = { { "+821012345678", "01012345678" }, { "+820101234567", "0101234567" },
				{ "01012345678", "01012345678" }, { "010123", "" }, { null, "" } };
		for (String[] c : cases) {
			shadowOf(tm).setLine1Number(c[0]);
			assertEquals(c[1], new String(game.getNumber()));
		}
	}
}
