/*
 * Opens the level select screen for a chosen set. Checks the level counter, the best scores shown
 * for each mode, the mode alert that play opens and the start of the game, and that the chopper
 * animation ends with the screen.
 */
package com.oblatro.english.lite.warship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.oblatro.english.lite.warship.common.GameSettings;
import com.oblatro.english.lite.warship.util.LevelsInfo;
import com.oblatro.english.lite.warship.util.SaveSettingsScores;

import org.junit.Test;

public class SelectLevelActivityTest extends AppTest {
	private SelectLevelActivity openSet(int difficulty) {
		startApp();
		GameSettings.selectedDifficulty = difficulty;
		return open(SelectLevelActivity.class);
	}

	private static String level(SelectLevelActivity select) {
		// Tens digit then ones digit, so level 2 reads "02".
		return text(select, R.id.txtSelLevel2Digit) + text(select, R.id.txtSelLevel1Digit);
	}

	@Test
	public void arrowsMoveTheLevelWithinOneToTwenty() {
		SelectLevelActivity select = openSet(LevelsInfo.LEVEL_EASY);
		assertEquals("01", level(select));
		click(select, R.id.btnSelLevelDwn1);
		assertEquals("01", level(select));
		click(select, R.id.btnSelLevelUp1);
		assertEquals("02", level(select));
		// Up2 adds ten, so 2 becomes 12; a second press would give 22, past 20, so it is refused.
		click(select, R.id.btnSelLevelUp2);
		assertEquals("12", level(select));
		click(select, R.id.btnSelLevelUp2);
		assertEquals("12", level(select));
		click(select, R.id.btnSelLevelDwn1);
		click(select, R.id.btnSelLevelDwn1);
		// Down twice gives 10, then up ten gives 20; one more up would pass 20 and is refused.
		click(select, R.id.btnSelLevelUp2);
		assertEquals("20", level(select));
		click(select, R.id.btnSelLevelUp1);
		assertEquals("20", level(select));
		click(select, R.id.btnSelLevelDwn2);
		click(select, R.id.btnSelLevelDwn2);
		assertEquals("10", level(select));
	}

	@Test
	public void showsTheBestScoresOfTheLevelInEachMode() {
		// Medium level 2 gets 15 moves in 75 seconds in relax mode and 9 moves in 40 seconds in
		// challenge mode. Level 1 has no scores, so it shows 0 and 00:00.
		startApp();
		SaveSettingsScores.saveScoreMoves(LevelsInfo.RELAX_MODE, 2, LevelsInfo.LEVEL_MEDIUM, 15, 75);
		SaveSettingsScores.saveScoreMoves(LevelsInfo.CHALLENGE_MODE, 2, LevelsInfo.LEVEL_MEDIUM, 9, 40);
		SelectLevelActivity select = openSet(LevelsInfo.LEVEL_MEDIUM);
		assertEquals("0", text(select, R.id.txtSelLevelRelaxMoves));
		assertEquals("00:00", text(select, R.id.txtSelLevelRelaxTime));
		click(select, R.id.btnSelLevelUp1);
		assertEquals("15", text(select, R.id.txtSelLevelRelaxMoves));
		// 75 seconds shows as 01:15.
		assertEquals("01:15", text(select, R.id.txtSelLevelRelaxTime));
		assertEquals("9", text(select, R.id.txtSelectLevelChallengeMoves));
		assertEquals("00:40", text(select, R.id.txtSelLevelChallengeTime));
	}

	@Test
	public void playAsksForTheModeAndEachModeStartsTheLevel() throws Exception {
		int[] modes = { R.id.btnSelLevelRelax, R.id.btnSelLevelChallenge };
		for (int mode = 0; mode < modes.length; mode++) {
			// The loop runs two games in one test, so the static game state is reset by hand
			// before each.
			resetHost();
			SelectLevelActivity select = openSet(LevelsInfo.LEVEL_HARD);
			View alert = select.findViewById(R.id.viewSelLevelAlert);
			assertEquals(View.INVISIBLE, alert.getVisibility());
			click(select, R.id.btnSelLevelUp1);
			click(select, R.id.btnSelLevelPlay);
			assertEquals(View.VISIBLE, alert.getVisibility());
			// An offset of 20 means the alert has finished scrolling in.
			waitFor("the mode alert to scroll in", () -> alert.getScrollY() == 20);

			click(select, modes[mode]);
			nextScreen(select, GamePlayActivity.class);
			// The stored mode equals the button's place in modes: relax 0, challenge 1.
			assertEquals(mode, GameSettings.selectedGameMode);
			assertEquals(2, GameSettings.selectedLevel);
			assertNotNull(LevelsInfo.fetchLevelInfo(2, LevelsInfo.LEVEL_HARD));
		}
	}

	@Test
	public void chopperStopsWithTheScreenAfterARestart() {
		startApp();
		assertChopperStopsAfterARestart(SelectLevelActivity.class, R.id.imgSelLevelChopper);
	}
}
