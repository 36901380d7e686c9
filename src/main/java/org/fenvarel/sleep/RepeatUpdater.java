/*
 * Steps the picker by one and reposts itself after picker.delay while either flag is set; clearing
 * both ends the repeat.
 */
package org.fenvarel.sleep;

class RepeatUpdater implements Runnable {
	final NumberPicker picker;

	RepeatUpdater(NumberPicker picker) {
		this.picker = picker;
	}

	public void run() {
		if (picker.incrementing) {
			picker.setValue(picker.value + 1);
			picker.handler.postDelayed(this, picker.delay);
		} else if (picker.decrementing) {
			picker.setValue(picker.value - 1);
			picker.handler.postDelayed(this, picker.delay);
		}
	}
}
