/*
 * A custom view that holds a square grid of pieces and lets the user drag one piece at a time
 * along the single axis its type allows. GamePlayParams.cellStatus is the occupancy map shared by
 * every method: each cell holds a piece index, or -1 when empty. On ACTION_DOWN a piece is picked
 * from that map, and ACTION_MOVE only shifts its pixel position. On ACTION_UP, movePieces snaps
 * the piece to the farthest free cell toward the finger, rewrites the map and then runs
 * chkGameFinish. Once the finish cell is reached, a TimerTask slides the main piece away and
 * requests redraws through a Handler.
 */
package com.oblatro.english.lite.warship;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblatro.english.lite.warship.common.ConfigParams;
import com.oblatro.english.lite.warship.common.GamePlayParams;
import com.oblatro.english.lite.warship.util.LevelsInfo;
import com.oblatro.english.lite.warship.util.SoundManager;

import java.util.Timer;
import java.util.TimerTask;

public class GameView extends View implements View.OnTouchListener{
	/**
	 * Set on the finish-check thread and read by MoveMainCarTimer on each tick, so clearing it
	 * through refresh or setGameFinish stops that animation at its next tick.
	 */
	private boolean gameFinish = false;
	private boolean touchDisabled = false;

	/**
	 * draggedStatus gates the ACTION_MOVE updates, while draggedPiece is the index that
	 * displayGrid leaves at its finger-driven pixel position instead of snapping it to its cell;
	 * -1 means no piece.
	 */
	boolean draggedStatus = false;
	int draggedPiece = -1;
		
	Thread threadGameFinish;
	
