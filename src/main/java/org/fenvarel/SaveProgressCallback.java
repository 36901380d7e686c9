/*
 * Progress listener whose onProgress ignores the reported fraction and always returns true.
 */
package org.fenvarel;

import org.drarorex.fenvarel.editer.ProgressListener;

class SaveProgressCallback implements ProgressListener {
	final SaveRangeThread saver;

	SaveProgressCallback(SaveRangeThread saver) {
		this.saver = saver;
	}
	@Override
	public boolean onProgress(double frac) {
		return true;
	}
}
