// Small working replacement for MPAndroidChart 3.0 (not served): only the members this app calls;
// written from the callers. One slice: its value and label (the icon is not drawn).
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry {
    private final float value;
    private final String label;

    public PieEntry(float value, String label, Drawable icon) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
