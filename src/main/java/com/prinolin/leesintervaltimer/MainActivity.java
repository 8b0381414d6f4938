/*
 * An interval timer screen. The user sets ready, rounds, work and rest values with plus and minus
 * buttons, and these are stored in shared preferences. updateLabels copies the values into fields
 * and derives the total time. Start shows a ready countdown driven by a one-second Timer, and
 * startRunning then drives the work and rest rounds with a second Timer. The post methods hand
 * each tick to the main-thread handler. elapsedSeconds counts down from totalSeconds and is the
 * state that currentPhase, pause/resume and the resume prompt all read, while stop resets
 * everything back to the setup panel.
 */
package com.prinolin.leesintervaltimer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles every button click itself and also receives callbacks from the settings dialog and from
 * the time-set list dialog.
 */
public class MainActivity extends Activity implements View.OnClickListener, SettingDialog.SettingListener, TimeSetListDialog.TimeSetSelectedListener {
  public static final String LEESTIMER_PREF_FILE = "lees_timer_pref_file";
  public static final String CORVER_IMAGE = "corver_image";
  public static final String SOUNT_VOLUME = "sound_volume";
  public static final String SOUNT_ONOFF_SETTING = "sound_on_off_";
  
  private ScrollView setupScrollView;
  private ScrollView runningScrollView;

  private ImageButton readyIncreaseButton, readyDecreaseButton, roundsIncreaseButton, roundsDecreaseButton, workIncreaseButton, workDecreaseButton, 
  restIncreaseButton, restDecreaseButton, startButton, titleButton, historyButton, timeSetButton, settingButton, stopButton;
  ImageButton pauseButton, resumeButton;

  private TextView readyValue, roundsValue, workValue, restValue, roundsInfo, workInfo,
  restInfo;
  TextView startLabel, totalTimeText;
  ImageView coverImage;
  private FrameLayout contentFrame;
  FrameLayout countdownFrame;
  TextView countdownText;
  ImageView countdownIcon;
  /**
   * Shared statics: these are assigned outside this class and read here and by MyTextView, so
   * views set up before assignment get a null typeface.
   */
  public static Typeface m_oFaceNa = null;
  public static Typeface m_oFaceLS = null;
  public static Typeface m_oFaceLSOne = null;
  HoloCircularProgressBar progressBar;
  ObjectAnimator progressAnimator;
  TextView titleText;
  InterstitialAd interstitialAd;
  private LinearLayout controlLayout;

  /**
   * Panel indices, also reused as offsets into soundEnabled, as in indexReady-1 = 0 for the ready
   * sound.
   */
  private final int indexNone = 0;
  private final int indexReady = 1;
  private final int indexRounds = 2;
  private final int indexWork = 3;
  private final int indexRest = 4;
  private final int indexDone = 5;

  /**
   * Values returned by currentPhase to mark the second a round or its rest part begins.
   */
  final int roundStartPhase = 1;
  final int restStartPhase = 2;

  private final int idlePhase = 0;
  private final int restPhase = 1;
  private final int roundPhase = 2;

  /**
   * Run state values; clicks on start and resume are ignored while state is stateRunning.
   */
  private final int stateIdle = 1000;
  final int stateRunning = 1001;
  private final int statePaused = 1002;

  SharedPreferences prefs;
  SharedPreferences.Editor prefsEditor;

  /**
   * Preference keys for the current title and the last chosen values; each is read back with -1
   * meaning absent.
   */
  final String titleKey = "current_title_set";
  final String readyKey = "last_ready_memory";
  final String roundsKey = "last_rounds_memory";
  final String workKey = "last_work_memory";
  final String restKey = "last_rest_memory";

  /**
   * Copies of the stored values, refreshed by updateLabels.
   */
  int workSeconds = 0;
  int restSeconds = 0;
  int readySeconds = 0;

