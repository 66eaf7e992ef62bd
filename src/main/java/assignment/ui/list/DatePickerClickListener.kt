/*
 * Opens a date picker for one row's assign button and records that row on the adapter, which is
 * the picker's listener and completes the assignment in onDateSet.
 */
package assignment.ui.list

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import com.brasaren.vpsjangipur.R
import app.util.dayOfMonth
import app.util.month
import app.util.year
import java.util.Calendar

class DatePickerClickListener(private val adapter: AssignmentListAdapter, private val position: Int): View.OnClickListener {

    override fun onClick(v: View?) {
        // Both fields are set before the dialog shows because onDateSet reads them once a date is
        // picked.
        adapter.selectedPosition =adapter.dataList[position].assignmentId
        val calendar = Calendar.getInstance()
        adapter.selectedIndex = position

        val dialog = DatePickerDialog(
            adapter.context, adapter,
            calendar.year,
            calendar.month,
            calendar.dayOfMonth
        )
        val datePicker = dialog . getDatePicker ()
        // The current time less one second, so earlier days cannot be chosen.
        datePicker.minDate = calendar.getTimeInMillis() - 1000

        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            adapter.context.getString(R.string.cancel),DismissOnCancelListener
        )
    }
    /**
     * Dismisses the dialog only for the negative button; other buttons are ignored.
     */
    object DismissOnCancelListener: DialogInterface.OnClickListener{
        override fun onClick(dialog: DialogInterface?, which: Int) {
            when(which) {
                DialogInterface.BUTTON_NEGATIVE -> dialog?.dismiss()
            }
        }
    }
}
