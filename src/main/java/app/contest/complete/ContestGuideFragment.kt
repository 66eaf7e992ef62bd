/*
 * Shows a contest's introduction from four strings in its arguments and hands the start action to
 * the host context. onAttach requires that context to implement OnStartContestListener, and the
 * start button calls it. The public snackbar is shown on each onStart and dismissed on each
 * onStop. The close button finishes the activity, and showError lets a caller replace the loading
 * spinner with a message.
 */
package app.contest.complete

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import app.base2.BaseFragment2
import app.util.hide
import app.util.show
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar

class ContestGuideFragment : BaseFragment2() {

    /**
     * Must be implemented by the context the fragment attaches to; startContest runs when the
     * start button is tapped.
     */
    interface OnStartContestListener {
        fun startContest()
    }

    var listener: OnStartContestListener? = null
    /**
     * Nothing in this class assigns it. Whatever is set here is shown again on every onStart and
     * hidden on every onStop.
     */
    var snackbar: Snackbar? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time, so a host that lacks the interface is caught before any start tap.
        if (context !is OnStartContestListener) {
            throw RuntimeException("$context must implement OnStartContestListener")
        }
        listener = context
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a tap after detach calls nothing.
        listener = null
    }

    override fun onStart() {
        super.onStart()
        snackbar?.show()
    }

    override fun onStop() {
        super.onStop()
        snackbar?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, the layout's own texts stay. A missing key sets the text to null.
        arguments?.let {
            requireView().findViewById<TextView>(R.id.contestTitle).text =
                it.getString("com.brasaren.vpsjangipur:BUNDLE_KEY_CONTEST_TITLE")
            requireView().findViewById<TextView>(R.id.guideSummary).text =
                it.getString("com.brasaren.vpsjangipur:BUNDLE_KEY_CONTEST_SUMMARY")
            requireView().findViewById<TextView>(R.id.contestDuration).text =
                it.getString("com.brasaren.vpsjangipur:BUNDLE_KEY_CONTEST_DURATION")
            requireView().findViewById<TextView>(R.id.overviewSummary).text =
                it.getString("com.brasaren.vpsjangipur:BUNDLE_KEY_CONTEST_QUESTION_COUNT")
        }
        requireView().findViewById<ImageButton>(R.id.imgBtnCloseContestGuide).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<MaterialButton>(R.id.btnStartContest).setOnClickListener {
            listener?.startContest()
        }
    }

    override fun getLayout(): Int = R.layout.fragment_contest_guide

    override fun getMenu(): Int = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An empty message keeps the layout's current error text, but the error view is shown either
     * way.
     */
    fun showError(message: String) {
        requireView().findViewById<ProgressBar>(R.id.contestLoading).hide()
        if (message.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.errorMessage).text = message
        }
        requireView().findViewById<TextView>(R.id.errorMessage).show()
    }

    companion object {
        /** A guide showing [title], [summary], the [questionCount] line and the [duration] line. */
        fun newInstance(title: String, summary: String, questionCount: String, duration: String) =
            ContestGuideFragment().apply {
                // Keys must match those read in onViewCreated.
                arguments = Bundle().apply {
                    putString("com.brasaren.vpsjangipur:BUNDLE_KEY_CONTEST_TITLE", title)
                    putString("com.brasaren.vpsjangipur:BUNDLE_KEY_CONTEST_SUMMARY", summary)
                    putString("com.brasaren.vpsjangipur:BUNDLE_KEY_CONTEST_QUESTION_COUNT", questionCount)
                    putString("com.brasaren.vpsjangipur:BUNDLE_KEY_CONTEST_DURATION", duration)
                }
            }
    }
}
