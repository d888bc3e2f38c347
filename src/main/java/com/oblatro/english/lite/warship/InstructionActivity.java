/*
 * A full-screen activity that walks through the tutorial images in tutorialId by setting them as
 * the background of a FrameLayout. The tutorial button or a tap in the lower part of the screen
 * advances the image, and moving past the last image, Back or Skip all open MenuActivity and
 * finish this one. While the activity is started, a Timer cycles a helicopter frame through its
 * Handler. It also contains a shutter animation that scrolls two layouts in opposite directions
 * through a second Handler.
 */
package com.oblatro.english.lite.warship;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatro.english.lite.warship.common.ConfigParams;
import com.oblatro.english.lite.warship.util.CommonUtil;
import com.oblatro.english.lite.warship.util.SoundManager;

import java.util.Timer;
import java.util.TimerTask;

public class InstructionActivity extends Activity implements View.OnClickListener, View.OnTouchListener{
	ImageButton btnTutorial, btnSkip;
	LinearLayout viewEnjoytheGame, imgLeftShutter, imgRightShutter;
	FrameLayout insBg;
	ImageView imgChopper;
	TimerTask chopperTimerTask;
	Timer chopperTimer;
	/**
	 * ctr is the frame number for the helicopter drawable, and dir is the shutter direction: -1
	 * grows the right shutter offset, while 1 shrinks it and ends by opening the menu.
	 */
	int ctr = 2, scroll = -160, dir = -1
			, scrollLeftShutter=0, scrollRightShutter=0;
	/**
	 * Guards runAnimation so that only one shutter timer runs at a time; ShutterTimerTask clears
	 * it when a dir = -1 run ends.
	 */
	boolean goBackRunning;
	int[] tutorialId = new int[] {
			R.drawable.levels,
			R.drawable.select,
			R.drawable.play1,
			R.drawable.edg
	};
	final int tutorialStart = 0;
	int tutorialScreen = 0;
	/**
	 * The index of the last image, which is also the image on which the helicopter is shown.
	 */
	final int tutorialEnd = tutorialId.length - 1;
	
	final Handler chopperHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	
        	// Looks up a drawable by name, made from "a" followed by the current ctr value.
        	imgChopper.setImageResource(getResources().getIdentifier(getPackageName()+":drawable/a"+ctr,null,null));
        }
    };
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
		// Android requires requestWindowFeature to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);    
		setContentView(R.layout.instruction);
		btnTutorial = (ImageButton)findViewById(R.id.btnInsTutorial);
		btnSkip = (ImageButton)findViewById(R.id.btnInsSkip);
		btnTutorial.setOnClickListener(this);
		btnSkip.setOnClickListener(this);
		goBackRunning = false;
		viewEnjoytheGame = (LinearLayout)findViewById(R.id.viewInsEnjoytheGame);
		insBg = (FrameLayout)findViewById(R.id.InsBg);
		insBg.setOnTouchListener(this);
		imgChopper = (ImageView)findViewById(R.id.insChopper);
		imgChopper.setVisibility(View.INVISIBLE);
		imgLeftShutter = (LinearLayout)findViewById(R.id.imgInsLeftShutter);
		imgRightShutter = (LinearLayout)findViewById(R.id.imgInsRightShutter);
		// Applies the initial shutter offsets (0, 0) on the UI thread.
		shutterHandler.sendEmptyMessage(0);
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
        // The timer is created on a short-lived thread, and chopperTimer is set only after
        // scheduling, so onStop checks it for null.
        new Thread() {
			public void run() {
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
		if(chopperTimer != null)
			chopperTimer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {						
			goBack();
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}	
	
	  class ChopperTimerTask extends TimerTask {
		    public void run() {
	        	chopperHandler.sendEmptyMessage(0);
	        	// After the 6th frame ctr wraps to 1, so the frames cycle from 1 to 6, starting
	        	// from 2.
	        	ctr++;
	        	if(ctr>6)
	        		ctr = 1;	        		        	
		    }
		  }
	  class ShutterTimerTask extends TimerTask {
		    public void run() {
	        	shutterHandler.sendEmptyMessage(0);
	        	// Each tick moves the two shutters 10 px in opposite directions. Starting from 0
	        	// with dir = -1, the right offset reaches 370 after 37 ticks, and the task then
	        	// cancels itself.
	        	scrollLeftShutter+=(10*dir);
	        	scrollRightShutter-=(10*dir);
	        	if(scrollRightShutter==0||scrollRightShutter==370) {
	        		cancel();
	        		if(dir==1) {
	        			SoundManager.playMetalDoor();
	                	startActivity(new Intent(InstructionActivity.this, MenuActivity.class));
	                	finish();	        		
	        		} else {
	        			goBackRunning = false;
	        		}
	        	}
		    }
		  }

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnInsTutorial:
				SoundManager.playClick();
				CommonUtil.fadeButton(v, getApplication().getResources().getDrawable(R.drawable.tutorial), 100);
				imgChopper.setVisibility(View.INVISIBLE);
				// Setting -1 makes the following switchTutorial increment show the first image.
				tutorialScreen=-1;
				switchTutorial();
				break;			
			case R.id.btnInsSkip:
				SoundManager.playClick();
				CommonUtil.fadeButton(v, getApplication().getResources().getDrawable(R.drawable.skip), 100);
				goBack();
				break;
		}
	}

	private void goBack() {
		startActivity(new Intent(InstructionActivity.this, MenuActivity.class));
		finish();	        		
	}

	private void runAnimation() {
		if(!goBackRunning) {
			if(dir==-1)
				SoundManager.playDoorOpen();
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
	 * Cancels the helicopter task as well, in case the timer was never cancelled by onStop.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(chopperTimerTask != null)
			chopperTimerTask.cancel();		
	}


	public boolean onTouch(View v, MotionEvent event) {
		boolean retValue = false;
		
		int newX = -1;
		int newY = -1;
		retValue = false;
        newX = (int)event.getRawX();
        newY = (int)event.getRawY();

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
        	retValue = true;
			// Only a touch whose raw y coordinate is greater than 100 advances the tutorial. Every
			// ACTION_DOWN is still consumed.
			if(newY>100) {				
		        switchTutorial();
		    }
		}
		return retValue;
	}

	private void switchTutorial() {
		tutorialScreen++;
		// Going past the last image hides the helicopter and returns to the menu; reaching the
		// last image shows it.
		if(tutorialScreen>tutorialEnd) {
			imgChopper.setVisibility(View.INVISIBLE);
			goBack();
		} else {
			if(tutorialScreen==tutorialEnd) {
				imgChopper.setVisibility(View.VISIBLE);
			}
			insBg.setBackgroundResource(tutorialId[tutorialScreen]);
			

		}
	}

}
