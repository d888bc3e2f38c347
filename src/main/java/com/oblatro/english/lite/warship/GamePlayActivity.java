/*
 * Runs one level of a grid puzzle: a background thread decodes the level's piece bitmaps and marks
 * the cells each piece covers in the shared GamePlayParams grid, then a main-thread Handler
 * attaches gv and starts a one-second clock that counts up, or down in challenge mode.
 * Worker-thread Timer tasks drive the sea, chopper, alert-panel, shutter and explosion animations
 * by posting messages to Handlers that change the views. Most buttons first slide in an alert, and
 * its yes button sets resetScreen so that the hide animation ends by restarting the clock. Moves,
 * time and the grid are written to shared preferences when the screen goes off and read back after
 * unlock, once gv is attached. A separate pair of timers shows the add_layout_game_screen layout
 * for 5 seconds out of every 20.
 */
package com.oblatro.english.lite.warship;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatro.english.lite.warship.common.ConfigParams;
import com.oblatro.english.lite.warship.common.GamePlayParams;
import com.oblatro.english.lite.warship.common.GameSettings;
import com.oblatro.english.lite.warship.util.CommonUtil;
import com.oblatro.english.lite.warship.util.LevelsInfo;
import com.oblatro.english.lite.warship.util.ObjectInfo;
import com.oblatro.english.lite.warship.util.SaveSettingsScores;
import com.oblatro.english.lite.warship.util.SoundManager;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*--------------------------------------------------
 This is the main game activity listing all the event registrations, inflation of game,
 and updating the scores on the screen.
 Adds are shown after 15 secs.
 --------------------------------------------------*/

