package com.prinolin.leesintervaltimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = App.start();
		main = controller.get();
	}

	private Dialog openSettings() {
		App.click(main, R.id.settingButton);
		main.getFragmentManager().executePendingTransactions();
		return ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int led(Dialog dialog, int id) {
		return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void okHandsTheSoundsAndVolumeToTheTimerAndCancelDropsChanges() {
		Dialog dialog = openSettings();
		TextView volume = (TextView) dialog.findViewById(R.id.volume);
		assertEquals("8", volume.getText().toString());
		assertEquals(R.drawable.led_positive, led(dialog, R.id.icon_sound_on_off_2));
		click(dialog, R.id.row_sound_on_off_2);
		assertEquals(R.drawable.led_negative, led(dialog, R.id.icon_sound_on_off_2));
		((SeekBar) dialog.findViewById(R.id.seekbar_volume)).setProgress(3);
		assertEquals("3", volume.getText().toString());
		click(dialog, R.id.on_ok);

		assertFalse(dialog.isShowing());
		assertFalse(main.soundEnabled[2]);
		assertTrue(main.soundEnabled[0]);
		assertEquals(3f, main.volume, 0f);

		Dialog again = openSettings();
		assertEquals(R.drawable.led_negative, led(again, R.id.icon_sound_on_off_2));
		assertEquals("3", ((TextView) again.findViewById(R.id.volume)).getText().toString());
		click(again, R.id.row_sound_on_off_0);
		((SeekBar) again.findViewById(R.id.seekbar_volume)).setProgress(9);
		click(again, R.id.on_cancel);

		assertFalse(again.isShowing());
		assertTrue(main.soundEnabled[0]);
		assertEquals(3f, main.volume, 0f);

		// Settings open during a rotation are rebuilt with the activity.
		openSettings();
		assertEquals(R.drawable.led_negative, led(App.recreate(controller), R.id.icon_sound_on_off_2));
	}

	@Test
	public void aCroppedPhotoBecomesTheCoverAfterOkAndACancelledCropLeavesTheCover() throws Exception {
		ShadowActivity shadow = shadowOf(main);
		Dialog cancelled = openSettings();
		click(cancelled, R.id.on_camera);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		click(cancelled, R.id.on_ok);
		assertEquals("", main.prefs.getString(MainActivity.CORVER_IMAGE, ""));

		Dialog dialog = openSettings();
		click(dialog, R.id.on_camera);
		Intent capture = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		shadow.receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		// The crop app writes its result where it was asked to.
		File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", cropped);

		shadow.receiveResult(crop, Activity.RESULT_OK, null);
		assertTrue(((ImageView) dialog.findViewById(R.id.winset_corver_image)).getDrawable() instanceof BitmapDrawable);
		assertNull(main.coverImage.getDrawable());
		click(dialog, R.id.on_ok);
		assertTrue(((BitmapDrawable) main.coverImage.getDrawable()).getBitmap().getWidth() > 0);
	}

	@Test
	public void theStartRowOpensLauncherInStartMode() {
		Dialog dialog = openSettings();
		click(dialog, R.id.row_set_image);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Launcher.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("start_mode", false));
		assertFalse(dialog.isShowing());
	}
}
