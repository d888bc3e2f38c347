package com.oblatro.english.lite.warship.util;

/**
 * One piece of a level as read by ParserHadler: its key, position and type.
 */
public class ObjectInfo {

	public String key;
	public int position;
	public int type;
}
