package org.drarorex.fenvarel.library_manager.scan;

/**
 * Shows the stored error as a short toast on the UI thread.
 */
class ErrorRunnable implements Runnable
{
	final WorkerRunnable worker;
	
	ErrorRunnable(WorkerRunnable thread)
	{
		this.worker=thread;
	}
	
	@Override
	public void run()
	{
		worker.task.showToast(worker.task.error.toString());
	}
}
