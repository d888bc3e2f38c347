/*
 * Lets the player pick a level number with two digit spinners and shows the stored best time and
 * moves in both modes for that level. It then loads the level data for the current difficulty and
 * opens the game screen. Each digit click updates levelSelected and the digits together, then asks
 * textHandler to redraw. The Play button slides in an alert panel where Relax or Challenge is
 * chosen. Animations and a repeating ad banner toggle run as java.util.Timer tasks off the main
 * thread, so they only post to Handlers or Runnables on the main thread, which alone touch views.
 * The chosen mode and level are handed on through static GameSettings fields.
 */
package com.oblatro.english.lite.warship;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatro.english.lite.warship.common.ConfigParams;
import com.oblatro.english.lite.warship.common.GamePlayParams;
import com.oblatro.english.lite.warship.common.GameSettings;
import com.oblatro.english.lite.warship.util.CommonUtil;
import com.oblatro.english.lite.warship.util.LevelsInfo;
import com.oblatro.english.lite.warship.util.SaveSettingsScores;
import com.oblatro.english.lite.warship.util.SoundManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The SelectLevelActivity Activity. This is used to select a level to play.
 */
public class SelectLevelActivity extends Activity implements View.OnClickListener {
	TextView txtLevel1,txtLevel2,txtTimeRlx,txtTimeChl,txtMoveRlx,txtMoveChl;
	ImageButton btnBack, btnPlay,btnUp1,btnUp2,btnDwn1,btnDwn2;
	Button btnRelax,btnChallenge;
	ImageView imgChopper;
	/**
	 * Frame number for the chopper animation: the drawable "a" plus this number is shown, and
	 * ChopperTimerTask cycles it through 1 to 6.
	 */
	int ctr = 2;
	/**
	 * The same kind of frame counter, for the chopper inside the alert panel;
	 * AlertChopperTimerTask cycles it.
	 */
	int alertCtr = 2;
	TimerTask chopperTimerTask,alertTimerTask,alertChopperTimerTask;
	Timer chopperTimer;

	ImageView imgAlertChopper;
	LinearLayout viewAlert, imgLeftShutter, imgRightShutter;

	/**
	 * Vertical scroll offset of the alert panel. AlertTimerTask lowers it by 10 per tick from 180
	 * and stops at 20, sliding the panel into view.
	 */
	int scroll = 180;

	int dir = -1;
	int scrollLeftShutter = 0;

	/**
	 * Ones digit of the shown level; digit2 is the tens digit. Together they equal levelSelected
	 * (digit2 * 10 + digit1), because each button changes a digit only when compareLevels accepts
	 * the same step.
	 */
	int digit1 = 1;
	int digit2 = 0;
	int digit3 = 0;
	int digit4 = 0;

	int scrollRightShutter = 0;

	boolean goBackRunning;
	Class classToGo;

	/**
	 * Level passed to GameSettings.selectedLevel, kept between 1 and maxLevels by compareLevels.
	 */
	int levelSelected = 1;
	int maxLevels;
	/**
	 * Set while the alert panel is up; onKeyDown then swallows every key, Back included.
	 */
	boolean btnDisabled = false;
	ProgressBar progressBar;

