/*
 * A vertical widget made of two NumberPickerButton children and an EditText, all inflated from
 * number_picker. The value lives in a field, and updateView copies it into the text after every
 * change. Typed text is taken in only when the field loses focus or getValue is called, through
 * commitText, which accepts a number in range and otherwise puts the shown value back. A long
 * press posts repeater to the handler with incrementing or decrementing set, while increment and
 * decrement clear both flags.
 */
package org.fenvarel.sleep;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.fenvarel.R;

/**
 * A value between minValue and maxValue with increment and decrement buttons and a text field.
 * Stepping past either end wraps to the other; a long press on a button keeps stepping.
 */
public class NumberPicker extends LinearLayout implements View.OnLongClickListener, View.OnFocusChangeListener {
	static final char[] acceptedChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	final Handler handler = new Handler();
	final InputFilter inputFilter = new NumberPickerKeyListener(this);
	final NumberFormatter formatter = new TwoDigitNumberFormatter();
	final RepeatUpdater repeater = new RepeatUpdater(this);
	final EditText text;
	/** Texts shown instead of the numbers; none here. */
	String[] displayedValues;
	int minValue = 0;
	int maxValue = 0;
	int value;
	long delay = 300;
	boolean incrementing;
	boolean decrementing;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
		// Both buttons get this picker and this long-click listener, so onLongClick tells them
		// apart only by view id.
		NumberPickerButton increment = (NumberPickerButton) findViewById(R.id.increment);
		increment.setPicker(this);
		increment.setOnLongClickListener(this);
		NumberPickerButton decrement = (NumberPickerButton) findViewById(R.id.decrement);
		decrement.setPicker(this);
		decrement.setOnLongClickListener(this);
		text = (EditText) findViewById(R.id.numberpicker_input);
		// Setting the filter array replaces any filters the layout gave the field.
		text.setFilters(new InputFilter[] { new ValueInputFilter(this) });
		text.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		text.setOnFocusChangeListener(this);
		// The text is filled before any range is set, with value still 0.
		updateView();
	}

	/**
	 * The current value is applied again, so a value outside the new range wraps; with value 30
	 * and range 0 to 23 it becomes 0.
	 */
	public void setRange(int min, int max) {
		minValue = min;
		maxValue = max;
		setValue(value);
	}

	/** Values past maxValue wrap to minValue and values below minValue to maxValue. */
	public void setValue(int newValue) {
		// Wrapping goes to the opposite end rather than clamping, so with range 1 to 12 a value of
		// 13 becomes 1 and 0 becomes 12.
		if (newValue > maxValue)
			newValue = minValue;
		else if (newValue < minValue)
			newValue = maxValue;
		value = newValue;
		updateView();
	}

	/** Takes in a value still being typed first. */
	public int getValue() {
		commitText();
		return value;
	}

	/**
	 * A single step wraps at either end through setValue, so 12 in range 1 to 12 goes to 1.
	 */
	public void increment() {
		incrementing = decrementing = false;
		setValue(value + 1);
	}

	public void decrement() {
		incrementing = decrementing = false;
		setValue(value - 1);
	}

	public boolean onLongClick(View v) {
		// Clearing focus commits any typed text through onFocusChange before repeated stepping
		// starts from that value.
		text.clearFocus();
		// Any view other than the increment button counts as a decrement.
		incrementing = v.getId() == R.id.increment;
		decrementing = !incrementing;
		handler.post(repeater);
		return true;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus)
			commitText();
	}

	/** The value the text stands for. */
	int parseValue(String str) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			// Text that does not parse, the empty string included, reads as minValue; commitText
			// still rejects empty text through its length check.
			return minValue;
		}
	}

	private void commitText() {
		String str = text.getText().toString();
		int typed = parseValue(str);
		// Typed values out of range are not wrapped the way setValue wraps; they are dropped and
		// the last value is shown again, so 99 in range 0 to 59 leaves value unchanged.
		if (str.length() > 0 && typed >= minValue && typed <= maxValue)
			setValue(typed);
		else
			updateView();
	}

	private void updateView() {
		text.setText(formatter.format(value));
		// The cursor goes after the last character so further typing appends to the shown value.
		text.setSelection(text.getText().length());
	}
}
