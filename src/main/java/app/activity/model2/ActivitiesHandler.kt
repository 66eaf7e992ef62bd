/*
 * Rx consumer that, on each emission, shows the repository's cached activities (filled by
 * CacheUpdater) to the view, or an empty-data message when that cache is empty.
 */
package app.activity.model2

import com.brasaren.vpsjangipur.R
import io.reactivex.functions.Consumer

class ActivitiesHandler<T>(
	private val viewModel: CurriculumRepository,
	private val view: CurriculumView.ActivitiesCallback
) : Consumer<T> {
	
	override fun accept(t: T) {
		val activities = t as List<*>
		if (viewModel.cachedActivitiesNew.isNotEmpty()) {
			view.onActivitiesLoaded(viewModel.cachedActivitiesNew.values.toList())
		} else {
			view.showMessage(R.string.err_empty_data)
		}
	}
}
