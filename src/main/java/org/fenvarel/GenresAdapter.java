/*
 * Binds genre rows to n_list_item_artist views by fixed column positions, relying on the
 * projection GenresFragment queries: column 1 is the genre name and column 2 the song count.
 * GenresQueryHandler swaps in the cursor when the background query ends.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

class GenresAdapter extends SimpleCursorAdapter {

	private AsyncQueryHandler queryHandler;
	final GenresFragment fragment;

	public GenresAdapter(GenresFragment fragment, Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.fragment = fragment;
		queryHandler = new GenresQueryHandler(this, context.getContentResolver());
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final GenresViewHolder holder = (GenresViewHolder) view.getTag();
		// The count is made into text by concatenation, because setText given an int would read it
		// as a resource id.
		holder.songCountView.setText(cursor.getInt(2) + "");
		String name = cursor.getString(1);
		// A null genre is shown as the text "null".
		holder.nameView.setText(name == null ? "null": name);
	}
	
	public Object getItem(int position){
		return super.getItem(position);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = super.newView(context, cursor, parent);
		final GenresViewHolder holder = new GenresViewHolder(this);
		holder.nameView = (TextView) view.findViewById(R.id.txtArtist);
		holder.songCountView = (TextView) view.findViewById(R.id.txtSongCount);
		view.setTag(holder);
		return view;
	}

	public AsyncQueryHandler getQueryHandler() {
		return queryHandler;
	}
}
