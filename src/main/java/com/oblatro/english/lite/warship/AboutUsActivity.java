/*
 * Runs the about screen with two looping animations: a chopper whose image cycles through the
 * drawables a1 to a6, and a credit image scrolled upward. onStart starts background threads that
 * schedule fixed-rate timers. Each timer task only posts an empty message to a Handler built with
 * the activity, so the view change runs on the thread that built the activity. The task itself
 * advances the shared counter that the handler reads. onStop cancels both timers and onDestroy
 * cancels both tasks, while back, by key or button, starts MenuActivity and finishes this one.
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
import com.oblatro.english.lite.warship.util.CommonUtil;
import com.oblatro.english.lite.warship.util.SoundManager;

import java.util.Timer;
import java.util.TimerTask;

public class AboutUsActivity extends Activity implements OnClickListener {
	
	ImageButton btnAboutUsBack,btnAboutUsMoreGames,btnAboutUsContactUs;
	ImageView imgCreditText;
	TimerTask creditTimerTask,chopperTimerTask;
	Timer creditTimer,chopperTimer;
	ImageView imgChopper;
	/**
	 * Chopper frame number, read by chopperHandler to build the drawable name and advanced by
	 * ChopperTimerTask on each tick.
	 */
	int ctr=2;
	/**
	 * scroll is the credit image's vertical scroll offset, starting at -160 and stepped by 10; dir
	 * is the shutter direction, -1 moving the shutters apart and 1 bringing them together.
	 */
	int scroll = -160, dir = -1;
	LinearLayout imgLeftShutter, imgRightShutter;
	int scrollLeftShutter = 0,scrollRightShutter = 0;
	/**
	 * Set while a shutter timer is active, so runAnimation does not schedule a second one on top
	 * of it.
	 */
	boolean goBackRunning;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//set full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutus);
		
		btnAboutUsBack = (ImageButton)findViewById(R.id.btnAboutUsBack);
		btnAboutUsMoreGames = (ImageButton)findViewById(R.id.btnAboutusMoreGames);
		btnAboutUsContactUs = (ImageButton)findViewById(R.id.btnAboutusContactUs);
		btnAboutUsBack.setOnClickListener(this);
		btnAboutUsMoreGames.setOnClickListener(this);
		btnAboutUsContactUs.setOnClickListener(this);
		
		goBackRunning = false;
		
		imgCreditText = (ImageView)findViewById(R.id.imgAboutCreditTxt);
		imgChopper =  (ImageView)findViewById(R.id.imgAboutUsChopper);
		
		imgLeftShutter  = (LinearLayout)findViewById(R.id.imgAboutUsLeftShutter);
		imgRightShutter = (LinearLayout)findViewById(R.id.imgAboutUsRightShutter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Timers are created on this thread and the thread started by startCredit, and each timer
		// field is assigned only after its schedule call; onStop checks for null because of that.
		new Thread() {
	         public void run() {
	        	 startCredit();	
	        	 //start chopper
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
		if (creditTimer != null) {
			creditTimer.cancel();
		}
		if (chopperTimer != null) {
			chopperTimer.cancel();
		}
	}

		
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		boolean ret = false;	
		// Back is consumed here and leads to the menu; every other key keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			ret = true;
		}
		else{
			ret = super.onKeyDown(keyCode, event);	
		}
		return ret;
	}	
	
	private void startCredit(){
		new Thread() {
	         public void run() {
	     		Timer timer = new Timer();
	     		creditTimerTask = new CrediTextTimerTask();

	     		timer.scheduleAtFixedRate(creditTimerTask, ConfigParams.ANIM_CREDIT_TEXT_DELAY, ConfigParams.ANIM_CREDIT_TEXT_DELAY);
	     		creditTimer = timer;
	         }
	    }.start();
	}
	
	final Handler chopperHandler = new Handler() {
		public void handleMessage(Message msg) {
			imgChopper.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/a"+ctr, null, null));
        }
    };
    /**
     * Runs on the timer's thread: queues a frame change, then advances ctr, so 6 becomes 7 and
     * wraps to 1, giving frames 1 through 6 in a loop.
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
    
    final Handler creditTextHandler = new Handler() {
		public void handleMessage(Message msg) {
			imgCreditText.scrollTo(0,scroll);
        }
    };
    /**
     * Each tick queues a scroll to the current offset, then adds 10; once the offset passes 250
     * the task cancels itself, which from -160 happens on the 42nd tick, when it reaches 260.
     */
    class CrediTextTimerTask extends TimerTask {
		public void run() {
			creditTextHandler.sendEmptyMessage(0);
			scroll+=10;

			if(scroll > 250){
				cancel();
			}
		}
    }
	// handle all button click
	public void onClick(View v) {
		// More games and contact only give the fade and click feedback; back is the only button
		// that leaves the screen.
		switch(v.getId()){
			case R.id.btnAboutUsBack:
				CommonUtil.fadeButton(v,getApplication().getResources().getDrawable(R.drawable.back),100);
				SoundManager.playClick();
				goBack();
				break;
			case R.id.btnAboutusMoreGames:
				CommonUtil.fadeButton(v,getApplication().getResources().getDrawable(R.drawable.moregames),100);
				SoundManager.playClick();
				break;			
			case R.id.btnAboutusContactUs:
				CommonUtil.fadeButton(v,getApplication().getResources().getDrawable(R.drawable.contactus),100);
				SoundManager.playClick();
				break;
		}				
	}
	
	/**
	 * Opens the menu at once and finishes, without running the shutter animation.
	 */
	private void goBack(){
		startActivity(new Intent(this, MenuActivity.class));
		finish();		
	}

    final Handler shutterHandler = new Handler() {
		public void handleMessage(Message msg) {
			imgLeftShutter.scrollTo(scrollLeftShutter,0);
			imgRightShutter.scrollTo(scrollRightShutter,0);
        }
    };
	/**
	 * Starts the shutter timer unless one is already running; the door-open sound plays only when
	 * dir is -1.
	 */
	private void runAnimation(){
		if(!goBackRunning){
			
			if (dir == -1){
				//play door open audio
				SoundManager.playDoorOpen();
			}

			goBackRunning = true;
			new Thread() {
				public void run() {
					Timer timer = new Timer();
					TimerTask shutterTimerTask = new ShutterTimerTask();
					timer.scheduleAtFixedRate(shutterTimerTask, ConfigParams.ANIM_SHUTTER_DELAY, ConfigParams.ANIM_SHUTTER_DELAY);
				}}.start();
		}
	}
	
    /**
     * Each tick moves the shutters 10 apart when dir is -1 and 10 together when dir is 1, stopping
     * when the right offset reaches 0 or 370; opening from 0 takes 37 ticks.
     */
    class ShutterTimerTask extends TimerTask {
		public void run() {
			shutterHandler.sendEmptyMessage(0);
			
			scrollLeftShutter = scrollLeftShutter + dir*10;
			scrollRightShutter = scrollRightShutter - dir*10;
			if (scrollRightShutter == 0 || scrollRightShutter == 370 ){
				cancel();
				// Closed shutters play the metal door sound and hand over to the menu; opened
				// shutters restart the credit scroll and clear goBackRunning so another run may
				// start.
				if (dir == 1){
					//play shutter close
					SoundManager.playMetalDoor();
					startActivity(new Intent(AboutUsActivity.this, MenuActivity.class));
					finish();
				}else{
					startCredit();
					goBackRunning = false;
				}
			}
		}
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tasks are cancelled as well as their timers, so no further tick is scheduled after
		// destruction.
		if (creditTimerTask != null) {
			creditTimerTask.cancel();
		}
		if (chopperTimerTask != null) {
			chopperTimerTask.cancel();
		}
	}

}
