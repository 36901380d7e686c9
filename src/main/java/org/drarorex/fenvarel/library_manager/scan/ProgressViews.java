/*
 * Holds the scan screen's views and the cancelled flag that the UI and the worker threads share.
 * The flag starts false; collectFiles and the import loop poll it, so setting it stops the walk or
 * the loop at the next file, and ScanRunnable then skips the finish screen.
 */
package org.drarorex.fenvarel.library_manager.scan;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressViews 
{
	ProgressBar progressBar;
	TextView progressText;
	TextView countText;
	TextView messageText;
	public Button actionButton;
	View progressPanel;
	ImageView resultIcon;
	TextView statusText;
	View doneView;
	public boolean cancelled;
	
	/**
	 * countText comes before progressText, so the argument order differs from the field order.
	 */
	public ProgressViews(ProgressBar progressBar,TextView countText,TextView progressText,TextView messageText,Button actionButton,View progressPanel,ImageView resultIcon,View doneView,TextView statusText)
	{
		this.progressBar=progressBar;
		this.progressText=progressText;
		this.countText=countText;
		this.messageText=messageText;
		this.actionButton=actionButton;
		this.progressPanel=progressPanel;
		this.resultIcon=resultIcon;
		cancelled=false;
		this.doneView=doneView;
		this.statusText=statusText;
		
	}
}
