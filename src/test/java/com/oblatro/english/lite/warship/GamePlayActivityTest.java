/*
 * Plays real levels on GamePlayActivity through AppTest's startGame and drag, and reads the
 * outcome from the static board in GamePlayParams, the on-screen labels and the scores
 * SaveSettingsScores keeps. Alerts slide in and out, so waitForAlert judges them by their scroll
 * offset rather than by visibility. The board and pieces live in static fields, so each check
 * reads them right after the screen it drives, and a later startGame replaces them with a new
 * level.
 */
package com.oblatro.english.lite.warship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblatro.english.lite.warship.common.GamePlayParams;
import com.oblatro.english.lite.warship.util.LevelsInfo;
import com.oblatro.english.lite.warship.util.SaveSettingsScores;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Easy level 1, cells as (column,row): the main ship (piece 0) on (1,2)-(2,2); across, piece 1 on (2,1)-(3,1),
 * 2 on (3,4)-(4,4), 3 on (0,5)-(1,5); down, piece 4 on (4,1)-(4,2), 5 on (2,3)-(2,4).
 * It is won in two moves: piece 4 up, then the main ship right.
 */
public class GamePlayActivityTest extends AppTest {
	private static final int EASY = LevelsInfo.LEVEL_EASY;
	private static final int RELAX = LevelsInfo.RELAX_MODE;
	private static final int CHALLENGE = LevelsInfo.CHALLENGE_MODE;

	/**
	 * Gives the piece index held in the board cell at column col, row row; the asserts below read
	 * -1 as an empty cell.
	 */
	private static int cell(int col, int row) {
		return GamePlayParams.cellStatus[col][row];
	}

	/** An alert is shown when it has scrolled in to 20, and hidden from 220 on. */
	private static void waitForAlert(GamePlayActivity game, int alert, boolean shown) {
		View view = game.findViewById(alert);
		// Shown requires exactly 20, so an alert still sliding in does not count yet; hidden
		// accepts any offset of 220 or more.
		waitFor(game.getResources().getResourceEntryName(alert) + (shown ? " shown" : " hidden"),
				() -> shown ? view.getScrollY() == 20 : view.getScrollY() >= 220);
	}

	private static void win(GamePlayActivity game) {
		// Piece 4 moves up from (4,1)-(4,2) to (4,0)-(4,1). This frees (4,2), so the main ship can
		// slide from (1,2) to start at (4,2).
		drag(game, 4, 1, 4, 0);
		drag(game, 1, 2, 4, 2);
	}

	/**
	 * Writes a private int field of the running game; the clock tests use it on min and sec to
	 * skip ahead.
	 */
	private static void setField(GamePlayActivity game, String name, int value) throws Exception {
		Field field = GamePlayActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		field.setInt(game, value);
	}

	@Test
	public void dragMovesAPieceAlongItsAxisAsFarAsTheCellsAllow() throws Exception {
		GamePlayActivity game = startGame(EASY, 1, RELAX);
		assertEquals(6, GamePlayParams.noPieces);
		assertEquals(0, cell(1, 2));
		assertEquals(0, cell(2, 2));
		assertEquals(4, cell(4, 1));
		assertEquals(4, cell(4, 2));
		waitForText(game, R.id.txtGameMoves, "0");

		// Piece 1 on (2,1)-(3,1) is blocked by piece 4 at (4,1), so it stays put and the move
		// count stays 0.
		drag(game, 2, 1, 3, 1);
		assertEquals(1, cell(2, 1));
		assertEquals(1, cell(3, 1));
		assertEquals(0, GamePlayParams.moves);

		// Piece 4 is asked to start at (4,4), but piece 2 holds that cell, so it stops one short
		// on (4,2)-(4,3).
		drag(game, 4, 1, 4, 4);
		assertEquals(-1, cell(4, 1));
		assertEquals(4, cell(4, 2));
		assertEquals(4, cell(4, 3));
		assertEquals(2, cell(4, 4));
		waitForText(game, R.id.txtGameMoves, "1");

		// Piece 3 goes from (0,5)-(1,5) to (2,5)-(3,5) and no further, which leaves (4,5) empty.
		drag(game, 0, 5, 2, 5);
		assertEquals(-1, cell(0, 5));
		assertEquals(3, cell(2, 5));
		assertEquals(3, cell(3, 5));
		assertEquals(-1, cell(4, 5));
		waitForText(game, R.id.txtGameMoves, "2");
	}

