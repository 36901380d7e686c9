/*
 * Decides whether an edit to the picker's text is kept by checking the whole text that the edit
 * would produce.
 */
package org.fenvarel.sleep;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.Locale;

class ValueInputFilter implements InputFilter {
	final NumberPicker picker;

	ValueInputFilter(NumberPicker picker) {
		this.picker = picker;
	}

	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		// With displayed values, only accept prefixes of one of them;
		// otherwise defer to the picker's own input filter.
		if (picker.displayedValues != null) {

			final String result = String.valueOf(source.subSequence(start, end));
			// test is the full text after the edit, lowercased; e.g. "j" plus a typed "a" gives
			// "ja", which keeps the edit when a value like "Jan" exists.
			final String test = String.valueOf("" + dest.subSequence(0, dstart)
							+ result + dest.subSequence(dend, dest.length()))
					.toLowerCase(Locale.getDefault());

			for (String val : picker.displayedValues) {
				if (val.toLowerCase(Locale.getDefault()).startsWith(test))
					return result;
			}

			// No displayed value starts with it, so returning "" drops the typed characters.
			return "";
		} else {
			return picker.inputFilter.filter(source, start, end, dest, dstart,
					dend);
		}
	}
}
