/*
 * Deletes the row at the index fixed when the listener was made, then refreshes the adapter's
 * views.
 */
package org.fenvarel.sleep;

import android.view.View;

class DeleteClickListener implements View.OnClickListener{
	final SleepPresetSource adapter;
	final int position;
	DeleteClickListener(SleepPresetSource adapter,int position){
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		this.adapter.items.remove(position);
		adapter.notifyDataSetChanged();
		
	}
}
