/*
 * Holds a single Thread reference in a plain, unsynchronized field.
 */
package org.fenvarel;

/**
 * Owner of the thread that OwnerStarter starts.
 */
class StarterHost {
	Thread target;
}
