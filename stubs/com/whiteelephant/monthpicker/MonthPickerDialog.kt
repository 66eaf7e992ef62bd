// Small working replacement for monthpicker's MonthPickerDialog (not served): only the members this app
// calls; written from the callers. A dialog with a year picker and, unless it shows the year only, a
// month picker (months count from 0, Calendar.JANUARY); OK hands the picked month and year to the
// date-set listener.
package com.whiteelephant.monthpicker

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.text.DateFormatSymbols

class MonthPickerDialog private constructor(context: Context, builder: Builder) : AlertDialog(context) {

    interface OnDateSetListener {
        fun onDateSet(selectedMonth: Int, selectedYear: Int)
    }

    interface OnMonthChangedListener {
        fun onMonthChanged(selectedMonth: Int)
    }

    interface OnYearChangedListener {
        fun onYearChanged(selectedYear: Int)
    }

    init {
        val monthPicker = NumberPicker(context).apply {
            minValue = builder.minMonth
            maxValue = builder.maxMonth
            displayedValues = DateFormatSymbols().months.copyOfRange(builder.minMonth, builder.maxMonth + 1)
            value = builder.activatedMonth.coerceIn(builder.minMonth, builder.maxMonth)
            setOnValueChangedListener { _, _, month -> builder.monthChangedListener?.onMonthChanged(month) }
        }
        val yearPicker = NumberPicker(context).apply {
            minValue = builder.minYear
            maxValue = builder.maxYear
            value = builder.activatedYear.coerceIn(builder.minYear, builder.maxYear)
            wrapSelectorWheel = false
            setOnValueChangedListener { _, _, year -> builder.yearChangedListener?.onYearChanged(year) }
        }
        setView(LinearLayout(context).apply {
            if (!builder.yearOnly) addView(monthPicker)
            addView(yearPicker)
        })
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            builder.listener.onDateSet(monthPicker.value, yearPicker.value)
        }
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> }
    }

    class Builder(
        private val context: Context?,
        internal val listener: OnDateSetListener,
        year: Int,
        month: Int
    ) {
        internal var activatedYear = year
        internal var activatedMonth = month
        internal var minYear = 1900
        internal var maxYear = year + 100
        internal var minMonth = 0
        internal var maxMonth = 11
        internal var yearOnly = false
        internal var monthChangedListener: OnMonthChangedListener? = null
        internal var yearChangedListener: OnYearChangedListener? = null

        fun setActivatedMonth(month: Int) = apply { activatedMonth = month }

        fun setActivatedYear(year: Int) = apply { activatedYear = year }

        fun setMinYear(year: Int) = apply { minYear = year }

        fun setMaxYear(year: Int) = apply { maxYear = year }

        fun setMonthRange(minMonth: Int, maxMonth: Int) = apply {
            this.minMonth = minMonth
            this.maxMonth = maxMonth
        }

        fun setOnMonthChangedListener(listener: OnMonthChangedListener) = apply { monthChangedListener = listener }

        fun setOnYearChangedListener(listener: OnYearChangedListener) = apply { yearChangedListener = listener }

        fun showYearOnly() = apply { yearOnly = true }

        /**
         * Ranges and activated values go unchecked here, and the activated ones are clamped,
         * unlike MonthPickerDialog's builder, which throws IllegalArgumentException when a minimum
         * is above its maximum or an activated month or year lies outside its range.
         */
        fun build() = MonthPickerDialog(context!!, this)
    }
}
