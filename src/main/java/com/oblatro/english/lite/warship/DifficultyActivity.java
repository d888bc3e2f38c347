/*
 * Lets the player pick easy, medium or hard, storing the choice in the static
 * GameSettings.selectedDifficulty before opening SelectLevelActivity; back, by key or button,
 * opens MenuActivity. A chopper animates while the screen is visible: onStart schedules a
 * fixed-rate timer from a background thread, and its task posts empty messages to a Handler that
 * shows the drawable named a plus ctr. Every navigation goes through switchPage, which records the
 * target in classtogo and sets dir to 1 before starting it and finishing this activity. onStop
 * cancels the timer and onDestroy cancels the task.
 */
package com.oblatro.english.lite.warship;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatro.english.lite.warship.common.ConfigParams;
import com.oblatro.english.lite.warship.common.GameSettings;
import com.oblatro.english.lite.warship.util.CommonUtil;
import com.oblatro.english.lite.warship.util.LevelsInfo;
import com.oblatro.english.lite.warship.util.SoundManager;

import java.util.Timer;
import java.util.TimerTask;

public class DifficultyActivity extends Activity implements
		OnClickListener {


	ImageButton btnBack, btnEasy, btnMedium, btnHard;
	TimerTask chopperTimerTask;
	Timer chopperTimer;
	ImageView imgChopper;
	/**
	 * Chopper frame number; the task advances it after each posted message and wraps 7 back to 1.
	 */
	int ctr = 2;
	/**
	 * Shutter direction: -1 moves the shutters apart with the door-open sound, and 1 brings them
	 * together and then navigates.
	 */
	int dir = -1;
	LinearLayout imgLeftShutter, imgRightShutter;
	int scrollLeftShutter = 0, scrollRightShutter = 0;
	/**
	 * True while a shutter timer runs, so runAnimation will not start a second one.
	 */
	boolean goBackRunning;
	/**
	 * Destination saved by switchPage, so goToClass and the closing branch of ShutterTimerTask
	 * open the same screen.
	 */
	Class classtogo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.difficulty);

		btnBack = (ImageButton) findViewById(R.id.btnDiffBack);
		btnEasy = (ImageButton) findViewById(R.id.btnDiffEasy);
		btnMedium = (ImageButton) findViewById(R.id.btnDiffMed);
		btnHard = (ImageButton) findViewById(R.id.btnDiffHard);

		btnBack.setOnClickListener(this);
		btnEasy.setOnClickListener(this);
		btnMedium.setOnClickListener(this);
		btnHard.setOnClickListener(this);
		
		goBackRunning = false;

		imgChopper = (ImageView) findViewById(R.id.imgDiffChopper);

		imgLeftShutter = (LinearLayout) findViewById(R.id.imgDiffLeftShutter);
		imgRightShutter = (LinearLayout) findViewById(R.id.imgDiffRightShutter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The timer is scheduled off the UI thread, and chopperTimer is set only after scheduling,
		// so onStop may find it still null.
		new Thread() {
			public void run() {
				// start chopper
				Timer timer = new Timer();
				chopperTimerTask = new ChopperTimerTask();
				timer.scheduleAtFixedRate(chopperTimerTask, ConfigParams.ANIM_COPTER_WINGS_DELAY, ConfigParams.ANIM_COPTER_WINGS_DELAY);
				chopperTimer = timer;
			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (chopperTimer != null) {
			chopperTimer.cancel();
		}
	}

	final Handler chopperHandler = new Handler() {
		public void handleMessage(Message msg) {
			imgChopper.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/a"+ctr, null, null));
		}
	};

	/**
	 * Runs on the timer thread; it only queues the redraw, leaving the view update to
	 * chopperHandler.
	 */
	class ChopperTimerTask extends TimerTask {
		public void run() {
			chopperHandler.sendEmptyMessage(0);
			ctr++;

			if(ctr > 6){
				ctr=1;
			}
		}
	}

	// handle all button click
	public void onClick(View v) {
		// Each difficulty button writes its level into the shared settings before leaving, so
		// SelectLevelActivity sees the new choice.
		switch (v.getId()) {
			case R.id.btnDiffBack:
				CommonUtil.fadeButton(v,getApplication().getResources().getDrawable(R.drawable.backbtn),100);
				SoundManager.playClick();
				switchPage(MenuActivity.class);
				break;
			case R.id.btnDiffEasy:
				CommonUtil.fadeButton(v,getApplication().getResources().getDrawable(R.drawable.easy),100);
				SoundManager.playClick();
				GameSettings.selectedDifficulty = LevelsInfo.LEVEL_EASY;
				switchPage(SelectLevelActivity.class);
				break;
			case R.id.btnDiffMed:
				CommonUtil.fadeButton(v,getApplication().getResources().getDrawable(R.drawable.medium),100);
				SoundManager.playClick();
				GameSettings.selectedDifficulty = LevelsInfo.LEVEL_MEDIUM;
				switchPage(SelectLevelActivity.class);
				break;
			case R.id.btnDiffHard:
				CommonUtil.fadeButton(v,getApplication().getResources().getDrawable(R.drawable.hard),100);
				SoundManager.playClick();
				GameSettings.selectedDifficulty = LevelsInfo.LEVEL_HARD;
				switchPage(SelectLevelActivity.class);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switchPage(MenuActivity.class);
			ret = true;
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Stores the target and marks the direction as closing, then leaves at once through goToClass.
	 */
	private void switchPage(Class pageClass) {
		classtogo = pageClass;
		dir = 1;
		goToClass();
	}

	private void goToClass(){
		startActivity(new Intent(this, classtogo));
		finish();
	}

	final Handler shutterHandler = new Handler() {
		public void handleMessage(Message msg) {
			imgLeftShutter.scrollTo(scrollLeftShutter, 0);
			imgRightShutter.scrollTo(scrollRightShutter, 0);
		}
	};

	/**
	 * Schedules the shutter timer unless one is running, and plays the door-open sound only when
	 * dir is -1.
	 */
	private void runAnimation() {
		if (!goBackRunning) {

			if (dir == -1) {
				// play door open audio
				SoundManager.playDoorOpen();
			}

			goBackRunning = true;
			new Thread() {
				public void run() {
					Timer timer = new Timer();
					TimerTask shutterTimerTask = new ShutterTimerTask();
					timer.scheduleAtFixedRate(shutterTimerTask, ConfigParams.ANIM_SHUTTER_DELAY, ConfigParams.ANIM_SHUTTER_DELAY);
				}
			}.start();
		}
	}

	/**
	 * Each tick posts the current offsets, then moves the left shutter by dir times 10 and the
	 * right by the opposite. It stops when the right offset equals 0 or 370, so opening from 0
	 * takes 37 ticks.
	 */
	class ShutterTimerTask extends TimerTask {
		public void run() {
			shutterHandler.sendEmptyMessage(0);

			scrollLeftShutter = scrollLeftShutter + dir * 10;
			scrollRightShutter = scrollRightShutter - dir * 10;
			if (scrollRightShutter == 0 || scrollRightShutter == 370) {
				cancel();
				// When closing, play the metal door sound and open classtogo; when opening, just
				// allow the next run.
				if (dir == 1) {
					// play shutter close
					SoundManager.playMetalDoor();
					startActivity(new Intent(DifficultyActivity.this, classtogo));
					finish();
				} else {
					goBackRunning = false;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the task as well as the timer, so no further frame message is scheduled after
		// destruction.
		if (chopperTimerTask != null) {
			chopperTimerTask.cancel();
		}
	}

}
