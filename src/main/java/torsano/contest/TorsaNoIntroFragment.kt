/*
 * Shows the contest guide texts and reflects the state of the shared view model's torsaNoOutcome2
 * on the start button, the spinner and the error message. Progress and Failure results switch
 * those three views directly. Success sets isDataReady and reveals the start button only when
 * isViewCreated is true. Pressing start forwards to the host activity, which must implement
 * Callback.
 */
package torsano.contest

import timber.log.Timber
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base2.BaseFragment2
import app.contest.request.GameViewModel as WorkshopViewModel
import app.result.Result
import app.util.hide
import app.util.show
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_contest_guide.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class TorsaNoIntroFragment : BaseFragment2() {

    interface Callback {
        fun startContest()
    }

    private var callback: Callback? = null

    private lateinit var workshopViewModel: WorkshopViewModel

    var isDataReady: Boolean = false
    var isViewCreated: Boolean = false

    override fun getLayout(): Int = R.layout.fragment_contest_guide

    override fun getMenu(): Int = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val torsaNoOutcome = workshopViewModel.torsaNoOutcome2
        // Removing first keeps resultsObserver registered at most once for this fragment.
        torsaNoOutcome.removeObserver(resultsObserver)
        torsaNoOutcome.observe(viewLifecycleOwner, resultsObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = when (context) {
            is Callback -> context
            else -> throw RuntimeException("$context must implement TorsaNoIntroFragment.Callback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parent = activity ?: throw RuntimeException("Invalid activity")
        // Taken from the activity's scope, so this is the same view model whose torsaNoOutcome2
        // the contest fragment reads.
        workshopViewModel = ViewModelProviders.of(parent).get(WorkshopViewModel::class.java)
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contestTitle.setText(R.string.title_spell_up_contest)
        guideSummary.setText(R.string.msg_guide_spell_up_contest)
        overviewSummary.setText(R.string.msg_overview_spell_up_contest)
        contestDuration.setText(R.string.msg_duration_spell_contest)

        // The spinner starts hidden; resultsObserver shows it once a loading Progress arrives.
        contestLoading.hide()
        btnStartContest.setOnClickListener { callback?.startContest() }
    }

    private val resultsObserver = object : Observer<Result<List<Word>>> {

        override fun onChanged(result: Result<List<Word>>?) {
            // While loading, only the spinner is visible. Once loading stops, only the start
            // button is visible.
            if (result is Result.Progress) {
                if (result.loading) {
                    btnStartContest.hide()
                    errorMessage.hide()
                    contestLoading.show()
                } else {
                    btnStartContest.show()
                    errorMessage.hide()
                    contestLoading.hide()
                }
            } else if (result is Result.Failure) {
                btnStartContest.hide()
                errorMessage.show()
                contestLoading.hide()

                // Connection failures and both timeout types map to the no-internet text, an
                // unresolved host maps to the server-host text, and anything else maps to the
                // empty-data text. SocketTimeoutException needs its own branch because it is not a
                // TimeoutException.
                errorMessage.setText(with(result.e) {
                    when (this) {
                        is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                        else -> com.brasaren.myelsalib.R.string.err_empty_data
                    }
                })

            } else if (result is Result.Success) {

                // just for debugging
                result.data!!.forEach { Timber.d(it.word) }

                // Set whatever isViewCreated holds, so readiness is recorded even when the views
                // are left unchanged.
                isDataReady = true
                if (isViewCreated) {
                    btnStartContest.show()
                    errorMessage.hide()
                    contestLoading.hide()
                }
            }
        }
    }
}
