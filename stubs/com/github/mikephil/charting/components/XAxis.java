// Small working replacement for MPAndroidChart 3.0 (not served): only the members this app calls;
// written from the callers. The x axis: where its labels go.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Starts at BOTTOM here; MPAndroidChart's XAxis starts at TOP.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public enum XAxisPosition {
        BOTTOM
    }
}
