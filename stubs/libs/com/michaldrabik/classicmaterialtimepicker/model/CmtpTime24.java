// Stand-in for classicmaterialtimepicker's CmtpTime24: a picked 24-hour time.
package com.michaldrabik.classicmaterialtimepicker.model;

import java.util.Locale;

public class CmtpTime24 {
    private final int hour;
    private final int minute;

    public CmtpTime24(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /** "HH" + separator + "mm", zero-padded. */
    public String toString(String separator) {
        return String.format(Locale.US, "%02d%s%02d", hour, separator, minute);
    }
}