	public GameView(Context context) {
		super(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));		
	}

	/**
	 * Clears the drag and finish state and re-enables touch, then posts a redraw so that every
	 * piece is drawn at its cell position again.
	 */
	public void refresh() {
		gameFinish = false;
		draggedStatus = false;
		draggedPiece = -1;
		touchDisabled = false;
		resetCanvas();				
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false here makes the view consume nothing while the finish animation runs.
		if(touchDisabled) {				
			return false;
		}
		int newX = 0;
		int newY = 0;				
        // Raw screen coordinates are used, so leftGrid and topGrid must be offsets in the same
        // screen space.
        newX = (int)event.getRawX();
        newY = (int)event.getRawY();

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
        	// The shared flag makes the background sound start only on the first press handled
        	// here.
        	if(!GamePlayParams.soundAlreadyPlaying) {
        		GamePlayParams.soundAlreadyPlaying = true;
        		SoundManager.playSea();
        	}
        	// This leaves GamePlayParams.selectedIndex at -1 for a touch outside the grid or on an
        	// empty cell, and at the piece index otherwise.
        	setSelectedIndex(newX, newY);
            if(GamePlayParams.selectedIndex!=-1) {
            	SoundManager.playClick();
            }
            draggedStatus = true;
            draggedPiece = GamePlayParams.selectedIndex;
        }
        
        if(event.getAction() == MotionEvent.ACTION_UP) {
        	this.draggedStatus = false;
        	draggedPiece = -1;
        	movePieces(newX, newY);        	
        }
        else if(event.getAction() ==  MotionEvent.ACTION_MOVE) {
        	// Only the selected piece moves, and only while no blocked cell has been hit during
        	// this gesture.
        	if(draggedStatus && (GamePlayParams.selectedIndex!=-1)) {        		
        		GamePiece tempGamePiece = GamePlayParams.images[GamePlayParams.selectedIndex];
        		if(LevelsInfo.typeMovement[tempGamePiece._type]==LevelsInfo.MOVE_HORIZONTAL) {
        			// Finds the cell under the leading end of the piece if the piece were centred
        			// on the finger. The piece follows the finger only while that cell is inside
        			// the grid and is either empty or its own.
        			int tempI = calculateI(newX, tempGamePiece, 0);        			
        			if(tempI>=0&&tempI<GamePlayParams.gridSize&&(GamePlayParams.cellStatus[tempI][tempGamePiece._j]==GamePlayParams.selectedIndex||GamePlayParams.cellStatus[tempI][tempGamePiece._j]==-1)) {
        				// Centres the image on the finger: with piece_size 50 and a piece two
        				// cells long, x becomes newX - 50.
        				tempGamePiece._x = newX - (GamePlayParams.piece_size *  LevelsInfo.typeXSize[tempGamePiece._type])/2;
        			} else {
        				// Hitting a blocked cell ends dragging for the rest of the gesture, but
        				// draggedPiece stays set, so the image remains where it was last drawn
        				// until ACTION_UP snaps it.
        				draggedStatus = false;
        			}
        			// Pins the cross axis to the piece's row so that a horizontal piece never
        			// drifts vertically.
        			tempGamePiece._y = tempGamePiece._j * GamePlayParams.piece_size + GamePlayParams.topGrid;
        		} else {
        			int tempJ = calculateJ(newY, tempGamePiece, 0);
        			if(tempJ>=0&&tempJ<GamePlayParams.gridSize&&(GamePlayParams.cellStatus[tempGamePiece._i][tempJ]==GamePlayParams.selectedIndex||GamePlayParams.cellStatus[tempGamePiece._i][tempJ]==-1)) {
        				tempGamePiece._y = newY - (GamePlayParams.piece_size *  LevelsInfo.typeYSize[tempGamePiece._type])/2;
        			} else {
        				draggedStatus = false;
        			}
        			tempGamePiece._x = tempGamePiece._i * GamePlayParams.piece_size + GamePlayParams.leftGrid;
        		}
            	invalidate();
        	}
        }
        // True only when a piece is under the finger; otherwise the event is reported as not
        // consumed.
        return GamePlayParams.selectedIndex!=-1;
	}
	
	
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        displayGrid(canvas);
    }
	
	private void displayGrid(Canvas canvas) {
		// Every piece except the one being dragged gets its pixel position recomputed from its
		// cell, e.g. _i = 3, piece_size 40 and leftGrid 20 give x = 140.
		for(int i = 0; i< GamePlayParams.noPieces;i++) {
			if(draggedPiece!=i) {
				GamePlayParams.images[i]._x = GamePlayParams.images[i]._i*GamePlayParams.piece_size+GamePlayParams.leftGrid;
				GamePlayParams.images[i]._y = GamePlayParams.images[i]._j*GamePlayParams.piece_size+GamePlayParams.topGrid;
			}
			canvas.drawBitmap(GamePlayParams.images[i]._bitmap, GamePlayParams.images[i]._x, GamePlayParams.images[i]._y, new Paint(Paint.ANTI_ALIAS_FLAG));
		}
	}	
	public boolean isGameFinish() {
		return gameFinish;
	}

	public void setGameFinish(boolean gameFinish) {
		this.gameFinish = gameFinish;
	}
		
	/**
	 * Works out a target cell along the piece's axis, asks chkHorizontalStatus or
	 * chkVerticalStatus for the farthest reachable free cell, and then marks the new cells and
	 * clears the vacated ones. tempGamePiece is the same object as images[selectedIndex], so the
	 * old _i or _j must be read before it is overwritten.
	 */
	private void movePieces(int x, int y) {
		if(GamePlayParams.selectedIndex!=-1) {
			int startY, startX, endY, endX, size, temp;
			GamePiece tempGamePiece = GamePlayParams.images[GamePlayParams.selectedIndex];
			temp = calculateI(x, tempGamePiece, 0);
			startX = tempGamePiece._i;
			startY = tempGamePiece._j;
			endX = temp;
			// Both target coordinates are computed, but only the one along the piece's axis is
			// used below.
			endY = calculateJ(y, tempGamePiece, 0);
			if(LevelsInfo.typeMovement[tempGamePiece._type]==LevelsInfo.MOVE_HORIZONTAL) {
				temp = chkHorizontalStatus(tempGamePiece, endX);
				// -1 means the neighbouring cell in that direction is occupied, or the target is
				// not beyond the piece, so nothing moves and moves is not incremented.
				if(temp!=-1) {
					size = LevelsInfo.typeXSize[tempGamePiece._type];
					// Moving right, temp is the new rightmost cell. Example: a piece of size 2 at
					// _i = 1 with temp = 4 gets _i = 3, cells 3 and 4 are marked, and then cells 1
					// and 2 are cleared.
					if(temp>tempGamePiece._i) {
						endX = temp - size+1;
						startX = tempGamePiece._i;
						GamePlayParams.images[GamePlayParams.selectedIndex]._i = endX;
						setCellStatusX(endX, temp+1, tempGamePiece._j, tempGamePiece._index);
					} else {
						// Moving left, temp is the new left cell. Example: a piece of size 2 at _i
						// = 3 with temp = 1 marks cells 1 and 2, then clears the range [3, 5).
						endX = tempGamePiece._i + size;
						startX = temp + size;
						GamePlayParams.images[GamePlayParams.selectedIndex]._i = temp;
						setCellStatusX(temp, startX, tempGamePiece._j, tempGamePiece._index);
					}
					// The cleared range begins after the newly marked cells, so on a one-cell
					// shift only the single vacated cell is reset.
					setCellStatusX(startX, endX, tempGamePiece._j, -1);
				GamePlayParams.moves++;
				}
			} else {
				temp = chkVerticalStatus(tempGamePiece, endY);
				if(temp!=-1) {
					size = LevelsInfo.typeYSize[tempGamePiece._type];
					if(temp>tempGamePiece._j) {
						endY = temp - size + 1;
						startY = tempGamePiece._j;
						setCellStatusY(endY, temp+1, tempGamePiece._i, tempGamePiece._index);
						GamePlayParams.images[GamePlayParams.selectedIndex]._j = endY;
					} else {
						endY = tempGamePiece._j + size;
						startY = temp + size;
						GamePlayParams.images[GamePlayParams.selectedIndex]._j = temp;
						setCellStatusY(temp, startY, tempGamePiece._i, tempGamePiece._index);
					}
					setCellStatusY(startY, endY, tempGamePiece._i, -1);
					GamePlayParams.moves++;
				}
			}
			// The redraw and the finish check also run when the piece did not move, which snaps a
			// released piece back to its cell.
			this.invalidate();
			chkGameFinish();
		}
	}
	
	/**
	 * temp is the column under the finger. If it lies right of the piece's left cell, half the
	 * piece length in pixels is added before dividing, which gives the cell under the right end;
	 * otherwise it is subtracted, which gives the left end. Example: leftGrid 0, piece_size 50,
	 * length 2, _i = 1, x = 230 gives 5; x = 60 gives 0. Java division truncates toward zero, so
	 * offsets between -piece_size and 0 yield 0.
	 */
	private int calculateI(int x, GamePiece tempGamePiece, int diff) {
		int temp = ((x-GamePlayParams.leftGrid)/GamePlayParams.piece_size);
		return (temp>tempGamePiece._i)?diff+(x-GamePlayParams.leftGrid + (GamePlayParams.piece_size*LevelsInfo.typeXSize[tempGamePiece._type])/2)/GamePlayParams.piece_size:(x-GamePlayParams.leftGrid - (GamePlayParams.piece_size*LevelsInfo.typeXSize[tempGamePiece._type])/2)/GamePlayParams.piece_size - diff;
	}
	
	/**
	 * The same calculation as calculateI, for rows, using topGrid and typeYSize.
	 */
	private int calculateJ(int y, GamePiece tempGamePiece, int diff) {
		int temp = ((y-GamePlayParams.topGrid)/GamePlayParams.piece_size);
		return (temp>tempGamePiece._j)?diff+(y-GamePlayParams.topGrid + (GamePlayParams.piece_size*LevelsInfo.typeYSize[tempGamePiece._type])/2)/GamePlayParams.piece_size:(y-GamePlayParams.topGrid - (GamePlayParams.piece_size*LevelsInfo.typeYSize[tempGamePiece._type])/2)/GamePlayParams.piece_size - diff;
	}
	
	private int chkHorizontalStatus(GamePiece tempGamePiece, int endX) {
		int temp = -1;
		// Clamping keeps the scans below inside the array, whatever the finger position.
		if(endX>=GamePlayParams.gridSize)
			endX = GamePlayParams.gridSize-1;
		else if(endX<0)
			endX = 0;
		
		// Scans from the cell just past the piece's right end toward endX and stops at the first
		// occupied cell. If endX falls inside the piece, the loop never runs and -1 is returned.
		if(endX>tempGamePiece._i) {
			int i = tempGamePiece._i + LevelsInfo.typeXSize[tempGamePiece._type];
			while(i<=endX && GamePlayParams.cellStatus[i][tempGamePiece._j] == -1) {
				temp = i;
				i++;
			}			
		} else {
			// Scans leftward from the cell before the piece; an endX equal to _i also lands here
			// and returns -1.
			int i = tempGamePiece._i - 1;
			while(i>=endX && GamePlayParams.cellStatus[i][tempGamePiece._j] == -1) {
				temp = i;
				i--;
			}
		}
		return temp;
	}
	
	/**
	 * The vertical counterpart of chkHorizontalStatus: it scans the piece's column and returns the
	 * farthest free row toward endY, or -1.
	 */
	private int chkVerticalStatus(GamePiece tempGamePiece, int endY) {
		int temp = -1;
		if(endY>=GamePlayParams.gridSize)
			endY = GamePlayParams.gridSize-1;
		else if(endY<0)
			endY = 0;		
		
		if(endY>tempGamePiece._j) {
			int j = tempGamePiece._j + LevelsInfo.typeYSize[tempGamePiece._type];
			while(j<=endY && GamePlayParams.cellStatus[tempGamePiece._i][j] == -1) {
				temp = j;
				j++;
			}
		} else {
			int j = tempGamePiece._j - 1;
			while(j>=endY && GamePlayParams.cellStatus[tempGamePiece._i][j] == -1) {
				temp = j;
				j--;
			}
		}
		return temp;
	}
	
	/**
	 * Fills the half-open range [startX, endX) of row j; when startX >= endX, nothing changes.
	 */
	private void setCellStatusX(int startX, int endX, int j, int value) {
		int temp = startX;
		while(temp<endX) {
			GamePlayParams.cellStatus[temp][j] = value;
			temp++;
		}
	}
	
	private void setCellStatusY(int startY, int endY, int i, int value) {
		int temp = startY;
		while(temp<endY) {
			GamePlayParams.cellStatus[i][temp] = value;
			temp++;
		}
	}
	
	/**
	 * A touch up to one cell left of or above the grid still maps to index 0, because the division
	 * truncates toward zero.
	 */
	private void setSelectedIndex(int x, int y) {
		GamePlayParams.selectedIndex = -1;
		int i = (x-GamePlayParams.leftGrid)/GamePlayParams.piece_size;
		int j = (y-GamePlayParams.topGrid)/GamePlayParams.piece_size;
		if(i>=0&&i<GamePlayParams.gridSize&&j>=0&&j<GamePlayParams.gridSize) {
			GamePlayParams.selectedIndex = GamePlayParams.cellStatus[i][j];
		}
	}
	
	public void disableTouch() {
		touchDisabled = true;
	}
	
	public void enableTouch() {
		touchDisabled = false;
	}
			
	/**
	 * The check runs on a new thread, and the animation timer it may start then requests redraws
	 * through the resetCanvas Handler.
	 */
	private void chkGameFinish() {
		threadGameFinish = new Thread() {				
				@Override
				public void run() {	
					// The level counts as won when column 5, row 2 of the occupancy map holds the
					// main piece's index.
					if (GamePlayParams.cellStatus[5][2] == GamePlayParams.mainCarIndex) {
						disableTouch();
						// Marking the main piece as dragged keeps displayGrid from snapping it
						// back to its cell while the timer moves its pixel coordinates.
						draggedStatus = true;
						draggedPiece = GamePlayParams.mainCarIndex;
						gameFinish = true;
						SoundManager.playAero();
						  Timer timer = new Timer();
						  MoveMainCarTimer moveMainCarTimer = new MoveMainCarTimer();
						  timer.scheduleAtFixedRate(moveMainCarTimer, ConfigParams.ANIM_MOVE_MAIN_CAR_DELAY, ConfigParams.ANIM_MOVE_MAIN_CAR_DELAY);						  
					}
				}			
		};
		threadGameFinish.start();
	}
	/**
	 * A Handler created without a Looper is bound to the thread that builds the view, so timer and
	 * worker threads call resetCanvas to get invalidate run there.
	 */
	final Handler resetCanvas = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	invalidate();
        }
    };
    public void resetCanvas() {
    	resetCanvas.sendEmptyMessage(0);
    }

	/**
	 * Each tick shifts the main piece 10 px right, and once x is past 370 it also moves it 2 px up
	 * per tick. Starting at x = 300, the upward drift begins on the 8th tick.
	 */
	class MoveMainCarTimer extends TimerTask {
	    public void run() {
	    	if (gameFinish) {
	    		GamePlayParams.images[GamePlayParams.mainCarIndex]._x =
	    			GamePlayParams.images[GamePlayParams.mainCarIndex]._x + 10;
	    		if(GamePlayParams.images[GamePlayParams.mainCarIndex]._x > 370)
	    			GamePlayParams.images[GamePlayParams.mainCarIndex]._y =
	    				GamePlayParams.images[GamePlayParams.mainCarIndex]._y - 2;
	    		// The task cancels itself once x passes 900 or gameFinish is cleared, and redraws
	    		// are requested only while it keeps running.
	    		if(GamePlayParams.images[GamePlayParams.mainCarIndex]._x > 900) {
	    			cancel();
	    		} else {
		    		resetCanvas();
	    		}
	    	} else {
	    		cancel();
	    	}
	    }
	}
}
