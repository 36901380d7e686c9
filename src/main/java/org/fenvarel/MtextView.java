/*
 * A TextView that always reports itself focused and ignores focus changes, so TextView behaviour
 * that depends on focus, such as marquee scrolling, stays active.
 */
package org.fenvarel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

public class MtextView extends TextView {

	public MtextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	@ViewDebug.ExportedProperty(category = "focus")
	public boolean isFocused() {
		return true;
	}

	/**
	 * The empty body skips TextView's own focus handling, so losing focus changes nothing.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {

	}
}
