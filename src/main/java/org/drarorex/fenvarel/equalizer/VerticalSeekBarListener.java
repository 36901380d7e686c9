/*
 * Callbacks from VerticalSeekBar.onTouchEvent: start fires on every down touch, and stop fires
 * only on up.
 */
package org.drarorex.fenvarel.equalizer;

/**
 * Told when a VerticalSeekBar is touched and when the finger is lifted.
 */
public interface VerticalSeekBarListener {
	void onStartTouch(VerticalSeekBar seekBar);

	void onStopTouch(VerticalSeekBar seekBar);
}
