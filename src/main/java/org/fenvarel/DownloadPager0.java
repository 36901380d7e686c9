/*
 * Shows the download list. onCreate inflates main_fragment, puts the title resource in its
 * main_title view and, on first creation, adds a DownloadListFragment. An ad banner's lifecycle
 * controller is paused and resumed along with the activity, and the action bar's home item closes
 * it.
 */
package org.fenvarel;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class DownloadPager0 extends SherlockFragmentActivity {

	AdBannerManager activityHelper;
	AdLifecycleController lifecycleTracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_fragment);
		// setTitleResource looks up main_title in the content view, so this call must come after
		// setContentView.
		setTitleResource(R.string.title_download);
		
		activityHelper = new AdBannerManager(this);
		lifecycleTracker = new AdLifecycleController(activityHelper.getAdView());
		
		// Skipped when restoring, because the fragment manager re-adds the saved fragment by
		// itself.
		if (null == savedInstanceState) {
			android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
	        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	        DownloadListFragment homeFragment = DownloadListFragment.newInstance();
	        fragmentTransaction.add(R.id.main_fragment, homeFragment);
	        fragmentTransaction.commit();
	    } 
	    
	}
	
	@Override
	protected void onPause(){	
		
		super.onPause();	
		if(lifecycleTracker != null){
			lifecycleTracker.pause();
		}

	}


	@Override
	protected void onResume(){
		
		super.onResume();	
		if(lifecycleTracker != null){	
			lifecycleTracker.resume();
		}
		
	}
	
	
	/**
	 * Home finishes the activity, but every item, home included, is still passed to super and its
	 * result returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	      finish();
	      break;

	    default:
	      break;
	    }

	    return super.onOptionsItemSelected(item);
	  }
	
	/**
	 * The title goes into the layout's own TextView and not into the action bar.
	 */
	public void setTitleResource(int id) {
		TextView tv = (TextView) findViewById(R.id.main_title);
		tv.setText(id);
	}
}
