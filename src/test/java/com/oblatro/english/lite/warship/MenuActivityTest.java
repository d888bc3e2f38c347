/*
 * Each of the four menu buttons must open its own screen and finish the menu, so every pass opens
 * a new menu.
 */
package com.oblatro.english.lite.warship;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class MenuActivityTest extends AppTest {
	@Test
	public void eachButtonOpensItsScreen() {
		startApp();
		int[] buttons = { R.id.btnMenuNewGame, R.id.btnMenuSettings, R.id.btnMenuInstructions, R.id.btnMenuAboutUs };
		Class<?>[] screens = { DifficultyActivity.class, SettingsActivity.class, InstructionActivity.class, AboutUsActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			MenuActivity menu = open(MenuActivity.class);
			click(menu, buttons[i]);
			nextScreen(menu, screens[i].asSubclass(Activity.class));
			assertTrue(menu.isFinishing());
		}
	}
}
