/*
 * Sends each click on the parent-folder button to the browser's goUp to move one directory higher.
 */
package org.drarorex.fenvarel.library_manager.folderchooser;

import android.view.View;

class ParentClickListener implements View.OnClickListener
	{
		final FileBrowser browser;

		ParentClickListener(FileBrowser fileBrowser)
		{
			browser = fileBrowser;
		}

		@Override
		public void onClick(View v) 
		{
			browser.goUp();
		}
	}
