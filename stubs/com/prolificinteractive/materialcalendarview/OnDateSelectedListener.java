// Small working replacement for material-calendarview 2.x (only 1.x is served, on the Support
// Library): only the members this app calls; written from the callers.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
