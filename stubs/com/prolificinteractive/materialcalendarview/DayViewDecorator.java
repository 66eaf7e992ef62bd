// Small working replacement for material-calendarview 2.x (only 1.x is served, on the Support
// Library): only the members this app calls; written from the callers. Decides which days to decorate, and how.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
