/*
 * Pages through the questions held in QuizCache.questions, with one child fragment per question
 * chosen by the assessment type from the arguments. A ViewPager drives a TabLayout whose tabs are
 * numbered from 1, and this fragment listens for page changes. On each change it refreshes the
 * selected question and sets the visibility of the previous and next controls and of the Submit
 * view. The Submit view belongs to the host CommunicationAssessmentActivity, not to this layout.
 * The adapter property reads the pager's adapter on each access, so it works only after
 * onViewCreated has set it and while the view exists.
 */
package app.assessment.result

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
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
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.communication.assessment.CommunicationAssessmentActivity
import com.google.android.material.tabs.TabLayout

class SwipeQuestionFragment : BaseFragment2(), ViewPager.OnPageChangeListener {

  /**
   * Required assessment type from the arguments; the !! throws if it is missing, and it selects
   * the fragment class for every page.
   */
  private lateinit var mAssessmentType: String

  override fun getLayout(): Int = R.layout.fragment_swipe_question
  override fun getMenu(): Int = 0

  override fun onViewCreated(
    view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val bundle = arguments
    if (bundle != null) {
      mAssessmentType = bundle.getString("com.brasaren.vpsjangipur:BUNDLE_EXTRA_ASSESSMENT_TYPE")!!
      val questionPager = requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager)
      // The adapter captures the QuizCache question list as it is at this moment. It uses
      // childFragmentManager, so the question pages belong to this fragment.
      questionPager.adapter = AssessmentQuestionAdapter(mAssessmentType, QuizCache.questions, childFragmentManager)

      com.h6ah4i.android.tablayouthelper.TabLayoutHelper(
        requireView().findViewById<TabLayout>(R.id.assessmentQuestionTabs),
        requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager)).setAutoAdjustTabModeEnabled(true)

      requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).addOnPageChangeListener(
        this)
      // Tabs take their labels from getPageTitle, so a three-question quiz shows tabs 1, 2 and 3.
      requireView().findViewById<TabLayout>(R.id.assessmentQuestionTabs).setupWithViewPager(
        requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager))
    }
    // Sets the starting state before any page is selected. Next shows only when there are several
    // questions, and Submit shows at once only for a single question. With no questions, Next is
    // made invisible and Submit is hidden.
    if (QuizCache.questions.size > 1) {
      ViewUtils2.show(requireView().findViewById<LinearLayout>(R.id.assessmentNext))
    } else {
      ViewUtils2.invisible(requireView().findViewById<LinearLayout>(R.id.assessmentNext))
    }

    if (QuizCache.questions.size == 1) {
      setSubmitVisible(true)
    } else {
      setSubmitVisible(false)
    }

    requireView().findViewById<LinearLayout>(R.id.assessmentPrevious).setOnClickListener {
      // Steps back one page, and the guard ignores the click on page 0. The matching tab is
      // selected as well so the tab strip stays in step.
      val next = requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).currentItem + -1
      if (next > -1) {
        requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).currentItem = next
        requireView().findViewById<TabLayout>(R.id.assessmentQuestionTabs).getTabAt(next)?.select()
      }
    }

    requireView().findViewById<LinearLayout>(R.id.assessmentNext).setOnClickListener {
      val next = requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).currentItem + 1
      // Advances one page only while a later page exists; on the last page, for example index 4 of
      // 5, the click is ignored.
      if (next < adapter.count) {
        requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).currentItem = next
        requireView().findViewById<TabLayout>(R.id.assessmentQuestionTabs).getTabAt(next)?.select()
      }
    }
  }

  override fun onPageScrolled(
      position: Int,
      positionOffset: Float,
      positionOffsetPixels: Int) {
  }

  override fun onPageSelected(position: Int) {

    // Refreshes the newly selected page when the adapter's cache holds an McqFragment or a
    // TrueFalseFragment for that position. Other page types are left unchanged.
    if (adapter.fragmentCache[position] is McqFragment) {
      (adapter.fragmentCache[position] as McqFragment).highlightAnswer()
    } else if (adapter.fragmentCache[position] is TrueFalseFragment) {
      (adapter.fragmentCache[position] as TrueFalseFragment).refreshSelection()
    }

    // Arrows change only for multi-question quizzes. With 5 questions, position 4 gives 4 + 1 ==
    // 5, so Next becomes invisible, and position 0 makes Previous invisible.
    if (QuizCache.questions.size > 1) {
      val nextTabPosition = position + 1
      if (nextTabPosition == adapter.count) {
        ViewUtils2.invisible(requireView().findViewById<LinearLayout>(R.id.assessmentNext))
      } else {
        ViewUtils2.show(requireView().findViewById<LinearLayout>(R.id.assessmentNext))
      }
      if (position == 0) {
        ViewUtils2.invisible(requireView().findViewById<LinearLayout>(R.id.assessmentPrevious))
      } else {
        ViewUtils2.show(requireView().findViewById<LinearLayout>(R.id.assessmentPrevious))
      }
    }

    // Submit shows only on the last page, for example position 4 when the count is 5.
    val showSubmit = if (adapter.count == position + 1) true else false

    setSubmitVisible(showSubmit)
  }

  override fun onPageScrollStateChanged(state: Int) {

  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  fun setSubmitVisible(visible: Boolean) {
    // The `as` cast throws a ClassCastException if the fragment is hosted by any other activity,
    // because Submit is looked up in that activity's views.
    val activity: CommunicationAssessmentActivity = activity as CommunicationAssessmentActivity
    if (visible) ViewUtils2.show(activity.findViewById<TextView>(R.id.assessmentSubmit))
    else ViewUtils2.hide(
        activity.findViewById<TextView>(
            R.id.assessmentSubmit))
  }

  /**
   * Each access repeats the lookup and the cast. requireView throws once the view has been
   * destroyed.
   */
  val adapter: AssessmentQuestionAdapter
    get() =
      requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).adapter as AssessmentQuestionAdapter

  /**
   * Builds one question fragment per position from the question list and a single type string
   * shared by all pages.
   */
  class AssessmentQuestionAdapter(
      type: String,
      questions: List<Assessment.Question>,
      manager: FragmentManager) : CachedFragmentAdapter<Fragment>(manager) {

    private val questions: List<Assessment.Question>
    private val type: String

    /**
     * The type string must match one of the listed values exactly. Any other string, including an
     * unlisted spelling, falls through to McqFragment.
     */
    override fun getItem(position: Int): Fragment {
      val itemType = type
      when (itemType) {
        "GR_VOC_NO_OPTION" -> return GrammarFragment.newInstance(questions[position])

        "Short Question", "ShortQuestion_SN", "ShortQuestion_UN" -> return ShortQuestionFragment2.newInstance(
            questions[position])

        "TF" -> {
          return TrueFalseFragment.newInstance(questions[position])
        }

        "FTB" -> {
          return FillBlankFragment2.newInstance(questions[position])
        }

        "TF_SN", "TF_UN", "TF_GR_VOC" -> return TrueFalseFragment.newInstance(
            questions[position])

        "Complete_The_Following_SN", "Complete_The_Following_UN" -> return ShortQuestionFragment2.newInstance(
            questions[position])

        "FTB_SN", "FTB_UN" -> return FillBlankFragment2.newInstance(
            questions[position])

      }
      return McqFragment.newInstance(questions[position])
    }

    override fun getCount(): Int = questions.size

    /**
     * Titles are 1-based, so position 0 is labelled "1".
     */
    override fun getPageTitle(position: Int): CharSequence {
      return (position + 1).toString()
    }

    /**
     * Copies the constructor arguments into the private fields that getItem and getCount read.
     */
    init {
      this.questions = questions
      this.type = type
    }
  }
}
