/*
 * View contract for the fees screen: it receives students keyed by string and a list of
 * transactions.
 */
package app.fees2

import app.student.response.StudentInfo
import app.ui.mvp.MvpView
import app.expenses.Transaction

interface FeeView : MvpView<FeePresenter> {

    fun showStudents(students: Map<String, StudentInfo>)

    fun showActivities(activities: List<Transaction>)
}
