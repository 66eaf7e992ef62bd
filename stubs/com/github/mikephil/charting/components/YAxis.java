// Small working replacement for MPAndroidChart 3.0 (not served): only the members this app calls;
// written from the callers. A y axis: where its labels go, and the room kept above the highest value.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;

    public YAxisLabelPosition getPosition() {
        return position;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    /** In percent of the value range. */
    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }
}
