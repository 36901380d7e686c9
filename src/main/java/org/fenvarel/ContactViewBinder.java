/*
 * Binds two contact columns to indicator visibility instead of text: a non-empty custom_ringtone,
 * or a starred value of exactly "1", makes the view visible, and otherwise it is invisible.
 * Returning true for those columns skips SimpleCursorAdapter's default binding; other columns
 * return false and bind normally.
 */
package org.fenvarel;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

class ContactViewBinder implements SimpleCursorAdapter.ViewBinder {
	final ChooseContactActivity activity;

	ContactViewBinder(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		boolean matched = false;
		String columnName = cursor.getColumnName(columnIndex);
		String val = cursor.getString(columnIndex);
		if (columnName.equals("custom_ringtone")) {
			if (val != null && val.length() > 0) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
			matched = true;
		} else if (columnName.equals("starred")) {
			if (val != null && val.equals("1")) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
			matched = true;
		}
		return matched;
	}
}
