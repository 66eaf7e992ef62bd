package ui.fees.presenter

import io.reactivex.functions.Consumer
import ui.fees.Fee

/**
 * Pushes activities to the view if it is still alive; T is never used.
 */
class ActivitiesConsumer<T>(private val presenter: FeePresenterImpl): Consumer<Map<String, Fee.Activity>> {
    override fun accept(activities: Map<String, Fee.Activity>) {
        presenter.view()?.setActivities(activities)
    }
}
