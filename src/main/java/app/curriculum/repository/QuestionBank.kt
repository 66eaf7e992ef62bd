/*
 * Pairs an activity with the list of its content entries.
 */
package app.curriculum.repository

import app.activity.model2.Activity2

data class QuestionBank(
    val activity : Activity2,
    val contents : List<Activity2.Content>
)
