package org.drarorex.fenvarel.editer;

/**
 * Told how far AudioEditor.load has read a file.
 */
public interface ProgressListener {
	/**
	 * @param fractionComplete from 0 to 1.
	 * @return true to go on reading, false to stop.
	 */
	boolean onProgress(double fractionComplete);
}
