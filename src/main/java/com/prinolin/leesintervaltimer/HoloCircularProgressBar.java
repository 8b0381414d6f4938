package com.prinolin.leesintervaltimer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: the background colour all round, the progress arc clockwise from the top, a marker
 * across the ring at the marker progress, and the progress text with its suffix in the middle.
 * Progress runs from 0 to 1; ObjectAnimator animates it through the "progress" property.
 */
public class HoloCircularProgressBar extends View {

	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringBounds = new RectF();
	private float progress = 0f;
	private float markerProgress = 0f;
	private String progressText = "";

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(12 * density);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(12 * density);
		markerPaint.setColor(Color.BLACK);
		markerPaint.setStrokeWidth(3 * density);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(40 * density);
		textPaint.setTypeface(MainActivity.m_oFaceNa);
	}

	public void setProgressBackgroundColor(int color) {
		backgroundPaint.setColor(color);
		invalidate();
	}

	public void setProgressColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void setMarkerProgress(float markerProgress) {
		this.markerProgress = markerProgress;
		invalidate();
	}

	/**
	 * The suffix follows the text, so round 2 of 3 shows as "2/3".
	 */
	public void setProgressText(String text, String suffix) {
		progressText = text + suffix;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = progressPaint.getStrokeWidth();
		float radius = (Math.min(getWidth(), getHeight()) - stroke) / 2;
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		ringBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

		canvas.drawArc(ringBounds, 0, 360, false, backgroundPaint);
		canvas.drawArc(ringBounds, -90, progress * 360, false, progressPaint);

		double angle = Math.toRadians(markerProgress * 360 - 90);
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		float inner = radius - stroke / 2;
		float outer = radius + stroke / 2;
		canvas.drawLine(centerX + inner * cos, centerY + inner * sin, centerX + outer * cos, centerY + outer * sin, markerPaint);

		canvas.drawText(progressText, centerX, centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}
}
