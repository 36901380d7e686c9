/*
 * Opens the MyFavoritesPager_1 screen when tapped, using the fragment's context, which
 * onCreateView sets before attaching this listener.
 */
package org.fenvarel;

import android.content.Intent;
import android.view.View;

class OpenFavoritesListener implements View.OnClickListener{
    final MySongsFragment fragment;

    OpenFavoritesListener(MySongsFragment f){
        fragment = f;
    }
    @Override
    public void onClick(View view) {
        Intent i = new Intent(fragment.context, MyFavoritesPager_1.class);
        fragment.startActivity(i);
    }
}
