/*
 * Callbacks through which lookup data for students, activities and months, and a request to leave,
 * reach the record-payment screen.
 */
package ui.fees.presenter

import app.student.response.StudentInfo
import app.ui.mvp.MvpView
import app.expenses.Activity
import app.expenses.Month

interface RecordPaymentView : MvpView<RecordPaymentPresenter> {

    fun setStudents(mapStudent: Map<String, StudentInfo>)

    fun setActivities(mapActivity: Map<String, Activity>)

    fun setMonths(monthMap: Map<String, Month>)

    fun goBack()

}
