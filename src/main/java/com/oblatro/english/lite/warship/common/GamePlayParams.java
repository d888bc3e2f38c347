/*
 * Static board state shared across the game: a gridSize by gridSize cell table, the piece array,
 * the selection, the move count and layout values. setImages resets this state for a new board.
 */
package com.oblatro.english.lite.warship.common;

import com.oblatro.english.lite.warship.GamePiece;

public  class GamePlayParams{
	public static int noCells = 36;
	public static int gridSize = 6;
	public static int noPieces = 0;
	/**
	 * Allocated once from gridSize when the class loads, so later changes to gridSize do not
	 * resize it.
	 */
	public static int cellStatus[][]=new int[gridSize][gridSize];
	public static int selectedIndex = -1;
	public static GamePiece images[];
	public static int topGrid=10;
	public static int leftGrid=15;
	public static int moves=0;
	public static int piece_size=48;
	public static int mainCarIndex = 0;
	public static boolean soundAlreadyPlaying = false;
	public static boolean playSound = false;
	
	private static void initializeCells() {
		for(int i=0;i<gridSize;i++){
			for (int j = 0; j < gridSize; j++) {
				// -1 marks each cell.
				cellStatus[i][j] = -1;
			}
		}
	}

	public static void setImages() {
		moves=0;
		mainCarIndex = 0;
		// Sized from noPieces, which must be set before this call.
		images=new GamePiece[noPieces];
		initializeCells();
		
		selectedIndex = -1;
	}
	

}
