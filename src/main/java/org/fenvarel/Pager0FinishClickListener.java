/*
 * Dialog button handler that only finishes the Main_pager0 activity; unlike ExitAppClickListener,
 * it saves nothing and stops no service.
 */
package org.fenvarel;

import android.content.DialogInterface;

class Pager0FinishClickListener implements DialogInterface.OnClickListener {
    final Main_pager0 pager;

    Pager0FinishClickListener(Main_pager0 pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        pager.finish();
    }
}
