/*
 * Formats ints with "%02d" by reusing one builder, Formatter and argument array, so 7 gives "07"
 * and 123 stays "123".
 */
package org.fenvarel.sleep;

import java.util.Formatter;

final class TwoDigitNumberFormatter implements NumberFormatter {
    final StringBuilder builder = new StringBuilder();
    final Formatter formatter = new Formatter(builder);
    final Object[] args = new Object[1];

    public String format(int value) {
        args[0] = value;
        builder.delete(0, builder.length());
        formatter.format("%02d", args);
        return formatter.toString();
    }
}
