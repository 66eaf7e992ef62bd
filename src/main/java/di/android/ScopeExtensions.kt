package di.android

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import org.koin.androidx.fragment.android.setupKoinFragmentFactory
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.koin.androidx.scope.createScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.scope.Scope

/**
 * The Koin helpers of the screens: their scope and their view models.
 */

/** A Koin scope for [activity], closed when the activity is destroyed. */
fun scopeOf(activity: ComponentActivity): Scope {
    val scope = activity.createScope(activity)
    activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            scope.close()
        }
    })
    return scope
}

/**
 * Lets the activity's fragments be built through Koin from [scope]; called before super.onCreate,
 * so restored fragments are built the same way.
 */
fun FragmentActivity.attachScope(scope: Scope) {
    setupKoinFragmentFactory(scope)
}

/** The activity's view model of type [T] from Koin, created on first use. */
inline fun <reified T : ViewModel> ComponentActivity.provideViewModel(): Lazy<T> = viewModel()
