// Small working replacement for MPAndroidChart 3.0 (not served): only the members this app calls;
// written from the callers. A list of entries and the colours they are drawn in (taken
// in turn, from the first again when there are more entries than colours). The label is not drawn:
// there is no legend.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<T> {
    private final List<T> entries;
    private List<Integer> colors = new ArrayList<>(Collections.singletonList(Color.rgb(140, 234, 255)));

    /**
     * The label is dropped here; MPAndroidChart's DataSet keeps it for getLabel.
     */
    protected DataSet(List<T> entries, String label) {
        this.entries = entries;
    }

    public List<T> getEntries() {
        return entries;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
