// Small working replacement for MPAndroidChart 3.0 (not served): only the members this app calls;
// written from the callers. A set of bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Bar entries carry no icons here, so there is nothing to switch. */
    public void setDrawIcons(boolean enabled) {
    }
}
