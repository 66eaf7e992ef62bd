/*
 * Asks WorkManager for the records of the unique work named create_content_worker. If that work is
 * still pending or running, it shows a wait toast; otherwise it tells the fragment's listener that
 * there are no contents. run suspends only when the future is not yet complete, and
 * WorkFutureResumer carries the result back into the coroutine.
 */
package app.assignment.detail

import android.content.Context
import androidx.work.DirectExecutor
import androidx.work.WorkInfo
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber
import app.util.showToast
import app.util.workManager

class CreateContentRunningCheck(
    private val fragment: LibraryContentFragment,
    private val context: Context
) {
    suspend fun run() {
        val future: ListenableFuture<List<WorkInfo>> =
            context.workManager.getWorkInfosForUniqueWork("create_content_worker")
        // A finished future is read directly; get() wraps failures in ExecutionException, so the
        // underlying cause is rethrown instead.
        val workInfos = if (future.isDone) {
            try {
                future.get()
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        } else {
            // DirectExecutor runs the resumer on whichever thread completes the future, so no
            // extra thread hop is added.
            @Suppress("EXPERIMENTAL_API_USAGE")
            suspendCancellableCoroutine { continuation ->
                future.addListener(WorkFutureResumer(continuation, future), DirectExecutor.INSTANCE)
            }
        }
        // Only a single record is inspected: zero or several records, or one that is SUCCEEDED,
        // FAILED or CANCELLED, all report empty contents.
        if (workInfos.size == 1) {
            val workInfo = workInfos[0]
            Timber.d("workInfo.state=${workInfo.state}, id=${workInfo.id}")
            if (workInfo.state == WorkInfo.State.BLOCKED
                    || workInfo.state == WorkInfo.State.ENQUEUED
                    || workInfo.state == WorkInfo.State.RUNNING) {
                Timber.d("create content is running")
                fragment.showToast("Please wait while we finish creating...")
            } else {
                fragment.listener?.onContentsEmpty()
            }
        } else {
            fragment.listener?.onContentsEmpty()
        }
    }

    // Resumes the waiting coroutine once the future has completed.
    private class WorkFutureResumer(
        private val continuation: CancellableContinuation<List<WorkInfo>>,
        private val future: ListenableFuture<List<WorkInfo>>
    ) : Runnable {
        override fun run() {
            try {
                continuation.resume(future.get())
            } catch (t: Throwable) {
                // A cancelled future cancels the coroutine; any other failure resumes it with the
                // unwrapped cause, so an ExecutionException from get() is replaced by the error
                // inside it.
                val cause = t.cause ?: t
                if (t is CancellationException) {
                    continuation.cancel(cause)
                } else {
                    continuation.resumeWithException(cause)
                }
            }
        }
    }
}