public class GamePlayActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so it is shared with any other instance. ScreenReceiver sets it on unlock, and the
     * load handler or onResume clears it by calling restoreInstanceState.
     */
    private static boolean shouldRestoreInstance = false;
    /**
     * Lets only the first screen-off save after a restore write to preferences;
     * restoreInstanceState sets it true again.
     */
    private static boolean shouldSaveInstance = true;
    /**
     * True from onPause until onResume. While it is true the clock does not advance, and
     * runLoadImages does not mark grid cells.
     */
    private static boolean activityPause = false;
    /**
     * True while an alert opened by a button or the back key is up. ProgressTimerTask skips
     * setTime while it is set, so the clock stops.
     */
    private static boolean gamePause = false;
    private ImageButton btnBack;
    private Button btnContinue;
    private Button btnMenu;
    private Button btnRetry;
    private Button btnResetYes;
    private Button btnResetNo;
    private Button btnChgLevelYes;
    private Button btnChgLevelNo;
    private Button btnBackChooseLevel;
    private Button btnBackQuit;
    private Button btnBackResume;
    private ImageView imgAlertCongratsChopper;
    private ImageView imgLoadingChopper;
    private ImageView imgAlertResetChopper;
    private ImageView imgAlertFinishedChopper;
    private ImageView imgAlertLevelChangedChopper;
    private ImageView imgAlertBackChopper;
    private LinearLayout imgLeftShutter;
    private LinearLayout imgRightShutter;

    private TextView txtTimer;
    private TextView txtMoves;
    private TextView txtLevel;
    private TextView txtCongratMessage;
    private TextView txtDiffMode;

    private ImageButton btnReset;
    private ImageButton btnLevelIncrease;
    private ImageButton btnLevelDecreas;

    private BroadcastReceiver mReceiver;

    /**
     * Frame number of the loading chopper, drawable "a" + ctr. ChopperTimerTask cycles it 1..6.
     */
    private int ctr = 2;
    /**
     * Frame number for whichever alert chopper is animating. It cycles 1..6, like ctr.
     */
    private int alertContinueCtr = 2;
    /**
     * Background frame "anim" + seaCtr. SeaTimerTask cycles it 1..10.
     */
    private int seaCtr = 2;
    /**
     * Blast frame "blast" + destroyCtr. gameDestroy resets it to 1 and DestroyTimerTask advances
     * it.
     */
    private int destroyCtr = 1;
    /**
     * Vertical scroll offset shared by all five alert panels: 220 is hidden and 20 fully shown. It
     * moves 10 per AlertTimerTask tick, so a slide takes 20 ticks.
     */
    private int scroll = 220;
    /**
     * Shutter direction for ShutterTimerTask. goBack sets +1; at -1 runAnimation also calls
     * playDoorOpen.
     */
    private int dir = -1;
    /**
     * Direction of the alert slide: -1 (showAlert) moves scroll from 220 toward 20, and +1
     * (hideAlert) moves it back.
     */
    private int alertDir = -1;

    /**
     * Horizontal offsets of the two shutter layouts. They move in opposite directions by 10 per
     * tick, and ShutterTimerTask stops when the right one reaches 0 or 370.
     */
    private int scrollLeftShutter = 0;
    private int scrollRightShutter = 0;

    /**
     * Activity that goToClass or the closing shutter starts, set by goBack.
     */
    private Class classToGo;

    /**
     * Ad-layout toggling timers. They are kept so each start can cancel the previous one and
     * onDestroy can cancel both.
     */
    private Timer setAddInvisibleTimer = null;
    private Timer setAddVisibleTimer = null;

    /**
     * Tasks are kept in fields so that clearAlerts, hideProgress, resetScreen and onDestroy can
     * cancel them. Each new schedule overwrites the field.
     */
    private TimerTask chopperTimerTask;
    private TimerTask alertChopperTimerTask;
    private TimerTask timerTask;
    private TimerTask alertTimerTask;
    private TimerTask seaTimerTask;

    /**
     * Guards runAnimation against starting a second shutter task. It is cleared when the shutter
     * finishes opening or the load handler runs.
     */
    private boolean goBackRunning;

    /**
     * Current clock value shown as mm:ss: elapsed time in normal mode, remaining time in challenge
     * mode.
     */
    private int min = 0;
    private int sec = 0;
    /**
     * When true, ProgressTimerTask cancels itself on its next tick instead of advancing the clock.
     */
    private boolean endTimer = false;

    /**
     * Which panel the alert tasks animate, passed as msg.what. Each showAlert or hideAlert
     * overwrites it.
     */
    private int alertType;
    /**
     * When set, the hide animation of an alert finishes by calling resetScreen() and then clears
     * this flag.
     */
    private boolean resetScreen = false;
    /**
     * Set by gameFinished when the finished level is the last one for the difficulty. The Continue
     * button then goes to the menu instead of the next level.
     */
    private boolean allLevelsCleared = false;
    /**
     * While true, onKeyDown consumes every key, including back.
     */
    private boolean btnDisabled = false;
    private boolean valuesRestored = false;

    // types of alerts
    private final int CONGRATS_ALERT = 0;
    /**
     * These values double as Message.what codes for alertHandler and alertChopperHandler, so each
     * must stay distinct.
     */
    private final int RESET_ALERT = 1;
    private final int DESTROY_ALERT = 2;
    private final int GAME_BACK_ALERT = 4;
    private final int CHANGE_LEVEL_ALERT = 3;

    /**
     * Each of these threads only schedules a Timer and then ends. The Timer's own thread does the
     * periodic work.
     */
    protected Thread threadLoadImages;
    protected Thread threadGameStart;
    protected Thread threadShowAlert;
    protected Thread threadHideAlert;
    protected Thread threadProgess;
    protected Thread threadShowProgress;
    protected Thread threadGameDestroy;

    LinearLayout viewLoading;
    // shows the loading animation and loads the pieces on a background thread
    Runnable loadImages = new Runnable() {
        public void run() {
            showProgress();
            // Only logs whether an earlier load thread is still alive; a new thread is started in
            // either case.
            if (threadLoadImages != null && threadLoadImages.isAlive()) {
                System.out.println("i m alive");
            } else {
                System.out.println("i m dead");
            }
            // Decoding runs off the UI thread. Message 0 to handler then moves the view work back
            // to the main thread.
            threadLoadImages = new Thread() {
                public void run() {
                    runLoadImages();
                    handler.sendEmptyMessage(0);
                }
            };
            threadLoadImages.start();
        }
    };
    FrameLayout viewGameBG;
    LinearLayout viewGameHolder;
    LinearLayout viewFinishedAlert;
    LinearLayout viewResetAlert;
    LinearLayout viewCongratsAlert;
    LinearLayout viewLevelChangeAlert;
    LinearLayout viewDestroy;
    LinearLayout viewShipBoard;
    LinearLayout viewBackAlert;

    private GameView gv;

    /**
     * True only while the load handler runs restoreInstanceState, so a load started meanwhile does
     * not overwrite the restored cellStatus.
     */
    private boolean screenRefreshed = false;
    /**
     * Level picked by the increase or decrease button. It is applied only when the change-level
     * alert is confirmed.
     */
    private int tempLevel = -1;

    /**
     * Set by onCreate so that the first onStart after it always starts the sea timer and the load,
     * even if the static activityPause was left true.
     */
    private boolean createCalled = false;

    /**
     * Runs on the main thread after the load thread finishes. It attaches gv, hides the loading
     * view and starts a fresh clock through resetScreen. A pending restore runs after resetScreen
     * so that the saved min/sec overwrite the zeroed clock; screenRefreshed is held true during
     * the restore.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            System.out.println(" find view before:  " + viewGameHolder.findViewWithTag(gv));
            viewGameHolder.addView(gv);
            System.out.println(" find view after:  " + viewGameHolder.findViewWithTag(gv));
            viewGameHolder.setOnTouchListener(gv);

            hideProgress();

            goBackRunning = false;
            resetScreen();
            //restore the saved state if have
            if (shouldRestoreInstance) {
                screenRefreshed = true;
                restoreInstanceState();
                shouldRestoreInstance = false;
                screenRefreshed = false;
            }
        }
    };

    /**
     * Shows loading-chopper frame "a" + ctr, read when the message is handled.
     */
    final Handler chopperHandler = new Handler() {
        public void handleMessage(Message msg) {
            imgLoadingChopper.setImageResource(getResources().getIdentifier(
                    getPackageName() + ":drawable/a" + ctr, null, null));
        }
    };

    final Handler textHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    /**
     * msg.what picks which alert's chopper image gets frame "a" + alertContinueCtr. Codes not
     * listed are ignored.
     */
    final Handler alertChopperHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONGRATS_ALERT:
                    imgAlertCongratsChopper.setImageResource(getResources()
                            .getIdentifier(
                                    getPackageName() + ":drawable/a"
                                            + alertContinueCtr, null, null));
                    break;
                case RESET_ALERT:
                    imgAlertResetChopper.setImageResource(getResources()
                            .getIdentifier(
                                    getPackageName() + ":drawable/a"
                                            + alertContinueCtr, null, null));
                    break;
                case DESTROY_ALERT:
                    imgAlertFinishedChopper.setImageResource(getResources()
                            .getIdentifier(
                                    getPackageName() + ":drawable/a"
                                            + alertContinueCtr, null, null));
                    break;
                case CHANGE_LEVEL_ALERT:
                    imgAlertLevelChangedChopper.setImageResource(getResources()
                            .getIdentifier(
                                    getPackageName() + ":drawable/a"
                                            + alertContinueCtr, null, null));
                    break;
                case GAME_BACK_ALERT:
                    imgAlertBackChopper.setImageResource(getResources()
                            .getIdentifier(
                                    getPackageName() + ":drawable/a"
                                            + alertContinueCtr, null, null));
                    break;
            }
        }
    };

    /**
     * Moves the panel chosen by msg.what to the current shared scroll offset.
     */
    final Handler alertHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case CONGRATS_ALERT:
                    viewCongratsAlert.scrollTo(0, scroll);
                    break;
                case RESET_ALERT:
                    viewResetAlert.scrollTo(0, scroll);
                    break;
                case DESTROY_ALERT:
                    viewFinishedAlert.scrollTo(0, scroll);
                    break;
                case CHANGE_LEVEL_ALERT:
                    viewLevelChangeAlert.scrollTo(0, scroll);
                    break;
                case GAME_BACK_ALERT:
                    viewBackAlert.scrollTo(0, scroll);
                    break;
            }
        }
    };

    /**
     * Applies both shutter offsets at once, so the shutters stay in step.
     */
    final Handler shutterHandler = new Handler() {
        public void handleMessage(Message msg) {
            imgLeftShutter.scrollTo(scrollLeftShutter, 0);
            imgRightShutter.scrollTo(scrollRightShutter, 0);
        }
    };

    /**
     * Besides the background frame, it refreshes the moves and level labels, so those labels
     * update at the ANIM_SHOW_SEA_DELAY rate.
     */
    final Handler seaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            txtMoves.setText(GamePlayParams.moves + "");
            txtLevel.setText(GameSettings.selectedLevel + "");
            viewGameBG.setBackgroundResource(getResources().getIdentifier(
                    getPackageName() + ":drawable/anim" + seaCtr, null, null));
        }
    };


    /**
     * Zero-pads both parts, for example min 1 and sec 5 give "01:05". A negative sec, left by
     * setTime when the countdown ends, is reset to 0 before display.
     */
    final Handler timeHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (sec < 0) sec = 0;
            txtTimer.setText((((min < 10) ? "0" + min : min)) + ":"
                    + ((sec < 10) ? "0" + sec : sec));

        }
    };

    /**
     * Saves the score first, then picks the message. For example, finishing level N when
     * getLevelCount returns N sets allLevelsCleared and the completed-game text.
     */
    final Handler gameFinished = new Handler() {
        public void handleMessage(Message msg) {

            registerScores();

            if (GameSettings.selectedLevel == LevelsInfo.getLevelCount(GameSettings.selectedDifficulty)) {
                allLevelsCleared = true;
                txtCongratMessage.setText(getResources().getString(
                        R.string.you_have_completed_the_game_text));
            } else {
                allLevelsCleared = false;
                txtCongratMessage.setText(getResources().getString(
                        R.string.you_have_completed_the_level_text));
            }
            showAlert(CONGRATS_ALERT);

        }
    };

    /**
     * Sent halfway through the explosion. Setting noPieces to 0 before gv.refresh() leaves no
     * pieces to draw, and the board shows the wreck background.
     */
    final Handler clearBoard = new Handler() {
        public void handleMessage(Message msg) {
            GamePlayParams.noPieces = 0;
            gv.refresh();

            viewShipBoard.setBackgroundResource(R.drawable.wreck);
        }
    };

    /**
     * Makes the blast view visible and shows frame "blast" + destroyCtr.
     */
    final Handler destroyHandler = new Handler() {
        public void handleMessage(Message msg) {
            viewDestroy.setVisibility(View.VISIBLE);
            viewDestroy.setBackgroundResource(getResources().getIdentifier(
                    getPackageName() + ":drawable/blast" + destroyCtr, null,
                    null));
        }
    };

    /**
     * what 0 disables the four top buttons and fades them with value 100. Any other value enables
     * back and reset at 255. A level button is enabled only if a level exists in its direction;
     * otherwise it stays disabled at 70, for example decrease at level 1.
     */
    final Handler disableEnableButtons = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                btnDisabled = true;
                btnBack.setEnabled(false);
                CommonUtil.fadeButton(btnBack, getApplication()
                        .getResources().getDrawable(R.drawable.back), 100);
                btnLevelDecreas.setEnabled(false);
                CommonUtil.fadeButton(btnLevelDecreas, getApplication()
                        .getResources().getDrawable(R.drawable.levelreduce), 100);
                btnLevelIncrease.setEnabled(false);
                CommonUtil.fadeButton(btnLevelIncrease, getApplication()
                        .getResources().getDrawable(R.drawable.levelincrease), 100);
                btnReset.setEnabled(false);
                CommonUtil.fadeButton(btnReset, getApplication()
                        .getResources().getDrawable(R.drawable.reset), 100);
            } else {

                btnDisabled = false;
                btnBack.setEnabled(true);
                CommonUtil.fadeButton(btnBack, getApplication()
                        .getResources().getDrawable(R.drawable.back), 255);

                btnReset.setEnabled(true);
                CommonUtil.fadeButton(btnReset, getApplication()
                        .getResources().getDrawable(R.drawable.reset), 255);

                if (GameSettings.selectedLevel == 1) {
                    btnLevelDecreas.setEnabled(false);
                    CommonUtil.fadeButton(btnLevelDecreas, getApplication()
                            .getResources().getDrawable(R.drawable.levelreduce), 70);
                } else {

                    btnLevelDecreas.setEnabled(true);
                    CommonUtil.fadeButton(btnLevelDecreas, getApplication()
                            .getResources().getDrawable(R.drawable.levelreduce), 255);
                }

                if (GameSettings.selectedLevel == LevelsInfo
                        .getLevelCount(GameSettings.selectedDifficulty)) {
                    btnLevelIncrease.setEnabled(false);
                    CommonUtil.fadeButton(btnLevelIncrease, getApplication()
                            .getResources().getDrawable(R.drawable.levelincrease), 70);
                } else {

                    btnLevelIncrease.setEnabled(true);
                    CommonUtil.fadeButton(btnLevelIncrease, getApplication()
                            .getResources().getDrawable(R.drawable.levelincrease), 255);
                }
            }

        }
    };

    /**
     * Activity life cycle method onCreate.
     * The variable shouldRestoreInstance is set when the user unlocks the screen; the saved state
     * is then restored once the game view has been loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v("$````$", "onCreate: onCreate() : ");
        super.onCreate(savedInstanceState);
        createCalled = true;
        activityPause = false;

        //This is used to handle screen off
        final IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        theFilter.addAction(Intent.ACTION_USER_PRESENT);
        this.mReceiver = new ScreenReceiver();
        registerReceiver(this.mReceiver, theFilter);

        //to make the game full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //removing the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //inflate the game view
        setContentView(R.layout.game);

        //component initializations
        btnBack = (ImageButton) findViewById(R.id.btnGameBack);
        btnReset = (ImageButton) findViewById(R.id.btnGameReset);
        btnLevelIncrease = (ImageButton) findViewById(R.id.btnGameIncLevel);
        btnLevelDecreas = (ImageButton) findViewById(R.id.btnGameDecLevel);
        btnContinue = (Button) findViewById(R.id.btnGameContinue);
        btnResetYes = (Button) findViewById(R.id.btnGameResetYes);
        btnRetry = (Button) findViewById(R.id.btnGameRetry);
        btnMenu = (Button) findViewById(R.id.btnGameMenu);
        btnResetNo = (Button) findViewById(R.id.btnGameResetNo);
        btnChgLevelNo = (Button) findViewById(R.id.btnGameChangeLevelNo);
        btnChgLevelYes = (Button) findViewById(R.id.btnGameChangeLevelYes);
        btnBackChooseLevel = (Button) findViewById(R.id.btnGameBackChooseLevel);
        btnBackQuit = (Button) findViewById(R.id.btnGameBackQuit);
        btnBackResume = (Button) findViewById(R.id.btnGameBackResume);
        //adding onclick listener
        btnBackChooseLevel.setOnClickListener(this);
        btnBackQuit.setOnClickListener(this);
        btnBackResume.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnLevelIncrease.setOnClickListener(this);
        btnLevelDecreas.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        btnResetYes.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        btnMenu.setOnClickListener(this);
        btnResetNo.setOnClickListener(this);
        btnChgLevelNo.setOnClickListener(this);
        btnChgLevelYes.setOnClickListener(this);

        goBackRunning = false;
        imgAlertCongratsChopper = (ImageView) findViewById(R.id.imgGameCongAlertChopper);
        imgLoadingChopper = (ImageView) findViewById(R.id.imgGameLoadingChopper);
        imgAlertResetChopper = (ImageView) findViewById(R.id.imgGameResetAlertChopper);
        imgAlertFinishedChopper = (ImageView) findViewById(R.id.imgGameFinishedAlertChopper);
        imgAlertLevelChangedChopper = (ImageView) findViewById(R.id.imgGameChangeLevelAlertChopper);
        imgAlertBackChopper = (ImageView) findViewById(R.id.imgGameBackAlertChopper);

        imgLeftShutter = (LinearLayout) findViewById(R.id.imgGameLeftShutter);
        imgRightShutter = (LinearLayout) findViewById(R.id.imgGameRightShutter);

        txtTimer = (TextView) findViewById(R.id.txtGameTimer);
        txtMoves = (TextView) findViewById(R.id.txtGameMoves);
        txtLevel = (TextView) findViewById(R.id.txtGameLevel);
        txtDiffMode = (TextView) findViewById(R.id.txtGameDiffMode);
        txtCongratMessage = (TextView) findViewById(R.id.txtGameWonMsg);

        viewCongratsAlert = (LinearLayout) findViewById(R.id.viewGameCongratsAlert);
        viewFinishedAlert = (LinearLayout) findViewById(R.id.viewGameFinishedAlert);
        viewDestroy = (LinearLayout) findViewById(R.id.viewDestroyGame);
        viewGameHolder = (LinearLayout) findViewById(R.id.viewGameHolder);
        viewLoading = (LinearLayout) findViewById(R.id.viewGameLoading);
        viewResetAlert = (LinearLayout) findViewById(R.id.viewGameResetAlert);
        viewGameBG = (FrameLayout) findViewById(R.id.viewGameBG);
        viewShipBoard = (LinearLayout) findViewById(R.id.viewGameShipBoard);
        viewLevelChangeAlert = (LinearLayout) findViewById(R.id.viewGameChangeLevelAlert);
        viewBackAlert = (LinearLayout) findViewById(R.id.viewGameBackAlert);

        //setting values to attributes
        txtLevel.setText(GameSettings.selectedLevel + "");
        // leveTypes is indexed by difficulty number, so selectedDifficulty must be a valid index.
        txtDiffMode.setText(LevelsInfo.leveTypes[GameSettings.selectedDifficulty]);

        //loading the game view
        gv = new GameView(this);

        //reset timer values
        min = 0;
        sec = 0;
        if (GameSettings.selectedGameMode == LevelsInfo.CHALLENGE_MODE) {
            min = ConfigParams.CHALLENGE_MODE_MIN;
            sec = ConfigParams.CHALLENGE_MODE_SEC;
        }

        /**
         * Show the initial time
         */
        timeHandler.sendEmptyMessage(0);

    }

    @Override
    protected void onStart() {
        Log.v("$````$", "onStart: onStart() activityPause: " + activityPause + " : " + createCalled);

        super.onStart();
        // playSound is consumed once: it is cleared here, and soundAlreadyPlaying is set until
        // onPause or onDestroy clears it.
        if (GamePlayParams.playSound) {
            GamePlayParams.playSound = false;
            SoundManager.playSea();
            GamePlayParams.soundAlreadyPlaying = true;
        }

        // Runs the sea timer, the piece load and the ad timer on the first start after onCreate,
        // or on any start while not paused. createCalled is cleared so it counts only once.
        if ((activityPause == false) || (createCalled == true)) {
            createCalled = false;

            //start seaTimer
            threadGameStart = new Thread() {
                public void run() {
                    Timer timerSea = new Timer();
                    seaTimerTask = new SeaTimerTask();
                    timerSea.scheduleAtFixedRate(seaTimerTask, ConfigParams.ANIM_SHOW_SEA_DELAY, ConfigParams.ANIM_SHOW_SEA_DELAY);

                }
            };
            threadGameStart.start();


            //load the images
            runOnUiThread(loadImages);

            startSetAddVisibleTimer();

        }

    }

    /**
     * ADS functions
     */
    protected void startSetAddVisibleTimer() {
        // Cancels any pending timer first, so only one show task is pending. The show and hide
        // tasks then restart each other: shown after 15 s, hidden 5 s later, and so on.
        closeSetAddVisibleTimer();
        setAddVisibleTimer = new Timer();
        setAddVisibleTimer.schedule(new AddVisibleTask(), 15 * 1000);
    }

    protected void startSetAddInvisibleTimer() {
        // Hides the layout 5 seconds after it was shown.
        closeSetAddInvisibleTimer();
        setAddInvisibleTimer = new Timer();
        setAddInvisibleTimer.schedule(new AddInvisibleTask(), 5 * 1000);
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
     * TimerTask.run executes on the Timer thread, so the visibility change is posted to the UI
     * thread.
     */
    private class AddInvisibleTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.d("AdMob", "INVISIBLE now");
                    LinearLayout layout = (LinearLayout) findViewById(R.id.add_layout_game_screen);
                    layout.setVisibility(View.INVISIBLE);
                    startSetAddVisibleTimer();
                }
            });
        }
    }

    /**
     * Shows the layout on the UI thread and schedules the hide task.
     */
    private class AddVisibleTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.d("AdMob", "VISIBLE now");
                    LinearLayout layout = (LinearLayout) findViewById(R.id.add_layout_game_screen);
                    layout.setVisibility(View.VISIBLE);
                    startSetAddInvisibleTimer();
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("$````$", "In Method: onStop()");


    }

    @Override
    protected void onDestroy() {
        Log.v("$````$", "onDestroy: onDestroy() : ");
        super.onDestroy();
        closeSetAddInvisibleTimer();
        closeSetAddVisibleTimer();

        GamePlayParams.soundAlreadyPlaying = false;
        if (timerTask != null) timerTask.cancel();
        if (alertTimerTask != null) alertTimerTask.cancel();
        if (alertChopperTimerTask != null) alertChopperTimerTask.cancel();
        if (seaTimerTask != null) seaTimerTask.cancel();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        Log.v("$````$", "onPause: onPause() bgameScreenLocked: ");
        super.onPause();
        activityPause = true;
        SoundManager.stopSea();
        GamePlayParams.soundAlreadyPlaying = false;
    }

    /**
     * this method stores all the values in shared preferences when the screen
     * goes off; shouldSaveInstance ensures the state is saved only once until
     * restoreInstanceState has run
     */
    public void saveInstanceState() {
        SharedPreferences.Editor editor = SaveSettingsScores.getSharedPreferencesEditor();

        Log.v("$````$", "In Method: onSaveInstanceState()");
        // The gate means only the first screen-off after a restore is written; later screen-offs
        // keep that snapshot.
        if (shouldSaveInstance) {

            Log.v("$````$",
                    "In Method: shouldSaveInstance values restored  shouldSaveInstance: "
                            + shouldSaveInstance);

            editor.putInt("moves", GamePlayParams.moves);
            Log.v("$````$",
                    "In Method: shouldSaveInstance values restored  shouldSaveInstance: "
                            + GamePlayParams.moves);

            editor.putInt("min", min);
            Log.v("$````$",
                    "In Method: shouldSaveInstance values restored  shouldSaveInstance: "
                            + min);

            editor.putInt("sec", sec);
            Log.v("$````$",
                    "In Method: shouldSaveInstance values restored  shouldSaveInstance: "
                            + sec);

            // One set of keys per piece index. imagesPos is j * gridSize + i, for example gridSize
            // 6, i 2, j 3 give 20.
            for (int i = 0; i < GamePlayParams.noPieces; i++) {
                editor.putInt("imagesI" + i, GamePlayParams.images[i]._i);
                editor.putInt("imagesJ" + i, GamePlayParams.images[i]._j);
                editor.putInt("imagesPos" + i, GamePlayParams.images[i]._j
                        * GamePlayParams.gridSize + GamePlayParams.images[i]._i);
                Log.v("$````$",
                        "In Method: shouldSaveInstance values restored  shouldSaveInstance:   : i : "
                                + i
                                + " : "
                                + GamePlayParams.images[i]._i
                                + " : "
                                + GamePlayParams.images[i]._j
                                + " : "
                                + (GamePlayParams.images[i]._j
                                * GamePlayParams.gridSize + GamePlayParams.images[i]._i));
            }

            // Keys take the form "cellStatus" + i + ":" + j, for example "cellStatus2:3". The loop
            // order does not affect the stored values.
            for (int i = (GamePlayParams.gridSize - 1); i >= 0; i--) {

                for (int j = (GamePlayParams.gridSize - 1); j >= 0; j--) {
                    Log.v("$````$",
                            "In Method: shouldSaveInstance values restored  shouldSaveInstance: "
                                    + GamePlayParams.cellStatus[i][j]);
                    editor.putInt("cellStatus" + i + ":" + j,
                            GamePlayParams.cellStatus[i][j]);
                }
            }

            Log.v("$````$",
                    "In Method: shouldSaveInstance values restored  shouldSaveInstance selectedIndex: "
                            + GamePlayParams.selectedIndex);
            editor.putInt("selectedIndex", GamePlayParams.selectedIndex);

            // The flag is cleared before commit(), which writes synchronously.
            shouldSaveInstance = false;
            editor.commit();
        }
    }

    /**
     * This method restores all the variable values from shared preferences
     */
    public void restoreInstanceState() {

        SharedPreferences sp = SaveSettingsScores.getSharedPreferences();

        Log.v("$````$", "In Method: onRestoreInstanceState  shouldRestoreInstance: " + shouldRestoreInstance);

        Log.v("$````$", "In Method: onRestoreInstanceState values restored  shouldRestoreInstance: " + shouldRestoreInstance);
        shouldRestoreInstance = false;
        GamePlayParams.moves = sp.getInt("moves", 0);
        Log.v("$````$", "In Method: onRestoreInstanceState values restored  shouldRestoreInstance: " + GamePlayParams.moves);
        min = sp.getInt("min", 0);
        Log.v("$````$", "In Method: onRestoreInstanceState values restored  shouldRestoreInstance: " + min);
        sec = sp.getInt("sec", 0);
        Log.v("$````$", "In Method: onRestoreInstanceState values restored  shouldRestoreInstance: " + sec);

        for (int i = 0; i < GamePlayParams.noPieces; i++) {
            GamePlayParams.images[i]._i = sp.getInt("imagesI" + i, -1);
            GamePlayParams.images[i]._j = sp.getInt("imagesJ" + i, -1);
            GamePlayParams.images[i]._position = sp.getInt("imagesPos" + i, -1);
            Log.v("$````$",
                    "In Method: onRestoreInstanceState values restored  onRestoreInstanceState: "
                            + GamePlayParams.images[i]._i + " : "
                            + GamePlayParams.images[i]._j + " : "
                            + GamePlayParams.images[i]._position);
        }

        for (int i = (GamePlayParams.gridSize - 1); i >= 0; i--) {

            for (int j = (GamePlayParams.gridSize - 1); j >= 0; j--) {
                GamePlayParams.cellStatus[i][j] = sp.getInt("cellStatus" + i
                        + ":" + j, -1);
                Log.v("$````$",
                        "In Method: onRestoreInstanceState values restored  shouldRestoreInstance: "
                                + GamePlayParams.cellStatus[i][j]);
            }
        }

        GamePlayParams.selectedIndex = sp.getInt("selectedIndex", -1);
        Log.v("$````$",
                "In Method: onRestoreInstanceState values restored  shouldRestoreInstance: "
                        + GamePlayParams.selectedIndex);
        // Re-arms saving for the next screen-off, then calls gv.refresh() with the restored
        // values.
        shouldSaveInstance = true;

        gv.refresh();
    }

    @Override
    protected void onResume() {
        Log.v("$````$", "onResume: onResume() bgameScreenLocked: " + activityPause);

        super.onResume();
        activityPause = false;
        // A restore requested while paused is applied here.
        if (shouldRestoreInstance && gv.getParent() != null) restoreInstanceState();

    }

    /**
     * this method loads all the image resources into an array of GamePiece.
     */
    private void runLoadImages() {

        System.out.println("level : " + GameSettings.selectedLevel + " :mode :  "
                + GameSettings.selectedDifficulty);
        List<ObjectInfo> lstObjects = LevelsInfo.fetchLevelInfo(GameSettings.selectedLevel,
                GameSettings.selectedDifficulty);
        GamePlayParams.noPieces = lstObjects.size();
        GamePlayParams.setImages();


        ObjectInfo obj;
        int ctr = 0;
        String str;
        Iterator<ObjectInfo> itr = lstObjects.iterator();
        while (itr.hasNext()) {
            obj = itr.next();

            str = LevelsInfo.arrType[obj.type];
            if (obj.type != LevelsInfo.MAINCAR_TYPE) {
                str += GameSettings.gameBlockTypeIndex;
            }
            GamePlayParams.images[ctr] = new GamePiece(BitmapFactory.decodeResource(getResources(),
                    getResources().getIdentifier(getPackageName() + ":drawable/" + (str), null, null)),
                    obj.position - 1, obj.type, ctr);

            // used to set mainCarIndex variable
            if (obj.type == LevelsInfo.MAINCAR_TYPE) {
                // Records which piece has MAINCAR_TYPE. If several did, the last one would win.
                GamePlayParams.mainCarIndex = ctr;
            }

            // sets the setCellStatus of all the pieces
            Log.v("v$'''''$  setCellStatus  ", "screenRefreshed : " + screenRefreshed
                    + " : activityPause : " + activityPause + " : "
                    + (!(screenRefreshed || (shouldRestoreInstance == true) || activityPause)));
            // Cells are not marked while restoring or paused, because restoreInstanceState refills
            // cellStatus from preferences.
            if (!(screenRefreshed || (shouldRestoreInstance == true) || activityPause)) {
                setCellStatus(GamePlayParams.images[ctr]);
            }
            ctr++;
        }
    }

    /**
     * this method sets the values of setCellStatus of all the pieces that will be used for performing
     * the logic.
     */
    private void setCellStatus(GamePiece obj) {
        int xSize = LevelsInfo.typeXSize[obj._type];
        int ySize = LevelsInfo.typeYSize[obj._type];

        int x;
        int y;

        x = obj._position % GamePlayParams.gridSize;
        y = obj._position / GamePlayParams.gridSize;

        obj._i = x;
        obj._j = y;

        for (int i = 0; i < xSize; i++) {
            for (int j = 0; j < ySize; j++) {
                GamePlayParams.cellStatus[x + i][y + j] = obj._index;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGameBack:
                SoundManager.playClick();
                gamePause = true;
                showAlert(GAME_BACK_ALERT);
                break;
            case R.id.btnGameReset:
                gamePause = true;
                SoundManager.playClick();
                showAlert(RESET_ALERT);
                break;
            case R.id.btnGameDecLevel:
                SoundManager.playClick();
                // Level changes open the alert only when a neighbouring level exists; tempLevel
                // holds the target until Yes.
                if (GameSettings.selectedLevel > 1) {
                    gamePause = true;
                    showAlert(CHANGE_LEVEL_ALERT);
                    tempLevel = GameSettings.selectedLevel - 1;
                }
                break;
            case R.id.btnGameIncLevel:
                SoundManager.playClick();
                if (GameSettings.selectedLevel < LevelsInfo
                        .getLevelCount(GameSettings.selectedDifficulty)) {
                    gamePause = true;
                    showAlert(CHANGE_LEVEL_ALERT);
                    tempLevel = GameSettings.selectedLevel + 1;
                }
                break;
            case R.id.btnGameResetYes:
                gamePause = false;
                SoundManager.playClick();
                resetScreen = true;
                hideAlert(RESET_ALERT);
                runLoadImages();
                break;
            case R.id.btnGameResetNo:
                gamePause = false;
                SoundManager.playClick();
                hideAlert(RESET_ALERT);
                break;
            case R.id.btnGameContinue:
                SoundManager.playClick();
                // After the last level, Continue goes to the menu; otherwise it advances
                // selectedLevel before reloading.
                if (allLevelsCleared) {
                    goBack(MenuActivity.class);
                } else {
                    resetScreen = true;
                    hideAlert(CONGRATS_ALERT);
                    GameSettings.selectedLevel += 1;
                    runLoadImages();
                }
                break;
            case R.id.btnGameChangeLevelYes:
                SoundManager.playClick();
                resetScreen = true;
                GameSettings.selectedLevel = tempLevel;
                hideAlert(CHANGE_LEVEL_ALERT);
                runLoadImages();
                gamePause = false;
                break;
            case R.id.btnGameChangeLevelNo:
                SoundManager.playClick();
                hideAlert(CHANGE_LEVEL_ALERT);
                gamePause = false;
                break;
            case R.id.btnGameBackChooseLevel:
                SoundManager.playClick();
                goBack(SelectLevelActivity.class);
                gamePause = false;
                break;
            case R.id.btnGameBackResume:
                SoundManager.playClick();
                hideAlert(GAME_BACK_ALERT);
                gamePause = false;
                break;
            case R.id.btnGameBackQuit:
                SoundManager.playClick();
                goBack(MenuActivity.class);
                gamePause = false;
                break;
            case R.id.btnGameMenu:
                SoundManager.playClick();
                goBack(MenuActivity.class);
                gamePause = false;
                break;
            case R.id.btnGameRetry:
                gamePause = false;
                SoundManager.playClick();
                resetScreen = true;
                hideAlert(DESTROY_ALERT);
                // Undoes the wreck background set by clearBoard before reloading the level.
                viewShipBoard.setBackgroundResource(R.drawable.shipbg);
                runLoadImages();
                break;
        }
    }

    /**
     * It is used to disable back button. The value will change
     * when user clicks on buttons.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (btnDisabled) return (true);

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            gamePause = true;
            showAlert(GAME_BACK_ALERT);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Disables buttons, then slides the panel from 220 to 20 in steps of 10 and animates its
     * chopper. alertType is shared, so the tasks follow the latest call.
     */
    private void showAlert(int alertType) {
        disableEnableButtons.sendEmptyMessage(0);
        this.alertType = alertType;
        alertDir = -1;
        threadShowAlert = new Thread() {
            public void run() {
                Timer timer = new Timer();
                alertTimerTask = new AlertTimerTask();
                timer.scheduleAtFixedRate(alertTimerTask, ConfigParams.ANIM_SHOW_ALERT_DELAY, ConfigParams.ANIM_SHOW_ALERT_DELAY);
                Timer timerProgress = new Timer();
                alertChopperTimerTask = new AlertChopperTimerTask();
                timerProgress.scheduleAtFixedRate(alertChopperTimerTask, ConfigParams.ANIM_COPTER_WINGS_DELAY,
                        ConfigParams.ANIM_COPTER_WINGS_DELAY);
            }
        };
        threadShowAlert.start();

    }

    /**
     * Slides the panel back from 20 to 220. AlertTimerTask then cancels the chopper task and
     * re-enables the buttons.
     */
    private void hideAlert(int alertType) {
        this.alertType = alertType;
        alertDir = +1;
        threadHideAlert = new Thread() {
            public void run() {
                Timer timer = new Timer();
                alertTimerTask = new AlertTimerTask();
                timer.scheduleAtFixedRate(alertTimerTask, ConfigParams.ANIM_SHOW_ALERT_DELAY, ConfigParams.ANIM_SHOW_ALERT_DELAY);
            }
        };
        threadHideAlert.start();

    }

    /**
     * Puts every panel at the hidden offset 220 and cancels both alert tasks, so no slide left
     * over from before continues.
     */
    private void clearAlerts() {

        scroll = 220;

        if (alertTimerTask != null) {
            alertTimerTask.cancel();
            alertTimerTask = null;
        }
        if (alertChopperTimerTask != null) {
            alertChopperTimerTask.cancel();
            alertChopperTimerTask = null;
        }

        viewFinishedAlert.scrollTo(0, scroll);
        viewCongratsAlert.scrollTo(0, scroll);
        viewResetAlert.scrollTo(0, scroll);
        viewFinishedAlert.scrollTo(0, scroll);
        viewLevelChangeAlert.scrollTo(0, scroll);
        viewBackAlert.scrollTo(0, scroll);
    }

    /**
     * this is called when the user leaves the game screen.
     */
    private void goBack(Class targetClass) {
        classToGo = targetClass;

        disableEnableButtons.sendEmptyMessage(0);
        dir = +1;
        endTimer = true;
        goToClass();
    }

    private void goToClass() {

        startActivity(new Intent(GamePlayActivity.this, classToGo));
        finish();
    }

    /**
     * This function resets the timer, alerts and buttons
     * and restarts the game timer.
     */
    private void resetScreen() {

        Log.v("v$'''''$  timer  ", "screenRefreshed : " + screenRefreshed
                + " : activityPause : " + activityPause + " : "
                + (!(screenRefreshed || (shouldRestoreInstance == true) || activityPause)));

        min = 0;
        sec = 0;
        if (GameSettings.selectedGameMode == LevelsInfo.CHALLENGE_MODE) {
            min = ConfigParams.CHALLENGE_MODE_MIN;
            sec = ConfigParams.CHALLENGE_MODE_SEC;
        }

        gv.refresh();
        clearAlerts();
        disableEnableButtons.sendEmptyMessage(1);

        if (timerTask != null) {
            timerTask.cancel();
        }

        threadProgess = new Thread() {
            public void run() {
                endTimer = false;
                Timer timer = new Timer();
                timerTask = new ProgressTimerTask();
                timer.scheduleAtFixedRate(timerTask, 1000, 1000);
            }
        };
        threadProgess.start();
    }

    /**
     * goBackRunning keeps a second shutter task from starting until the current one clears it.
     */
    private void runAnimation() {
        if (!goBackRunning) {

            if (dir == -1) {
                SoundManager.playDoorOpen();
            }

            goBackRunning = true;
            new Thread() {
                public void run() {
                    Timer timer = new Timer();
                    TimerTask timerTask = new ShutterTimerTask();
                    timer.scheduleAtFixedRate(timerTask, ConfigParams.ANIM_SHUTTER_DELAY, ConfigParams.ANIM_SHUTTER_DELAY);
                }
            }.start();
        }
    }

    private void showProgress() {
        threadShowProgress = new Thread() {
            public void run() {
                Timer timer = new Timer();
                chopperTimerTask = new ChopperTimerTask();
                timer.scheduleAtFixedRate(chopperTimerTask, ConfigParams.ANIM_COPTER_WINGS_DELAY, ConfigParams.ANIM_COPTER_WINGS_DELAY);
            }
        };
        threadShowProgress.start();
    }

    /**
     * Hides the loading view and stops the loading-chopper frames.
     */
    private void hideProgress() {
        viewLoading.setVisibility(View.GONE);
        if (chopperTimerTask != null) {
            chopperTimerTask.cancel();
        }
    }

    /**
     * This function saves the score of the finished level.
     */
    private void registerScores() {

        // Challenge score is 120 minus the remaining seconds, for example 0:45 left gives 75.
        // Other modes use elapsed seconds, for example 2:10 gives 130.
        int temp;
        if (GameSettings.selectedGameMode == LevelsInfo.CHALLENGE_MODE) {
            temp = 120;
            temp -= (min * 60 + sec);
        } else {
            temp = (min * 60 + sec);
        }

        SaveSettingsScores.saveScoreMoves(GameSettings.selectedGameMode, GameSettings.selectedLevel,
                GameSettings.selectedDifficulty, GamePlayParams.moves, temp);
    }

    /**
     * Countdown borrows from min, for example 1:00 gives 0:59. At 0:00, sec becomes -1 and min -1,
     * so min is clamped to 0, the display shows 00:00, the clock is ended and the explosion
     * starts. Count-up carries, for example 0:59 gives 1:00.
     */
    private void setTime() {
        if (GameSettings.selectedGameMode == LevelsInfo.CHALLENGE_MODE) {
            sec--;
            if (sec < 0) {
                min--;
                if (min < 0) {
                    min = 0;
                    timeHandler.sendEmptyMessage(0);
                    endTimer = true;
                    gameDestroy();
                    return;
                } else {
                    sec = 59;
                }
            }
        } else {
            sec++;
            if (sec > 59) {
                min++;
                sec = 0;
            }
        }
        timeHandler.sendEmptyMessage(0);

    }

    /**
     * Disables buttons and runs the blast frames on a timer; DestroyTimerTask takes over from
     * there.
     */
    private void gameDestroy() {
        destroyCtr = 1;
        disableEnableButtons.sendEmptyMessage(0);
        SoundManager.playExplode();

        threadGameDestroy = new Thread() {
            public void run() {
                DestroyTimerTask timerTask = new DestroyTimerTask();
                Timer timerDestroy = new Timer();
                timerDestroy.scheduleAtFixedRate(timerTask, ConfigParams.ANIM_DESTROY_DELAY, ConfigParams.ANIM_DESTROY_DELAY);
            }
        };
        threadGameDestroy.start();
    }

    /**
     * Posts the current frame, then advances it, wrapping after 6 back to 1.
     */
    class AlertChopperTimerTask extends TimerTask {
        public void run() {
            alertChopperHandler.sendEmptyMessage(alertType);
            alertContinueCtr++;
            if (alertContinueCtr > 6) {
                alertContinueCtr = 1;
            }
        }
    }

    /**
     * Posts before stepping. Stops are tested by equality, so scroll must start at 20 or 220 and
     * move by 10. Reaching 20 leaves the panel shown; reaching 220 stops the chopper, re-enables
     * buttons and runs a requested resetScreen.
     */
    class AlertTimerTask extends TimerTask {
        public void run() {
            alertHandler.sendEmptyMessage(alertType);
            scroll += (alertDir * 10);
            if (scroll == 20) {
                this.cancel();
            } else if (scroll == 220) {
                alertChopperTimerTask.cancel();
                this.cancel();
                disableEnableButtons.sendEmptyMessage(1);
                if (resetScreen) {
                    resetScreen();
                    resetScreen = false;
                }
            }
        }
    }

    /**
     * Background frames loop 1..10.
     */
    class SeaTimerTask extends TimerTask {
        public void run() {
            seaHandler.sendEmptyMessage(0);
            seaCtr++;
            if (seaCtr > 10) {
                seaCtr = 1;
            }
        }
    }

    /**
     * Loading-chopper frames loop 1..6.
     */
    class ChopperTimerTask extends TimerTask {
        public void run() {
            chopperHandler.sendEmptyMessage(0);
            ctr++;
            if (ctr > 6) {
                ctr = 1;
            }
        }
    }

    /**
     * After the step to 6 the board is cleared, halfway through the blast. After the step past 11
     * the destroy alert opens and this task stops.
     */
    class DestroyTimerTask extends TimerTask {
        public void run() {
            destroyHandler.sendEmptyMessage(0);
            destroyCtr++;
            if (destroyCtr == 6) {
                SoundManager.playBomb();
                clearBoard.sendEmptyMessage(0);
            }

            if (destroyCtr > 11) {
                showAlert(DESTROY_ALERT);
                this.cancel();
            }
        }
    }

    /**
     * Runs every second. Finishing is checked first, so a solved level reports before any pause
     * check. Otherwise an ended clock cancels the task, and the time advances only when neither
     * gamePause nor activityPause is set.
     */
    class ProgressTimerTask extends TimerTask {
        public void run() {
            if (gv.isGameFinish()) {
                this.cancel();
                gameFinished.sendEmptyMessage(0);
            } else if ((endTimer) || ((!(gamePause) && !(activityPause)))) {

                if (endTimer) {
                    this.cancel();
                } else {
                    setTime();
                }
            }
        }
    }

    /**
     * Saves the game state when the screen goes off and restores it when the user unlocks, at once on a loaded
     * game view that is not paused, else when it resumes or has been loaded.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            Log.v("$$$''''''$$$$", "In Method: onReceive()");
            Log.e("$=$''''''$==$", "RECEIVED intent>>>  " + intent.getAction());

            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.v("$$''''''$$$$$", "if ACTION_SCREEN_OFF");
                // Saves on screen off; shouldSaveInstance limits this to once per restore.
                saveInstanceState();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.v("$$''''''$$$$$", "if ACTION_SCREEN_ON");

            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                Log.v("$$''''''$$$$$", "if ACTION_USER_PRESENT");
                // The flag is set first, so if the restore cannot run now, onResume or the load
                // handler runs it later.
                shouldRestoreInstance = true;
                if (!activityPause && gv.getParent() != null) restoreInstanceState();
            }
        }
    }

    /**
     * Moves the shutters 10 per tick in opposite directions and stops when the right offset
     * reaches 0 or 370. dir +1 then opens classToGo and finishes; otherwise it clears
     * goBackRunning and restarts the clock.
     */
    class ShutterTimerTask extends TimerTask {
        public void run() {
            shutterHandler.sendEmptyMessage(0);
            scrollLeftShutter += (dir * 10);
            scrollRightShutter -= (dir * 10);
            if ((scrollRightShutter == 0) || (scrollRightShutter == 370)) {
                this.cancel();
                if (dir == 1) {
                    SoundManager.playMetalDoor();
                    startActivity(new Intent(GamePlayActivity.this, classToGo));
                    finish();

                } else {
                    goBackRunning = false;
                    resetScreen();
                }
            }
        }
    }

}
