/*
 * Lists every contact by name and, when one is picked, writes the intent's uri string into that
 * contact's custom ringtone, then closes. The adapter's cursor and the list's checked position are
 * what tie the pick to a contact row; the click listener is handed this activity.
 */
package org.fenvarel;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Lists the contacts (starred ones and those with their own ringtone marked); the one picked gets
 * the ringtone whose uri is the intent's data.
 */
public class ChooseContactActivity extends ListActivity {
	private SimpleCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_contact);
		// No selection is passed, so every contact becomes a row; the starred and ringtone columns
		// only feed the row views. managedQuery leaves the cursor's lifetime to the activity.
		Cursor cursor = managedQuery(Contacts.CONTENT_URI, new String[] { Contacts._ID, Contacts.DISPLAY_NAME,
				Contacts.CUSTOM_RINGTONE, Contacts.STARRED }, null, null, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		adapter = new SimpleCursorAdapter(this, R.layout.contact_row, cursor, new String[] { Contacts.CUSTOM_RINGTONE,
				Contacts.STARRED, Contacts.DISPLAY_NAME }, new int[] { R.id.row_ringtone, R.id.row_starred, R.id.row_display_name });
		adapter.setViewBinder(new ContactViewBinder(this));
		setListAdapter(adapter);
		// Single choice mode turns the tapped row into the checked position that onContactSelected
		// reads.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setOnItemClickListener(new ContactItemClickListener(this));
	}

	/** Gives the checked contact the ringtone. */
	void onContactSelected() {
		Cursor cursor = adapter.getCursor();
		// The cursor must sit on the checked row before its _id and name are read, so both come
		// from that one row.
		cursor.moveToPosition(getListView().getCheckedItemPosition());
		ContentValues values = new ContentValues();
		values.put(Contacts.CUSTOM_RINGTONE, getIntent().getData().toString());
		getContentResolver().update(Uri.withAppendedPath(Contacts.CONTENT_URI,
				cursor.getString(cursor.getColumnIndexOrThrow(Contacts._ID))), values, null, null);
		Toast.makeText(this, getString(R.string.contact_ringtone_set,
				cursor.getString(cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME))), Toast.LENGTH_SHORT).show();
		finish();
	}
}
