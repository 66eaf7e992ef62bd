/*
 * Declares the callbacks a view implements to receive loaded activities or an activity's content
 * items, plus messages.
 */
package app.activity.model2

import app.ui.mvp.DisposableHolder
import app.ui.mvp.MessageView

interface CurriculumView : DisposableHolder {
	
	interface ActivitiesCallback : MessageView {
		fun onActivitiesLoaded(activities: List<Activity2>)
	}
	
	interface ActivityItemsCallback : MessageView {
		fun onActivityItemsLoaded(items: List<Activity2.Content>)
	}
}