	@Test
	public void winningKeepsTheBetterScoresAndContinueLoadsTheNextLevel() throws Exception {
		GamePlayActivity game = startGame(EASY, 1, CHALLENGE);
		// The stored score is 5 moves and 1 second. The clock reaches 01:58 before the win, so the
		// win uses 2 moves but at least 2 seconds, and only the moves are replaced.
		SaveSettingsScores.saveScoreMoves(CHALLENGE, 1, EASY, 5, 1);
		waitForText(game, R.id.txtGameTimer, "01:58");
		win(game);
		waitForText(game, R.id.txtGameWonMsg, game.getString(R.string.you_have_completed_the_level_text));
		waitForAlert(game, R.id.viewGameCongratsAlert, true);
		assertTrue(GamePlayParams.images[GamePlayParams.mainCarIndex]._x > GamePlayParams.leftGrid + 6 * GamePlayParams.piece_size);
		assertEquals(2, SaveSettingsScores.getMoves(CHALLENGE, 1, EASY));
		assertEquals(1, SaveSettingsScores.getTime(CHALLENGE, 1, EASY));

		// Clears every saved score, so the next win's time is stored with nothing better to keep.
		SaveSettingsScores.getSharedPreferencesEditor().clear().commit();
		GamePlayActivity again = startGame(EASY, 1, CHALLENGE);
		waitForText(again, R.id.txtGameTimer, "01:58");
		win(again);
		waitForAlert(again, R.id.viewGameCongratsAlert, true);
		String left = text(again, R.id.txtGameTimer);
		// Time used is 120 seconds minus the time left: "01:57" gives 120 - (60 + 57) = 3.
		int used = 120 - (Integer.parseInt(left.substring(0, 2)) * 60 + Integer.parseInt(left.substring(3)));
		assertEquals(2, SaveSettingsScores.getMoves(CHALLENGE, 1, EASY));
		assertEquals(used, SaveSettingsScores.getTime(CHALLENGE, 1, EASY));

		click(again, R.id.btnGameContinue);
		// the alert slides out before the next level's board and clock are reset
		assertTrue(again.findViewById(R.id.viewGameCongratsAlert).getScrollY() < 220);
		waitForText(again, R.id.txtGameLevel, "2");
		waitForText(again, R.id.txtGameMoves, "0");
		waitForText(again, R.id.txtGameTimer, "01:59");
		waitForAlert(again, R.id.viewGameCongratsAlert, false);
		// Level positions are 1-based: position 13, for example, gives index 12, which is column
		// 0, row 2. The first listed piece's start cell must hold the main ship.
		int start = LevelsInfo.fetchLevelInfo(2, EASY).get(0).position - 1;
		assertEquals(GamePlayParams.mainCarIndex, cell(start % 6, start / 6));
	}

	@Test
	public void theLastLevelCompletesTheGameAndContinueGoesToTheMenu() throws Exception {
		GamePlayActivity game = startGame(EASY, 20, RELAX);
		assertFalse(game.findViewById(R.id.btnGameIncLevel).isEnabled());
		// Each move is {col, row, toCol, toRow} for drag, seven in all.
		int[][] solution = { { 3, 4, 3, 0 }, { 2, 2, 2, 0 }, { 2, 4, 2, 2 }, { 4, 4, 0, 4 }, { 2, 2, 2, 3 }, { 4, 0, 4, 3 }, { 0, 2, 4, 2 } };
		for (int[] move : solution) {
			drag(game, move[0], move[1], move[2], move[3]);
		}
		waitForText(game, R.id.txtGameWonMsg, game.getString(R.string.you_have_completed_the_game_text));
		waitForAlert(game, R.id.viewGameCongratsAlert, true);
		assertEquals(7, SaveSettingsScores.getMoves(RELAX, 20, EASY));
		click(game, R.id.btnGameContinue);
		nextScreen(game, MenuActivity.class);
	}

