// Stand-in for Anko's doAsync/uiThread (anko-commons is not served): only the members this app calls;
// written from the callers. The task runs on a background thread; uiThread runs its block on the main
// thread with the receiver, unless the receiver is gone, a finishing activity or a detached fragment.
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

// a var: the tests' host ends it with each test and puts a new one in its place, as a new process would have
private var backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

private val mainHandler = Handler(Looper.getMainLooper())

fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (thr: Throwable) {
            // With no handler the throwable ends up in the returned Future; Anko's default handler
            // prints its stack trace instead.
            if (exceptionHandler == null) throw thr
            exceptionHandler(thr)
        }
    }
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    // Anko's plain uiThread makes neither check; only its activityUiThread and fragment variants
    // do.
    if (ref is Activity && ref.isFinishing) return false
    if (ref is Fragment && (ref.isDetached || ref.activity == null)) return false
    if (Looper.myLooper() == Looper.getMainLooper()) f(ref) else mainHandler.post { f(ref) }
    return true
}
