/*
 * Base for a two-thread job: start() launches the cleanup thread running cleanLibrary and the scan
 * thread running doWork at the same time, with no ordering between them. Worker threads never
 * touch views directly; each post method wraps its data in a Runnable that the handler runs on the
 * thread that built the task.
 */
package org.drarorex.fenvarel.library_manager.scan;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Runs the library cleanup and the scan on background threads and posts progress updates to the UI.
 */
public abstract class BackgroundTask
{
	Handler handler;
	ProgressViews views;
	private Thread workThread;
	private Thread cleanThread;
	/**
	 * Filled by doWork, and cleared and set back to null by ScanRunnable when the scan ends.
	 */
	ArrayList files=null;
	/**
	 * Holds the last exception from either thread; the error runnables turn it into a toast.
	 */
	Exception error;
	
	public BackgroundTask(ProgressViews views)
	{
		this.views=views;
		views.progressBar.setIndeterminate(false);
		// new Handler() binds to the constructing thread's Looper, so every posted Runnable runs
		// on that thread.
		handler=new Handler();
		cleanThread=new Thread(new WorkerRunnable(this));
		workThread=new Thread(new ScanRunnable(this,views));

	}
	
	protected abstract void doWork();
	
	protected abstract void showToast(String message);
	
	protected abstract void cleanLibrary();
	
	public void postProgress(Integer scanned, Integer total, String filename)
	{
		handler.post(new ProgressRunnable(this,scanned,total,filename));
	}
	
	/**
	 * Runs on the handler thread; a null argument leaves its view unchanged, e.g.
	 * postProgress(3,null,null) moves only the bar and the counter.
	 */
	final void updateProgress(Integer scanned, Integer total, String filename)
	{
		if(scanned!=null)
		{
			views.progressBar.setProgress(scanned);
			views.progressText.setText(""+scanned);
		}
		if(total!=null)
		{
			views.progressBar.setMax(total);
		}
		if(filename!=null)
		{
			views.messageText.setText(filename);
		}
	}
	
	/**
	 * A Thread can be started only once, so one task cannot be started twice.
	 */
	public void start()
	{
		cleanThread.start();
		workThread.start();
	}
	
	public ProgressViews getViews()
	{
		return views;
	}
	
	public void postCount(int count)
	{
		handler.post(new CountRunnable(this,count));
	}
	
	public void postStatus(String s)
	{
		handler.post(new MessageRunnable(this,s));
	}
	
	protected void hideStatus()
	{
		handler.post(new HideRunnable(this));
	}
}