	@Test
	public void resetAsksFirstThenPutsThePiecesBack() throws Exception {
		GamePlayActivity game = startGame(EASY, 1, RELAX);
		drag(game, 4, 1, 4, 0);
		waitForText(game, R.id.txtGameMoves, "1");

		click(game, R.id.btnGameReset);
		waitForAlert(game, R.id.viewGameResetAlert, true);
		click(game, R.id.btnGameResetNo);
		waitForAlert(game, R.id.viewGameResetAlert, false);
		assertEquals(4, cell(4, 0));
		assertEquals("1", text(game, R.id.txtGameMoves));

		click(game, R.id.btnGameReset);
		waitForAlert(game, R.id.viewGameResetAlert, true);
		click(game, R.id.btnGameResetYes);
		waitForAlert(game, R.id.viewGameResetAlert, false);
		// Yes puts piece 4 back on (4,1)-(4,2) and the move count back to 0.
		assertEquals(-1, cell(4, 0));
		assertEquals(4, cell(4, 2));
		waitForText(game, R.id.txtGameMoves, "0");
	}

	@Test
	public void levelButtonsAskFirstAndStopAtTheEndsOfTheSet() throws Exception {
		GamePlayActivity game = startGame(EASY, 1, RELAX);
		assertFalse(game.findViewById(R.id.btnGameDecLevel).isEnabled());
		assertTrue(game.findViewById(R.id.btnGameIncLevel).isEnabled());

		click(game, R.id.btnGameIncLevel);
		waitForAlert(game, R.id.viewGameChangeLevelAlert, true);
		click(game, R.id.btnGameChangeLevelYes);
		waitForText(game, R.id.txtGameLevel, "2");
		waitForAlert(game, R.id.viewGameChangeLevelAlert, false);
		// Level 2's board is built from its own piece list.
		assertEquals(LevelsInfo.fetchLevelInfo(2, EASY).size(), GamePlayParams.noPieces);
		assertTrue(game.findViewById(R.id.btnGameDecLevel).isEnabled());

		click(game, R.id.btnGameDecLevel);
		waitForAlert(game, R.id.viewGameChangeLevelAlert, true);
		click(game, R.id.btnGameChangeLevelNo);
		waitForAlert(game, R.id.viewGameChangeLevelAlert, false);
		assertEquals("2", text(game, R.id.txtGameLevel));

		click(game, R.id.btnGameDecLevel);
		waitForAlert(game, R.id.viewGameChangeLevelAlert, true);
		click(game, R.id.btnGameChangeLevelYes);
		waitForText(game, R.id.txtGameLevel, "1");
		assertEquals(6, GamePlayParams.noPieces);
	}

	@Test
	public void backAsksToResumeChooseALevelOrQuit() throws Exception {
		GamePlayActivity game = startGame(EASY, 1, RELAX);
		click(game, R.id.btnGameBack);
		waitForAlert(game, R.id.viewGameBackAlert, true);
		click(game, R.id.btnGameBackResume);
		waitForAlert(game, R.id.viewGameBackAlert, false);
		assertFalse(game.isFinishing());

		// The back key opens the same alert as the on-screen button.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForAlert(game, R.id.viewGameBackAlert, true);
		click(game, R.id.btnGameBackChooseLevel);
		nextScreen(game, SelectLevelActivity.class);

		// A new game is started for the quit path, since the first one has already opened level
		// select.
		game = startGame(EASY, 1, RELAX);
		click(game, R.id.btnGameBack);
		waitForAlert(game, R.id.viewGameBackAlert, true);
		click(game, R.id.btnGameBackQuit);
		nextScreen(game, MenuActivity.class);
	}

	@Test
	public void relaxClockCountsUp() throws Exception {
		GamePlayActivity game = startGame(EASY, 1, RELAX);
		assertEquals("00:00", text(game, R.id.txtGameTimer));
		waitForText(game, R.id.txtGameTimer, "00:01");
	}

	@Test
	public void challengeClockCountsDownAndBlowsUpTheBoardAtZero() throws Exception {
		GamePlayActivity game = startGame(EASY, 1, CHALLENGE);
		assertEquals("02:00", text(game, R.id.txtGameTimer));
		waitForText(game, R.id.txtGameTimer, "01:59");
		// Setting the clock to 0:02 brings it to zero within about two ticks.
		setField(game, "min", 0);
		setField(game, "sec", 2);
		waitForText(game, R.id.txtGameTimer, "00:00");
		View blast = game.findViewById(R.id.viewDestroyGame);
		waitFor("the blast", () -> blast.getVisibility() == View.VISIBLE);
		View board = game.findViewById(R.id.viewGameShipBoard);
		waitFor("the wreck", () -> shadowOf(board.getBackground()).getCreatedFromResId() == R.drawable.wreck);
		// At zero the board shows the blast, turns into the wreck and holds no pieces before the
		// finished alert slides in.
		assertEquals(0, GamePlayParams.noPieces);
		waitForAlert(game, R.id.viewGameFinishedAlert, true);

		click(game, R.id.btnGameRetry);
		// Retry restores the ship background and the level's six pieces at once, then restarts the
		// clock from 02:00.
		assertEquals(R.drawable.shipbg, shadowOf(board.getBackground()).getCreatedFromResId());
		assertEquals(6, GamePlayParams.noPieces);
		waitForAlert(game, R.id.viewGameFinishedAlert, false);
		waitForText(game, R.id.txtGameTimer, "01:59");

		// A clock set straight to 0:00 ends the game again.
		setField(game, "min", 0);
		setField(game, "sec", 0);
		waitForAlert(game, R.id.viewGameFinishedAlert, true);
		click(game, R.id.btnGameMenu);
		nextScreen(game, MenuActivity.class);
	}

