package com.oblatro.english.lite.warship.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static wrapper around the default SharedPreferences for sound volumes and best scores.
 * initializeSharedPreferences must run first, since every other method uses the fields it sets; it
 * also loads the four volumes into SoundManager. Scores are stored per mode, level and difficulty
 * under keys built like "MOVES_1_12_0".
 */
public class SaveSettingsScores{

	private static SharedPreferences app_preferences;
	private static SharedPreferences.Editor editor;
	private static final String CHOPPER_VOL = "CHOPPER_VOL";
	private static final String SHUTTER_VOL = "SHUTTER_VOL";
	private static final String SEA_VOL = "SEA_VOL";
	private static final String JET_VOL = "JET_VOL";
	private static final String MOVES = "MOVES";
	private static final String TIME = "TIME";
	
	
	
	
	public static void initializeSharedPreferences(Activity activity){
		app_preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		editor = app_preferences.edit();
		editor.commit();
		SoundManager.chopperVolume=getVolume(CHOPPER_VOL);
		SoundManager.shutterVolume=getVolume(SHUTTER_VOL);
		SoundManager.seaVolume=getVolume(SEA_VOL);
		SoundManager.jetVolume=getVolume(JET_VOL);
	}
	
	public static SharedPreferences.Editor getSharedPreferencesEditor(){
		return editor;
	}
	
	
	public static SharedPreferences getSharedPreferences(){
		return app_preferences;
	}
	
	
	public static int getVolume(String type) {
		// Returns 100 when a volume has never been saved.
		return app_preferences.getInt(type, 100);
	}
	
	
	public static void saveSettings() {
		// The values come from SoundManager, so callers must update those fields before saving.
		editor.putInt(CHOPPER_VOL, SoundManager.chopperVolume);
		editor.putInt(SEA_VOL, SoundManager.seaVolume);
		editor.putInt(JET_VOL, SoundManager.jetVolume);
		editor.putInt(SHUTTER_VOL, SoundManager.shutterVolume);
		editor.commit();
		
	}
	
	public static void saveScoreMoves(int mode, int level,int difficulty,  int moves, int time) {
		// 0 means no score yet, so a first result is stored and later ones only when lower. With
		// 15 stored, a new 12 writes 12 and a new 20 keeps 15. Moves and time are checked
		// separately, so the best of each may come from different games.
		if(getMoves(mode, level, difficulty)==0 || getMoves(mode, level, difficulty)>moves){
			editor.putInt(MOVES+"_"+mode+"_"+level+"_"+difficulty, moves);
			editor.commit();
		}
		if(getTime(mode, level, difficulty)==0 || getTime(mode, level, difficulty)>time){
			editor.putInt(TIME+"_"+mode+"_"+level+"_"+difficulty, time);
			editor.commit();
		}
	}
	
	
	public static int getMoves(int mode, int level,int difficulty) {
		return app_preferences.getInt(MOVES+"_"+mode+"_"+level+"_"+difficulty, 0);
	}
	
	public static String getMovesString(int mode, int level,int difficulty) {
		return getMoves(mode,  level, difficulty)+"";
	}
	
	
	public static int getTime(int mode, int level,int difficulty) {
		return app_preferences.getInt(TIME+"_"+mode+"_"+level+"_"+difficulty, 0);
	}
	
	public static String getTimeString(int mode, int level,int difficulty) {
		int temp=getTime(mode,  level, difficulty);
		// Seconds become mm:ss: 125 gives 2 and 5, shown as "02:05". Minutes above 99 print with
		// more digits.
		int min=temp/60;
		int sec=temp % 60;
		return (min<10?("0"+min):min)+":"+(sec<10?("0"+sec):sec);
	}
	
	
}
