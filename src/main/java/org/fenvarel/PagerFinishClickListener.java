/*
 * Dialog button handler that finishes the Main_TabPager activity it was built with; nothing else
 * is saved or released here.
 */
package org.fenvarel;

import android.content.DialogInterface;

class PagerFinishClickListener implements DialogInterface.OnClickListener {
    final Main_TabPager pager;

    PagerFinishClickListener(Main_TabPager pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.pager.finish();
    }
}
