/*
 * Shows four volume sliders and keeps their values in local fields while the user drags them. The
 * values reach SoundManager and storage only when Save is pressed. Back, the hardware back key and
 * Save all end by starting MenuActivity and finishing this screen. A shutter animation runs on a
 * timer thread that changes two scroll offsets and posts to a handler on the main thread, which
 * applies them to two layouts. goBackRunning stops a second animation from starting while one is
 * running.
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
import android.widget.SeekBar;

import com.oblatro.english.lite.warship.common.ConfigParams;
import com.oblatro.english.lite.warship.util.CommonUtil;
import com.oblatro.english.lite.warship.util.SaveSettingsScores;
import com.oblatro.english.lite.warship.util.SoundManager;

import java.util.Timer;
import java.util.TimerTask;

public class SettingsActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	ImageButton btnBack;
	ImageButton btnSave;
	/**
	 * Direction of the shutter motion. Each tick moves the left offset by dir*10 and the right
	 * offset by -dir*10, and -1 is the case that plays the door-open sound.
	 */
	int dir=-1;
	int scrollLeftShutter=0;
	int scrollRightShutter=0;
	LinearLayout imgLeftShutter;
	LinearLayout imgRightShutter;
	/**
	 * Set when a shutter animation starts and cleared when its task ends in the -1 direction;
	 * while it is set, runAnimation does nothing.
	 */
	boolean goBackRunning;
	
	/**
	 * Working copies of the slider values. They reach SoundManager only in save(), so leaving
	 * without saving discards them.
	 */
	int chopperVolume;
	int jetVolume;
	int seaVolume;
	int shutterVolume;
	
	
	SeekBar seekBarChopper, seekBarJet, seekBarSea, seekBarShutter;
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and the
	 * timer task can move views only by sending it a message.
	 */
	final Handler shutterHandler = new Handler() {
        public void handleMessage(Message msg) {
 	    	imgLeftShutter.scrollTo(scrollLeftShutter,0);
 	    	imgRightShutter.scrollTo(scrollRightShutter,0);
        }
    	};
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		// The window flags and the no-title feature come before setContentView, because Android
		// requires requestWindowFeature to be called before content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
			    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.settings);
    	
    	btnBack=(ImageButton)findViewById(R.id.btnSettBack);
    	btnSave=(ImageButton)findViewById(R.id.btnSettSave);
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		goBackRunning=false;
    	
    	seekBarChopper=(SeekBar)findViewById(R.id.seekBarSettChopper);
    	seekBarJet=(SeekBar)findViewById(R.id.seekBarSettJet);
    	seekBarSea=(SeekBar)findViewById(R.id.seekBarSettSea);
    	seekBarShutter=(SeekBar)findViewById(R.id.seekBarSettShutter);
    	
    	// Progress is set before the listeners are attached, so these calls skip
    	// onProgressChanged; the copies below are therefore taken explicitly.
    	seekBarChopper.setProgress(SoundManager.chopperVolume);
    	seekBarJet.setProgress(SoundManager.jetVolume);
    	seekBarSea.setProgress(SoundManager.seaVolume);
    	seekBarShutter.setProgress(SoundManager.shutterVolume);
    	
    	chopperVolume=SoundManager.chopperVolume;
    	jetVolume=SoundManager.jetVolume;
    	seaVolume=SoundManager.seaVolume;
    	shutterVolume=SoundManager.shutterVolume;
    	
		
		imgLeftShutter=(LinearLayout)findViewById(R.id.imgInsLeftShutter);
		imgRightShutter=(LinearLayout)findViewById(R.id.imgInsRightShutter);
    	
    	seekBarChopper.setOnSeekBarChangeListener(this);
    	seekBarJet.setOnSeekBarChangeListener(this);
    	seekBarSea.setOnSeekBarChangeListener(this);
    	seekBarShutter.setOnSeekBarChangeListener(this);
    	
    }
    
    @Override
    protected void onStart() {
	  super.onStart();
	  
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	             // The back key is consumed and sent to the same menu transition as the Back
	             // button, instead of the default finish.
	             if (keyCode == KeyEvent.KEYCODE_BACK) {
	            	   goBack();
	            	   return true;
	             }

	        return super.onKeyDown(keyCode, event);
	    }

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the fields set in onCreate. The drawable is
		// shown at alpha 100 out of 255 as press feedback.
		if(v==btnBack){
			CommonUtil.fadeButton(v, getApplication().getResources().getDrawable(
						R.drawable.backbtn), 100);
			SoundManager.playClick();
			goBack();
		}else if(v==btnSave){
			CommonUtil.fadeButton(v, getApplication().getResources().getDrawable(
						R.drawable.savebtn), 100);
			SoundManager.playClick();
			save();
		}
	}

	private void goBack() {
		// Finishing after starting the menu keeps this screen off the back stack.
		startActivity(new Intent(this, MenuActivity.class));
    	finish();
	}
	
	
	
	
	private void runAnimation(){
		// A second call while goBackRunning is true is ignored, so timers are not stacked.
		if(!goBackRunning){
		 if(dir==-1){
			SoundManager.playDoorOpen();
		 }
		 goBackRunning=true;
		 // The extra thread only creates the Timer. The Timer's own thread then runs
		 // ShutterTimerTask every ANIM_SHUTTER_DELAY ms, starting after one delay.
		 Thread timerThread = new Thread() {
	    		public void run() {
	    		    	Timer timer = new Timer();
	    		    	TimerTask t = new ShutterTimerTask();
	    		    	timer.scheduleAtFixedRate(t,ConfigParams.ANIM_SHUTTER_DELAY,ConfigParams.ANIM_SHUTTER_DELAY);
	    			}
	    		};
		 timerThread.start();
		 
		}
	}
	
	
	class ShutterTimerTask extends TimerTask{
		public void run() {
	    	// The message is sent before the offsets change, so each repaint shows the offsets
	    	// computed on the previous tick.
	    	shutterHandler.sendEmptyMessage(0);
	    	scrollLeftShutter+=dir*10;
	    	scrollRightShutter-=dir*10;
			// The task stops only on exact equality, so the offsets must stay multiples of 10. For
			// dir -1 starting at 0, the right offset reaches 370 after 37 ticks, about 1.85 s at
			// 50 ms. For dir 1 starting at 370, it reaches 0 and the menu opens.
			if(scrollRightShutter==0 || scrollRightShutter==370){
				this.cancel();
				if(dir==1){
					SoundManager.playMetalDoor();
					SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, com.oblatro.english.lite.warship.MenuActivity.class));
	    	    	SettingsActivity.this.finish();
				}else{
					goBackRunning=false;
				}
			}
		}
		}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		// The slider is identified by its view id; getProgress() here equals the progress
		// argument.
		switch(seekbar.getId()){
		case R.id.seekBarSettChopper:
			chopperVolume=seekbar.getProgress();
			break;
		case R.id.seekBarSettJet:
			jetVolume=seekbar.getProgress();
			break;
		case R.id.seekBarSettSea:
			seaVolume=seekbar.getProgress();
			break;
		case R.id.seekBarSettShutter:
			shutterVolume=seekbar.getProgress();
			break;
		}
		
	}
	
	
	public void save(){
		// The statics must be set first, because saveSettings reads the values from SoundManager
		// and not from this activity.
		SoundManager.chopperVolume=chopperVolume;
		SoundManager.jetVolume=jetVolume;
		SoundManager.seaVolume=seaVolume;
		SoundManager.shutterVolume=shutterVolume;
		SaveSettingsScores.saveSettings();
		goBack();
	}
	

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

    
}
