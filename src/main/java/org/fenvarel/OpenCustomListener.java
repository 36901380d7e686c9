/*
 * Opens the MyCustomPager screen when tapped, using the fragment's context, which onCreateView
 * sets before attaching this listener.
 */
package org.fenvarel;

import android.content.Intent;
import android.view.View;

class OpenCustomListener implements View.OnClickListener{
    final MySongsFragment fragment;

    OpenCustomListener(MySongsFragment f){
        fragment = f;
    }
    @Override
    public void onClick(View view) {
        Intent i = new Intent(fragment.context, MyCustomPager.class);
        fragment.startActivity(i);
    }
}
