/*
 * Shows a mock assessment as a pager whose pages mix type title pages and question pages, moved by
 * the Previous and Next buttons. onCreate pulls the questions from the host activity, groups them
 * by type into the mixed questions list and stores the plain questions in QuizCache. onViewCreated
 * wires the pager and buttons, and onPageSelected then keeps the question counter, the navigation
 * buttons and the host's Submit button in step with the page. SwipeAdapter turns each list entry
 * into a title or question fragment.
 */
package app.assessment2

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.assessment.QuizCache
import app.assessment.dialog.AssessmentGuideFragment
import app.assessment.question.FillBlankFragment2
import app.assessment.question.GrammarFragment
import app.assessment.question.McqFragment
import app.assessment.question.TrueFalseFragment
import app.base2.BaseFragment2
import app.assessment3.Assessment.AssessmentType
import app.assessment3.Assessment.Question
import app.request.CachedFragmentAdapter
import app.util.hide
import app.util.show
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.mocktest.MockAssessmentActivity
import com.brasaren.vpsjangipur.mocktest.StudentMockAssessmentActivity
import com.google.android.material.tabs.TabLayout

class SwipeAssessmentFragment : BaseFragment2(), ViewPager.OnPageChangeListener {
    /**
     * Mixed list the pager shows: a type title String before each run of Question objects of that
     * type; page index equals list index.
     */
    val questions = ArrayList<Any>()
    /**
     * Page selected before the current one; starting at -1 makes the first selection count as
     * moving forward.
     */
    private var lastPosition = -1
    /**
     * Question number shown in the counter, changed by one per selection rather than recomputed
     * from the position.
     */
    private var currentNumber: Int = 0

    override fun getLayout(): Int {
        return R.layout.fragment_swipe_question
    }

    override fun getMenu() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A student host supplies a flat list; otherwise the host is cast to
        // MockAssessmentActivity, whose map values are joined into one list, and any other host
        // throws ClassCastException.
        val data = (activity as? StudentMockAssessmentActivity)?.data ?: (activity as MockAssessmentActivity).data.values.flatten()
        // groupBy keeps the order in which each type first appears, so types [MCQ, TF, MCQ] give
        // ["MCQ", q1, q3, "TF", q2].
        val typedQuestionsMap = data.groupBy { it.typeDesc }
        // Each non-empty type group is preceded by its type title entry
        for ((type, questions) in typedQuestionsMap) {
            if (questions.isNotEmpty()) {
                this.questions.add(type)
                this.questions.addAll(questions)
            }
        }

        // Only real questions go to QuizCache, so its size, used for the counter total and the
        // button setup below, excludes the title pages.
        QuizCache.setQuestions(
            questions.filterIsInstance<Question>()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TabLayout>(R.id.assessmentQuestionTabs)
            .hide()

        requireView().findViewById<TextView>(R.id.assessmentTabCount)
            .show()

        requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).addOnPageChangeListener(this)

        requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).apply {
            adapter = SwipeAdapter(childFragmentManager, questions)

            // With a fake drag left open, ViewPager consumes real touch swipes, so pages change
            // through currentItem in the button handlers.
            beginFakeDrag()
        }

        // With a single question there is nowhere to move, so Next is hidden and Submit is shown
        // instead.
        if(QuizCache.questions.size > 1)
        requireView().findViewById<LinearLayout>(R.id.assessmentNext)
            .show()
          else  requireView().findViewById<LinearLayout>(R.id.assessmentNext)
              .hide()

        if(QuizCache.questions.size == 1){
            setSubmitVisible(true)
        }else {
            setSubmitVisible(false)
        }
        // Previous stops at page 0 and Next at the last page, so currentItem stays inside the
        // adapter's range.
        requireView().findViewById<LinearLayout>(R.id.assessmentPrevious)
            .setOnClickListener {
                requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).apply {
                    val next = currentItem - 1
                    if (next > -1) {
                        currentItem = next
                    }
                }
            }

        requireView().findViewById<LinearLayout>(R.id.assessmentNext)
            .setOnClickListener {
                requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).apply {
                    val next = currentItem + 1
                    if (next < this@SwipeAssessmentFragment.adapter.count) {
                        currentItem = next
                    }
                }
            }

        // Whatever was chosen above, Next and Submit end up hidden here until onPageSelected sets
        // them for a selected page.
        requireView().findViewById<LinearLayout>(R.id.assessmentNext)
            .hide()
        setSubmitVisible(false)
    }

    override fun onPageSelected(position: Int) {
        // Calls highlightAnswer or refreshSelection on the cached fragment for this page when the
        // cache holds an McqFragment or TrueFalseFragment there.
        if (adapter.fragmentCache[position] is McqFragment)
            (adapter.fragmentCache[position] as McqFragment).highlightAnswer()
       else if (adapter.fragmentCache[position] is TrueFalseFragment)
            (adapter.fragmentCache[position] as TrueFalseFragment).refreshSelection()

        val question = questions[position]
        // Title pages hide the counter and both buttons; moving back onto one lowers currentNumber
        // by one.
        if (question is String) {
            if (position < lastPosition) {
                currentNumber--
            }
            requireView().findViewById<TextView>(R.id.assessmentTabCount)
                .hide()

            requireView().findViewById<LinearLayout>(R.id.assessmentPrevious)
                .hide()

            requireView().findViewById<LinearLayout>(R.id.assessmentNext)
                .hide()
        } else {
            requireView().findViewById<TextView>(R.id.assessmentTabCount)
                .show()

            // Moving forward onto a question raises the number by one; for ["MCQ", q1, q3, "TF",
            // q2], going to pages 1, 2, 3 and 4 reads 1 of 3, 2 of 3, the title, then 3 of 3.
            if(position > lastPosition){
                currentNumber++
            }else{
                if(questions[position] is Question) {
                    currentNumber--
                }
            }

            requireView().findViewById<TextView>(R.id.assessmentTabCount)
                .apply {
                    text = "$currentNumber of ${QuizCache.questions.size}"
                }

            // Next shows between the first and last page; on the last page Submit replaces it, for
            // example at position 4 of 5 pages.
            if(position > 0 && position < adapter.count -1) {
                requireView().findViewById<LinearLayout>(R.id.assessmentNext)
                    .show()
                setSubmitVisible(false)
            }else {
                requireView().findViewById<LinearLayout>(R.id.assessmentNext)
                    .hide()
                setSubmitVisible(true)
            }

            // Page 1 is the first question behind the opening title page, so Previous stays hidden
            // there too.
            if(position == 0 || position == 1) {
                requireView().findViewById<LinearLayout>(R.id.assessmentPrevious)
                    .hide()
            } else{
                requireView().findViewById<LinearLayout>(R.id.assessmentPrevious)
                    .show()
            }
        }

        // Saved after the updates so the next selection can tell its direction.
        lastPosition = position
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Installs the same bounded Previous and Next handlers as onViewCreated; requireView throws if
     * the view does not exist yet.
     */
    fun bindNavigationClicks() {
        requireView().findViewById<LinearLayout>(R.id.assessmentPrevious)
            .setOnClickListener {
                requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).apply {
                    val next = currentItem - 1
                    if (next > -1) {
                        currentItem = next
                    }
                }
            }

        requireView().findViewById<LinearLayout>(R.id.assessmentNext)
            .setOnClickListener {
                requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).apply {
                    val next = currentItem + 1
                    if (next < this@SwipeAssessmentFragment.adapter.count) {
                        currentItem = next
                    }
                }
            }
    }

     /**
      * Submit lives in the host activity's layout (the student's or the teacher's mock-test
      * screen).
      */
     fun setSubmitVisible(visible: Boolean) {
        if(visible){
            requireActivity().findViewById<TextView>(R.id.assessmentSubmit).show()
        }else{
            requireActivity().findViewById<TextView>(R.id.assessmentSubmit).hide()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Looked up through the pager on each access, so it throws before onViewCreated or after the
     * view is destroyed; the cast holds because onViewCreated sets a SwipeAdapter.
     */
    val adapter: SwipeAdapter
        get() = requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager)
            .adapter as SwipeAdapter

    class SwipeAdapter(manager: FragmentManager, private val questions: List<Any>) :
        CachedFragmentAdapter<Fragment>(manager) {

        override fun getCount(): Int {
            return questions.size
        }

        /**
         * Question entries are chosen by typeDesc, and any type not listed falls back to
         * UploadAnswerSheetFragment with the question in its arguments.
         */
        override fun getItem(position: Int): Fragment {
            val item = questions[position]
            if (item is Question) {
                val question = item

                return when (question.typeDesc) {
                    "RTC_MCQ"           -> McqFragment.newInstance(question)
                    "GR_VOC_NO_OPTION"  -> GrammarFragment.newInstance(question)
                    "TF"                -> TrueFalseFragment.newInstance(question)
                    "CTS"               -> FillBlankFragment2.newInstance(question)
                    "FTB"               -> FillBlankFragment2.newInstance(question)
                    "MCQ"               -> McqFragment.newInstance(question)
                    "PMCQ"              -> McqFragment.newInstance(question)
                    "TF_SN"             -> TrueFalseFragment.newInstance(question)
                    "TF_UN"             -> TrueFalseFragment.newInstance(question)
                    "TF_GR_VOC"         -> TrueFalseFragment.newInstance(question)
                    "Rearrangement_MCQ" -> McqFragment.newInstance(question)
                    "FTB_SN"            -> FillBlankFragment2.newInstance(question)
                    "FTB_UN"            -> FillBlankFragment2.newInstance(question)
                    else ->{ UploadAnswerSheetFragment().also { fragment ->
                        fragment.arguments = bundleOf("com.brasaren.vpsjangipur:BUNDLE_KEY_QUESTION" to question)
                    }
                   }
                }
            } else {
                // Any non-Question entry is a type title String from onCreate, passed as the only
                // non-null field of an AssessmentType to build the guide page.
                val title = item as String
                return AssessmentGuideFragment.newInstance(
                    AssessmentType(null, null, null, title, null, null, null, null, null, null, null, null), true
                )
            }
        }
    }
}
