// Small working replacement for material-calendarview 2.x (only 1.x is served, on the Support
// Library): only the members this app calls; written from the callers. A month grid (weeks from Monday) under a top bar with the month's
// title and arrows to the previous and next month; a horizontal swipe also changes the month. A tap on
// a day selects it and tells the date listener; a month change tells the month listener with the
// month's first day. Every decorator's spans are applied to the labels of the days it decorates.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class MaterialCalendarView extends LinearLayout {
    private static final DateTimeFormatter TITLE_FORMAT = DateTimeFormatter.ofPattern("MMMM yyyy");
    private final LinearLayout topbar;
    private final TextView title;
    private final LinearLayout grid;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final GestureDetector swipeDetector;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;
    private CalendarDay selectedDate;
    private LocalDate month = LocalDate.now().withDayOfMonth(1);

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topbar = new LinearLayout(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        topbar.addView(arrow("<", -1));
        topbar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        topbar.addView(arrow(">", 1));
        addView(topbar);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                // The month changes at once with no sliding page, unlike MaterialCalendarView,
                // whose months sit in a ViewPager.
                changeMonth(e2.getX() < e1.getX() ? 1 : -1);
                return true;
            }
        });
        showMonth();
    }

    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean getTopbarVisible() {
        return topbar.getVisibility() == VISIBLE;
    }

    public void addDecorators(DayViewDecorator... decorators) {
        this.decorators.addAll(Arrays.asList(decorators));
        showMonth();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /** The first day of the month shown. */
    public CalendarDay getCurrentDate() {
        return CalendarDay.from(month);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeDetector.onTouchEvent(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private Button arrow(String text, int months) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> changeMonth(months));
        return button;
    }

    private void changeMonth(int months) {
        month = month.plusMonths(months);
        showMonth();
        if (monthListener != null) monthListener.onMonthChanged(this, CalendarDay.from(month));
    }

    private void showMonth() {
        title.setText(month.format(TITLE_FORMAT));
        grid.removeAllViews();
        LinearLayout week = null;
        // Weeks always start on Monday here, unlike MaterialCalendarView, whose first day of the
        // week follows the device's locale unless set; no row of weekday names is drawn above the
        // grid either.
        LocalDate day = month.minusDays(month.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue());
        while (day.isBefore(month.plusMonths(1))) {
            if (day.getDayOfWeek() == DayOfWeek.MONDAY) {
                week = new LinearLayout(getContext());
                grid.addView(week);
            }
            week.addView(dayLabel(day), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            day = day.plusDays(1);
        }
        while (week != null && week.getChildCount() < 7) {
            week.addView(new TextView(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private TextView dayLabel(LocalDate date) {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        if (date.getMonthValue() != month.getMonthValue()) return label;
        CalendarDay day = CalendarDay.from(date);
        SpannableString text = new SpannableString(String.valueOf(date.getDayOfMonth()));
        for (DayViewDecorator decorator : decorators) {
            if (!decorator.shouldDecorate(day)) continue;
            DayViewFacade facade = new DayViewFacade();
            decorator.decorate(facade);
            for (Object span : facade.spans) text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        label.setText(text);
        // The selected day only gets a grey background here, unlike MaterialCalendarView, which
        // draws a round selection mark in the theme's accent colour.
        if (day.equals(selectedDate)) label.setBackgroundColor(Color.argb(64, 128, 128, 128));
        label.setOnClickListener(v -> {
            selectedDate = day;
            showMonth();
            if (dateListener != null) dateListener.onDateSelected(this, day, true);
        });
        return label;
    }
}
