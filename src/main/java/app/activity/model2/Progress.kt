/*
 * Pairs an overall progress value with per-activity progress entries.
 */
package app.activity.model2

data class Progress(val totalProgress: Int, val activityProgress: List<Activity2.Progress>)
