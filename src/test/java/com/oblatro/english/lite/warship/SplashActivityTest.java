package com.oblatro.english.lite.warship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.oblatro.english.lite.warship.util.LevelsInfo;
import com.oblatro.english.lite.warship.util.SaveSettingsScores;
import com.oblatro.english.lite.warship.util.SoundManager;

import org.junit.Test;

public class SplashActivityTest extends AppTest {
	@Test
	public void startOpensTheMenuAfterTwoSeconds() {
		long started = System.currentTimeMillis();
		SplashActivity splash = open(SplashActivity.class);
		Intent next = nextScreen(splash, MenuActivity.class);
		assertTrue(System.currentTimeMillis() - started >= 2000);
		waitFor("the splash to close", splash::isFinishing);
		assertArrayEquals(new String[] { "Easy", "Hard", "Extreme" }, LevelsInfo.leveTypes);
		assertEquals(100, SoundManager.seaVolume);
		assertEquals(0, SaveSettingsScores.getMoves(0, 1, 0));

		MenuActivity menu = open(MenuActivity.class, next);
		System.out.println("Screen reached: " + menu.getLocalClassName());
	}
}
