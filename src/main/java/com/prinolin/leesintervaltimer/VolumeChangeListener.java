package com.prinolin.leesintervaltimer;

import android.widget.SeekBar;

class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {

	final SettingDialog dialog;

	VolumeChangeListener(SettingDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Shows the chosen volume as the bar moves; it is saved only when OK is pressed.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		dialog.volumeText.setText(Integer.toString(progress));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
