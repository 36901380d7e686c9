/*
 * Shows a screen with two entries, favorites and custom lists; each tap starts another activity
 * through a small listener that reads this fragment's context.
 */
package org.fenvarel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class MySongsFragment extends SherlockFragment {
    private View rootView;
    Context context;
    public static Fragment newInstance(){
        return new MySongsFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set before the listeners are attached because both build their intents from
        // it.
        context = getActivity();
        // Inflated without a parent, so the layout root's own layout parameters are not applied
        // against the container.
        rootView = LayoutInflater.from(context).inflate(R.layout.n_activity_mysongs, null);
        TextView favorites = (TextView)rootView.findViewById(R.id.n_myfavor);
        favorites.setOnClickListener(new OpenFavoritesListener(this));
        TextView custom = (TextView)rootView.findViewById(R.id.n_mycustom);
        custom.setOnClickListener(new OpenCustomListener(this));
        return rootView;
    }

}
