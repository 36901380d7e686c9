/*
 * Runnable that calls start on the owner's target when it runs.
 */
package org.fenvarel;

class OwnerStarter implements Runnable {
	final StarterHost owner;

	OwnerStarter(StarterHost owner) {
		this.owner = owner;
	}
	public void run() {
		owner.target.start();
	}
}
