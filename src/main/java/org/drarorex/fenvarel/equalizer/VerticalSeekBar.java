/*
 * Turns a stock SeekBar upright. Size and measure specs go to the base class with width and height
 * swapped, the canvas is turned a quarter turn before drawing, and touches map the vertical
 * position to progress. A separate VerticalSeekBarListener hears when a touch starts and ends.
 */
package org.drarorex.fenvarel.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn bottom to top; the top end is the maximum.
 */
public class VerticalSeekBar extends SeekBar {
	private VerticalSeekBarListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnVerticalSeekBarChangeListener(VerticalSeekBarListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base class lays out its track along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		// After the -90 degree rotation the drawing would sit above the view, and shifting by
		// -height brings it back into the view.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
			// Fires even when the bar is disabled, because the enabled check comes after it.
			listener.onStartTouch(this);
		}
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Example: max 100, height 200 and a touch at y 50 give 100 - 25 = 75. A touch at the
			// top edge gives the maximum.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
				listener.onStopTouch(this);
			}
			break;
		}
		return true;
	}
}
