/*
 * Immutable, serializable sleep timer preset: a time in hours, minutes and seconds, a description
 * and a mute flag.
 */
package org.fenvarel.sleep;

import java.io.Serializable;
import java.util.Locale;

public class SleepPreset implements Serializable {
    private final int seconds;
    private final int minutes;
    private final int hours;
    private final String description;
    private final boolean mute;

    public SleepPreset(int hours, int minutes, int seconds, String description, boolean mute) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.description = description;
        this.mute = mute;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getHours() {
        return hours;
    }

    public String getDescription() {
        return description;
    }

    public boolean isMute() {
        return mute;
    }

    @Override
    public int hashCode() {
        // Mixes description, hours, minutes and seconds with factor 31; for example, a null
        // description and 0:30:00 give 31, 961, 29821 and then 924451.
        final int prime = 31;
        int result = 1;
        result =  result * prime + (description == null ? 0 : description.hashCode());
        result =  result * prime + hours;
        result =  result * prime + minutes;
        result =  result * prime + seconds;
        return result;
    }
    
    /**
     * Equality uses the same fields as hashCode and ignores mute, so presets that differ only in
     * mute are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SleepPreset other = (SleepPreset) obj;
        // Null descriptions match only each other.
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (hours != other.hours)
            return false;
        if (minutes != other.minutes)
            return false;
        if (seconds != other.seconds)
            return false;
        return true;
    }
    
    @Override
    public String toString() {
        // Each part is zero-padded to two digits, e.g. 1, 5, 0 and "Nap" give "01:05:00 (Nap)";
        // the description part is left out when it is null.
        return description != null 
            ? String.format(Locale.getDefault(), "%02d:%02d:%02d (%s)", hours, minutes, seconds, description)
            : String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }
}
