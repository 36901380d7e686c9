/*
 * Shows the settings screen from the setting XML and copies two preferences into shared runtime
 * state whenever they change. "engine" sets SearchState.engineType: "1" gives 0, "2" gives 1, and
 * any other value leaves it unchanged. "timefilter" is passed to PlaylistStore as a string.
 */
package org.fenvarel;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import org.drarorex.fenvarel.fetch.PlaylistStore;
import org.drarorex.fenvarel.search.SearchState;

public class SettingPager extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener,Preference.OnPreferenceChangeListener {

	public SettingPager() {
		super();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);  
		addPreferencesFromResource(R.xml.setting);
		getListView().setBackgroundResource(R.drawable.bg); 
		getListView().setCacheColorHint(0);
	   }  
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if(key.equals("engine")) {  
            // The default "2" maps to engineType 1, the single-engine path in
            // SearchresultActivity.
            String engine = sharedPreferences.getString("engine", "2");  
              
            if (engine.equals("1")) {
            	SearchState.engineType=0;
            	//engine_multiple
            }else if(engine.equals("2")){
            	SearchState.engineType=1;
            	//engine_one
            }
        }

		if (key.equals("timefilter")) {
			// The value is passed on unparsed, with "5000" when the key is missing.
			String timeString = sharedPreferences.getString("timefilter", "5000");
			PlaylistStore.getInstance().setFilterDuration(timeString);

		}
		
	}
}
