/*
 * Pages through the cached quiz questions, one per page, and picks the question fragment class
 * from the assessment type string passed in the arguments. The adapter reads QuizCache.questions
 * once, in onViewCreated. After that, onPageSelected keeps the previous and next buttons, and the
 * submit button owned by the host activity, in step with the current page. The submit button lives
 * on AssessmentCommunicationActivity, so the fragment must be hosted there for setSubmitVisible to
 * work.
 */
package app.assessment.result

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.assessment.QuizCache
import app.assessment.question.FillBlankFragment2
import app.assessment.question.GrammarFragment
import app.assessment.question.ShortQuestionFragment2
import app.assessment.question.McqFragment
import app.assessment.question.TrueFalseFragment
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.request.CachedFragmentAdapter
import app.util.hide
import app.util.show
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.communication.assessment.AssessmentCommunicationActivity
import kotlinx.android.synthetic.main.activity_assessment.assessmentSubmit
import kotlinx.android.synthetic.main.fragment_swipe_question.*

class AssessmentSwipeQuestionFragment : BaseFragment2(), ViewPager.OnPageChangeListener {
    // Only page selection matters here, so the scroll callbacks stay empty.
    override fun onPageScrollStateChanged(p0: Int) {

    }

    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

    }

    // Toggles the submit button that belongs to the host activity's layout, not one inside this
    // fragment.
    fun setSubmitVisible(visible: Boolean) {

        (activity as AssessmentCommunicationActivity).assessmentSubmit.apply {
            if (visible) show() else hide()

        }
    }

    // Set from the arguments in onViewCreated; reading it before then throws
    // UninitializedPropertyAccessException.
    lateinit var mAssessmentType: String

    override fun getLayout(): Int = R.layout.fragment_swipe_question
    override fun getMenu(): Int = 0


    // Re-read from the pager on each access, so it is valid only after onViewCreated has installed
    // an AssessmentQuestionAdapter.
    val adapter: AssessmentQuestionAdapter
        get() = assessmentQuestionPager.adapter as AssessmentQuestionAdapter


    override fun onPageSelected(p: Int) {
        val position = p
        // Already-created MCQ and true/false pages are asked to redraw their selection when shown
        // again; pages of any other type are left as they are.
        when (adapter.fragmentCache[position]) {
            is McqFragment -> {
                (adapter.fragmentCache[position] as McqFragment).highlightAnswer()
            }
            is TrueFalseFragment -> {
                (adapter.fragmentCache[position] as TrueFalseFragment).refreshSelection()
            }
        }
        // With a single question neither navigation button is touched here. With three questions,
        // position 0 hides previous and shows next, while position 2 shows previous and hides
        // next.
        if (QuizCache.questions.size > 1) {
            if (position + 1 == adapter.count) {
                assessmentNext.hide()
            } else {
                assessmentNext.show()
            }
            if (position==0){
                assessmentPrevious.hide()
            }
            else{
                assessmentPrevious.show()
            }
        }
        // Submit shows only on the last page; for example, position 2 of a three-page adapter
        // gives 3 == 2 + 1.
        setSubmitVisible(adapter.count == position + 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.also {
            // The type string is required, and a missing one throws at the !!. If arguments is
            // null, this whole block is skipped and no adapter is installed.
            mAssessmentType = it.getString("com.brasaren.vpsjangipur:BUNDLE_EXTRA_ASSESSMENT_TYPE")!!
            assessmentQuestionPager.adapter =
                AssessmentQuestionAdapter(
                    mAssessmentType,
                    QuizCache.questions,
                    childFragmentManager
                )
            com.h6ah4i.android.tablayouthelper.TabLayoutHelper(assessmentQuestionTabs, assessmentQuestionPager).setAutoAdjustTabModeEnabled(true)
            assessmentQuestionPager.addOnPageChangeListener(this)
            assessmentQuestionTabs.apply {
                setupWithViewPager(assessmentQuestionPager)
            }
        }
        // onPageSelected does not fire for the first page, so the initial button states are set
        // here by hand.
        if (QuizCache.questions.size > 1)
        assessmentNext.show()
        else
            assessmentNext.hide()
        // With one question the first page is already the last, so submit appears at once.
        if (QuizCache.questions.size == 1) {
            setSubmitVisible(true)
        } else
            setSubmitVisible(false)
        assessmentPrevious.setOnClickListener {
            val new = assessmentQuestionPager.currentItem - 1
            // The bound check makes a tap on the first page a no-op.
            if (new > -1) {
                assessmentQuestionPager.currentItem = new
                assessmentQuestionTabs.getTabAt(new)?.select()
            }
        }
        assessmentNext.setOnClickListener {
            val new = assessmentQuestionPager.currentItem + 1
            // The bound check makes a tap on the last page a no-op.
            if (new < adapter.count) {
                assessmentQuestionPager.currentItem = new
                assessmentQuestionTabs.getTabAt(new)?.select()
            }
        }


    }


    // Builds one fragment per question. The single type string applies to every page, so all
    // questions in an assessment use the same fragment class.
    class AssessmentQuestionAdapter(
        private val type: String,
        private val questions: List<Assessment.Question>,
        manager: FragmentManager
    ) :
        CachedFragmentAdapter<Fragment>(manager) {
        override fun getCount(): Int = questions.size

        /**
         * For example, type "TF_SN" gives TrueFalseFragment pages. Any string not listed here
         * falls through to McqFragment.
         */
        override fun getItem(position: Int): Fragment =
            when (type) {
                "GR_VOC_NO_OPTION" -> GrammarFragment.newInstance(
                    questions.get(position)
                )
                "FTB", "FTB_SN", "FTB_UN" -> FillBlankFragment2.newInstance(
                    questions.get(position)
                )
                "TF", "TF_SN", "TF_UN", "TF_GR_VOC" -> TrueFalseFragment.newInstance(
                    questions.get(position)
                )
                "Short Question","ShortQuestion_SN","ShortQuestion_UN","Complete_The_Following_SN","Complete_The_Following_UN"->{
                    ShortQuestionFragment2.newInstance(questions.get(position))
                }
                else -> McqFragment.newInstance(questions.get(position))
            }


        /**
         * Tabs are numbered from 1, so position 0 is labelled "1".
         */
        override fun getPageTitle(position: Int): CharSequence? = "${position + 1}"
    }


}
