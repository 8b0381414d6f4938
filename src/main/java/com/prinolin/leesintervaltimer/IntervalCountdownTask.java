/*
 * Advances an interval-workout countdown by one step on each run, reading and changing
 * MainActivity's shared state: elapsedSeconds, the progress bar and the two MediaPlayer slots
 * readySound and roundSound. While elapsedSeconds is positive, it restarts the progress animation
 * and swaps sounds when currentPhase() is the round-start or rest-start phase, then shows the
 * remaining time and decrements. At zero it stops both players, shows the finish frame and
 * decrements. Later calls only decrement until elapsedSeconds is below -3, when the run is stopped
 * and an interstitial is shown.
 */
package com.prinolin.leesintervaltimer;

import android.media.MediaPlayer;
import android.view.View;

class IntervalCountdownTask implements Runnable {
	
	final MainActivity activity;
	
	IntervalCountdownTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		// 카운트 다운 시작
		if(activity.elapsedSeconds > 0) {
			if(activity.currentPhase() == activity.roundStartPhase) {
				if (activity.progressAnimator != null)
					activity.progressAnimator.cancel();				
				activity.progressBar.setProgress(0f);
				// The round number is the elapsed part of totalSeconds divided by one
				// work-plus-rest cycle, plus one: with totalSeconds 60, work 20 and rest 10,
				// elapsedSeconds 60 gives round 1 and elapsedSeconds 30 gives round 2.
				activity.progressBar.setProgressText(Integer.toString((activity.totalSeconds - activity.elapsedSeconds) / (activity.workSeconds + activity.restSeconds) + 1), "/" + activity.roundCount);
				activity.progressBar.setProgressColor(activity.getResources().getColor(R.color.timeTableWork));
				activity.animateProgress(activity.progressBar, null, 1f, activity.workSeconds * 1000);
				activity.progressBar.setMarkerProgress(1f);
				
				// 크라운드 사운드 끊기
				if(activity.readySound != null) {
					// The previous one-shot player is released and nulled before a new one is
					// created, so at most one ready sound holds a MediaPlayer.
					activity.readySound.release();
					activity.readySound = null;
				}
				 
				if(activity.soundEnabled[1]) {
					activity.readySound = MediaPlayer.create(activity,R.raw.alert_1);
					// volume is divided by 10 to get the player's float gain, so 7 becomes 0.7f.
					activity.readySound.setVolume(activity.volume / 10f, activity.volume / 10f);
					activity.readySound.start();
				}

				// 라운드 사운드가 있는 경우 끊음
				if(activity.roundSound != null) {
					// The looping player must be stopped here, or the previous phase's loop keeps
					// playing under the new one.
					activity.roundSound.stop();
					activity.roundSound.release();
					activity.roundSound = null;
				}
				
				// 라운드 사운드가 있는 경우면 활성화
				if(activity.soundEnabled[2]) {
					activity.roundSound = MediaPlayer.create(activity,R.raw.whistle_1);
					activity.roundSound.setVolume(activity.volume / 10f, activity.volume / 10f);
					activity.roundSound.setLooping(true);
					activity.roundSound.start();
				}
				
			} else if(activity.currentPhase() == activity.restStartPhase) {
				if (activity.progressAnimator != null)
					activity.progressAnimator.cancel();
				activity.progressBar.setProgress(0f);
				activity.progressBar.setProgressColor(activity.getResources().getColor(R.color.timeWorkProgress));
				activity.animateProgress(activity.progressBar, null,1f, activity.restSeconds * 1000);
				activity.progressBar.setMarkerProgress(1f);
				
				// 크라운드 사운드 끊기
				if(activity.readySound != null) {
					activity.readySound.release();
					activity.readySound = null;
				}
				
				// 히스토리 정보 남김
				if(activity.elapsedSeconds == activity.restSeconds) {
					activity.saveHistory();
				}
				
				if(activity.soundEnabled[3]) {
					activity.readySound = MediaPlayer.create(activity,R.raw.after_1);
					activity.readySound.setVolume(activity.volume / 10f, activity.volume / 10f);
					activity.readySound.start();
				}

				// 라운드 사운드가 있는 경우 끊음
				if(activity.roundSound != null) {
					activity.roundSound.stop();
					activity.roundSound.release();
					activity.roundSound = null;
				}
				
				// 라운드 사운드가 있는 경우면 활성화
				if(activity.soundEnabled[4]) {
					activity.roundSound = MediaPlayer.create(activity,R.raw.bgm_1);
					activity.roundSound.setVolume(activity.volume / 10f, activity.volume / 10f);
					activity.roundSound.setLooping(true);
					activity.roundSound.start();
				}
			}

			// 경과 시간 출력
        	String fmtTime = String.format("%02d:%02d", activity.elapsedSeconds / 60, activity.elapsedSeconds % 60);
        	activity.totalTimeText.setText(fmtTime);
			
        	activity.elapsedSeconds--;
			
		// 카운트다운 종료
		} else if(activity.elapsedSeconds == 0) {
			
			// 라운드 사운드가 있으면 끊음
			if(activity.roundSound != null) {
				activity.roundSound.stop();
				activity.roundSound.release();
				activity.roundSound = null;
			}

			// 크라운드 사운드 끊기
			if(activity.readySound != null) {
				activity.readySound.stop();
				activity.readySound.release();
				activity.readySound = null;
			}
			
			// 히스토리 저장
			if(activity.restSeconds == 0) {
				activity.saveHistory();
			}
			
			if(activity.soundEnabled[5]) {
				activity.readySound = MediaPlayer.create(activity,R.raw.alert_2);
				activity.readySound.setVolume(activity.volume / 10f, activity.volume / 10f);
				activity.readySound.start();
			}

			if(activity.progressAnimator != null)
				activity.progressAnimator.cancel();
						
			// The finish frame stays visible through the ticks below zero until the final branch
			// hides it.
			activity.countdownText.setVisibility(View.GONE);
			activity.countdownIcon.setVisibility(View.VISIBLE);
			activity.countdownFrame.setVisibility(View.VISIBLE);
			
	        String fmtTime = String.format("%02d:%02d", 0, 0);
	        activity.totalTimeText.setText(fmtTime);
	        
        	activity.elapsedSeconds--;
        	
	    // 수행이 완료 되었으므로 타이머를 종료하고, 전면광고 를 출력한다.
		} else if(activity.elapsedSeconds < -3) {
			if(activity.progressAnimator != null)
				activity.progressAnimator.cancel();			
			activity.countdownFrame.setVisibility(View.GONE);
			
			activity.stop();
			activity.displayInterstitial();
		} else {
			// Values -1 to -3 only count down: after the zero call, three calls just decrement and
			// the fourth, at -4, stops the run.
			activity.elapsedSeconds--;
		}
	}
}
