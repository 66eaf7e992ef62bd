// Small working replacement for MPAndroidChart 3.0 (not served): only the members this app calls;
// written from the callers. Turns an axis value into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
