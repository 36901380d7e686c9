/*
 * An activity that only runs the base onCreate, without setting a layout or content.
 */
package org.fenvarel;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class DebugPager extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
