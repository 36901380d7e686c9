/*
 * Hides the status line once file collection ends and the import loop begins.
 */
package org.drarorex.fenvarel.library_manager.scan;

import android.view.View;

class HideRunnable implements Runnable
{
	final BackgroundTask task;
	
	HideRunnable(BackgroundTask task)
	{
		this.task=task;
	}
	
	public void run()
	{
		task.views.statusText.setVisibility(View.INVISIBLE);
	}
}
