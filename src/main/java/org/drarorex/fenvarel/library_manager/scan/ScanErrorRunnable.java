/*
 * Shows the scan thread's stored exception text as a toast on the handler thread.
 */
package org.drarorex.fenvarel.library_manager.scan;

class ScanErrorRunnable implements Runnable
{
	final ScanRunnable scanRunnable;
	ScanErrorRunnable(ScanRunnable scanRunnable)
	{
		this.scanRunnable=scanRunnable;
	}
	
	public void run() 
	{
		scanRunnable.task.showToast(scanRunnable.task.error.toString());
	}
}
