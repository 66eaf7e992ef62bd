/*
 * Shows the benchmark intro screen and turns its start button into an enabled "begin" button once
 * the view model reports a successful benchmark result.
 */
package app.benchmark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.lifecycle.CoroutineUtils
import app.benchmark.BenchmarkViewModel as NewBenchmarkViewModel
import app.result.Result
import com.brasaren.communicationlib.R
import com.google.android.material.button.MaterialButton

class BenchmarkIntroFragment : Fragment() {

    /**
     * NONE skips lazy synchronization; the view model is first read in onActivityCreated, on the
     * main thread.
     */
    private val benchmarkViewModel: NewBenchmarkViewModel by lazy(LazyThreadSafetyMode.NONE) {
        CoroutineUtils.getViewModel(this, NewBenchmarkViewModel::class, null, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner stops updates after onDestroyView, so requireView() in
        // the observer has a view.
        benchmarkViewModel.benchmarkResult.observe(viewLifecycleOwner, outcomeObserver)
    }

    /**
     * Property initializers run at construction, so this observer exists before onActivityCreated
     * registers it.
     */
    private val outcomeObserver = object : Observer<Result<Benchmark.Status>> {
        override fun onChanged(resp: Result<Benchmark.Status>?) {
            // The start button is only enabled once the benchmark has loaded successfully
            if (resp is Result.Success) {
                // Any result other than Success leaves the button as it was.
                requireView().findViewById<MaterialButton>(R.id.btnStartBenchmarkTest).setText(R.string.begin)
                requireView().findViewById<MaterialButton>(R.id.btnStartBenchmarkTest)!!.isEnabled = true
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_benchmark_intro, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
