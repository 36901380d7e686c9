/*
 * Switches MyCustomListPager_1 between its list and its empty state on the thread that owns this
 * handler. A message with what 0 hides mainView and the fragment and shows nullView; any other
 * value shows mainView and the fragment and hides nullView.
 */
package org.fenvarel;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

class VisibilityHandler extends Handler {
    final MyCustomListPager_1 pager;
    private FragmentTransaction transaction;

    VisibilityHandler(MyCustomListPager_1 pager) {
        this.pager = pager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A new transaction is begun on every message, since a committed FragmentTransaction
        // cannot be committed again.
        this.transaction = pager.getSupportFragmentManager().beginTransaction();
        if (msg.what == 0) {
            MyCustomListPager_1.mainView.setVisibility(View.GONE);
            MyCustomListPager_1.nullView.setVisibility(View.VISIBLE);
            this.transaction.hide(MyCustomListPager_1.fragment);
        } else {
            MyCustomListPager_1.mainView.setVisibility(LinearLayout.VISIBLE);
            MyCustomListPager_1.nullView.setVisibility(View.GONE);
            this.transaction.show(MyCustomListPager_1.fragment);
        }
        this.transaction.commit();
    }
}
