/*
 * Labels chart axis values with the activityName of the Activity.Progress entry at that index.
 */
package app.ui.progress

import app.model.Activity
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class ActivityNameFormatter(private val activities: List<Activity.Progress>) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // toInt truncates, so 1.9 reads index 1; an index outside the list throws.
        return activities[value.toInt()].activityName
    }
}
