package com.prinolin.leesintervaltimer;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;

import java.util.Timer;

/**
 * Splash screen. It loads the shared face before any view uses it, then its timer hands over to
 * MainActivity through LaunchMainActivityTask.
 */
public class Launcher extends Activity {

	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.m_oFaceNa = Typeface.createFromAsset(getAssets(), "NanumGothic.ttf");
		setContentView(R.layout.launcher);

		timer = new Timer();
		timer.schedule(new LaunchMainActivityTask(this), 1000);
	}
}
