// Small working replacement for MPAndroidChart 3.0 (not served): only the members this app calls;
// written from the callers. Shows a value with the given format and a percent sign ("07 %").
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {
    private final DecimalFormat format;

    public PercentFormatter(DecimalFormat format) {
        this.format = format;
    }

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
