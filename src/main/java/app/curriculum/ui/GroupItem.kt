package app.curriculum.ui

import app.activity.model2.Activity2

/**
 * The contents loaded for one activity of the curriculum list, with the list position of the
 * activity's group.
 */
data class GroupItem(
    val position: Int,
    val activity: Activity2,
    val contents: List<Activity2.Content>
)
