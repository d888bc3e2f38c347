/*
 * Drives the about screen as a player would, starting the app first so the sounds and preferences
 * exist. The back button must open the menu, the two link buttons must only play the click sound,
 * and the chopper and the scrolling credits must stop once the screen has been restarted and
 * closed.
 */
package com.oblatro.english.lite.warship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class AboutUsActivityTest extends AppTest {
	@Test
	public void backReturnsToTheMenu() {
		startApp();
		AboutUsActivity about = open(AboutUsActivity.class);
		click(about, R.id.btnAboutUsBack);
		nextScreen(about, MenuActivity.class);
	}

	@Test
	public void moreGamesAndContactUsPlayTheClickAndStay() throws Exception {
		// Each button gets a newly started app and screen, so the click player is checked from
		// PREPARED each time.
		for (int button : new int[] { R.id.btnAboutusMoreGames, R.id.btnAboutusContactUs }) {
			startApp();
			AboutUsActivity about = open(AboutUsActivity.class);
			ShadowMediaPlayer click = shadowOf(player("mClick"));
			assertEquals(ShadowMediaPlayer.State.PREPARED, click.getState());
			click(about, button);
			assertEquals(ShadowMediaPlayer.State.STARTED, click.getState());
			assertNull(shadowOf(about).getNextStartedActivity());
		}
	}

	@Test
	public void chopperAndCreditsStopWithTheScreenAfterARestart() {
		startApp();
		View credits = assertChopperStopsAfterARestart(AboutUsActivity.class, R.id.imgAboutUsChopper).findViewById(R.id.imgAboutCreditTxt);
		int scrolled = credits.getScrollY();
		// The credits may not scroll any further once the screen is closed.
		settle(400);
		assertEquals(scrolled, credits.getScrollY());
	}
}
