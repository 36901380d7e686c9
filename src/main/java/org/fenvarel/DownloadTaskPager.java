/*
 * Shows the same download list as a download screen, but uses the action bar itself. It sets a
 * literal "Download Task" title, enables up navigation and the logo, and applies the action_bar_bg
 * background. The ad banner controller follows onPause and onResume, and home closes the screen.
 */
package org.fenvarel;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class DownloadTaskPager extends SherlockFragmentActivity {

	AdBannerManager activityHelper;
	AdLifecycleController lifecycleTracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_fragment);
		// The title is a literal string rather than a string resource.
		getSupportActionBar().setTitle("Download Task");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		Drawable drawable = this.getResources().getDrawable(R.drawable.action_bar_bg);
		getSupportActionBar().setBackgroundDrawable(drawable);
		
		activityHelper = new AdBannerManager(this);
		lifecycleTracker = new AdLifecycleController(activityHelper.getAdView());
		// Runs on first creation only, so a restored activity keeps the restored fragment instead
		// of getting a second one.
		if (null == savedInstanceState) {
			Fragment contentFragment = DownloadListFragment
		    		.newInstance();
			getSupportFragmentManager().beginTransaction()
		        .add(R.id.main_fragment, contentFragment).commit();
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
	 * Home calls finish, then falls through to super like every other item.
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
}
