/*
 * View contract for the expense screen: it receives the selectable activities and a navigate-back
 * request.
 */
package app.expenses.record

import app.student.response.Activity2
import app.ui.mvp.MvpView

interface ExpenseView : MvpView<ExpensePresenter> {

    fun showActivities(activities: Map<String, Activity2>)

    fun goBack()
}
