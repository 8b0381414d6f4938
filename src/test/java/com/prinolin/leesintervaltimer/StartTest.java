package com.prinolin.leesintervaltimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherHandsOverToMainActivityShowingTheDefaultSet() throws Exception {
		MainActivity main = App.start().get();

		assertNotNull(MainActivity.m_oFaceNa);
		assertEquals("NEW", App.text(main, R.id.titleText));
		assertEquals("5", App.text(main, R.id.readyValue));
		assertEquals("3", App.text(main, R.id.roundsValue));
		assertEquals("20", App.text(main, R.id.workValue));
		assertEquals("10", App.text(main, R.id.restValue));
		assertEquals("01:30", App.text(main, R.id.startTime));
		assertEquals(View.VISIBLE, main.findViewById(R.id.setupLayout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.countdownFrame).getVisibility());
	}
}
