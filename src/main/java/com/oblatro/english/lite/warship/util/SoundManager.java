/*
 * Plays the game's fixed set of sound effects through one static MediaPlayer per clip, each scaled
 * by one of four public percentage volume settings. initializeSound loads every player and has to
 * run before any play or stop method, since the players stay null until then.
 */
package com.oblatro.english.lite.warship.util;

import android.app.Activity;
import android.media.MediaPlayer;

import com.oblatro.english.lite.warship.R;

public class SoundManager
{

    private static MediaPlayer mAero;
    private static MediaPlayer mBomb;
    private static MediaPlayer mChop;
    private static MediaPlayer mClick;
    private static MediaPlayer mDoorOpen;
    private static MediaPlayer mExplode;
    private static MediaPlayer mMetalDoor;
    private static MediaPlayer mSea;

    /**
     * Volumes are percentages; each play method divides by 100.0f to get the 0 to 1 gain
     * MediaPlayer expects, so 100 plays at full gain and 40 at 0.4 on both channels.
     */
    public static int chopperVolume =100;    // With respect to 100
    public static int seaVolume =100;        // With respect to 100
    public static int jetVolume =100;        // With respect to 100
    public static int shutterVolume =100;    // With respect to 100

    public static Thread threadSea=null;



    public static void initializeSound(Activity a) {

        mAero=MediaPlayer.create(a, R.raw.aero);
        mBomb=MediaPlayer.create(a, R.raw.bomb);
        mChop=MediaPlayer.create(a, R.raw.chop10);
        mClick=MediaPlayer.create(a, R.raw.click);
        mDoorOpen=MediaPlayer.create(a, R.raw.dooropen);
        mExplode=MediaPlayer.create(a, R.raw.explode);
        mMetalDoor=MediaPlayer.create(a, R.raw.metaldoor);
        mSea=MediaPlayer.create(a, R.raw.sea);
    }


    /**
     * seaVolume is read at each call, so a change takes effect the next time the loop is started;
     * looping repeats the clip until stopSea.
     */
    public static void playSea() {
        mSea.setVolume(seaVolume/100.0f,seaVolume/100.0f);
        //play sound
        mSea.setLooping(true);
        mSea.start();

    }
    public static void stopSea() {
        // Pausing rather than stopping keeps the player prepared, so a later playSea resumes from
        // the paused point.
        mSea.pause();
    }

    public static void playMetalDoor() {
        mMetalDoor.setVolume(shutterVolume/100.0f,shutterVolume/100.0f);
        //play sound
        mMetalDoor.start();
    }

    public static void playExplode() {
        // Uses seaVolume, as do playClick and playBomb; only the door, jet and chopper sounds have
        // their own setting.
        mExplode.setVolume(seaVolume/100.0f,seaVolume/100.0f);
        //play sound
        mExplode.start();
    }




    public static void playDoorOpen() {
        mDoorOpen.setVolume(shutterVolume/100.0f,shutterVolume/100.0f);
        //play sound
        mDoorOpen.start();
    }


    public static void playClick() {
        mClick.setVolume(seaVolume/100.0f,seaVolume/100.0f);
        //play sound

        mClick.start();
    }

    public static void playAero() {
        mAero.setVolume(jetVolume/100.0f,jetVolume/100.0f);
        //play sound
        mAero.start();
    }


    public static void playBomb() {
        mBomb.setVolume(seaVolume/100.0f,seaVolume/100.0f);
        //play sound
        mBomb.start();
    }


    public static void playChop() {
        mChop.setVolume(chopperVolume/100.0f,chopperVolume/100.0f);
        //play sound
        mChop.start();
    }


}
