/*
 * Replaces the repository's activity cache with the emitted list, keyed by id so duplicates keep
 * the last, then clears initialized.
 */
package app.activity.model2

import io.reactivex.functions.Consumer

class CacheUpdater<T>(private val viewModel: CurriculumRepository) : Consumer<T> {
	override fun accept(t: T) {
		val activities = t as List<Activity2>
		with(viewModel) {
			this.cachedActivitiesNew.clear()
			for (activity: Activity2 in activities) {
				this.cachedActivitiesNew[activity.id] = activity
			}
			initialized = false
		}
	}
}
