/*
 * Displays the marks and set number held in the view model's selectedItem pair. Each emission
 * hides the loading bar, writes the score with the marks on a second line, reveals it, and sets
 * the set counter text and progress bar from the pair's second value.
 */
package app.benchmark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.text.buildSpannedString
import androidx.core.text.scale
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.lifecycle.CoroutineUtils
import app.benchmark.BenchmarkViewModel as NewBenchmarkViewModel
import app.util.setSpannedText
import app.util.hide
import app.util.show
import com.brasaren.communicationlib.R

class BenchmarkNextSetFragment : Fragment() {

    private val benchmarkViewModel: NewBenchmarkViewModel by lazy(LazyThreadSafetyMode.NONE) {
        CoroutineUtils.getFragmentViewModel(this, NewBenchmarkViewModel::class, null, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tied to viewLifecycleOwner, so updates stop after onDestroyView and requireView() in the
        // observer has a view.
        benchmarkViewModel.selectedItem.observe(viewLifecycleOwner, nextSetObserver)
    }

    private val nextSetObserver = object : Observer<Pair<Benchmark.Marks, Int>> {
        override fun onChanged(resp: Pair<Benchmark.Marks, Int>?) {
            requireView().findViewById<ProgressBar>(R.id.pbBenchmarkNextSet).hide()
            requireView().findViewById<TextView>(R.id.benchmarkMarks).setSpannedText(buildSpannedString {
                append(getString(R.string.score))
                append("\n")
                // The marks line is drawn at 0.7 times the text size of the score label above it.
                scale(0.7f) {
                    append(resp!!.first.marks.toString())
                }
            })
            requireView().findViewById<TextView>(R.id.benchmarkMarks).show()

            // The total is fixed at 4; a second value of 2 shows "2/4".
            requireView().findViewById<TextView>(R.id.benchmarkSetNumber).text = "${resp!!.second}/4"

            // Progress is the raw set number, not a percentage, so 2 means 2 units of the bar's
            // maximum.
            requireView().findViewById<ProgressBar>(R.id.benchmarkSetProgressBar).progress = resp!!.second
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_benchmark_next_set, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
