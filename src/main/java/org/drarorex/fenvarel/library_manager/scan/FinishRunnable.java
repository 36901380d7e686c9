/*
 * Puts the screen in its finished state after an uncancelled scan: the button reads Finish, the
 * progress panel hides and the result icon shows.
 */
package org.drarorex.fenvarel.library_manager.scan;

import android.view.View;

class FinishRunnable implements Runnable
{
	final ScanRunnable scanRunnable;
	FinishRunnable(ScanRunnable scanRunnable)
	{
		this.scanRunnable=scanRunnable;
	}
	@Override
	public void run()
	{
		scanRunnable.views.actionButton.setText("Finish");
		scanRunnable.views.progressPanel.setVisibility(View.INVISIBLE);
		scanRunnable.views.resultIcon.setVisibility(View.VISIBLE);
	}
}
