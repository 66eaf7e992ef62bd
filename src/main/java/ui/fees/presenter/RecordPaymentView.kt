package ui.fees.presenter

import com.brasaren.vpsjangipur.base.entities.Institutes
import app.ui.mvp.MvpView
import com.brasaren.vpsjangipur.ui.fees.Fee

/**
 * View side of the record-payment screen; each setter replaces the data the pickers choose from.
 */
interface RecordPaymentView : MvpView<RecordPaymentPresenter> {

    fun setStudents(mapStudent: Map<String, Institutes.All.Student>)

    fun setActivities(mapActivity: Map<String, Fee.Activity>)

    fun setMonths(monthMap: Map<String, Fee.Month>)

    fun goBack()

}
