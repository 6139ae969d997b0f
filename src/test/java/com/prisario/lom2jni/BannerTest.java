/*
 * Checks the banner that RecordingGame places over the game: its close and open buttons, hiding
 * and showing through showAd, rebuilding it as another layout, and its link button. Each action is
 * followed by settle, which advances the main looper's clock two seconds so that whatever the
 * action posted within that time has run.
 */
package com.prisario.lom2jni;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The banner over the game. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	RecordingGame game;

	@Before
	public void launch() {
		game = Robolectric.buildActivity(RecordingGame.class).setup().get();
	}

	void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	View find(int id) {
		return game.bannerView.findViewById(id);
	}

	@Test
	public void closeAndOpenSlideTheBanner() {
		// At launch the banner sits in lMain, with the ad view inside its adNews container.
		assertSame(game.lMain, game.bannerView.getParent());
		assertSame(find(R.id.adNews), game.adWhirlNews.getParent());

		find(R.id.adClose).performClick();
		settle();
		assertEquals(View.GONE, game.bnFront.getVisibility());
		assertEquals(View.VISIBLE, game.bnBack.getVisibility());

		find(R.id.adOpen).performClick();
		settle();
		assertEquals(View.VISIBLE, game.bnFront.getVisibility());
		assertEquals(View.GONE, game.bnBack.getVisibility());
		// Reopening also returns the front panel's scroll position to 0.
		assertEquals(0, game.bnFront.getScrollY());
	}

	@Test
	public void hideAndShowToggleTheBanner() {
		game.showAd(lom2jni.BANNER_HIDE, 0);
		settle();
		assertEquals(View.GONE, game.bannerView.getVisibility());
		game.showAd(lom2jni.BANNER_SHOW, 0);
		settle();
		assertEquals(View.VISIBLE, game.bannerView.getVisibility());
	}

	@Test
	public void typeTwentyRebuildsTheAdBannerInTheSameState() {
		View news = game.bannerView;
		// Type 20 replaces the banner view. The old one is detached, the new one holds adBn with
		// the ad view moved into it, and the hidden state passed in is kept.
		game.showAd(lom2jni.BANNER_HIDE, 20);
		settle();
		assertNotSame(news, game.bannerView);
		assertNull(news.getParent());
		assertNotNull(find(R.id.adBn));
		assertSame(find(R.id.adBn), game.adWhirlNews.getParent());
		assertEquals(View.GONE, game.bannerView.getVisibility());
		assertEquals(lom2jni.BANNER_HIDE, game.nBnState);
	}

	@Test
	public void theUrlButtonOpensTheAdPage() {
		// The link button starts an ACTION_VIEW intent for the ad page.
		find(R.id.adUrl).performClick();
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://m.adhost.example/rmad1.htm", page.getDataString());
	}
}
