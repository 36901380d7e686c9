/*
 * Re-reads whether the browser's current directory is writable each time the list adapter reports
 * changed data.
 */
package org.drarorex.fenvarel.library_manager.folderchooser;

import android.database.DataSetObserver;

class AdapterChangeObserver extends DataSetObserver
{
	final FileBrowser browser;

	AdapterChangeObserver(FileBrowser fileBrowser)
	{
		browser = fileBrowser;
	}

	@Override
	public void onChanged()
	{
		super.onChanged();
		browser.updateWritable();
	}
}
