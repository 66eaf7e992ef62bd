package app.benchmark.question

import app.benchmark.Benchmark

/**
 * This shared state outlives any one fragment, so answers kept here persist until the process ends
 * or the maps are cleared.
 */
internal object BenchmarkCache {
    @JvmField
    val questionsById: HashMap<String, Benchmark.Question>

    @JvmField
    val questionList: ArrayList<Benchmark.Question>

    /**
     * Keyed by question, so picking another option for the same question replaces the earlier
     * choice.
     */
    @JvmField  // This can be used to track the option clicked by the user
    val optionColors: HashMap<Benchmark.Question, Benchmark.Question.Option>

    init {
        questionsById = HashMap()
        questionList = ArrayList()
        optionColors = HashMap()
    }
}
