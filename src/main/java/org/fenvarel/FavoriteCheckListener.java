/*
 * Click handler for a row's favorite checkbox. The checkbox id carries the song's _id, which
 * bindView sets, and the new checked state is written as m_favorite 1 or 0 to that library row.
 * Unchecking also removes that id from the fragment's songIds, so later playback from the list
 * leaves the song out. Checking it again does not add the id back.
 */
package org.fenvarel;

import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;

import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.drarorex.fenvarel.search.ArrayUtils;

class FavoriteCheckListener implements View.OnClickListener {
    final SongCursorAdapter2 adapter;

    FavoriteCheckListener(final SongCursorAdapter2 adapter) {
        this.adapter = adapter;
    }

    public void onClick(final View v) {
        final CheckBox cb = (CheckBox) v;
        if (cb.isChecked()) {
            final ContentValues value = new ContentValues();
            value.put("m_favorite", 1);

            // The update is matched on _id, so only the row bound to this checkbox changes.
            adapter.fragment.context.getContentResolver().update(LibraryUris.contentUri, value, "_id=?", new String[] { v.getId() + "" });
        } else {
            final ContentValues value = new ContentValues();
            value.put("m_favorite", 0);
            adapter.fragment.context.getContentResolver().update(LibraryUris.contentUri, value, "_id=?", new String[] { v.getId() + "" });
            adapter.fragment.songIds = ArrayUtils.removeValue(adapter.fragment.songIds, v.getId());
        }
    }
}
