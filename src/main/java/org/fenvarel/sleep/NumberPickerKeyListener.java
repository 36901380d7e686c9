package org.fenvarel.sleep;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

/**
 * Accepts only picker.acceptedChars and rejects edits whose resulting value exceeds maxValue.
 */
class NumberPickerKeyListener extends NumberKeyListener {
	final NumberPicker picker;

	NumberPickerKeyListener(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_NUMBER;
	}

	@Override
	protected char[] getAcceptedChars() {
		return NumberPicker.acceptedChars;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence filtered = super.filter(source, start, end, dest, dstart,
				dend);
		// Null from the parent filter means the source is kept unchanged.
		if (filtered == null) {
			filtered = source.subSequence(start, end);
		}

		String result = "" + dest.subSequence(0, dstart) + filtered
				+ dest.subSequence(dend, dest.length());

		// An empty field is let through so the user can delete digits and retype.
		if ("".equals(result))
			return result;

		int val = picker.parseValue(result);

		// Ensure the user can't type in a value greater
		// than the max allowed.
		// We have to allow less than min as the user might want to delete some
		// numbers
		// and stick a new number in and the field will be empty temporarily.
		if (val > picker.maxValue)
			return "";
		else
			return filtered;
	}
}
