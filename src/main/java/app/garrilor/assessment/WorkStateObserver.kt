/*
 * Reacts to each state change of an upload work request by toggling the evaluate button and
 * showing a toast. The button is disabled while the work runs and enabled again once it succeeds
 * or fails. Other states are only logged, and the request argument is not stored.
 */
package app.garrilor.assessment

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton

/** Reflects the state of the answer upload work on the evaluate button and in toasts. */
class WorkStateObserver(
    private val context: Context?,
    private val owner: AssessmentDetailFragment,
    request: OneTimeWorkRequest
) : Observer<WorkInfo> {

    override fun onChanged(info: WorkInfo) {
        when (info.state) {
            WorkInfo.State.SUCCEEDED -> {
                // requireView throws if the fragment's view is gone when the state change arrives.
                owner.requireView()
                    .findViewById<MaterialButton>(R.id.btnEvaluateAssessment)
                    .isEnabled = true
                // The worker may put a message in its output data under "message". Without one, a
                // default text is shown.
                val message = info.outputData.getString("message")
                Toast.makeText(
                    context,
                    message ?: "Answer submitted successfully",
                    Toast.LENGTH_SHORT
                ).show()
            }

            WorkInfo.State.RUNNING -> {
                owner.requireView()
                    .findViewById<MaterialButton>(R.id.btnEvaluateAssessment)
                    .isEnabled = false
                Toast.makeText(
                    context,
                    "Uploading answer, please wait...",
                    Toast.LENGTH_SHORT
                ).show()
            }

            // Failure re-enables the button so the user can submit again.
            WorkInfo.State.FAILED -> {
                owner.requireView()
                    .findViewById<MaterialButton>(R.id.btnEvaluateAssessment)
                    .isEnabled = true
                val message = info.outputData.getString("message")
                Toast.makeText(
                    context,
                    message ?: "Something went wrong",
                    Toast.LENGTH_SHORT
                ).show()
            }

            else -> timber.log.Timber.d(info.state.name)
        }
    }
}
