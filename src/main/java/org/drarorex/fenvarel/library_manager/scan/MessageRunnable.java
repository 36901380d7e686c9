/*
 * Shows a status text on the handler thread; collectFiles sends each visited path through it.
 */
package org.drarorex.fenvarel.library_manager.scan;

class MessageRunnable implements Runnable
{
	final BackgroundTask task;
	final String text;
	
	MessageRunnable(BackgroundTask task,String text)
	{
		this.task=task;
		this.text=text;
	}
	public void run()
	{
		task.views.statusText.setText(text);
	}
}
