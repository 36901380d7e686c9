/*
 * Binds download rows from a cursor into list items, each showing title, artist, album, a status
 * icon and either an error message or a percentage with a progress bar. Column positions are
 * looked up by name whenever a cursor arrives, so bindView relies on bindColumns having run for
 * the current cursor. The host fragment holds the current cursor and supplies icons and resources,
 * and changeCursor swaps that cursor and closes the old one. A QueryHandler created here hands
 * asynchronous query results back through the host.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.fenvarel.downloading.DownloadChildColumns;
import org.fenvarel.downloading.DownloadStatus;

public class DownloadCursorAdapter extends SimpleCursorAdapter {
	final DownloadListFragment outer;
	
	/**
	 * Supplies the status icons, resources and current cursor; setHost replaces it so later binds
	 * and query results use the new fragment.
	 */
	DownloadListFragment host;
	private int subtaskIndex;
	private AsyncQueryHandler queryHandler;
	
	public DownloadCursorAdapter(DownloadListFragment outer,Context context,DownloadListFragment host, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.outer=outer;		
		this.host=host;
		// The handler keeps this adapter so finished queries reach the current host's setCursor.
		queryHandler = new QueryHandler(this,context.getContentResolver());
		bindColumns(c);
	}
	
	/**
	 * Caches column positions by name. A null cursor leaves the previous positions in place, and a
	 * column missing from the cursor gets -1 from getColumnIndex.
	 */
	private void bindColumns(Cursor c){
		if(c!=null){
			titleIndex = c.getColumnIndex("title");
			statusIndex = c.getColumnIndex("status");
			currentBytesIndex = c.getColumnIndex("current_bytes");
			totalBytesIndex = c.getColumnIndex("total_bytes");
			controlIndex = c.getColumnIndex("control");
			artistIndex = c.getColumnIndex("artist");
			albumIndex = c.getColumnIndex("album");
			idIndex = c.getColumnIndex("_id");
			subtaskIndex = c.getColumnIndex("subtask_to_one");
		}
	}
	
	public void setHost(DownloadListFragment new_host){
		host=new_host;
	}
	public AsyncQueryHandler getQueryHandler(){
		return queryHandler;
	}
    public int statusIndex;
    private int titleIndex;
    private int currentBytesIndex;
    private int totalBytesIndex;
    private int artistIndex;
    private int albumIndex;
    private int idIndex;
    public int controlIndex;
    

	@Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = super.newView(context, cursor, parent);
        // The holder caches the row's child views as its tag, so bindView on a recycled row skips
        // repeated findViewById calls.
        ViewHolder holder = new ViewHolder(this);
        holder.titleView = (TextView) v.findViewById(R.id.Title);
        holder.iconView = (ImageView) v.findViewById(R.id.Icon);
        holder.progressBar = (ProgressBar) v.findViewById(R.id.ProgressBar);
        holder.progressBar2 = (ProgressBar) v.findViewById(R.id.ProgressBar2);
        holder.downloadingBlock=v.findViewById(R.id.DownloadingBlock);
        holder.errorMsgView = (TextView) v.findViewById(R.id.ErrorMsg);
        holder.percentView = (TextView) v.findViewById(R.id.Percent);
    	holder.artistView = (TextView) v.findViewById(R.id.Artist);
    	holder.albumView = (TextView) v.findViewById(R.id.Album);
        v.setTag(holder);
        
        return v;
    }
	

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// The three status checks are tried in order and at most one icon is set; a status
		// matching none leaves the icon the recycled view already showed.
		int status = cursor.getInt(statusIndex);
		int total, current;
		if (DownloadStatus.isClientErrorCode(status)) {
			holder.iconView.setImageBitmap(host.busyIcon);
		}else if(DownloadStatus.isRedirectCode(status)){
			holder.iconView.setImageBitmap(host.awayIcon);
		}else if(DownloadStatus.isInfoCode(status)){
			holder.iconView.setImageBitmap(host.onlineIcon);
		}
		holder.titleView.setText(cursor.getString(titleIndex));
		holder.artistView.setText(cursor.getString(artistIndex));
		holder.albumView.setText(cursor.getString(albumIndex));
		// Rows in the client-error range hide the progress block and show a message built from the
		// host's resources instead.
		if (DownloadStatus.isClientErrorCode(status)) {
			holder.downloadingBlock.setVisibility(View.GONE);
			holder.errorMsgView.setVisibility(View.VISIBLE);
			holder.errorMsgView.setText(DownloadStatus.getErrorMessage(host.getResources(), status));
		} else {
			holder.downloadingBlock.setVisibility(View.VISIBLE);
			holder.errorMsgView.setVisibility(View.GONE);
			// column 9 flags a master task
			if(cursor.getInt(9)==1 || cursor.getInt(subtaskIndex)==1){
				current=cursor.getInt(currentBytesIndex);
			}else{
				// Otherwise progress is the sum of the bytes written by the child rows for this id
				// (rangeEnd - rangeStart). For example, 0..1024 and 2048..2560 give 1024 + 512 =
				// 1536. A null result leaves the progress at 0.
				current=0;
				Cursor subtasks=DownloadListFragment.resolver.query(DownloadChildColumns.contentUri, new String[]{DownloadChildColumns.rangeStartColumn,DownloadChildColumns.rangeEndColumn}, DownloadChildColumns.idColumn+"=?", new String[]{""+cursor.getInt(idIndex)}, null);
				if(subtasks!=null)
				{
					while(subtasks.moveToNext()){
						current+=subtasks.getInt(1)-subtasks.getInt(0);
					}
					subtasks.close();
				}
			}
			total = cursor.getInt(totalBytesIndex);
			holder.percentView.setText(formatPercent(total, current));
			
			// The control column picks which of two progress bars is shown: 0 selects the first,
			// any other value the second, with the same progress logic in each.
			if(cursor.getInt(controlIndex)==0){
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar2.setVisibility(View.GONE);
				// Without a known total the bar is reset and made indeterminate rather than given
				// a maximum of zero.
				if(total>0){
					holder.progressBar.setIndeterminate(false);
					holder.progressBar.setMax(total);
					holder.progressBar.setProgress(current);
				}else{
					holder.progressBar.setProgress(0);
					holder.progressBar.setIndeterminate(true);
				}
			}else{
				holder.progressBar2.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				if(total>0){
					holder.progressBar2.setIndeterminate(false);
					holder.progressBar2.setMax(total);
					holder.progressBar2.setProgress(current);
				}else{
					holder.progressBar2.setProgress(0);
					holder.progressBar2.setIndeterminate(true);
				}
				
			}
		}
	}
	@Override
	public void changeCursor(Cursor c) {
		// Passing the cursor already held is ignored, so it is not closed while in use; otherwise
		// the old cursor is closed before the new one is stored and its columns bound.
		if(c!=host.currentCursor){
			if(host.currentCursor!=null)
				host.currentCursor.close();
			host.currentCursor=c;
			bindColumns(c);
			super.changeCursor(c);
		}
	}
	

	
	private String formatPercent(long total, long current) {
		// An unknown or zero total gives an empty string, which also avoids dividing by zero.
		if (total <= 0) {
			return "";
		}
		// Multiplying before dividing keeps precision in integer math: current 1536 of total 4096
		// gives 153600 / 4096 = 37, shown as 37%.
		return (100 * current / total) + "%";
	}
	
}
