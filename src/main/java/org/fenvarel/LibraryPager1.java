/*
 * Shows the local library menu. onCreate puts the title_local resource in the layout's main_title
 * view and, on first creation, adds a LibraryMenuFragment. The ad banner controller is paused and
 * resumed with the activity.
 */
package org.fenvarel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class LibraryPager1 extends SherlockFragmentActivity {
	/**
	 * Assigned only on first creation, so after recreation it stays null even though a restored
	 * fragment is showing.
	 */
	private Fragment contentFragment;
	AdBannerManager activityHelper;
	AdLifecycleController lifecycleTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_fragment);
		// Must follow setContentView, because setTitleResource finds main_title in the content
		// view.
		setTitleResource(R.string.title_local);
		activityHelper = new AdBannerManager(this);
		
		lifecycleTracker = new AdLifecycleController(activityHelper.getAdView());
		
		 if (null == savedInstanceState) {
	     	contentFragment = LibraryMenuFragment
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
	   * Sets the text of the layout's own title view, not the action bar.
	   */
	  public void setTitleResource(int id) {
			TextView tv = (TextView) findViewById(R.id.main_title);
			tv.setText(id);
	  }
}
