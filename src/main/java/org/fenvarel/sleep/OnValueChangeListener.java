package org.fenvarel.sleep;

/**
 * Callback receiving a NumberPicker's previous and new value.
 */
public interface OnValueChangeListener {
    /**
     * @param picker The NumberPicker associated with this listener.
     * @param oldVal The previous value.
     * @param newVal The new value.
     */
    void onValueChanged(NumberPicker picker, int oldVal, int newVal);
}
