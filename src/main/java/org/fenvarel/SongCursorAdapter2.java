/*
 * Binds library rows to the song list items. The adapter owns an AsyncQueryHandler; when a query
 * completes, that handler swaps in the new cursor. Column indices are looked up once per cursor
 * and reused in bindView. newView stores each item's widgets in a holder tag, so bindView only
 * sets text and checkbox state. bindView also gives each checkbox the row's _id and a fresh
 * favorite listener.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

class SongCursorAdapter2 extends SimpleCursorAdapter {
    final SongListFragment3 fragment;
    private AsyncQueryHandler queryHandler;
    private int titleColumn;
    private int artistColumn;
    private int albumColumn;
    private int durationColumn;
    private int favoriteColumn;

    public AsyncQueryHandler getQueryHandler() {
        return queryHandler;
    }

    /**
     * This must run before a new cursor is bound, because bindView reads these indices. A null
     * cursor keeps the previous values, which start at 0.
     */
    void cacheColumnIndices(final Cursor cursor) {
        if (cursor != null) {
            titleColumn = cursor.getColumnIndex("m_title");
            artistColumn = cursor.getColumnIndex("m_artist");
            albumColumn = cursor.getColumnIndex("m_album");
            durationColumn = cursor.getColumnIndex("r_duration");
            favoriteColumn = cursor.getColumnIndex("m_favorite");
        }
    }

    public SongCursorAdapter2(final SongListFragment3 fragment, final Context context, final int layout, final Cursor c, final String[] from, final int[] to) {
        super(context, layout, c, from, to);
        this.fragment = fragment;
        queryHandler = new SongQueryHandler3(this, context.getContentResolver());
        cacheColumnIndices(c);
    }

    @Override
    public void bindView(final View views, final Context context, final Cursor cursor) {
        final SongViewHolder4 v = (SongViewHolder4) views.getTag();
        // Shows a one-based index; for example, cursor position 0 displays "1.".
        v.positionView.setText((cursor.getPosition() + 1) + ".");
        v.albumView.setText(cursor.getString(albumColumn));
        v.artistView.setText(cursor.getString(artistColumn));
        v.titleView.setText(cursor.getString(titleColumn));
        v.sizeView.setText(formatDuration(cursor.getInt(durationColumn)));
        if (cursor.getInt(favoriteColumn) == 1) {
            v.favoriteCheck.setChecked(true);
        } else {
            v.favoriteCheck.setChecked(false);
        }
        // Column 0 is taken as the row's _id. FavoriteCheckListener reads it back from the view id
        // to target its update.
        v.favoriteCheck.setId(cursor.getInt(0));
        v.favoriteCheck.setOnClickListener(new FavoriteCheckListener(this));
        
    }

    /**
     * Turns milliseconds into minutes:seconds, with the minutes taken modulo 60. For example,
     * 3,725,000 ms gives 3725 s, which is 62 min 5 s and is shown as "02:05".
     */
    public String formatDuration(final int duration) {
        int sec = duration / 1000;
        final int min = sec / 60;
        final int hour = min / 60;
        sec %= 60;
        return String.format("%02d:%02d", min % 60, sec);
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // The base class inflates the layout passed to the constructor; the holder lookups below
        // depend on that layout's ids.
        final View views = super.newView(context, cursor, parent);
        final SongViewHolder4 v = new SongViewHolder4(this);
        v.titleView = (TextView) views.findViewById(R.id.txtName);
        v.albumView = (TextView) views.findViewById(R.id.txtAlbum);
        v.artistView = (TextView) views.findViewById(R.id.txtArtist);
        v.positionView = (TextView) views.findViewById(R.id.txtPosition);
        v.sizeView = (TextView) views.findViewById(R.id.txtSize);
        v.favoriteCheck = (CheckBox) views.findViewById(R.id.chkFavorite);
		views.setTag(v);
        return views;
    }
}
