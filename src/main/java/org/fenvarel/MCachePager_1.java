/*
 * Shows the downloaded items. onCreate puts the title_download resource in the main_title view
 * and, on first creation, adds a DownloadedFragment. The ad banner controller is paused and
 * resumed along with the activity.
 */
package org.fenvarel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class MCachePager_1 extends SherlockFragmentActivity {
	
	AdBannerManager activityHelper;
	AdLifecycleController lifecycleTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_fragment);
		// Runs after setContentView, because setTitleResource searches the content view for
		// main_title.
		setTitleResource(R.string.title_download);
		activityHelper = new AdBannerManager(this);
		lifecycleTracker = new AdLifecycleController(activityHelper.getAdView());
		// Skipped on recreation, since the fragment manager restores the existing fragment.
		if (null == savedInstanceState) {
	     	Fragment contentFragment = DownloadedFragment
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
	
	  public void setTitleResource(int id) {
			TextView tv = (TextView) findViewById(R.id.main_title);
			tv.setText(id);
	  }

}
