/*
 * Dialog button handler whose onClick does nothing, so choosing it leaves the Main_TabPager
 * untouched.
 */
package org.fenvarel;

import android.content.DialogInterface;

class PagerNoOpClickListener implements DialogInterface.OnClickListener {
    final Main_TabPager pager;

    PagerNoOpClickListener(Main_TabPager pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
