// Small working replacement for MPAndroidChart 3.0 (not served): only the members this app calls;
// written from the callers. A chart part that can be switched off (the description and the legend,
// which this replacement does not draw, and the axes).
package com.github.mikephil.charting.components;

public class ComponentBase {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
