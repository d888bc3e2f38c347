package com.oblatro.english.lite.warship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatro.english.lite.warship.common.GamePlayParams;
import com.oblatro.english.lite.warship.common.GameSettings;
import com.oblatro.english.lite.warship.util.LevelsInfo;
import com.oblatro.english.lite.warship.util.SaveSettingsScores;
import com.oblatro.english.lite.warship.util.SoundManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app as the phone would and drives it as a player does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * waitFor polls against wall-clock time, so this is a real 20-second limit before a test
	 * fails.
	 */
	static final long TIMEOUT_MS = 20000;
	/**
	 * Static so that build() and leave() can be static; closeScreens empties it after every test,
	 * so no controller carries over to the next one.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void resetHost() throws Exception {
		// the phone decodes the sounds; Robolectric's MediaPlayer has to be told about them
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// the game keeps its state in static fields, which outlive one test in Robolectric's sandbox
		setStatic(GamePlayActivity.class, "shouldRestoreInstance", false);
		setStatic(GamePlayActivity.class, "shouldSaveInstance", true);
		setStatic(GamePlayActivity.class, "activityPause", false);
		setStatic(GamePlayActivity.class, "gamePause", false);
		GamePlayParams.soundAlreadyPlaying = false;
		GamePlayParams.playSound = false;
		// Defaults every test starts from: easy set, level 2, mode 0. Tests that need other values
		// set them before they open a screen.
		GameSettings.selectedDifficulty = 0;
		GameSettings.selectedLevel = 2;
		GameSettings.selectedGameMode = 0;
		// Nulled so that each test starts without the level maps an earlier test loaded.
		setStatic(LevelsInfo.class, "easyLevelMap", null);
		setStatic(LevelsInfo.class, "mediumLevelMap", null);
		setStatic(LevelsInfo.class, "hardLevelMap", null);
	}

	/** Ends each screen the test opened, so that its timers stop with the test. */
	@After
	public void closeScreens() {
		for (ActivityController<?> screen : opened) {
			// Takes each screen down in lifecycle order, so its pause, stop and destroy steps end
			// what it started.
			screen.pause().stop().destroy();
		}
		opened.clear();
	}

	static <T extends Activity> T open(Class<T> screen) {
		// With a null intent, Robolectric starts the screen with its own default intent.
		return open(screen, null);
	}

	/** Opens a screen as the phone does for the intent that started it. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume, as when it comes to the
		// front.
		return build(screen, intent).setup().get();
	}

	/** Builds a screen for the test to take through its start; it closes with the test. */
	static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		// The screen is registered before any lifecycle step, so a test that fails partway through
		// its start still gets the screen closed.
		opened.add(controller);
		return controller;
	}

	/** Closes an opened screen as the phone does when the player leaves it. */
	static void leave(Activity screen) {
		for (ActivityController<?> controller : opened) {
			if (controller.get() == screen) {
				controller.pause().stop().destroy();
				// Removing while iterating is allowed here only because the method returns at
				// once. Going on with the loop would throw ConcurrentModificationException.
				opened.remove(controller);
				return;
			}
		}
	}

	/** What SplashActivity does at start: labels in onCreate, then sounds and preferences. */
	static SplashActivity startApp() {
		// Only onCreate runs. The splash is not added to opened, so closeScreens never takes it
		// down.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		// The splash is the context for sounds and preferences; these two calls have to come
		// before any screen that plays a sound or reads a score.
		SoundManager.initializeSound(splash);
		SaveSettingsScores.initializeSharedPreferences(splash);
		return splash;
	}

	/** Starts a level the way SelectLevelActivity does, then waits for the board. */
	static GamePlayActivity startGame(int difficulty, int level, int mode) throws Exception {
		SplashActivity splash = startApp();
		GameSettings.selectedDifficulty = difficulty;
		GameSettings.selectedGameMode = mode;
		GameSettings.selectedLevel = level;
		// Only the chosen set is loaded. Any difficulty other than easy or medium loads the hard
		// set.
		switch (difficulty) {
		case LevelsInfo.LEVEL_EASY: LevelsInfo.loadEasyLevels(splash); break;
		case LevelsInfo.LEVEL_MEDIUM: LevelsInfo.loadMediumLevels(splash); break;
		default: LevelsInfo.loadHardLevels(splash);
		}
		// Set after the levels load and before the screen opens; resetHost leaves it false.
		GamePlayParams.playSound = true;
		GamePlayActivity game = open(GamePlayActivity.class);
		// The board is ready once the holder has its one child view.
		waitFor("the board", () -> ((android.view.ViewGroup) game.findViewById(R.id.viewGameHolder)).getChildCount() == 1);
		return game;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits on the app's own timers, running what they hand to the main thread. */
	static void waitFor(String what, BooleanSupplier condition) {
		// The condition is checked after every idle, so a condition that is already true returns
		// without sleeping.
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out waiting for " + what);
			}
			try {
				// Gives the app's timer threads real time to post work to the main looper before
				// the next idle.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interruption is turned into a test failure instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	static void waitForText(Activity activity, int id, String text) {
		TextView view = (TextView) activity.findViewById(id);
		// The failure message names the view's resource entry, for example "1 in txtGameMoves".
		waitFor(text + " in " + activity.getResources().getResourceEntryName(id),
				() -> text.equals(view.getText().toString()));
	}

	/** Runs what the app's timers hand to the main thread for the given time. */
	static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs whatever was posted during the final sleep.
		idle();
	}

	/** The picture of the chopper: its timer steps it through a1 to a6. */
	static int frame(Activity activity, int chopper) {
		Drawable picture = ((ImageView) activity.findViewById(chopper)).getDrawable();
		// Gives 0 when no picture is set. Otherwise it gives the drawable resource the picture was
		// made from, so frames compare as resource ids.
		return picture == null ? 0 : shadowOf(picture).getCreatedFromResId();
	}

	/** Stops and starts the screen again, as the phone does when its screen goes off and on, then closes it: its chopper stops with it. */
	static Activity assertChopperStopsAfterARestart(Class<? extends Activity> screen, int chopper) {
		// Built directly instead of through build(), so it is not in opened; this method closes it
		// itself.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		Activity activity = controller.get();
		int first = frame(activity, chopper);
		// Waits for one frame change first, so the chopper is known to be turning before the
		// restart.
		waitFor("the chopper to turn", () -> frame(activity, chopper) != first);
		// pause, stop, restart, resume is the screen-off-then-on path; 300 ms lets any timers
		// restarted there take steps.
		controller.pause().stop().restart().resume();
		settle(300);
		controller.pause().stop().destroy();
		// 200 ms lets any step that was already posted run before the last frame is read.
		settle(200);
		int last = frame(activity, chopper);
		// Another 500 ms with the same frame means no timer is still stepping the closed screen.
		settle(500);
		assertEquals("chopper frame after the screen closed", last, frame(activity, chopper));
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		// performClick runs the listener at once; idle then runs whatever the listener posted.
		activity.findViewById(id).performClick();
		idle();
	}

	/** The screen the activity opens next, waiting for it where a timer opens it. */
	static Intent nextScreen(Activity activity, Class<? extends Activity> expected) {
		Intent[] next = new Intent[1];
		// The lambda keeps the intent because getNextStartedActivity takes it off the queue, so a
		// second call would not find it.
		waitFor("a started activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertNotNull(next[0].getComponent());
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Drags the piece whose top-left cell is (col, row) so that its top-left cell ends on (toCol, toRow). */
	static void drag(GamePlayActivity game, int col, int row, int toCol, int toRow) {
		View holder = game.findViewById(R.id.viewGameHolder);
		int size = GamePlayParams.piece_size;
		// a drop point left of or above the piece lands the piece one cell further than the cell under it
		int dropCol = toCol < col ? toCol + 1 : toCol;
		int dropRow = toRow < row ? toRow + 1 : toRow;
		// Touch points are cell centres, leftGrid + col * size + size / 2. For example, with a
		// size of 60 and column 2, x is leftGrid + 150.
		float x = GamePlayParams.leftGrid + col * size + size / 2, y = GamePlayParams.topGrid + row * size + size / 2;
		float toX = GamePlayParams.leftGrid + dropCol * size + size / 2, toY = GamePlayParams.topGrid + dropRow * size + size / 2;
		long t = SystemClock.uptimeMillis();
		// DOWN, then one MOVE straight to the target, then UP, each 10 ms apart on the event
		// clock.
		holder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		holder.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		holder.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
		idle();
	}

	/** One of SoundManager's players. */
	static MediaPlayer player(String name) throws Exception {
		// The players are private statics of SoundManager. A wrong name throws
		// NoSuchFieldException.
		Field field = SoundManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return (MediaPlayer) field.get(null);
	}

	static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		// Static fields only, since the target object is null. A null value fails on a primitive
		// field.
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
