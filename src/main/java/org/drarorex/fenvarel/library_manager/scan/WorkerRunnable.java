/*
 * Body of the cleanup thread: runs cleanLibrary and, if it throws, stores the error and posts a
 * toast.
 */
package org.drarorex.fenvarel.library_manager.scan;

class WorkerRunnable implements Runnable
	{
		final BackgroundTask task;
		WorkerRunnable(BackgroundTask task)
		{
			this.task=task;
		}
		public void run() 
		{
			try{
				task.cleanLibrary();}
			catch(Exception e)
			{
				task.error=e;
				task.handler.post(new ErrorRunnable(this));
			}
		}
		
	}
