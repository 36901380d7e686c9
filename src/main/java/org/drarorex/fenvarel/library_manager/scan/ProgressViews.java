package org.drarorex.fenvarel.library_manager.scan;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the scan screen widgets. The scan threads poll cancelled between files and directory
 * entries.
 */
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
	 * ct is the count text and pt the progress text, so the argument order differs from the field
	 * order.
	 */
	public ProgressViews(ProgressBar pb,TextView ct,TextView pt,TextView ms,Button ab,View pp,ImageView ri,View dV,TextView st)
	{
		progressBar=pb;
		progressText=pt;
		countText=ct;
		messageText=ms;
		actionButton=ab;
		progressPanel=pp;
		resultIcon=ri;
		cancelled=false;
		doneView=dV;
		statusText=st;
		
	}
}
