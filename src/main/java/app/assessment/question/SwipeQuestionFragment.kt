/*
 * Shows the questions held in QuizCache as pages of a ViewPager with numbered tabs, and picks the
 * fragment class for every page from the assessment type string passed in the arguments. The
 * Previous and Next buttons move the pager by one page and select the matching tab. Each page
 * change runs onPageSelected, which refreshes a cached MCQ or true/false page so it shows its
 * stored answer, and updates the navigation buttons. The Submit button belongs to the host
 * activity, which must be an AssessmentActivity. It is shown only on the last page.
 */
package app.assessment.question

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.assessment.QuizCache
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.request.CachedFragmentAdapter
import app.util.hide
import app.util.show
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity
import kotlinx.android.synthetic.main.activity_assessment.*
import kotlinx.android.synthetic.main.fragment_swipe_question.*

/** The argument under which every question fragment of this package gets its question. */
const val BUNDLE_KEY_QUESTION = "com.brasaren.vpsjangipur:BUNDLE_KEY_QUESTION"

class SwipeQuestionFragment : BaseFragment2(), ViewPager.OnPageChangeListener {

    companion object {
        private const val BUNDLE_EXTRA_ASSESSMENT_TYPE =
            "com.brasaren.vpsjangipur:BUNDLE_EXTRA_ASSESSMENT_TYPE"
    }

    /**
     * Set from the arguments in onViewCreated, and the adapter's page mapping depends on it;
     * reading it before then throws.
     */
    private lateinit var assessmentType: String

    override fun getLayout() = R.layout.fragment_swipe_question

