/*
 * Rx consumer that hands the loaded activities to the presenter's view, and does nothing once that
 * view is gone.
 */
package ui.fees.presenter

import io.reactivex.functions.Consumer
import app.expenses.Activity

class ActivitiesConsumer<T>(private val presenter: FeePresenterImpl): Consumer<Map<String, Activity>> {
    override fun accept(activities: Map<String, Activity>) {
        presenter.view()?.setActivities(activities)
    }
}
