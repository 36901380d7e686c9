/*
 * Shows the final import count and swaps the file-name line for the done view when the import loop
 * ends.
 */
package org.drarorex.fenvarel.library_manager.scan;

import android.view.View;

class CountRunnable implements Runnable
{
	final int count;
	final BackgroundTask task;
	
	CountRunnable(BackgroundTask task,int count)
	{
		this.task=task;
		this.count=count;
	}
	public void run()
	{
		task.views.countText.setText(""+count);
		task.views.messageText.setVisibility(View.GONE);
		task.views.doneView.setVisibility(View.VISIBLE);
	}
}
