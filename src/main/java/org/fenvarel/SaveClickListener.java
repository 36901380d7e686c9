/*
 * Starts a new tag save task on each click and makes the save button unclickable; only the task's
 * failure path makes it clickable again.
 */
package org.fenvarel;

import android.view.View;

import java.lang.ref.WeakReference;

class SaveClickListener implements View.OnClickListener
{
	final TagEditFragment fragment;
	SaveClickListener(TagEditFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.saveTask=new WeakReference<SaveTagTask>(new SaveTagTask(fragment));
    	((SaveTagTask)fragment.saveTask.get()).execute();
		fragment.saveButton.setClickable(false);
	}
}
