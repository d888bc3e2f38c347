/*
 * A full-screen main menu with four image buttons, each of which fades via CommonUtil.fadeButton,
 * plays a click and then opens its activity straight away while finishing the menu. Back ends the
 * whole process with System.exit(0). It also holds the same two-shutter scroll animation as the
 * instruction screen: startEffect keeps runAnimation from starting a second timer, and a dir = 1
 * run ends by opening classTogo.
 */
package com.oblatro.english.lite.warship;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.oblatro.english.lite.warship.common.ConfigParams;
import com.oblatro.english.lite.warship.util.CommonUtil;
import com.oblatro.english.lite.warship.util.SoundManager;

import java.util.Timer;
import java.util.TimerTask;

public class MenuActivity extends Activity implements View.OnClickListener {
	ImageButton btnMenuNewGame, btnMenuSetting, btnMenuInstructions, btnMenuAboutus;
	LinearLayout imgLeftShutter, imgRightShutter;
	/**
	 * Scroll offsets for the two shutter layouts, and the direction dir, which switchPage sets to
	 * 1.
	 */
	int scrollLeftShutter=0, scrollRightShutter=0, dir = -1;
	boolean startEffect ;
	/**
	 * The activity that goToClass and the shutter task open; it must be set before either of them
	 * runs.
	 */
	Class classTogo;
	
	final Handler shutterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	imgLeftShutter.scrollTo(scrollLeftShutter, 0);
        	imgRightShutter.scrollTo(scrollRightShutter, 0);
        }
    };
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	              WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(R.layout.menu);
		
		btnMenuNewGame = (ImageButton)findViewById(R.id.btnMenuNewGame);
		btnMenuSetting = (ImageButton)findViewById(R.id.btnMenuSettings);
		btnMenuInstructions = (ImageButton)findViewById(R.id.btnMenuInstructions);
		btnMenuAboutus = (ImageButton)findViewById(R.id.btnMenuAboutUs);

		
		btnMenuNewGame.setOnClickListener(this);
		btnMenuSetting.setOnClickListener(this);
		btnMenuInstructions.setOnClickListener(this);
		btnMenuAboutus.setOnClickListener(this);

		startEffect = false;
		imgLeftShutter= (LinearLayout)findViewById(R.id.imgMenuLeftShutter);
		imgRightShutter= (LinearLayout)findViewById(R.id.imgMenuRightShutter);
		
		// Posts the initial offsets (0, 0) so that the shutters are scrolled on the UI thread once
		// the layout is set.
		shutterHandler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnMenuNewGame:
				CommonUtil.fadeButton(v, getApplication().getResources().getDrawable(R.drawable.newgame), 100);
				switchPage(DifficultyActivity.class);
				break;
			case R.id.btnMenuSettings:
				CommonUtil.fadeButton(v, getApplication().getResources().getDrawable(R.drawable.sett), 100);
				switchPage(SettingsActivity.class);
				break;
			case R.id.btnMenuInstructions:
				CommonUtil.fadeButton(v, getApplication().getResources().getDrawable(R.drawable.help), 100);
				switchPage(InstructionActivity.class);
				break;
			case R.id.btnMenuAboutUs:
				CommonUtil.fadeButton(v, getApplication().getResources().getDrawable(R.drawable.aboutus), 100);
				switchPage(AboutUsActivity.class);
				break;
		}
	}

	private void goToClass() {
		startActivity(new Intent(MenuActivity.this, classTogo));
		finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {			
			// Back terminates the process instead of returning to an earlier activity, and the key
			// is reported as handled.
			System.exit(0);
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

	/**
	 * Records the destination and direction before goToClass, because both goToClass and
	 * ShutterTimerTask read classTogo.
	 */
	private void switchPage(Class clazz) {
		SoundManager.playClick();
		dir = 1;
		classTogo = clazz;
		goToClass();
	}
	  
	  class ShutterTimerTask extends TimerTask {
		    public void run() {
	        	shutterHandler.sendEmptyMessage(0);
	        	// With dir = 1, each tick lowers the right offset by 10, and the task stops once
	        	// it reaches exactly 0 or 370. A run that starts at 370 therefore ends after 37
	        	// ticks.
	        	scrollLeftShutter+=(10*dir);
	        	scrollRightShutter-=(10*dir);
	        	if(scrollRightShutter==0||scrollRightShutter==370) {
	        		cancel();
	        		if(dir==1) {
	        			SoundManager.playMetalDoor();
	                	startActivity(new Intent(MenuActivity.this, classTogo));
	                	finish();	        		
	        		} else {
	        			// Clearing the flag at the end of a dir = -1 run lets runAnimation start
	        			// another one.
	        			startEffect = false;
	        		}
	        	}
		    }
		  }

	private void runAnimation() {
		// The door sound plays only for dir = -1 runs, and the timer is scheduled from a new
		// thread at the ConfigParams.ANIM_SHUTTER_DELAY interval.
		if(!startEffect) {
			if(dir==-1)
				SoundManager.playDoorOpen();
			startEffect = true;
			new Thread() {
				public void run() {
					  Timer timer = new Timer();
					  TimerTask shutterTimerTask = new ShutterTimerTask();
					  timer.scheduleAtFixedRate(shutterTimerTask, ConfigParams.ANIM_SHUTTER_DELAY, ConfigParams.ANIM_SHUTTER_DELAY);
				}
			}.start();
		}
	}
}