	@Test
	public void aGameBuiltAfterLeavingAnotherHoldsEachPieceInItsCells() throws Exception {
		// The first game is closed through its controller, so the new one is built after another
		// game has run on the same static state.
		leave(startGame(EASY, 2, RELAX));
		// the host may resume a new screen only after its pieces have been loaded
		ActivityController<GamePlayActivity> next = build(GamePlayActivity.class, null).create().start();
		// Joining threadLoadImages makes resume wait until the pieces have been loaded.
		next.get().threadLoadImages.join();
		next.resume();
		waitFor("the board", () -> ((ViewGroup) next.get().findViewById(R.id.viewGameHolder)).getChildCount() == 1);
		for (int k = 0; k < GamePlayParams.noPieces; k++) {
			GamePiece piece = GamePlayParams.images[k];
			// Here _position is 0-based: with a grid size of 6, 13 gives column 1, row 2.
			int col = piece._position % GamePlayParams.gridSize, row = piece._position / GamePlayParams.gridSize;
			// Every cell the piece covers, by the sizes of its type, must hold this piece's index.
			for (int i = 0; i < LevelsInfo.typeXSize[piece._type]; i++) {
				for (int j = 0; j < LevelsInfo.typeYSize[piece._type]; j++) {
					assertEquals("cell (" + (col + i) + "," + (row + j) + ")", k, cell(col + i, row + j));
				}
			}
		}
	}

	private static void screen(String action) {
		// Sends a system broadcast to the app and runs the main thread so its receivers act on it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		idle();
	}

	@Test
	public void screenOffSavesTheGameAndUnlockBringsItBack() throws Exception {
		GamePlayActivity game = startGame(EASY, 1, RELAX);
		drag(game, 4, 1, 4, 0);
		// Screen-off saves the board to preferences, each cell under a key of the form
		// cellStatus<col>:<row>.
		screen(Intent.ACTION_SCREEN_OFF);
		SharedPreferences saved = SaveSettingsScores.getSharedPreferences();
		// The defaults differ from the expected values, so a missing key fails the assert.
		assertEquals(1, saved.getInt("moves", 0));
		assertEquals(4, saved.getInt("cellStatus4:0", -1));
		assertEquals(-1, saved.getInt("cellStatus4:2", 0));

		// the phone may open the game anew behind the lock screen; unlocking brings the saved game back on it
		GamePlayActivity back = startGame(EASY, 1, RELAX);
		// A new game starts on the level's own board, and the saved one is not yet applied.
		waitForText(back, R.id.txtGameMoves, "0");
		// Unlocking loads the saved game onto this screen: one move, with piece 4 at the top.
		screen(Intent.ACTION_USER_PRESENT);
		waitForText(back, R.id.txtGameMoves, "1");
		assertEquals(4, cell(4, 0));
		assertEquals(-1, cell(4, 2));
		assertEquals(0, GamePlayParams.images[4]._j);

		// the restored game is saved at the next screen-off, and a later game starts from its own board
		drag(back, 1, 2, 3, 2);
		screen(Intent.ACTION_SCREEN_OFF);
		assertEquals(2, saved.getInt("moves", 0));
		GamePlayActivity later = startGame(EASY, 1, RELAX);
		// Without an unlock, a later game keeps its new board, with piece 4 on (4,2) and the main
		// ship on (1,2).
		waitForText(later, R.id.txtGameMoves, "0");
		assertEquals(4, cell(4, 2));
		assertEquals(0, cell(1, 2));
	}
}
