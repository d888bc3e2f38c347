/*
 * Game-wide constants: the challenge-mode start time as minutes and seconds, plus animation
 * delays. ANIM_SHUTTER_DELAY is used as a Timer period in milliseconds.
 */
package com.oblatro.english.lite.warship.common;

public class ConfigParams {
	public static final int CHALLENGE_MODE_MIN=2;
	public static final int CHALLENGE_MODE_SEC=0;
	public static final long ANIM_DESTROY_DELAY = 300;
	public static final long ANIM_SHOW_SEA_DELAY = 300;
	public static final long ANIM_CREDIT_TEXT_DELAY = 300;
	public static final long ANIM_SHOW_ALERT_DELAY = 50;
	public static final long ANIM_MOVE_MAIN_CAR_DELAY = 50;
	public static final long ANIM_COPTER_WINGS_DELAY = 100;
	public static final long ANIM_SHUTTER_DELAY = 50;
	
}
