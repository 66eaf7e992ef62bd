/*
 * Turns a question-bank response into lists of questions keyed by assessment type, resolving each
 * first answer's text from the option with the same id.
 */
package app.assessment

import app.assessment3.Assessment

internal class QuestionsBankTransformer : (Assessment.ResponseQuestion) -> Map<String, List<Assessment.Question>> {

        override fun invoke(response: Assessment.ResponseQuestion): Map<String, List<Assessment.Question>> {
            val allQuestions = hashMapOf<String, List<Assessment.Question>>()

            val responseActivities: List<Assessment.ResponseQuestionBank>
            // Only the element at index 0 is read, and any further groups are ignored.
            responseActivities = response.responseActivities.get(0)

            responseActivities.forEach { activity ->
                val questions = arrayListOf<Assessment.Question>()
                activity.questions.forEach { subQuestion ->
                    try {
                        subQuestion.options.forEach { option ->
                            if (option.id == subQuestion.getFirstAnswer().id)
                                subQuestion.getFirstAnswer().text = option.option
                        }
                        questions.add(subQuestion)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A repeated assessment type replaces the list stored earlier.
                allQuestions.put(activity.assessmentType, questions)
            }

            return allQuestions
        }
    }
