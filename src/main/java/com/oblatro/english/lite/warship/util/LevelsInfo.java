package com.oblatro.english.lite.warship.util;

import android.app.Activity;

import com.oblatro.english.lite.warship.R;
import com.oblatro.english.lite.warship.common.GameSettings;

import java.util.List;
import java.util.Map;

/**
 * Holds the parsed puzzle levels for three difficulties and the piece-type tables. Each load
 * method parses one raw XML resource with ParserHadler into a map from level number to that
 * level's pieces. fetchLevelInfo looks a level up and, as a side effect, sets
 * GameSettings.gameBlockTypeIndex. A difficulty's load must run before fetchLevelInfo uses it,
 * because the maps start as null.
 */
public class LevelsInfo {
	public static final int LEVEL_EASY = 0;
	public static final int LEVEL_MEDIUM = 1;
	public static final int LEVEL_HARD = 2;

	public static final int MAINCAR_TYPE = 0;

	public static final int RELAX_MODE = 0;
	public static final int CHALLENGE_MODE = 1;
	
	public static final int MOVE_HORIZONTAL=0;
	public static final int MOVE_VERTICAL=1;
	
	private static Map<Integer, List<ObjectInfo>> easyLevelMap;
	private static Map<Integer, List<ObjectInfo>> mediumLevelMap;
	private static Map<Integer, List<ObjectInfo>> hardLevelMap;
	
	public static String leveTypes[];

	public static String arrType[] = { "maincar", "horsmall", "versmall",
			"horbig", "verbig" };

	/**
	 * These arrays run parallel to arrType by type index. For example, "horbig" at index 3 is 3
	 * cells wide, 1 tall, and moves with MOVE_HORIZONTAL (0).
	 */
	public static int typeXSize[] = { 2, 2, 1, 3, 1 };

	public static int typeYSize[] = { 1, 1, 2, 1, 3 };

	public static int typeMovement[] = { 0, 0, 1, 0, 1 };

	public static int eachTypeCount = 10;

	/**
	 * Defaults used until a load replaces them; the easy count is never replaced by its load.
	 */
	private static int LEVEL_EASY_COUNT = 20;
	private static int LEVEL_MEDIUM_COUNT = 20;
	private static int LEVEL_HARD_COUNT = 20;

	public static void loadEasyLevels(Activity ctx) throws Exception {
		ParserHadler parserHadler = new ParserHadler();
		easyLevelMap = parserHadler.parse(ctx.getResources().openRawResource(
				R.raw.easy1));
		System.out.println("Size of LEVEL_EASY_COUNT : " + LEVEL_EASY_COUNT);
	}

	public static void loadMediumLevels(Activity ctx) throws Exception {
		ParserHadler parserHadler = new ParserHadler();
		mediumLevelMap = parserHadler.parse(ctx.getResources()
				.openRawResource(R.raw.medium1));
		// The count becomes the number of level entries parsed, not the highest level number.
		LEVEL_MEDIUM_COUNT = mediumLevelMap.size();
		System.out.println("Size of LEVEL_MEDIUM_COUNT : "
				+ LEVEL_MEDIUM_COUNT);
	}

	public static void loadHardLevels(Activity ctx) throws Exception {
		ParserHadler parserHadler = new ParserHadler();
		hardLevelMap = parserHadler.parse(ctx.getResources().openRawResource(
				R.raw.hard1));
		LEVEL_HARD_COUNT = hardLevelMap.size();
		System.out.println("Size of LEVEL_HARD_COUNT : " + LEVEL_HARD_COUNT);
	}

	
	public static List<ObjectInfo> fetchLevelInfo(int level, int difficulty){
		List<ObjectInfo> temp = null;
		switch(difficulty){
		case LEVEL_EASY:
			// Levels above the count return null. A level within range that is absent from the map
			// also gives null from get.
			if(level>LEVEL_EASY_COUNT){
				return null;
			}
			temp = easyLevelMap.get(level);
			break;
		case LEVEL_MEDIUM:
			if(level> LEVEL_MEDIUM_COUNT){
				return null;
			}
			temp = mediumLevelMap.get(level);
			break;
		case LEVEL_HARD:
			if(level>LEVEL_HARD_COUNT){
				return null;
			}
			temp = hardLevelMap.get(level);
			break;
		}
		
		// Runs for every call that is not rejected, including an unknown difficulty. Level 12
		// gives 12 % 10 + 1 = 3, and level 10 gives 1.
		GameSettings.gameBlockTypeIndex = (level % eachTypeCount) + 1;
		
		return temp;
		
	}
	
	public static int getLevelCount(int session){
		int count = 0;
		switch(session){
		case LEVEL_EASY:
			count = LEVEL_EASY_COUNT;
			break;
		case LEVEL_MEDIUM:
			count = LEVEL_MEDIUM_COUNT;
			break;
		case LEVEL_HARD:
			count = LEVEL_HARD_COUNT;
			break;
		// Unknown difficulties fall back to the easy count.
		default:
			count = LEVEL_EASY_COUNT;
		}
		return count;
	}
}
