package app.assessment.question

import app.assessment.QuizCache
import app.assessment3.Assessment
import kotlin.jvm.internal.Lambda

/**
 * Stores a non-empty translation entered by the user in QuizCache's
 * translations, keyed by the question's id.
 */
class TranslationLambda(private val question: Assessment.Question) :
    Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(p1: String) {
        // Empty input keeps any earlier translation for this question.
        if (p1.isNotEmpty()) {
            QuizCache.translations[question.id] = p1
        }
    }
}