	/**
	 * Ad banner timers. Each start method cancels its previous timer first, so at most one of each
	 * kind is pending.
	 */
	private Timer setAddInvisibleTimer = null;
	private Timer setAddVisibleTimer = null;
	/**
	 * Enable progress bar in UI Thread.
	 */
	Runnable enableProgressBar = new Runnable() {
		public void run() {
			progressBar.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Disable progress bar in UI Thread.
	 */
	Runnable disableProgressBar = new Runnable() {
		public void run() {
			progressBar.setVisibility(View.INVISIBLE);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectlevel);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.INVISIBLE);

		btnBack = (ImageButton) findViewById(R.id.btnSelLevelBack);
		btnPlay = (ImageButton) findViewById(R.id.btnSelLevelPlay);
		btnDwn1 = (ImageButton) findViewById(R.id.btnSelLevelDwn1);
		btnDwn2= (ImageButton) findViewById(R.id.btnSelLevelDwn2);
		btnUp1= (ImageButton) findViewById(R.id.btnSelLevelUp1);
		btnUp2 = (ImageButton) findViewById(R.id.btnSelLevelUp2);
		btnRelax = (Button) findViewById(R.id.btnSelLevelRelax);
		btnChallenge = (Button) findViewById(R.id.btnSelLevelChallenge);

		btnBack.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnDwn1.setOnClickListener(this);
		btnDwn2.setOnClickListener(this);
		btnUp1.setOnClickListener(this);
		btnUp2.setOnClickListener(this);
		btnRelax.setOnClickListener(this);
		btnChallenge.setOnClickListener(this);
		goBackRunning = false;

		imgAlertChopper = (ImageView) findViewById(R.id.imgSelLevelAlertChopper);
		imgChopper = (ImageView) findViewById(R.id.imgSelLevelChopper);
		imgLeftShutter = (LinearLayout) findViewById(R.id.imgSelLevelLeftShutter);
		imgRightShutter = (LinearLayout) findViewById(R.id.imgSelLevelRightShutter);

		txtLevel1 = (TextView) findViewById(R.id.txtSelLevel1Digit);
		txtLevel2 = (TextView) findViewById(R.id.txtSelLevel2Digit);

		txtTimeChl = (TextView) findViewById(R.id.txtSelLevelChallengeTime);
		txtTimeRlx = (TextView) findViewById(R.id.txtSelLevelRelaxTime);
		txtMoveChl = (TextView) findViewById(R.id.txtSelectLevelChallengeMoves);
		txtMoveRlx = (TextView) findViewById(R.id.txtSelLevelRelaxMoves);

		viewAlert = (LinearLayout) findViewById(R.id.viewSelLevelAlert);

		
		// Read once here, so the upper limit stays fixed for the life of this screen, set by the
		// difficulty chosen before it opened.
		maxLevels = LevelsInfo.getLevelCount(GameSettings.selectedDifficulty);

		// This first refresh is posted to the main looper and runs after onCreate returns. It
		// draws digits 1 and 0 and the records for level 1.
		textHandler.sendEmptyMessage(0);

	}

	/**
	 * Each digit button plays a click and refreshes the text even when the step is refused, so the
	 * display stays in step with levelSelected.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSelLevelBack:
			CommonUtil.fadeButton(v,getApplication().getResources().getDrawable(R.drawable.backbtn),100);

			SoundManager.playClick();

			goBack(DifficultyActivity.class);
			break;
		case R.id.btnSelLevelPlay:
				CommonUtil.fadeButton(v,getApplication().getResources().getDrawable(R.drawable.playbtn),100);
				SoundManager.playClick();
				
				// Shows the alert panel, disables the other buttons (message 0), then starts the
				// panel's slide-in and chopper animations.
				viewAlert.setVisibility(View.VISIBLE);
				disableEnableButtons.sendEmptyMessage(0);
				showAlert();
				break;
		case R.id.btnSelLevelUp2:
			SoundManager.playClick();
			// Two checks guard each step: the digit must stay within 0..9 and the level within
			// 1..maxLevels. Example with maxLevels 25: at level 18, Up2 asks for 28, compareLevels
			// refuses and nothing changes; at level 5 it gives 15 and digit2 becomes 1.
			if (digit2 < 9) {
				if(compareLevels(10))
				digit2++;
			}
			textHandler.sendEmptyMessage(0);
			break;
		case R.id.btnSelLevelUp1:
			SoundManager.playClick();
			if (digit1 < 9) {
				if(compareLevels(1))
				digit1++;
			}
			textHandler.sendEmptyMessage(0);
			break;
		case R.id.btnSelLevelDwn2:
			SoundManager.playClick();
			if (digit2 > 0) {
				if(compareLevels(-10))
				digit2--;
			}
			textHandler.sendEmptyMessage(0);
			break;
		case R.id.btnSelLevelDwn1:
			SoundManager.playClick();
			// Down on the ones digit is refused at level 10 because digit1 is 0, and at level 1
			// because 0 is below the minimum. Digits never borrow from each other.
			if (digit1 > 0) {
				if(compareLevels(-1))
				digit1--;
			}
			textHandler.sendEmptyMessage(0);
			break;
		case R.id.btnSelLevelRelax:
			// Both mode buttons are made unclickable before loading starts, so a second tap can't
			// launch another loading thread.
			btnRelax.setClickable(false);
			btnChallenge.setClickable(false);
			runOnUiThread(enableProgressBar);
			startParsingThread();
			CommonUtil.fadeButton(v,getApplication().getResources().getDrawable(R.drawable.alertbut),100);
			SoundManager.playClick();
			// These static settings are written on the main thread after the loading thread has
			// started; that thread reads only selectedDifficulty.
			GameSettings.selectedGameMode=LevelsInfo.RELAX_MODE;
			GameSettings.selectedLevel=levelSelected;
			break;
		case R.id.btnSelLevelChallenge:
			btnChallenge.setClickable(false);
			btnRelax.setClickable(false);
			runOnUiThread(enableProgressBar);
			startParsingThread();
			CommonUtil.fadeButton(v,getApplication().getResources().getDrawable(R.drawable.alertbut),100);
			SoundManager.playClick();
			GameSettings.selectedGameMode=LevelsInfo.CHALLENGE_MODE;
			GameSettings.selectedLevel=levelSelected;
			break;

		}

	}
	/**
	 * Loads Levels as per the selected Difficulty and then goes to the
	 * GamePlayActivity to start a new game.
	 */
	private void startParsingThread() {
		// Loading runs off the main thread so level parsing doesn't block the UI. It posts the
		// progress bar runnables because views may only be changed on the main thread.
		new Thread() {
			public void run() {
				runOnUiThread(enableProgressBar);
				try {
					// A difficulty matching none of the three cases loads nothing, and any
					// exception from loading is ignored; in both cases the game screen still
					// opens.
					switch (GameSettings.selectedDifficulty) {
					case LevelsInfo.LEVEL_EASY:
						LevelsInfo.loadEasyLevels(SelectLevelActivity.this);
						break;
					case LevelsInfo.LEVEL_MEDIUM:
						LevelsInfo.loadMediumLevels(SelectLevelActivity.this);
						break;
					case LevelsInfo.LEVEL_HARD:
						LevelsInfo.loadHardLevels(SelectLevelActivity.this);
						break;
					}
				} catch (Exception e) {
				}
				runOnUiThread(disableProgressBar);
				// Starts GamePlayActivity and finishes this activity from the loading thread once
				// loading has ended.
				goBack(GamePlayActivity.class);
			}
		}.start();
	}


	/**
	 * Applies diff to levelSelected only when the result stays within 1..maxLevels, and reports
	 * whether it did; callers change the matching digit only on true. Example: level 3, maxLevels
	 * 40, diff -10 gives -7, so it returns false and the level stays 3.
	 */
	private boolean compareLevels(int diff) {
		boolean flag = false;
		if(levelSelected+diff >= 1 && levelSelected+diff <= maxLevels )
		{
			flag=true;
			levelSelected += diff;
		}
		return flag;
	}

	/**
	 * Handlers created here bind to the main thread's looper, so timer threads post to them
	 * instead of touching views directly.
	 */
	final Handler chopperHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Builds the drawable name "a" plus the counter, reading the counter when the message
			// is handled on the main thread. By then the timer task has usually advanced it.
			int id = getResources().getIdentifier(
					getPackageName() + ":drawable/a" + ctr, null, null);
			imgChopper.setImageResource(id);
		}
	};

	/**
	 * Shows both digits, plus the stored time and move strings for levelSelected in each mode at
	 * the current difficulty.
	 */
	final Handler textHandler = new Handler() {
		public void handleMessage(Message msg) {
			txtLevel1.setText(digit1 + "");
			txtLevel2.setText(digit2 + "");
			txtTimeChl.setText(SaveSettingsScores.getTimeString(LevelsInfo.CHALLENGE_MODE, levelSelected,
					GameSettings.selectedDifficulty));
			txtTimeRlx.setText(SaveSettingsScores.getTimeString(LevelsInfo.RELAX_MODE, levelSelected,
					GameSettings.selectedDifficulty));

			txtMoveChl.setText(SaveSettingsScores.getMovesString(LevelsInfo.CHALLENGE_MODE, levelSelected,
					GameSettings.selectedDifficulty));
			txtMoveRlx.setText(SaveSettingsScores.getMovesString(LevelsInfo.RELAX_MODE, levelSelected,
					GameSettings.selectedDifficulty));
		}
	};

	final Handler alertChopperHandler = new Handler() {
		public void handleMessage(Message msg) {
			int id = getResources().getIdentifier(
					getPackageName() + ":drawable/a" + alertCtr, null, null);
			imgAlertChopper.setImageResource(id);
		}
	};

	final Handler alertHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Scrolls the panel's content to the current offset; as scroll drops, the content
			// moves down into place.
			viewAlert.scrollTo(0, scroll);
		}
	};

	final Handler shutterHandler = new Handler() {
		public void handleMessage(Message msg) {
			imgLeftShutter.scrollTo(scrollLeftShutter, 0);
			imgRightShutter.scrollTo(scrollRightShutter, 0);
		}
	};

	/**
	 * Message 0 disables back, play and the four digit buttons and passes 100 to fadeButton. Any
	 * other value enables them and passes 255. The mode buttons in the alert panel are not
	 * touched.
	 */
	final Handler disableEnableButtons = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				btnDisabled=true;
				btnBack.setEnabled(false);
				CommonUtil.fadeButton(btnBack,getApplication().getResources().getDrawable(R.drawable.backbtn),100);
				btnPlay.setEnabled(false);
				CommonUtil.fadeButton(btnPlay,getApplication().getResources().getDrawable(R.drawable.playbtn),100);
				btnDwn1.setEnabled(false);
				CommonUtil.fadeButton(btnDwn1,getApplication().getResources().getDrawable(R.drawable.downbtn),100);
				
				btnDwn2.setEnabled(false);
				CommonUtil.fadeButton(btnDwn2,getApplication().getResources().getDrawable(R.drawable.downbtn),100);
				btnUp1.setEnabled(false);
				CommonUtil.fadeButton(btnUp1,getApplication().getResources().getDrawable(R.drawable.upbtn),100);
				btnUp2.setEnabled(false);
				CommonUtil.fadeButton(btnUp2,getApplication().getResources().getDrawable(R.drawable.upbtn),100);
			} else {
				btnDisabled=false;
				btnBack.setEnabled(true);
				CommonUtil.fadeButton(btnBack,getApplication().getResources().getDrawable(R.drawable.backbtn),255);
				btnPlay.setEnabled(true);
				CommonUtil.fadeButton(btnPlay,getApplication().getResources().getDrawable(R.drawable.playbtn),255);
				btnDwn1.setEnabled(true);
				CommonUtil.fadeButton(btnDwn1,getApplication().getResources().getDrawable(R.drawable.downbtn),255);
				
				btnDwn2.setEnabled(true);
				CommonUtil.fadeButton(btnDwn2,getApplication().getResources().getDrawable(R.drawable.downbtn),255);
				btnUp1.setEnabled(true);
				CommonUtil.fadeButton(btnUp1,getApplication().getResources().getDrawable(R.drawable.upbtn),255);
				btnUp2.setEnabled(true);
				CommonUtil.fadeButton(btnUp2,getApplication().getResources().getDrawable(R.drawable.upbtn),255);
			}
		}
	};

	protected void onStart() {
		super.onStart();
		// The chopper timer is created on a separate thread. onStop cancels it through
		// chopperTimer, which stays null until that thread has run.
		new Thread() {
			public void run() {
				Timer t = new Timer();
				chopperTimerTask = new ChopperTimerTask();
				t.scheduleAtFixedRate(chopperTimerTask, ConfigParams.ANIM_COPTER_WINGS_DELAY, ConfigParams.ANIM_COPTER_WINGS_DELAY);
				chopperTimer = t;
			}
		}.start();

		// Starts the ad banner cycle: the banner is shown after 15 s, hidden 5 s later, and the
		// cycle repeats.
		startSetAddVisibleTimer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A new chopper timer is made on each onStart, so cancelling it here keeps restarts from
		// stacking timers.
		if (chopperTimer != null) {
			chopperTimer.cancel();
		}
	}

	/**
	 * Turns on the visibility of the ad_view after particular time.
	 */
	protected void startSetAddVisibleTimer() {
		closeSetAddVisibleTimer();
		setAddVisibleTimer = new Timer();
		setAddVisibleTimer.schedule(new AddVisibleTask(), 15000);
	}
	/**
	 * Turns off the visibility of the ad_view after particular time.
	 * 
	 */
	protected void startSetAddInvisibleTimer() {
		closeSetAddInvisibleTimer();
		setAddInvisibleTimer = new Timer();
		setAddInvisibleTimer.schedule(new AddInvisibleTask(), 5000);
	}

	private void closeSetAddVisibleTimer() {
		if (setAddVisibleTimer != null) {
			setAddVisibleTimer.cancel();
			setAddVisibleTimer = null;
		}
	}

	private void closeSetAddInvisibleTimer() {
		if (setAddInvisibleTimer != null) {
			setAddInvisibleTimer.cancel();
			setAddInvisibleTimer = null;
		}
	}

	/**
	 * Runs on the timer thread, so the view change is posted to the main thread. It then schedules
	 * the next show, which keeps the banner cycle going.
	 */
	private class AddInvisibleTask extends TimerTask {
		public void run() {

			runOnUiThread(new Runnable() {
				public void run() {
					Log.d("AdMob", "INVISIBLE now");
					LinearLayout ll = (LinearLayout) SelectLevelActivity.this
							.findViewById(R.id.add_layout_for_select_level);
					ll.setVisibility(View.INVISIBLE);
					startSetAddVisibleTimer();

				}
			});
		}
	}

	/**
	 * Counterpart of AddInvisibleTask: shows the banner and schedules the hide 5 s later.
	 */
	private class AddVisibleTask extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					Log.d("AdMob", "VISIBLE now");
					LinearLayout ll = (LinearLayout) SelectLevelActivity.this
							.findViewById(R.id.add_layout_for_select_level);
					ll.setVisibility(View.VISIBLE);
					startSetAddInvisibleTimer();
				}
			});
		}
	}

	/**
	 * Posts a redraw, then advances the frame, wrapping from 6 back to 1.
	 */
	class ChopperTimerTask extends TimerTask {
		public void run() {
			chopperHandler.sendEmptyMessage(0);
			ctr++;

			if (ctr > 6)
				ctr = 1;
		}
	}

	class AlertChopperTimerTask extends TimerTask {
		public void run() {
			alertChopperHandler.sendEmptyMessage(0);
			alertCtr++;

			if (alertCtr > 6)
				alertCtr = 1;
		}
	}

	/**
	 * Starting from 180 in steps of 10, the offset reaches 20 after 16 ticks and the task cancels
	 * itself, leaving the panel at its final position.
	 */
	class AlertTimerTask extends TimerTask {
		public void run() {
			alertHandler.sendEmptyMessage(0);
			scroll -= 10;
			if (scroll == 20) {
				cancel();
			}
		}
	}

	/**
	 * Starts two timers: one slides the panel in, the other animates its chopper at the same rate
	 * as the main chopper.
	 */
	private void showAlert() {
		new Thread() {
			public void run() {
				Timer t2 = new Timer();

				alertTimerTask = new AlertTimerTask();
				t2.scheduleAtFixedRate(alertTimerTask, ConfigParams.ANIM_SHOW_ALERT_DELAY, ConfigParams.ANIM_SHOW_ALERT_DELAY);

				Timer t3 = new Timer();

				alertChopperTimerTask = new AlertChopperTimerTask();
				t3.scheduleAtFixedRate(alertChopperTimerTask, ConfigParams.ANIM_COPTER_WINGS_DELAY, ConfigParams.ANIM_COPTER_WINGS_DELAY);
			}
		}.start();
	}

	/**
	 * Records the target activity and leaves for it at once, with no transition.
	 */
	private void goBack(Class classname) {
		dir = 1;

		classToGo = classname;

		goToClass();
	}

	private void goToClass() {
		Intent i = new Intent(this, classToGo);
		startActivity(i);
		// Reached on every exit from this screen, whether by Back or after level loading.
		GamePlayParams.playSound=true;
		finish();
	}

	private void runAnimation() {
		if (!goBackRunning) {
			if(dir==-1)
			SoundManager.playDoorOpen();
			goBackRunning = true;
			new Thread() {
				public void run() {
					Timer t = new Timer();

					TimerTask shutterTimerTask = new ShutterTimerTask();

					t.scheduleAtFixedRate(shutterTimerTask, ConfigParams.ANIM_SHUTTER_DELAY, ConfigParams.ANIM_SHUTTER_DELAY);
				}
			}.start();

		}
	}

	class ShutterTimerTask extends TimerTask {
		public void run() {
			shutterHandler.sendEmptyMessage(0);
			scrollLeftShutter += dir * 10;
			scrollRightShutter -= dir * 10;

			if (scrollRightShutter == 0 || scrollRightShutter == 370) {

				cancel();

				if (dir == 1) {
					SoundManager.playMetalDoor();

					startActivity(new Intent(SelectLevelActivity.this,
							classToGo));

					finish();

				} else
					goBackRunning = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the ad timers and the animation tasks still referenced; TimerTask.cancel stops
		// any further runs of those tasks.
		closeSetAddInvisibleTimer();
		closeSetAddVisibleTimer();
		
		if (alertTimerTask != null) {
			alertTimerTask.cancel();
		}

		if (chopperTimerTask != null) {
			chopperTimerTask.cancel();
		}
		if (alertChopperTimerTask != null) {
			alertChopperTimerTask.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the alert panel is up, every key is consumed and ignored.
		if (btnDisabled) {
			return true;
		}
		// Back goes to the difficulty screen, as the on-screen back button does, instead of the
		// default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			goBack(DifficultyActivity.class);
			return true;

		}
		return super.onKeyDown(keyCode, event);

	}
}
