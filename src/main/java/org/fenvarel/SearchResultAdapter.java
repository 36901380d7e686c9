/*
 * List adapter for search results. The items list holds SearchResult entries added through
 * addSong, and getView fills a search_item row with the numbered title, size, artist and album.
 * The header, selected and page fields hold paging state that the search click handlers read and
 * change; page starts at 1.
 */
package org.fenvarel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import org.drarorex.fenvarel.search.PageLinks;
import org.drarorex.fenvarel.search.SearchResult;

public class SearchResultAdapter extends BaseAdapter {

	SearchresultActivity activity;
	List items = new LinkedList();
	PageLinks header;
	List selected;
	int page;

	public SearchResultAdapter(SearchresultActivity searchresultActivity) {
		this.selected = new LinkedList();
		this.header = new PageLinks();
		this.activity = searchresultActivity;
		this.page = 1;
	}

	public int getCount() {
		return items.size();
	}

	public SearchResult getSongAt(int position) {
		SearchResult song = null;
		try {
			// An out-of-range position or an element that is not a SearchResult is caught, and
			// null is returned instead of an exception.
			song = (SearchResult) (items.get(position));
		} catch (Exception e) {
			
		}
		return song;
	}

	@Override
	public Object getItem(int i) {
		return getSongAt(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		View row = view;
		SearchRowHolder holder = null;

		// A row is inflated, and its text views cached in a holder, only when no recycled view is
		// given. A recycled row reuses the holder stored in its tag.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);

			row = inflater.inflate(R.layout.search_item, viewgroup,
					false);

			holder = new SearchRowHolder();
			holder.rowNo = (TextView) row.findViewById(R.id.RowNo);
			holder.song = (TextView) row.findViewById(R.id.Song);
			holder.artist = (TextView) row.findViewById(R.id.Artist);
			holder.album = (TextView) row.findViewById(R.id.Album);
			holder.size = (TextView) row.findViewById(R.id.Size);
			row.setTag(holder);
		}

		holder = (SearchRowHolder) row.getTag();
		SearchResult item = this.getSongAt(i);

		// For a null item the row keeps whatever text it showed before.
		if (item != null) {
			// Row numbers are one-based, so position 0 shows "1.".
			holder.rowNo.setText((i + 1) + ".");
			holder.song.setText(item.title);
			holder.size.setText(item.size);
			// An empty artist or album string is replaced by the unknown-artist or unknown-album
			// resource text.
			holder.artist.setText(item.artist.length()>0 ? item.artist : activity.getResources().getString(R.string.UNKNOWN_ARTIST));
			holder.album.setText(item.album.length()>0 ? item.album : activity.getResources().getString(R.string.UNKNOWN_ALBUM));

		}

		return row;

	}

	public void addSong(SearchResult sr) {
			items.add(sr);
			// Each add notifies observers, so the list redraws right away.
			notifyDataSetChanged();
	}
}
