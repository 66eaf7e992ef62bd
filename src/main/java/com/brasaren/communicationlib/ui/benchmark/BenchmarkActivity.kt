/*
 * Starts a benchmark for the user and communication named in the launching intent, and reports its
 * progress. onCreate loads the screen Koin module, sets up the fragment factory, shows an intro
 * fragment, observes the view model's result and then publishes a request built by startBenchmark.
 * onDestroy unloads the module again. Progress results toggle a progress bar, and failures become
 * a short toast chosen by exception type.
 */
package com.brasaren.communicationlib.ui.benchmark

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.benchmark.Benchmark
import app.benchmark.BenchmarkIntroFragment
import app.benchmark.BenchmarkViewModel as NewBenchmarkViewModel
import app.di.DiModules.screenModule
import app.result.Result
import com.brasaren.myelsalib.R
import org.koin.androidx.fragment.android.setupKoinFragmentFactory
import org.koin.androidx.viewmodel.ext.android.viewModel
import di.android.scopeOf
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import app.util.hide
import app.util.show
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class BenchmarkActivity : AppCompatActivity() {

    private val benchmarkViewModel by viewModel<NewBenchmarkViewModel>()
    private lateinit var userId: String
    private lateinit var communicationId: String
    private lateinit var progressBar: ProgressBar

    private var benchmark: Benchmark? = null

    override fun onCreate (savedInstanceState: Bundle?) {
        loadKoinModules(screenModule)

        // The factory must be set before super.onCreate, so fragments restored from saved state
        // are also created through the Koin scope.
        setupKoinFragmentFactory(scopeOf(this))
        super.onCreate (savedInstanceState)
        setContentView (com.brasaren.communicationlib.R.layout.fragment_container)

        // Both extras are required and a missing one throws here; startBenchmark later parses them
        // as integers.
        userId = intent.getStringExtra("user_id")!!
        communicationId = intent.getStringExtra("communication_id")!!

        progressBar = findViewById(com.brasaren.communicationlib.R.id.pb_fragment_container)
        benchmarkViewModel.benchmarkResult.observe(this, benchmarkObserver)
        // Only on first creation; after recreation the fragment manager restores the intro
        // fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(com.brasaren.communicationlib.R.id.fragment_container, BenchmarkIntroFragment())
                .commit()
        }

        startBenchmark()
    }

    private val benchmarkObserver = Observer<Result<Benchmark.Status>> { result ->
        when (result) {
            is Result.Progress -> if (result.loading) progressBar.show() else progressBar.hide()
            is Result.Failure -> {
                // A SocketTimeoutException shows the no-internet message, an UnknownHostException
                // the server-host message, and anything else the empty-data message.
                Toast.makeText(this,
                    when (result.e) {
                        is ConnectException, is SocketTimeoutException, is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_empty_data
                    },
                    Toast.LENGTH_SHORT
                ).show()
            }
            is Result.Success -> onBenchmarkUpdate(result.data!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unloadKoinModules(screenModule)
    }

    private fun onBenchmarkUpdate(result: Benchmark.Status) {
        // The benchmark result is currently ignored.
    }

    private fun startBenchmark() {
        val viewModel = benchmarkViewModel
        val marks = Benchmark.Marks(0, 0)
        if (benchmark == null) {
            // The field starts null in each new activity instance, so after recreation a fresh
            // Benchmark is built; toInt throws NumberFormatException for a non-numeric id.
            benchmark = Benchmark(communicationId.toInt(), 1, userId.toInt(), 0, ArrayList())
        }
        // Each call appends another zeroed Marks entry before the request is published.
        benchmark!!.marks.add(marks)
        val request = benchmark!!
        request.total = 0
        viewModel.selectedBenchmark.value = request
    }



    companion object {

    }
}
