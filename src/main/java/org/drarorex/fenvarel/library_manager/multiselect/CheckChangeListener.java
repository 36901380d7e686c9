/*
 * Copies a checkbox's checked state into the selected field of the FileItem whose position is
 * stored as the checkbox's view id. The adapter resets that id on every bind.
 */
package org.drarorex.fenvarel.library_manager.multiselect;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener 
	{
		final FileListAdapter adapter;

		CheckChangeListener(FileListAdapter fileListAdapter) {
			adapter = fileListAdapter;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{	
			if (isChecked == true)
			{
				((FileItem) adapter.getItem(buttonView.getId())).selected = true;
			}
			else
			{
				((FileItem) adapter.getItem(buttonView.getId())).selected = false;
			}			
		}
	}
