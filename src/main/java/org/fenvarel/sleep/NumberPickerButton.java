package org.fenvarel.sleep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import org.fenvarel.R;

/**
 * Increment or decrement button for a NumberPicker; its view id picks the direction. setPicker
 * must be called before any release or Enter key.
 */
public class NumberPickerButton extends ImageButton {
    private NumberPicker picker;

    public NumberPickerButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public NumberPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerButton(Context context) {
        super(context);
    }

    public void setPicker(NumberPicker picker) {
        this.picker = picker;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Steps once on release; a cancel only stops a long press's repeat. The event still
        // reaches ImageButton, so pressed state and clicks keep working.
        handleEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        handleEvent(event);
        return super.onTrackballEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Center and Enter step on key-up, matching a touch release.
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            stepPicker();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void handleEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_CANCEL:
            picker.incrementing = picker.decrementing = false;
            break;
        case MotionEvent.ACTION_UP:
            stepPicker();
        }
    }

    private void stepPicker() {
        // The release that ends a long press only stops its repeat; any other id does nothing.
        if (picker.incrementing || picker.decrementing)
            picker.incrementing = picker.decrementing = false;
        else if (R.id.increment == getId())
            picker.increment();
        else if (R.id.decrement == getId())
            picker.decrement();
    }
}
