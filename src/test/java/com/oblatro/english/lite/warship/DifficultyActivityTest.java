/*
 * Checks the difficulty screen. Each of the three buttons must store its set in
 * GameSettings.selectedDifficulty and open level select, the back button and the back key must
 * return to the menu, and the chopper animation must end with the screen.
 */
package com.oblatro.english.lite.warship;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.oblatro.english.lite.warship.common.GameSettings;
import com.oblatro.english.lite.warship.util.LevelsInfo;

import org.junit.Test;

public class DifficultyActivityTest extends AppTest {
	@Test
	public void eachSetOpensLevelSelect() {
		startApp();
		int[] buttons = { R.id.btnDiffEasy, R.id.btnDiffMed, R.id.btnDiffHard };
		int[] sets = { LevelsInfo.LEVEL_EASY, LevelsInfo.LEVEL_MEDIUM, LevelsInfo.LEVEL_HARD };
		for (int i = 0; i < buttons.length; i++) {
			// Cleared to -1 first, so the set left by the previous pass cannot satisfy the assert
			// below.
			GameSettings.selectedDifficulty = -1;
			DifficultyActivity difficulty = open(DifficultyActivity.class);
			click(difficulty, buttons[i]);
			nextScreen(difficulty, SelectLevelActivity.class);
			assertEquals(sets[i], GameSettings.selectedDifficulty);
		}
	}

	@Test
	public void backButtonAndKeyReturnToTheMenu() {
		startApp();
		DifficultyActivity difficulty = open(DifficultyActivity.class);
		click(difficulty, R.id.btnDiffBack);
		nextScreen(difficulty, MenuActivity.class);

		difficulty = open(DifficultyActivity.class);
		// Sends the back key straight to onKeyDown, as the system would for the hardware key.
		difficulty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		nextScreen(difficulty, MenuActivity.class);
	}

	@Test
	public void chopperStopsWithTheScreenAfterARestart() {
		startApp();
		assertChopperStopsAfterARestart(DifficultyActivity.class, R.id.imgDiffChopper);
	}
}
