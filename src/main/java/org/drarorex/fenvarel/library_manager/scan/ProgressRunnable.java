/*
 * Carries one progress snapshot from the scan thread to the handler thread, where updateProgress
 * applies it; null fields leave their views unchanged.
 */
package org.drarorex.fenvarel.library_manager.scan;

class ProgressRunnable implements Runnable
{
	final BackgroundTask task;
	final Integer scanned;
	final Integer total;
	final String filename;
	
	ProgressRunnable(BackgroundTask task,Integer scanned,Integer total,String filename)
	{
		this.task=task;
		this.scanned=scanned;
		this.total=total;
		this.filename=filename;
	}
	public void run()
	{
		task.updateProgress(scanned,total,filename);
	}
		
}
