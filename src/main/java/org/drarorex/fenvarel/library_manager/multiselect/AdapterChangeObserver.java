/*
 * Updates the browser's writable flag from its current directory whenever the list adapter signals
 * a data change, including after selectAll.
 */
package org.drarorex.fenvarel.library_manager.multiselect;

import android.database.DataSetObserver;

class AdapterChangeObserver extends DataSetObserver {
		
		final FileBrowser browser;

		AdapterChangeObserver(FileBrowser fileBrowser) 
		{
			browser = fileBrowser;
		}
		
		@Override
		public void onChanged() {
			super.onChanged();
			browser.updateWritable();
		}
	}
