/*
 * Draws text with an outline by painting it twice on each frame: first as a dark yellow stroke 4
 * pixels wide, then filled in the view's own colors on top.
 */
package com.prinolin.leesintervaltimer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrokeTextView extends TextView {
	private float strokeWidth = 4.0f;
	/**
	 * Outline color, read from R.color.darkyellow by every constructor.
	 */
	private int strokeColor;
	
	public StrokeTextView(Context context) {
		super(context);
		strokeColor = context.getResources().getColor(R.color.darkyellow);
	}
	
	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeColor = context.getResources().getColor(R.color.darkyellow);
	}
 
	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeColor = context.getResources().getColor(R.color.darkyellow);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// setTextColor replaces the color list, so the original is saved here and restored for the
		// fill pass.
		ColorStateList states = getTextColors();
		getPaint().setStyle(Paint.Style.STROKE);
		getPaint().setStrokeWidth(strokeWidth);
 
		setTextColor(strokeColor);
		super.onDraw(canvas);
 
		getPaint().setStyle(Paint.Style.FILL);
		setTextColor(states);
		super.onDraw(canvas);
	}
}
