/*
 * Labels chart axis values with the contentMasterName of the Progress entry at that index.
 */
package app.ui.progress

import app.activity.model2.Activity2
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class ActivityLabelFormatter(private val activities: List<Activity2.Content.Progress>) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // toInt truncates, so 2.7 reads index 2; an index outside the list or a null name throws.
        return activities[value.toInt()].contentMasterName!!
    }
}
