/*
 * Checks the instruction screen. The tutorial button shows a run of pages on the background view,
 * a tap low enough on it turns to the next page, and a tap on the last page opens the menu. Skip
 * opens the menu at once, and the chopper animation ends with the screen.
 */
package com.oblatro.english.lite.warship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

public class InstructionActivityTest extends AppTest {
	/**
	 * A press and release at x 100 and the given y, with no move between, then the main thread
	 * runs so the screen reacts.
	 */
	private static void tap(View view, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, y, 0));
		idle();
	}

	/**
	 * The page on show, read as the drawable resource the background was created from.
	 */
	private static int shownScreen(View background) {
		return shadowOf(background.getBackground()).getCreatedFromResId();
	}

	@Test
	public void tutorialStepsThroughItsScreensBackToTheMenu() {
		startApp();
		InstructionActivity instructions = open(InstructionActivity.class);
		View background = instructions.findViewById(R.id.InsBg);
		View chopper = instructions.findViewById(R.id.insChopper);
		click(instructions, R.id.btnInsTutorial);
		assertEquals(R.drawable.levels, shownScreen(background));
		// A tap at y 50 leaves the first page in place; the taps below at y 300 turn the pages.
		tap(background, 50);
		assertEquals(R.drawable.levels, shownScreen(background));
		int[] next = { R.drawable.select, R.drawable.play1, R.drawable.edg };
		for (int screen : next) {
			assertEquals(View.INVISIBLE, chopper.getVisibility());
			tap(background, 300);
			assertEquals(screen, shownScreen(background));
		}
		assertEquals(View.VISIBLE, chopper.getVisibility());
		assertNull(shadowOf(instructions).getNextStartedActivity());
		tap(background, 300);
		nextScreen(instructions, MenuActivity.class);
	}

	@Test
	public void skipReturnsToTheMenu() {
		startApp();
		InstructionActivity instructions = open(InstructionActivity.class);
		click(instructions, R.id.btnInsSkip);
		nextScreen(instructions, MenuActivity.class);
	}

	@Test
	public void chopperStopsWithTheScreenAfterARestart() {
		startApp();
		assertChopperStopsAfterARestart(InstructionActivity.class, R.id.insChopper);
	}
}
