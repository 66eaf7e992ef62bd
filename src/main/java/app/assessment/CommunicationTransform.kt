/*
 * Wraps the presenter's transformCommunicationQuestions as a Kotlin function object, so it can be
 * passed wherever a mapping function is expected.
 */
package app.assessment

import app.assessment3.Assessment

class CommunicationTransform(private val presenter: AssessmentPresenter) :
    Function1<Assessment.ResponseCommunication, Map<String, Assessment.Question>> {
    override fun invoke(t: Assessment.ResponseCommunication): Map<String, Assessment.Question> {
        return presenter.transformCommunicationQuestions(t)
    }
}
