package org.fenvarel.sleep;

/**
 * Turns a picker value into the text shown for it.
 */
public interface NumberFormatter {
    /**
     * Converts the given value to a formatted number.
     * @param value The number to convert.
     * @return The formatted number.
     */
    String format(int value);
}
