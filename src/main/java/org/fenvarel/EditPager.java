/*
 * Hosts a tag editor. onCreate inflates edit_main, lowers the jaudiotagger loggers to SEVERE and,
 * on first creation, gives the launching intent's extras to a TagEditFragment as its arguments. An
 * ad banner controller is paused and resumed with the activity, and home finishes it.
 */
package org.fenvarel;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EditPager extends SherlockFragmentActivity {

	AdBannerManager activityHelper;
	AdLifecycleController lifecycleTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_main);
        activityHelper = new AdBannerManager(this);
        lifecycleTracker = new AdLifecycleController(activityHelper.getAdView());
        Intent intent = getIntent();
        // This bundle is handed as-is to the fragment below, so the editor's inputs are whatever
        // extras the caller put on the intent.
        Bundle bundle = intent.getExtras();
        // only log severe problems of the tag library
        Logger.getLogger("org.jaudiotagger.audio").setLevel(Level.SEVERE);
		// Both loggers are set before the fragment is added, so the editor's tag reads already run
		// at this level.
		Logger.getLogger("org.jaudiotagger.tag.id3").setLevel(Level.SEVERE);
		// On recreation the fragment manager restores the editor, so it is not added twice.
		if (null == savedInstanceState) {
			TagEditFragment detailsFragment = new TagEditFragment(this);
	        detailsFragment.setArguments(bundle); // send data to the fragment     	
			getSupportFragmentManager().beginTransaction()
	        .add(R.id.edit_fragment, detailsFragment).commit();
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
     * Home finishes the activity, and every item still reaches super.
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
