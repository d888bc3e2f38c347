/*
 * Sets up shared state at launch and hands over to the menu after two seconds. onCreate fills
 * LevelsInfo.leveTypes from string resources and calls registerThisDownload on a Server built with
 * a URL resource. onStart schedules a one-shot task that starts MenuActivity and finishes.
 * Meanwhile a separate thread initializes SoundManager and the stored preferences, which also
 * loads the saved volumes.
 */
package com.oblatro.english.lite.warship;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.oblatro.english.lite.warship.util.LevelsInfo;
import com.oblatro.english.lite.warship.util.SaveSettingsScores;
import com.oblatro.english.lite.warship.util.SoundManager;
import com.oblatro.registrar.Server;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
			    WindowManager.LayoutParams.FLAG_FULLSCREEN);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Three entries indexed by difficulty 0 to 2, filled from the easy, hard and extreme
		// strings.
		LevelsInfo.leveTypes=new String[3];
		LevelsInfo.leveTypes[0]=getResources().getString(R.string.easy_text);
		LevelsInfo.leveTypes[1]=getResources().getString(R.string.hard_text);
		LevelsInfo.leveTypes[2]=getResources().getString(R.string.extreme_text);
		new Server(this, SplashActivity.class, getResources().getString(R.string.registrar_url)).registerThisDownload();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		Timer t = new Timer();
		// A one-shot delay in milliseconds. MyTimerTask runs on the Timer's thread, not the main
		// thread.
		t.schedule(new MyTimerTask(), 2000);
		new Thread() {
		public void run() {
			SoundManager.initializeSound(SplashActivity.this);
			SaveSettingsScores.initializeSharedPreferences(SplashActivity.this);
			}
		}.start();
		
		
	}

	class MyTimerTask extends TimerTask {
		public void run() {
			SplashActivity.this.startActivity(new Intent(SplashActivity.this, com.oblatro.english.lite.warship.MenuActivity.class));
	    	SplashActivity.this.finish();
		}
	}
	
}
