/*
 * Shows the cleanup thread's stored exception text as a toast on the handler thread.
 */
package org.drarorex.fenvarel.library_manager.scan;

class ErrorRunnable implements Runnable
{
	final WorkerRunnable worker;
	
	ErrorRunnable(WorkerRunnable worker)
	{
		this.worker=worker;
	}
	
	@Override
	public void run()
	{
		worker.task.showToast(worker.task.error.toString());
	}
}
