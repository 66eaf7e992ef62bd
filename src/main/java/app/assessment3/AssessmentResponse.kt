/*
 * Holds one assessment's description, its type and its questions.
 */
package app.assessment3

data class AssessmentResponse(val description: String,
                              val type: Assessment.AssessmentType,
                              val questions: List<Assessment.Question>)
