/*
 * Holds one piece's bitmap with its given position, type and index; the coordinate fields start at
 * zero.
 */
package com.oblatro.english.lite.warship;

import android.graphics.Bitmap;

public class GamePiece {
	int _position;
	int _type;
	int _index;
	int _x,_y;
	int _i,_j;
	Bitmap _bitmap;

	public GamePiece(Bitmap bitMap, int pos, int type, int index) {
		_position = pos;
		_bitmap = bitMap;
		_index = index;
		_type = type;
	}
}
