/*
 * Shows the benchmark questions one page at a time in a pager with swiping turned off, building
 * one BenchmarkMCQFragment per entry of BenchmarkCache.questionList. When a page is selected,
 * every option row on that page gets a white background again and the counter text is updated to
 * the 1-based page number and the total. The host must implement Callback: onAttach throws
 * otherwise, and callback is non-null only between onAttach and onDetach.
 */
package app.benchmark.question

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.base2.BaseFragment2
import app.benchmark.Benchmark
import app.request.CachedFragmentAdapter
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.widget.LockableViewPager

class BenchmarkQuestionFragment : BaseFragment2(), ViewPager.OnPageChangeListener {

    /**
     * Must be implemented by the context this fragment is attached to.
     */
    interface Callback {

        fun onBenchmarkComplete()
    }

    class QuestionPagerAdapter(
        manager: FragmentManager,
        private val questions: List<Benchmark.Question>
    ) : CachedFragmentAdapter<Fragment>(manager) {

        override fun getCount(): Int {
            return questions.size
        }

        override fun getItem(position: Int): Fragment {
            // The id is passed as a String under "bundle_benchmark_question_id", so the MCQ
            // fragment has to read it back with that key and type.
            val questionId: String = questions[position].id.toString()

            return BenchmarkMCQFragment().apply {
                arguments = bundleOf("bundle_benchmark_question_id" to questionId)
            }
        }
    }

    var callback: Callback? = null

    override fun getLayout(): Int {
        return R.layout.fragment_benchmark_question_swipe
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateQuestionCount(position: Int) {
        requireView().findViewById<TextView>(R.id.mibtQuestionCount).apply {
            // The position is already 1-based: with 10 questions, updateQuestionCount(3) fills the
            // format with 3 and 10.
            this.text = getString(R.string.temp_question_count, position, adapter.count)
        }
    }

    /**
     * The pager is looked up again on every read, so this only works while the view exists and
     * after onViewCreated has set the adapter; a null adapter fails the cast.
     */
    val adapter: QuestionPagerAdapter
        get() = requireView()
            .findViewById<LockableViewPager>(R.id.mibtQuestionPager)
            .adapter as QuestionPagerAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Rejecting the host here stops the fragment at attach time instead of failing later when
        // the callback is used.
        if (context !is Callback) {
            throw RuntimeException("$context must implement BenchmarkQuestionFragment.Callback")
        }
        this.callback = context
    }

    override fun onDetach() {
        super.onDetach()
        this.callback = null
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Pages are always built through the adapter, so the fragment at this position is read
        // from its cache and cast to BenchmarkMCQFragment; the MCQ fragment's view must already
        // exist here, or requireView throws.
        val fragment: BenchmarkMCQFragment = adapter.fragmentCache[position] as BenchmarkMCQFragment
        val mcqOptionContainer =
            fragment.requireView().findViewById<LinearLayout>(R.id.mcqOptionContainer)

        // Each option child must have a GradientDrawable background, or the cast throws; setColor
        // only changes that drawable's fill.
        for (optionsIndex in 0 until mcqOptionContainer.childCount) {
            val optionView = mcqOptionContainer.getChildAt(optionsIndex)
            (optionView.background as GradientDrawable).setColor(Color.WHITE)
        }

        // ViewPager positions start at 0, so the pager's first page is shown as question 1.
        updateQuestionCount(position + 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LockableViewPager>(R.id.mibtQuestionPager).apply {
            setSwipeable(false)
            // The listener is registered before the adapter is set, so later page changes update
            // the counter.
            this.addOnPageChangeListener(this@BenchmarkQuestionFragment)
            this.adapter =
                QuestionPagerAdapter(
                    childFragmentManager,
                    BenchmarkCache.questionList
                )
        }.also {
            // Setting an adapter does not call onPageSelected for the first page, so the counter
            // for page 1 is set here directly.
            updateQuestionCount(1)
        }
    }

}
