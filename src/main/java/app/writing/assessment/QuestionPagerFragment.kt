/*
 * Holds a fixed bank of three fill-in-the-blank questions and pages through them with a ViewPager
 * kept in step with a TabLayout. The lists in the companion are parallel by index:
 * blankQuestions[i] is shown with wordOptions[i] as its choices, and fullQuestions[i] is the same
 * sentence with the blank filled. Each page is a WritingOptionFragment that receives only its
 * index and reads the shared lists itself. Chosen sentences are written into the shared answers
 * map. Page changes toggle the previous and next controls and the host activity's submit view.
 */
package app.writing.assessment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.base2.BaseFragment2
import app.request.CachedFragmentAdapter
import app.util.hide
import app.util.invisible
import app.util.show
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.communication.writing.WritingAssessmentActivity
import com.google.android.material.tabs.TabLayout

class QuestionPagerFragment : BaseFragment2(), ViewPager.OnPageChangeListener {

    companion object QuestionPagerCompanion {
        /**
         * Each entry must contain exactly one "*". WritingOptionFragment splits on it and reads
         * parts 0 and 1, so an entry without a "*" fails when an option is tapped.
         */
        val blankQuestions = listOf(
            "Hi Shmita, what's that thick * in your hand?",
            "The girl who is * in this photo is my friend Rima",
            "Who is this young girl * with you"
        )
        val fullQuestions = listOf(
            "Hi Shmita, what's that thick book in your hand?",
            "The girl who is dancing in this photo is my friend Rima",
            "Who is this young girl singing with you"
        )
        /**
         * Row i supplies the chips for blankQuestions[i]. For example, index 1 offers singing,
         * dancing and cycling, and fullQuestions[1] uses "dancing".
         */
        val wordOptions = listOf(
            listOf("book", "album", "picture"),
            listOf("singing", "dancing", "cycling"),
            listOf("dancing", "singing", "playing")
        )
        /**
         * Shared across all pages and instances, keyed by page index. It is never cleared here;
         * WritingAssessmentActivity clears it as each attempt starts.
         */
        val answers = hashMapOf<String, String>()
    }

    /**
     * The page count follows blankQuestions.size, so this gives three pages. Adding a question
     * needs a matching entry in wordOptions at the same index.
     */
    class SwipeAdapter(manager: FragmentManager) : CachedFragmentAdapter<Fragment>(manager) {

        override fun getCount(): Int {
            return blankQuestions.size
        }

        override fun getItem(position: Int): Fragment {
            return WritingOptionFragment().apply {
                // This key must match the one WritingOptionFragment reads back with getInt.
                arguments = bundleOf(
                    "com.brasaren.vpsjangipur:BUNDLE_INDEX" to position
                )
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles are 1-based, so position 0 is labelled "1".
            return "${position + 1}"
        }

    }

    val adapter
        get() = requireView().findViewById<ViewPager>(com.brasaren.vpsjangipur.R.id.assessmentQuestionPager).adapter as SwipeAdapter

    override fun getMenu() = 0


    override fun getLayout() = R.layout.fragment_swipe_question

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * With three pages, position 2 hides next and position 0 hides previous. With a single
     * question, the arrows are left as the layout defines them.
     */
    override fun onPageSelected(position: Int) {
        if (blankQuestions.size > 1) {
            if (position + 1 == adapter.count) {
                requireView().findViewById<LinearLayout>(R.id.assessmentNext).hide()
            } else {
                requireView().findViewById<LinearLayout>(R.id.assessmentNext).show()
            }
            if (position == 0) {
                requireView().findViewById<LinearLayout>(R.id.assessmentPrevious).hide()
            } else requireView().findViewById<LinearLayout>(R.id.assessmentPrevious).show()
        }

        // This is true only on the last page, for example position 2 of 3.
        val finish = if (position + 1 == adapter.count) {
            true
        } else {
            false
        }

        (activity as WritingAssessmentActivity).findViewById<TextView>(R.id.assessmentSubmit)
            .also { submit ->
                if (finish) submit.show()
                else submit.invisible()
            }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).apply {
            // Pages use childFragmentManager, so each WritingOptionFragment is nested inside this
            // fragment.
            adapter = SwipeAdapter(childFragmentManager)
        }

        // tab layout helper bound to the question pager
        com.h6ah4i.android.tablayouthelper.TabLayoutHelper(
            requireView().findViewById<TabLayout>(R.id.assessmentQuestionTabs),
            requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager)
        ).setAutoAdjustTabModeEnabled(true)

        // This registers the pager listener that drives onPageSelected and the button toggling.
        requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager)
            .addOnPageChangeListener(this)

        requireView().findViewById<TabLayout>(R.id.assessmentQuestionTabs)
            .setupWithViewPager(requireView().findViewById(R.id.assessmentQuestionPager))

        requireView().findViewById<LinearLayout>(R.id.assessmentPrevious).setOnClickListener {
            // On the first page this gives -1, so the tap is ignored.
            val previous = requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).currentItem - 1
            if (previous > -1) {
                requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).also {
                    it.currentItem = previous
                    // The tab at the same position is selected too, so the strip matches the page.
                    requireView().findViewById<TabLayout>(R.id.assessmentQuestionTabs)
                        .getTabAt(previous)?.select()
                }
            }

        }

        requireView().findViewById<LinearLayout>(R.id.assessmentNext).setOnClickListener {
            // This is bounded by adapter.count. On the last page, next equals count and nothing
            // happens.
            val next = requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).currentItem + 1
            if (next < adapter.count) {
                requireView().findViewById<ViewPager>(R.id.assessmentQuestionPager).also {
                    it.currentItem = next
                    requireView().findViewById<TabLayout>(R.id.assessmentQuestionTabs).getTabAt(next)
                        ?.select()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
