/*
 * Opens ScanActivity when the view is tapped, using the pager's base context to build the explicit
 * intent.
 */
package org.fenvarel;

import android.content.Intent;
import android.view.View;

class ScanClickListener4 implements View.OnClickListener {
    final MydownloadPager_1 pager;

    ScanClickListener4(MydownloadPager_1 pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(pager.getBaseContext(),ScanActivity.class);
        pager.startActivity(i);
    }
}
