/*
 * Maps string keys to their lists of questions.
 */
package app.assessment3

data class QuestionResponse(val questions: Map<String, List<Assessment.Question>>)
