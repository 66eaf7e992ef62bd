/*
 * Creates a Koin scope for the activity and registers a lifecycle observer that closes it in
 * onDestroy, so the scope lives as long as the activity.
 */
package di.android

import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.koin.androidx.scope.createScope
import org.koin.core.scope.Scope

/** A Koin scope for [activity], closed when the activity is destroyed. */
fun scopeOf(activity: ComponentActivity): Scope {
    val scope = activity.createScope(activity)
    // Call this while the activity is alive: an observer added after destruction gets no
    // onDestroy, and the scope would stay open.
    activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            scope.close()
        }
    })
    return scope
}