    override fun getMenu() = 0

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        arguments?.let {
            // The `!!` makes a missing type an immediate crash instead of a pager with no adapter.
            assessmentType = it.getString(BUNDLE_EXTRA_ASSESSMENT_TYPE)!!
            assessmentQuestionPager.adapter =
                AssessmentQuestionAdapter(assessmentType, QuizCache.questions, childFragmentManager)
            com.h6ah4i.android.tablayouthelper.TabLayoutHelper(assessmentQuestionTabs, assessmentQuestionPager).setAutoAdjustTabModeEnabled(true)
            // Registering this fragment here lets onPageSelected keep the buttons, the Submit
            // state and the answer highlighting in step with swipes as well as button taps.
            assessmentQuestionPager.addOnPageChangeListener(this)
            assessmentQuestionTabs.setupWithViewPager(assessmentQuestionPager)
        }
        // The pager does not call onPageSelected for the first page, so the starting state is set
        // here. Next appears only when there is a later page, and with exactly one question Submit
        // shows at once because page 0 is also the last page. Previous keeps its layout visibility
        // until the first page change.
        if (QuizCache.questions.size > 1) {
            assessmentNext.show()
        } else {
            assessmentNext.hide()
        }
        if (QuizCache.questions.size == 1) {
            setSubmitVisibility(true)
        } else {
            setSubmitVisibility(false)
        }
        assessmentPrevious.setOnClickListener {
            val newPosition = assessmentQuestionPager.currentItem - 1
            // On page 0 the new position is -1, so the tap does nothing.
            if (newPosition > -1) {
                assessmentQuestionPager.currentItem = newPosition
                assessmentQuestionTabs.getTabAt(newPosition)?.select()
            }
        }
        assessmentNext.setOnClickListener {
            val newPosition = assessmentQuestionPager.currentItem + 1
            // With 5 questions on page 4, the new position 5 is not below the count of 5, so the
            // tap does nothing.
            if (newPosition < getAdapter().count) {
                assessmentQuestionPager.currentItem = newPosition
                assessmentQuestionTabs.getTabAt(newPosition)?.select()
            }
        }
    }

    /**
     * The cast throws if the host is not an AssessmentActivity, because Submit is a view in that
     * activity.
     */
    fun setSubmitVisibility(shouldShow: Boolean) {
        val parentActivity = activity as AssessmentActivity
        if (shouldShow) {
            parentActivity.assessmentSubmit.show()
        } else {
            parentActivity.assessmentSubmit.hide()
        }
    }

    fun getAdapter(): AssessmentQuestionAdapter {
        return assessmentQuestionPager.adapter as AssessmentQuestionAdapter
    }

    override fun onPageScrollStateChanged(p0: Int) {

    }

    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

    }

    /**
     * A page's fragment may be missing from fragmentCache. In that case neither refresh branch
     * runs and only the buttons change.
     */
    override fun onPageSelected(position: Int) {
        if (getAdapter().fragmentCache[position] is McqFragment) {
            (getAdapter().fragmentCache[position] as McqFragment).highlightAnswer()
        } else if (getAdapter().fragmentCache[position] is TrueFalseFragment) {
            (getAdapter().fragmentCache[position] as TrueFalseFragment).refreshSelection()
        }
        // With 3 questions, position 2 hides Next and shows Previous, and position 0 hides
        // Previous. With a single question the navigation buttons are left as onViewCreated set
        // them, but Submit still follows the line below.
        if (QuizCache.questions.size > 1) {
            if (position + 1 == getAdapter().count) {
                assessmentNext.hide()
            } else {
                assessmentNext.show()
            }
            if (position == 0) {
                assessmentPrevious.hide()
            } else {
                assessmentPrevious.show()
            }
        }
        setSubmitVisibility(getAdapter().count == position + 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The fragment class is chosen from the one assessment type, so every page of a pager is the
     * same class. Each page gets questions[position] under BUNDLE_KEY_QUESTION, and any unlisted
     * type falls back to McqFragment. The fragments it keeps in fragmentCache are what
     * onPageSelected inspects.
     */
    class AssessmentQuestionAdapter(private val assessmentType: String, private val questions: List<Assessment.Question>, fragmentManager: FragmentManager) : CachedFragmentAdapter<Fragment>(fragmentManager) {
        override fun getItem(position: Int): Fragment {
            return when (assessmentType) {
                //Types
                "TF", "TF_SN", "TF_UN" -> TrueFalseFragment.newInstance(questions[position])
                "TF_GR_VOC" -> TrueFalseFragment.newInstance(questions[position])

                "CTS", "FTB", "FTB_SN", "FTB_UN" -> FillBlankFragment2.newInstance(questions[position])

                "Short Question", "ShortQuestion_SN", "ShortQuestion_UN", "Complete_The_Following_SN", "Complete_The_Following_UN" ->
                    ShortQuestionFragment2.newInstance(questions[position])

                "Short Answer Question" -> ShortQuestionFragment.newInstance(questions[position], "Short Answer Question")
                "Long Answer Question" -> ShortQuestionFragment.newInstance(questions[position], "Long Answer Question")
                "Reference to context" -> ShortQuestionFragment.newInstance(questions[position], "Reference to context")

                "GR_VOC_NO_OPTION" -> GrammarFragment.newInstance(questions[position])

                "Identify" -> {
                    // These four classes have no factory here, so the question is attached to the
                    // fragment through its arguments Bundle, just as the newInstance factories do.
                    val identifyFragment = IdentifyFragment()
                    val identifyBundle = Bundle()
                    identifyBundle.putParcelable(BUNDLE_KEY_QUESTION, questions[position])
                    identifyFragment.arguments = identifyBundle
                    identifyFragment
                }
                "Jumble" -> {
                    val jumbleFragment = JumbleFragment()
                    val jumbleBundle = Bundle()
                    jumbleBundle.putParcelable(BUNDLE_KEY_QUESTION, questions[position])
                    jumbleFragment.arguments = jumbleBundle
                    jumbleFragment
                }
                "Punctuations_GR_VOC" -> {
                    val punctuationsFragment = PunctuationFragment()
                    val punctuationsBundle = Bundle()
                    punctuationsBundle.putParcelable(BUNDLE_KEY_QUESTION, questions[position])
                    punctuationsFragment.arguments = punctuationsBundle
                    punctuationsFragment
                }
                "Word meaning" -> {
                    val wordMeaningFragment = WordMeaningFragment()
                    val wordMeaningBundle = Bundle()
                    wordMeaningBundle.putParcelable(BUNDLE_KEY_QUESTION, questions[position])
                    wordMeaningFragment.arguments = wordMeaningBundle
                    wordMeaningFragment
                }
                else -> McqFragment.newInstance(questions[position])
            }
        }

        /**
         * The page count is the number of questions. Both the Next guard and the Submit check
         * depend on it.
         */
        override fun getCount(): Int {
            return questions.size
        }

        /**
         * Tab titles are 1-based, so page 0 is labelled "1".
         */
        override fun getPageTitle(position: Int): CharSequence {
            return "${position + 1}"
        }

    }

}
