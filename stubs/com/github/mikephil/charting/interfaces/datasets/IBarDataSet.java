// Small working replacement for MPAndroidChart 3.0 (not served): only the members this app calls;
// written from the callers. A set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import java.util.List;

public interface IBarDataSet {
    List<BarEntry> getEntries();

    int getColor(int index);
}
