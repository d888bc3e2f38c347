/*
 * Loads all three level sets and checks every level's piece list. Each set has 20 levels, and each
 * level has exactly one main ship on row 2, with every piece inside the 6 by 6 board and no cell
 * shared.
 */
package com.oblatro.english.lite.warship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblatro.english.lite.warship.util.LevelsInfo;
import com.oblatro.english.lite.warship.util.ObjectInfo;

import org.junit.Test;

public class LevelsInfoTest extends AppTest {
	@Test
	public void everyLevelHasOneMainShipOnTheExitRowAndPiecesInsideTheBoardApart() throws Exception {
		SplashActivity splash = startApp();
		LevelsInfo.loadEasyLevels(splash);
		LevelsInfo.loadMediumLevels(splash);
		LevelsInfo.loadHardLevels(splash);
		for (int set = LevelsInfo.LEVEL_EASY; set <= LevelsInfo.LEVEL_HARD; set++) {
			assertEquals(20, LevelsInfo.getLevelCount(set));
			// Asking for level 21, one past the end, gives null.
			assertNull(LevelsInfo.fetchLevelInfo(21, set));
			for (int level = 1; level <= 20; level++) {
				String name = "set " + set + " level " + level;
				boolean[][] taken = new boolean[6][6];
				int mainShips = 0;
				for (ObjectInfo piece : LevelsInfo.fetchLevelInfo(level, set)) {
					// Positions are 1-based: position 14 is index 13, which is column 1, row 2.
					int col = (piece.position - 1) % 6, row = (piece.position - 1) / 6;
					if (piece.type == LevelsInfo.MAINCAR_TYPE) {
						mainShips++;
						assertEquals(name, 2, row);
						assertTrue(name, col < 4);
					}
					// Each covered cell is marked; a cell marked twice means two pieces overlap.
					for (int i = 0; i < LevelsInfo.typeXSize[piece.type]; i++) {
						for (int j = 0; j < LevelsInfo.typeYSize[piece.type]; j++) {
							assertTrue(name, col + i < 6 && row + j < 6);
							assertFalse(name, taken[col + i][row + j]);
							taken[col + i][row + j] = true;
						}
					}
				}
				assertEquals(name, 1, mainShips);
			}
		}
	}
}
