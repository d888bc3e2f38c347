package com.oblatro.english.lite.warship;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.oblatro.english.lite.warship.util.LevelsInfo;
import com.oblatro.english.lite.warship.util.SoundManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SettingsActivityTest extends AppTest {
	private static final int[] BARS = { R.id.seekBarSettChopper, R.id.seekBarSettJet, R.id.seekBarSettSea, R.id.seekBarSettShutter };

	private static SettingsActivity moveBars() {
		SettingsActivity settings = open(SettingsActivity.class);
		for (int i = 0; i < BARS.length; i++) {
			((SeekBar) settings.findViewById(BARS[i])).setProgress(10 * (i + 1));
		}
		return settings;
	}

	private static void assertVolumes(int chopper, int jet, int sea, int shutter) {
		assertEquals(chopper, SoundManager.chopperVolume);
		assertEquals(jet, SoundManager.jetVolume);
		assertEquals(sea, SoundManager.seaVolume);
		assertEquals(shutter, SoundManager.shutterVolume);
	}

	@Test
	public void saveSetsTheVolumesAndKeepsThemForTheNextStart() {
		startApp();
		SettingsActivity settings = moveBars();
		click(settings, R.id.btnSettSave);
		assertVolumes(10, 20, 30, 40);
		nextScreen(settings, MenuActivity.class);

		SoundManager.chopperVolume = SoundManager.jetVolume = SoundManager.seaVolume = SoundManager.shutterVolume = 100;
		startApp();
		assertVolumes(10, 20, 30, 40);
		settings = open(SettingsActivity.class);
		assertEquals(30, ((SeekBar) settings.findViewById(R.id.seekBarSettSea)).getProgress());
	}

	@Test
	public void backKeepsTheOldVolumes() {
		startApp();
		SettingsActivity settings = moveBars();
		click(settings, R.id.btnSettBack);
		assertVolumes(100, 100, 100, 100);
		nextScreen(settings, MenuActivity.class);
		startApp();
		assertVolumes(100, 100, 100, 100);
	}

	@Test
	public void theChopperAndTheJetPlayAtTheirOwnSavedVolume() throws Exception {
		startApp();
		click(moveBars(), R.id.btnSettSave);
		// no screen plays the chopper sound yet
		SoundManager.playChop();
		assertEquals(0.1f, shadowOf(player("mChop")).getLeftVolume(), 0.001f);

		GamePlayActivity game = startGame(LevelsInfo.LEVEL_EASY, 1, LevelsInfo.RELAX_MODE);
		drag(game, 4, 1, 4, 0);
		drag(game, 1, 2, 4, 2);
		ShadowMediaPlayer jet = shadowOf(player("mAero"));
		waitFor("the jet", () -> jet.getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(0.2f, jet.getLeftVolume(), 0.001f);
	}
}
