/*
 * A process-wide singleton that holds the current quiz. It stores the question list, a lookup by
 * id, the option chosen for each question, and several string and section maps. setQuestions
 * empties every map before loading a new list, so attempts and translations must be recorded after
 * it runs. computeScore checks the stored questions against the recorded attempts, while
 * scoreAttempts scores lists passed to it. Every screen that uses this object shares the same
 * state.
 */
package app.assessment

import app.assessment3.Assessment

object QuizCache {

    val questions = ArrayList<Assessment.Question>()

    /**
     * Filled only together with questions. If two questions share an id, the list keeps both but
     * this map keeps the last one.
     */
    val questionsById = HashMap<String, Assessment.Question>()

    val sectionsByKey = HashMap<String, Pair<Int, String>>()

    val labelsByKey = HashMap<String, String>()

    val sectionsById = HashMap<Int, Pair<Int, String>>()

    val pairsById = HashMap<Int, Pair<Int, String>>()

    val keyValues = HashMap<String, String>()

    val translations = HashMap<String, String>()

    /**
     * Keyed by the Question object itself, so lookups depend on Question's equals and hashCode.
     */
    val attemptsByQuestion = HashMap<Assessment.Question, Assessment.Question.Option>()

    /**
     * Clears all nine collections, including translations and attempts, not only the question
     * lists.
     */
    fun setQuestions(list: List<Assessment.Question>) {
        clearAll()
        list.forEach {
            questions.add(it)
            questionsById[it.id] = it
        }
    }

    fun putKeyValue(key: String, value: String) {
        keyValues[key] = value
    }

    fun putAttempt(question: Assessment.Question, option: Assessment.Question.Option) {
        attemptsByQuestion[question] = option
    }

    fun clearAll() {
        questions.clear()
        questionsById.clear()
        attemptsByQuestion.clear()
        sectionsByKey.clear()
        labelsByKey.clear()
        sectionsById.clear()
        pairsById.clear()
        keyValues.clear()
        translations.clear()
    }

    fun removeAttempt(question: Assessment.Question) {
        if (attemptsByQuestion.containsKey(question))
            attemptsByQuestion.remove(question)
    }

    /**
     * The stored options are non-null, so a null result always means no attempt is recorded for
     * that question.
     */
    fun getAttempt(question: Assessment.Question) =
        if (attemptsByQuestion.containsKey(question)) attemptsByQuestion[question]
        else null

    /**
     * A question counts as correct when its first answer's id matches the chosen option's id. If
     * it has an attempt but null or empty answers, it counts as wrong. Example: three questions,
     * one answered correctly, one answered wrongly and one untouched, give Result(1, 1, 1, 3). A
     * correct question also gets isFlagged = true on the cached object, and nothing here resets
     * that flag.
     */
    fun computeScore(): Assessment.Result {
        var correctCount = 0
        var wrongCount = 0
        var missedCount = 0
        questions.forEach {
            if (attemptsByQuestion.containsKey(it)) {
                val attempt = attemptsByQuestion[it]
                if (!it.answers.isNullOrEmpty() && it.answers.first().id == attempt?.id) {
                    it.isFlagged = true
                    correctCount++
                } else wrongCount++
            } else missedCount++
        }
        return Assessment.Result(correctCount, wrongCount, missedCount, questions.size)
    }

    /**
     * Pairs questions[i] with attempts[i], so attempts must have at least as many entries as
     * questions, or the read throws IndexOutOfBoundsException. Questions with null or empty
     * answers count neither right nor wrong but still add to the total. Missed is always 0.
     * Example: four questions, one with no answers, two matches and one mismatch give Result(2, 1,
     * 0, 4).
     */
    fun scoreAttempts(
        questions: List<Assessment.Question>,
        attempts: List<Assessment.Question.Option>
    ): Assessment.Result {
        var correctCount = 0
        var wrongCount = 0
        questions.forEachIndexed { index, it ->
            val attempt = attempts[index]
            if (!it.answers.isNullOrEmpty()) {
                val answer = it.answers.first()
                if (answer.id == attempt.id) {
                    it.isFlagged = true
                    correctCount++
                } else wrongCount++
            }
        }
        return Assessment.Result(correctCount, wrongCount, 0, questions.size)
    }

    /**
     * The question list keeps only questions with non-empty text, but every question adds its
     * first option. The two lists can therefore differ in length. A question without options makes
     * first() throw NoSuchElementException. Only the options are shuffled; the questions keep
     * their stored order.
     */
    fun buildShuffledSets(): Pair<ArrayList<Assessment.Question>, ArrayList<Assessment.Question.Option>> {
        val options = ArrayList<Assessment.Question.Option>()
        val types = ArrayList<Assessment.Question>()
        questions.forEach {
            if (it.text.isNotEmpty()) types.add(it)
            options.add(it.options.first())
        }
        options.shuffle()
        return Pair<ArrayList<Assessment.Question>, ArrayList<Assessment.Question.Option>>(
            types,
            options
        )
    }
}
