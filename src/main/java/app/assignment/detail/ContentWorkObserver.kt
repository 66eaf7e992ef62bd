/*
 * Reacts to state changes of one upload work request watched by CreateLibraryContentFragment. Each
 * reported WorkInfo state becomes a form lock, an error toast or leaving the screen.
 */
package app.assignment.detail

import android.content.Context
import androidx.lifecycle.Observer
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkInfo.State.CANCELLED
import androidx.work.WorkInfo.State.ENQUEUED
import androidx.work.WorkInfo.State.FAILED
import androidx.work.WorkInfo.State.SUCCEEDED
import app.util.showToast
import com.brasaren.myelsalib.R
import timber.log.Timber

class ContentWorkObserver(val context: Context, val fragment: CreateLibraryContentFragment, workRequest: OneTimeWorkRequest) : Observer<WorkInfo> {


    override fun onChanged(info: WorkInfo?) {

        // ENQUEUED locks the form, FAILED or CANCELLED (the notification's Cancel) unlocks it and
        // shows the worker's "message" output or a generic error, SUCCEEDED closes the screen.
        when (info!!.state) {
            SUCCEEDED -> {
                fragment.showToast("New content created")
                // Closing goes through the host activity's back handling; once the fragment is
                // detached, activity is null and nothing closes.
                fragment.activity?.onBackPressed()
            }
            FAILED, CANCELLED -> {
                fragment.setFormEnabled(false)
                val message = info.outputData.getString("message") ?: context.getString(R.string.err_something_wrong)
                fragment.showToast(message)
            }
            ENQUEUED -> {
                fragment.setFormEnabled(true)
            }
            else -> {
                // RUNNING and BLOCKED are only logged, so the form stays as ENQUEUED left it.
                Timber.d(info.state.name)
            }
        }


    }
}
