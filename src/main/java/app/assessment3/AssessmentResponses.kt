/*
 * Pairs an id string with the list of questions belonging to it.
 */
package app.assessment3

data class AssessmentResponses(val id: String,
                               val questions: List<Assessment.Question>)
