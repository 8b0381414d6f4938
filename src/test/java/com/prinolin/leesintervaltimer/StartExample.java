package com.prinolin.leesintervaltimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start example, not part of the test suite: runs Launcher, lets its timer hand over
 * to MainActivity, prints what the main screen shows and saves it as target/main-screen.png.
 * Run it with: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		MainActivity main = App.start().get();
		System.out.println("title  " + App.text(main, R.id.titleText));
		System.out.println("ready  " + App.text(main, R.id.readyValue));
		System.out.println("rounds " + App.text(main, R.id.roundsValue));
		System.out.println("work   " + App.text(main, R.id.workValue));
		System.out.println("rest   " + App.text(main, R.id.restValue));
		System.out.println("total  " + App.text(main, R.id.startTime));
		save(main, "target/main-screen.png");
	}

	static void save(Activity activity, String file) throws Exception {
		// Lets a frame pass, so the window is laid out before it is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved  " + file);
	}
}
