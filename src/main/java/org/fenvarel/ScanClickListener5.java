/*
 * Opens ScanActivity when clicked, building the intent from the pager's base context and starting
 * it from the pager itself.
 */
package org.fenvarel;

import android.content.Intent;
import android.view.View;

class ScanClickListener5 implements View.OnClickListener {
    final RecentPager_1 pager;

    ScanClickListener5(RecentPager_1 pager) {
        this.pager = pager;
    }

    public void onClick(View view) {
        Intent intent = new Intent(pager.getBaseContext(),
                ScanActivity.class);
        pager.startActivity(intent);
    }
}