  int countdownValue = 0;
  int roundCount = 0;
  int totalSeconds = 0;
  /**
   * Seconds remaining in the whole run; it equals totalSeconds when idle and after stop.
   */
  int elapsedSeconds = 0;

  int state = stateIdle;

  MediaPlayer readySound, roundSound;

  String titleSet = "NEW";
  private Timer runningTimer = null;
  Timer countdownTimer = null;
  private TimerTask runningTask = null;
  private TimerTask countdownTask = null;

  final Handler handler = new Handler();
  /**
   * Most recent runnable posted to the handler, kept so pause and stop can remove it before it
   * runs.
   */
  private Runnable pendingRunnable = null;

  protected boolean mAnimationHasEnded = false;
  /**
   * Animator position saved by pause; a value above zero tells startRunning it is resuming
   * mid-phase.
   */
  private long animPlayTime = 0;
  private float animProgress = 0.0f;

  /**
   * Six sound on/off flags, loaded from keys SOUNT_ONOFF_SETTING + 0 through + 5.
   */
  boolean[] soundEnabled = new boolean[] { true, true, true, true, true, true};
  /**
   * Volume on a 0 to 10 scale; it is divided by 10 for MediaPlayer, so 8 becomes 0.8.
   */
  float volume = 8;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);

    prefs = getSharedPreferences(LEESTIMER_PREF_FILE, Context.MODE_PRIVATE);
    prefsEditor = getSharedPreferences(LEESTIMER_PREF_FILE, Context.MODE_PRIVATE).edit();

    setupScrollView = (ScrollView) findViewById(R.id.setupScrollView);
    runningScrollView = (ScrollView) findViewById(R.id.runningScrollView);

    progressBar = (HoloCircularProgressBar) findViewById(R.id.circCounter);
    progressBar.setProgressBackgroundColor(getResources().getColor(R.color.circle_background));
    countdownFrame = (FrameLayout) findViewById(R.id.countdownFrame);
    countdownText = (TextView) findViewById(R.id.countdownText);
    countdownIcon = (ImageView) findViewById(R.id.countdownIcon);

    readyIncreaseButton = (ImageButton) findViewById(R.id.readyPlus);
    readyDecreaseButton = (ImageButton) findViewById(R.id.readyMinus);
    roundsIncreaseButton = (ImageButton) findViewById(R.id.roundsPlus);
    roundsDecreaseButton = (ImageButton) findViewById(R.id.roundsMinus);
    workIncreaseButton = (ImageButton) findViewById(R.id.workPlus);
    workDecreaseButton = (ImageButton) findViewById(R.id.workMinus);
    restIncreaseButton = (ImageButton) findViewById(R.id.restPlus);
    restDecreaseButton = (ImageButton) findViewById(R.id.restMinus);

    readyIncreaseButton.setOnClickListener(this);
    readyDecreaseButton.setOnClickListener(this);
    roundsIncreaseButton.setOnClickListener(this);
    roundsDecreaseButton.setOnClickListener(this);
    workIncreaseButton.setOnClickListener(this);
    workDecreaseButton.setOnClickListener(this);
    restIncreaseButton.setOnClickListener(this);
    restDecreaseButton.setOnClickListener(this);

    startButton = (ImageButton) findViewById(R.id.startButton);
    titleButton = (ImageButton) findViewById(R.id.titleButton);
    historyButton = (ImageButton) findViewById(R.id.historyButton);
    timeSetButton = (ImageButton) findViewById(R.id.addButton);
    settingButton = (ImageButton) findViewById(R.id.settingButton);

    pauseButton = (ImageButton) findViewById(R.id.pauseButton);
    stopButton = (ImageButton) findViewById(R.id.stopButton);
    resumeButton = (ImageButton) findViewById(R.id.resumeButton);
    startLabel = (TextView) findViewById(R.id.startLabel);
    controlLayout = (LinearLayout) findViewById(R.id.controlLayout);

    startButton.setOnClickListener(this);
    titleButton.setOnClickListener(this);
    historyButton.setOnClickListener(this);
    timeSetButton.setOnClickListener(this);
    settingButton.setOnClickListener(this);
    pauseButton.setOnClickListener(this);
    stopButton.setOnClickListener(this);
    resumeButton.setOnClickListener(this);

    readyValue = (TextView) findViewById(R.id.readyValue);
    roundsValue = (TextView) findViewById(R.id.roundsValue);
    workValue = (TextView) findViewById(R.id.workValue);
    restValue = (TextView) findViewById(R.id.restValue);
    totalTimeText = (TextView) findViewById(R.id.startTime);

    roundsInfo = (TextView) findViewById(R.id.roundsInfo);
    workInfo = (TextView) findViewById(R.id.workInfo);
    restInfo = (TextView) findViewById(R.id.restInfo);

    titleText = (TextView) findViewById(R.id.titleText);
    
    coverImage = (ImageView) findViewById(R.id.coverImage);
    contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
    // The cover image is sized in a layout listener because contentFrame has no width or height
    // until layout has run.
    contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new CoverImageLayoutListener(this));

    titleText.setTypeface(m_oFaceNa);
    roundsInfo.setTypeface(m_oFaceNa);
    workInfo.setTypeface(m_oFaceNa);
    restInfo.setTypeface(m_oFaceNa);
    totalTimeText.setTypeface(m_oFaceLS);
    readyValue.setTypeface(m_oFaceLS);
    roundsValue.setTypeface(m_oFaceLS);
    workValue.setTypeface(m_oFaceLS);
    restValue.setTypeface(m_oFaceLS);
    countdownText.setTypeface(m_oFaceLS);
    
    // initDefaults must run before updateLabels so all four keys exist; it also needs titleText,
    // which is looked up above.
    initDefaults();
    updateLabels();

    // The interstitial is only created when ads are enabled, so interstitialAd can stay null.
    if (!adsDisabled) {
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(adUnitId);
      interstitialAd.setAdListener(new AdReloadListener(this));

      AdRequest adRequest = new AdRequest.Builder().build();
      interstitialAd.loadAd(adRequest);
    }
  }

  private void loadInterstitial() {
    if (!adsDisabled) {
      AdRequest adRequest = new AdRequest.Builder().build();
      interstitialAd.loadAd(adRequest);
    }
  }

  /**
   * Does nothing if no ad was created or none has finished loading yet.
   */
  public void displayInterstitial() {
    if (interstitialAd != null) {
      if (interstitialAd.isLoaded()) {
        interstitialAd.show();
      }
    }
  }

  private void initDefaults() {
    // -1 is the marker for a key that was never stored.
    int tempReady = prefs.getInt(readyKey, -1);
    int tempRounds = prefs.getInt(roundsKey, -1);
    int tempWork = prefs.getInt(workKey, -1);
    int tempRest = prefs.getInt(restKey, -1);

    // If even one value is missing, all four are rewritten with the defaults 5, 3, 20 and 10.
    if (tempReady == -1 || tempRounds == -1 || tempWork == -1 || tempRest == -1) {
      prefsEditor.putInt(readyKey, 5);
      prefsEditor.putInt(roundsKey, 3);
      prefsEditor.putInt(workKey, 20);
      prefsEditor.putInt(restKey, 10);
    }
    // commit runs even when nothing was queued.
    prefsEditor.commit();
    titleSet = prefs.getString(titleKey, titleSet);
    titleText.setText(titleSet);
    
    loadSoundSettings();
  }

  @Override
  public void onClick(View view) {
    // Setting buttons break out of the switch to reach updateLabels, while every other button
    // returns early and leaves the labels as they are.
    switch (view.getId()) {
    case R.id.readyPlus:
      // Ready runs from 0 to 10 in steps of 1.
      increaseSetting(readyKey, 1, 10, 0);
      break;
    case R.id.readyMinus:
      decreaseSetting(readyKey, 1, 10, 0);
      break;
    case R.id.roundsPlus:
      // Rounds run from 1 to 20.
      increaseSetting(roundsKey, 1, 20, 1);
      break;
    case R.id.roundsMinus:
      decreaseSetting(roundsKey, 1, 20, 1);
      break;
    case R.id.workPlus:
      // Work runs from 5 to 60 seconds in steps of 5.
      increaseSetting(workKey, 5, 60, 5);
      break;
    case R.id.workMinus:
      decreaseSetting(workKey, 5, 60, 5);
      break;
    case R.id.restPlus:
      // Rest runs from 0 to 60 seconds in steps of 5.
      increaseSetting(restKey, 5, 60, 0);
      break;
    case R.id.restMinus:
      decreaseSetting(restKey, 5, 60, 0);
      break;
    case R.id.pauseButton:
      pause();
      return;
    case R.id.startButton:
      // The guard keeps a second tap from scheduling a second countdown timer.
      if (state != stateRunning) {
        state = stateRunning;
        startCountdown(readySeconds);
      }
      return;
    case R.id.stopButton:
      stop();
      displayInterstitial();
      return;
    case R.id.resumeButton:
      // Resuming replays the ready countdown first; startRunning then restores the saved progress
      // position.
      if (state != stateRunning) {
        state = stateRunning;
        startCountdown(readySeconds);
        pauseButton.setVisibility(View.VISIBLE);
        resumeButton.setVisibility(View.GONE);
        startLabel.setText("PAUSE");
      }
      return;
    case R.id.titleButton:
      showTitleDialog();
      return;
    case R.id.historyButton:
      new HistoryDialog(this).show(getFragmentManager(), null);
      return;
    case R.id.addButton:
      new TimeSetListDialog(this).show(getFragmentManager(), null);
      return;
    case R.id.settingButton:
      // The dialog is given the content height, which is only meaningful once layout has run.
      new SettingDialog(contentFrame.getHeight()).show(getFragmentManager(), null);
      return;
    }
    updateLabels();
  }

  private void showTitleDialog() {
    // A translucent dialog with the soft keyboard shown and the window panned so the title field
    // stays visible.
    final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
    dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        | android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    dialog.setContentView(R.layout.set_title_dialog);

    Button saveButton = (Button) dialog.findViewById(R.id.saveTimeButton);
    Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
    TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
    EditText titleEditText = (EditText) dialog.findViewById(R.id.titleEditText);

    saveButton.setTypeface(m_oFaceNa);
    cancelButton.setTypeface(m_oFaceNa);
    dialogTitle.setTypeface(m_oFaceNa);
    titleEditText.setTypeface(m_oFaceNa);

    dialog.show();

    // Save and cancel are handled by separate listener objects that receive this activity and the
    // dialog.
    saveButton.setOnClickListener(new SaveTimeSetClickListener(MainActivity.this, titleEditText, dialog));
    cancelButton.setOnClickListener(new DismissDialogClickListener(MainActivity.this, dialog));
  }

  /**
   * Stops the sounds without releasing them, so startRunning can release and recreate them on
   * resume.
   */
  private void pause() {
    state = statePaused;
    if (roundSound != null) roundSound.stop();
    if (readySound != null) readySound.stop();

    // The timer and animation state are only saved while the round timer exists; otherwise only
    // the state and the sounds change.
    if (runningTimer != null) {
      runningTimer.cancel();
      runningTimer = null;
      runningTask = null;
      handler.removeCallbacks(pendingRunnable);
      pendingRunnable = null;

      // The play time and progress are captured before cancel, because cancelling the animator
      // would lose them.
      animPlayTime = progressAnimator.getCurrentPlayTime();
      animProgress = progressBar.getProgress();
      progressAnimator.cancel();

      countdownValue = 0;
      pauseButton.setVisibility(View.GONE);
      resumeButton.setVisibility(View.VISIBLE);
      startLabel.setText("START");
      getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  /**
   * Full reset: releases both players, cancels whichever timers exist and returns to the setup
   * panel.
   */
  final void stop() {
    state = stateIdle;
    if (roundSound != null) {
      roundSound.stop();
      roundSound.release();
      roundSound = null;
    }
    if (readySound != null) {
      readySound.stop();
      readySound.release();
      readySound = null;
    }
    if (runningTimer != null) {
      runningTimer.cancel();
      runningTimer = null;
      runningTask = null;
      handler.removeCallbacks(pendingRunnable);
      pendingRunnable = null;
    }
    if (countdownTimer != null) {
      countdownTimer.cancel();
      countdownTimer = null;
      countdownTask = null;
      handler.removeCallbacks(pendingRunnable);
      pendingRunnable = null;
    }
    
    // Restoring elapsedSeconds to the total keeps onResume from offering to resume this run.
    elapsedSeconds = totalSeconds;
    String displayTime = String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    totalTimeText.setText(displayTime);
    
    getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    showPanel(indexReady);

    // Zeroing animPlayTime makes the next startRunning begin fresh instead of taking its resume
    // branch.
    animPlayTime = 0;
    animProgress = 0;
    if (progressBar != null) {
      progressBar.setProgress(0);
    }
    countdownValue = 0;
    // Resets the controls so the next run starts showing the pause button.
    pauseButton.setVisibility(View.VISIBLE);
    resumeButton.setVisibility(View.GONE);
    startLabel.setText("PAUSE");
    setupScrollView.setVisibility(View.VISIBLE);
    runningScrollView.setVisibility(View.GONE);
  }

  /**
   * Only indexReady shows the setup layout; any other index shows the run controls.
   */
  private void showPanel(int index) {
    if (index == indexReady) {
      findViewById(R.id.setupLayout).setVisibility(View.VISIBLE);
      controlLayout.setVisibility(View.GONE);
    } else {
      findViewById(R.id.setupLayout).setVisibility(View.GONE);
      controlLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Fills the info labels, shows the countdown overlay starting at the given number and starts the
   * once-a-second countdown task.
   */
  final void startCountdown(int countdown) {
    String roundsText = getString(R.string.rounds_text);
    String workText = getString(R.string.work_text);
    String restText = getString(R.string.rest_text);

    roundsInfo.setText(roundsText + ": " + roundCount);
    workInfo.setText(workText + ": " + workSeconds);
    restInfo.setText(restText + ": " + restSeconds);

    countdownValue = countdown;
    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
    countdownText.setVisibility(View.VISIBLE);
    countdownIcon.setVisibility(View.GONE);
    countdownText.setText(Integer.toString(countdownValue));
    countdownFrame.setVisibility(View.VISIBLE);
    
    // Any earlier ready player is released before a new one is made, so at most one is held.
    if (readySound != null) {
      readySound.release();
      readySound = null;
    }
    // indexReady-1 is slot 0, the ready sound flag.
    if (soundEnabled[indexReady-1]) {
      readySound = MediaPlayer.create(this, R.raw.ready);
      readySound.setVolume(volume / 10, volume / 10);
    }
    
    countdownTask = new MainActivityTimerTask(this);
    countdownTimer = new Timer();
    // The first run is immediate, then one every 1000 ms.
    countdownTimer.schedule(countdownTask, 0, 1000);
  }

  /**
   * Timer tasks run off the main thread, so view updates are posted to the handler, which was
   * created on the main thread.
   */
  final void postCountdownUpdate() {
    pendingRunnable = new CountdownRunnable(this);
    handler.post(pendingRunnable);
  }

  /**
   * Switches to the running panel and starts the per-second round task, first restoring the paused
   * animation when there is one.
   */
  final void startRunning() {
    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
    showPanel(indexRounds);
    setupScrollView.setVisibility(View.GONE);
    runningScrollView.setVisibility(View.VISIBLE);
    runningTask = new ActivityTimerTask(this);

    // Resuming after a pause: restart the progress animation inside the current work or rest phase
    if (animPlayTime > 0) {
      if (roundSound != null) {
        roundSound.stop();
        roundSound.release();
        roundSound = null;
      }
      
      // Seconds already spent in the current round. Example with work 20, rest 10 and 90 total: 65
      // left gives 25 % 30 = 25, and 80 left gives 10.
      float phaseTime = (totalSeconds - elapsedSeconds) % (workSeconds + restSeconds);
      float playTime = 0;
      long current = 0;
      
      // Example 10 of 20 gives playTime 0.5 and a seek to 10000 ms. A phaseTime equal to
      // workSeconds still counts as work, with progress 1.
      if (phaseTime <= workSeconds) {
        playTime = phaseTime / workSeconds;
        current = (long) ((workSeconds * 1000) * playTime);
        if (soundEnabled[indexWork-1]) {
          roundSound = MediaPlayer.create(MainActivity.this, R.raw.round);
          roundSound.setVolume(volume / 10, volume / 10);
        }
      } else {
        // Example 25 gives (25 - 20) / 10 = 0.5 and a seek to 5000 ms into the rest animation.
        playTime = (phaseTime - workSeconds) / restSeconds;
        current = (long) ((restSeconds * 1000) * playTime);
        if (soundEnabled[indexRest]) {
          roundSound = MediaPlayer.create(MainActivity.this, R.raw.rest);
          roundSound.setVolume(volume / 10, volume / 10);
        }
      }
      progressBar.setProgress(playTime);
      progressAnimator.start();
      // The seek comes after start, so the restarted animator continues from the saved point
      // within the phase.
      progressAnimator.setCurrentPlayTime(current);
      
      animPlayTime = 0;
      animProgress = 0;
      if (roundSound != null) {
        roundSound.setLooping(true);
        roundSound.start();
      }
    }
    // The round timer is scheduled in both the fresh and the resume paths.
    runningTimer = new Timer();
    runningTimer.schedule(runningTask, 0, 1000);
  }

  /**
   * Hands a round tick to the main thread in the same way as postCountdownUpdate.
   */
  final void postRunningUpdate() {
    pendingRunnable = new IntervalCountdownTask(this);
    handler.post(pendingRunnable);
  }

  /**
   * Animates the bar from its current value to the target over the given milliseconds, and sets
   * the marker to the target at once.
   */
  final void animateProgress(HoloCircularProgressBar progressBar, Animator.AnimatorListener listener, float progress, int duration) {
    // ObjectAnimator drives the bar through its "progress" property, so the bar must keep a
    // matching setProgress(float).
    progressAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
    progressAnimator.setDuration(duration);
    progressAnimator.addListener(new ProgressAnimatorListener(this));
    
    if (listener != null) {
      progressAnimator.addListener(listener);
    }
    progressAnimator.addUpdateListener(new ProgressUpdateListener(this, progressBar));
    progressBar.setMarkerProgress(progress);
    progressAnimator.start();
  }

  // roundStartPhase when a round begins, restStartPhase when the rest part of a round begins, else idlePhase
  final int currentPhase() {
    // Example with work 20 and rest 10: 60 seconds left gives 60 % 30 = 0, so roundStartPhase. 40
    // seconds left gives 40 % 30 = 10, which equals rest, so restStartPhase.
    return (elapsedSeconds % (workSeconds + restSeconds) == 0) ? roundStartPhase : ((elapsedSeconds % (workSeconds + restSeconds) == restSeconds) ? restStartPhase : idlePhase);
  }

  /**
   * Wraps at the top, so rounds at 20 goes back to 1 and ready at 10 to 0. Any change also resets
   * the title to NEW, since the values no longer match a saved set.
   */
  private void increaseSetting(String item, int increase, int increasedLimit, int defaultValue) {
    titleSet = "NEW";
    titleText.setText(titleSet);
    
    int exValue = prefs.getInt(item, -1);
    // Example: work 55 becomes 60, then 60 becomes 5.
    if (exValue < increasedLimit) {
      prefsEditor.putInt(item, exValue + increase);
    } else {
      prefsEditor.putInt(item, defaultValue);
    }
    prefsEditor.putString(titleKey, titleSet);
    prefsEditor.commit();
  }

  /**
   * Here defaultValue acts as the minimum, and going below it wraps to the limit.
   */
  private void decreaseSetting(String item, int decrease, int decreasedLimit, int defaultValue) {
    titleSet = "NEW";
    titleText.setText(titleSet);
    
    int exValue = prefs.getInt(item, -1);
    // Example: rest 0 becomes 60, and rounds 1 becomes 20.
    if (exValue > defaultValue) {
      prefsEditor.putInt(item, exValue - decrease);
    } else {
      prefsEditor.putInt(item, decreasedLimit);
    }
    prefsEditor.putString(titleKey, titleSet);
    prefsEditor.commit();
  }

  /**
   * Reloads the four values; a label is left unchanged when its value is absent.
   */
  private void updateLabels() {
    readySeconds = prefs.getInt(readyKey, -1);
    if (readySeconds > -1) readyValue.setText(Integer.toString(readySeconds));
    roundCount = prefs.getInt(roundsKey, -1);
    if (roundCount > -1) roundsValue.setText(Integer.toString(roundCount));
    workSeconds = prefs.getInt(workKey, -1);
    if (workSeconds > -1) workValue.setText(Integer.toString(workSeconds));
    restSeconds = prefs.getInt(restKey, -1);
    if (restSeconds > -1) restValue.setText(Integer.toString(restSeconds));

    // Example: 3 × (20 + 10) = 90 seconds, shown as 01:30. elapsedSeconds is reset to match.
    totalSeconds = elapsedSeconds = roundCount * (workSeconds + restSeconds);
    String displayTime = String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    totalTimeText.setText(displayTime);
  }

  @Override
  protected void onResume() {
    super.onResume();
    
    // The prompt appears only for a partly finished run, neither untouched nor stopped.
    if (elapsedSeconds > 0 && elapsedSeconds < totalSeconds) {
      new AlertDialog.Builder(MainActivity.this).setTitle(R.string.resume_title)
      .setMessage(R.string.resume_msg).setPositiveButton(android.R.string.ok, new ResumeClickListener(MainActivity.this))
      .setNegativeButton(android.R.string.cancel, new OkClickListener(MainActivity.this)).create().show();
    }
  }

  @Override
  protected void onPause() {
    // Leaving during the ready overlay abandons the run entirely.
    if (countdownFrame != null && countdownFrame.getVisibility() == View.VISIBLE) {
      if (progressAnimator != null) {
        progressAnimator.cancel();
      }
      countdownFrame.setVisibility(View.GONE);
      stop();
    } else {
      // Otherwise the run is paused, so onResume can offer to continue it.
      pause();
    }
    super.onPause();
  }
  
  @Override
  protected void onDestroy() {
    // pause() only stops the players; nothing resumes them once the activity is gone.
    if (roundSound != null) roundSound.release();
    if (readySound != null) readySound.release();
    super.onDestroy();
  }
  
  @Override
  public void onBackPressed() {
    // Back during a run stops it; otherwise back from the controls returns to setup, and only from
    // setup does the default back behavior run.
    boolean displayedAd = false; 

    if (countdownFrame != null && countdownFrame.getVisibility() == View.VISIBLE) {
      // The ad after the overlay is shown only when elapsedSeconds is negative.
      boolean isWarming = elapsedSeconds < 0 ? true : false;
      if (progressAnimator != null) {
        progressAnimator.cancel();
      }
      countdownFrame.setVisibility(View.GONE);
      stop();
      
      if (isWarming) {
        displayInterstitial();
      }
      displayedAd = true;
    } else if (runningTimer != null) {
      stop();
      displayInterstitial();
      displayedAd = true;
    }

    if (!displayedAd) {
      // Reached when no timer is active but the controls panel is still shown.
      if (controlLayout.getVisibility() == View.VISIBLE) {
        stop();
      } else  {
        super.onBackPressed();
      }
    }
  }

  @Override
  public void onSetOption(int resultCode) {
    // Settings callback: reloads the cover image when a path is stored, then reloads the sound
    // settings. An empty path leaves the current image.
    String coverFile = prefs.getString(CORVER_IMAGE, "");
    if (coverFile != null && coverFile.length() > 0) {
      Bitmap bm = decodeWithBounds(coverFile, 32);
      
      coverImage.setImageBitmap(bm);
    }
    
    loadSoundSettings();
  }

  /**
   * The first decode reads only the image size. It is downsampled only if either side exceeds
   * scale, and a scale of 0 or less decodes at full size.
   */
  public Bitmap decodeWithBounds(String imageFile, int scale) {
    if (scale > 0) {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(imageFile, options);
      if (options.outHeight > scale || options.outWidth > scale) {
        options.inSampleSize = calculateInSampleSize(options, contentFrame.getWidth(), contentFrame.getHeight());
      }
      options.inJustDecodeBounds = false;
      return BitmapFactory.decodeFile(imageFile, options);
    } else {
      return BitmapFactory.decodeFile(imageFile);
    }
  }

  /**
   * Returns the largest power of two that keeps both halved dimensions above the requested size.
   */
  public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {
      final int halfHeight = height / 2;
      final int halfWidth = width / 2;
      // Example: a 4000×3000 image for 1000×800 halves to 2000×1500; 1500 > 800 gives 2, and 750 >
      // 800 fails, so the result is 2.
      while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
        inSampleSize *= 2;
      }
    }
    return inSampleSize;
  }

  String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
  private boolean adsDisabled = false;
  
  /**
   * Missing flags default to on and a missing volume defaults to 8; players that already exist are
   * given the new volume at once.
   */
  private void loadSoundSettings() {
    SharedPreferences sharedpreferences = getSharedPreferences(LEESTIMER_PREF_FILE, Context.MODE_PRIVATE);
    for (int i=0; i<soundEnabled.length; i++) {
      soundEnabled[i] = sharedpreferences.getBoolean(SOUNT_ONOFF_SETTING+i, true);
    }
    
    volume = sharedpreferences.getInt(SOUNT_VOLUME, 8);
    if (readySound != null) readySound.setVolume(volume / 10, volume / 10);
    if (roundSound != null) roundSound.setVolume(volume / 10, volume / 10);
  }

  @Override
  public void onTimesetSelected(String title, int ready, int work, int rest, int rounds) {
    countdownValue = 0;
    
    titleSet = title;
    titleText.setText(titleSet);
    
    prefsEditor.putString(titleKey, titleSet);
    
    prefsEditor.putInt(readyKey, ready);
    prefsEditor.putInt(roundsKey, rounds);
    prefsEditor.putInt(workKey, work);
    prefsEditor.putInt(restKey, rest);
    prefsEditor.commit();
    
    updateLabels();
  }

  /**
   * Adds one row to the work history provider with the title, the work and rest seconds, and the
   * round count.
   */
  final void saveHistory() {
    ContentValues values = new ContentValues();

    values.put("timeset_id", titleSet);
    // Wall-clock time in milliseconds.
    values.put("worked_time", System.currentTimeMillis());
    values.put("work_times", workSeconds);
    values.put("rest_times", restSeconds);
    values.put("work_rounds", roundCount);

    ContentResolver cr = getContentResolver();
    cr.insert(TimeSetProviderMetaData.WorkHistory.CONTENT_URI, values);
  }
}
