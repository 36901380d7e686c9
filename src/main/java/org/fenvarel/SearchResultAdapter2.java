/*
 * Holds search results for the result list, together with the paging state that LoadMoreListener
 * reads. addSong appends a SearchResult and refreshes the list. getView reuses rows through a
 * SearchRowHolder2 tag and fills them in bindRow. The drawing code does not use placeholder,
 * selected or pageNumber: LoadMoreListener reads the next-page link from placeholder, walks and
 * clears selected, and increments pageNumber.
 */
package org.fenvarel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import org.drarorex.fenvarel.fetch.Logger;
import org.drarorex.fenvarel.search.PageLinks;
import org.drarorex.fenvarel.search.SearchResult;

public class SearchResultAdapter2 extends BaseAdapter {

	@Override
	public Object getItem(int position) {
		return getSongAt(position);
	}

	List items = new LinkedList();
	Context context;
	public SearchResultAdapter2(Context context)
	{
		this.context = context;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	PageLinks placeholder = new PageLinks();
	List selected = new LinkedList();
	/**
	 * Starts at 1. LoadMoreListener increments it before each load-more.
	 */
	int pageNumber = 1;

	public SearchResult getSongAt(final int position) {
		SearchResult t = null;
		// Any failure, such as an out-of-range position or an entry that is not a SearchResult,
		// yields null instead of throwing.
		try {
			t = (SearchResult) items.get(position);
		}catch(Exception e){}
		return t;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		if (convertView == null)
		{	
			convertView = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false);
			// The holder is created only when a row is inflated, so every recycled row already
			// carries one in its tag.
			final SearchRowHolder2 holder = new SearchRowHolder2();
			holder.rowNumberView = (TextView)convertView.findViewById(R.id.RowNo);
			holder.titleView = (TextView)convertView.findViewById(R.id.Song);
			holder.artistView = (TextView)convertView.findViewById(R.id.Artist);
			holder.albumView = (TextView)convertView.findViewById(R.id.Album);
			holder.sizeView = (TextView)convertView.findViewById(R.id.Size);
			convertView.setTag(holder);
		}

		SearchRowHolder2 holder = (SearchRowHolder2) convertView.getTag();
		SearchResult songItem = getSongAt(position);
		
		// With a null item, the recycled row keeps whatever text it showed before.
		if(songItem != null)
		{
			bindRow(holder, songItem, position);
		}
		
		return convertView;
	}
	
	private void bindRow(final SearchRowHolder2 holder,SearchResult songItem,final int position)
	{
		holder.rowNumberView.setText((position+1)+".");
		holder.titleView.setText(songItem.title);
		holder.sizeView.setText(songItem.size);
		// An empty artist or album falls back to the unknown-artist or unknown-album string. Only
		// emptiness is checked, so these fields must be non-null.
		holder.artistView.setText(songItem.artist.length()>0?songItem.artist:context.getResources().getString(R.string.UNKNOWN_ARTIST));
		holder.albumView.setText(songItem.album.length()>0?songItem.album:context.getResources().getString(R.string.UNKNOWN_ALBUM));
	}
	public void addSong(SearchResult songItem) {
		Logger.error("AAA", "sr");
		items.add(songItem);
		this.notifyDataSetChanged();
	}
}
