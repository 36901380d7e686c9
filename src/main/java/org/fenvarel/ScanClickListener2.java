/*
 * Opens ScanActivity from the pager, passing the static MyCustomListPager_1.listName as the
 * "listname" extra after logging it.
 */
package org.fenvarel;

import android.content.Intent;
import android.view.View;

import org.drarorex.fenvarel.fetch.Logger;

class ScanClickListener2 implements View.OnClickListener {
    final MyCustomListPager_1 pager;

    ScanClickListener2(MyCustomListPager_1 pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(this.pager, ScanActivity.class);
        Logger.error("BBB", MyCustomListPager_1.listName + "listname MYCUST");
        // The static name is read at click time, so it reflects whichever list was last set.
        intent.putExtra("listname", MyCustomListPager_1.listName);
        this.pager.startActivity(intent);
    }
}
