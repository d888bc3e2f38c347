package com.oblatro.english.lite.warship.common;

/**
 * Static holders for the current difficulty, level, block-type index and game mode.
 */
public class GameSettings {
	public static int selectedDifficulty = 0;
	public static int selectedLevel = 2;
	public static int gameBlockTypeIndex = 1; 
	public static int selectedGameMode=0;
}
