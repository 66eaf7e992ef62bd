// Small working replacement for material-calendarview 2.x (only 1.x is served, on the Support
// Library): only the members this app calls; written from the callers. The spans that decorators give one day's label.
package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

public final class DayViewFacade {
    final List<Object> spans = new ArrayList<>();

    DayViewFacade() {
    }

    public void addSpan(Object span) {
        spans.add(span);
    }
}
