/*
 * Callbacks that CheckTask invokes on the main thread: start, then pass or fail.
 */
package org.drarorex.fenvarel.fetch;

public interface CheckListener {
	public void onStart();
	public void onResult(boolean failed);
}
