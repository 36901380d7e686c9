/*
 * Body of the scan thread: runs doWork, then posts the finish screen only if the scan was not
 * cancelled, or posts an error toast if doWork threw.
 */
package org.drarorex.fenvarel.library_manager.scan;

class ScanRunnable implements Runnable
	{
		final BackgroundTask task;
		final ProgressViews views;
		
		ScanRunnable(BackgroundTask task,ProgressViews views)
		{
			this.task=task;
			this.views=views;
		}
		
		public void run()
		{
			try
			{
				task.doWork();
				if(!views.cancelled)
				{
					task.handler.post(new FinishRunnable(this));
				}
				
			}
			catch(Exception e)
			{
				task.error=e;
				task.handler.post(new ScanErrorRunnable(this));
			}
			finally
			{
				// The collected file list is dropped in every outcome, including cancel and
				// failure.
				if(task.files!=null)
				{
					task.files.clear();
					task.files=null;
				}
			}
		}
	}
