/*
 * Small stateless helpers for screens. The view model helpers bridge Koin and the ViewModel store:
 * Koin builds the instance, but ViewModelProvider keeps it, so it lives as long as its owner. A
 * second request on the same owner returns the stored object instead of a fresh one from Koin. The
 * activity-owned variant gives all fragments of one activity a shared instance.
 */
package app.lifecycle

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.fragment.android.setupKoinFragmentFactory
import di.android.scopeOf
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import java.io.File
import kotlin.reflect.KClass

/**
 * Helpers of the screens' lifecycles: coroutine results, sharing, view models and scopes.
 */
object CoroutineUtils {

    /** Throws the failure that [result] holds, if it is a failed [Result]. */
    fun throwOnFailure(result: Any?) {
        // getOrThrow returns the value of a success and throws the held exception of a failure;
        // any argument that is not a Result, including null, passes without effect.
        if (result is Result<*>) result.getOrThrow()
    }

    /** Opens the share chooser with [text] as plain text and [subject] as its subject. */
    fun shareText(context: Context, text: String?, subject: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, text)
        // createChooser shows the picker every time, even when a default app is set, and subject
        // also serves as the chooser's title.
        context.startActivity(Intent.createChooser(intent, subject))
    }

    /** Deletes [directory] with everything in it. */
    fun deleteDirectory(directory: File) {
        // deleteRecursively removes children before their parent and keeps going past files it
        // cannot delete; its boolean result is not passed on.
        directory.deleteRecursively()
    }

    /** Tells [activity] that the user touched it. */
    @JvmStatic
    fun onUserInteraction(activity: Activity?) {
        // A null activity makes this a no-op.
        activity?.onUserInteraction()
    }

    /** The view model of type [clazz] of the fragment's activity, shared by its fragments. */
    fun <T : ViewModel> getViewModel(
        fragment: Fragment,
        clazz: KClass<T>,
        qualifier: Qualifier?,
        parameters: ParametersDefinition?
    ): T = viewModelOf(fragment.requireActivity(), clazz, qualifier, parameters)

    /** The fragment's own view model of type [clazz]. */
    fun <T : ViewModel> getFragmentViewModel(
        fragment: Fragment,
        clazz: KClass<T>,
        qualifier: Qualifier?,
        parameters: ParametersDefinition?
    ): T = viewModelOf(fragment, clazz, qualifier, parameters)

    /**
     * Shared by both view model helpers; only the owner differs, which decides how long the
     * instance lives and who shares it.
     */
    private fun <T : ViewModel> viewModelOf(
        owner: ViewModelStoreOwner,
        clazz: KClass<T>,
        qualifier: Qualifier?,
        parameters: ParametersDefinition?
    ): T {
        // The factory is consulted only when the owner's store has no instance under clazz's key,
        // so qualifier and parameters take effect only on the first call for that owner.
        val factory = object : ViewModelProvider.Factory {
            // Asks Koin for clazz instead of calling a constructor; cast throws if Koin's instance
            // is not a modelClass.
            override fun <V : ViewModel> create(modelClass: Class<V>): V =
                modelClass.cast(GlobalContext.get().get(clazz, qualifier, parameters))!!
        }
        // The default store key comes from clazz.java's canonical name, so two qualifiers of the
        // same class share one slot per owner, and the first one wins.
        return ViewModelProvider(owner, factory).get(clazz.java)
    }

    /** Same as [di.android.scopeOf]. */
    fun scopeFor(activity: ComponentActivity): Scope = scopeOf(activity)

    /** Builds [activity]'s fragments through Koin from [scope]. */
    fun attach(activity: FragmentActivity, scope: Scope) = activity.setupKoinFragmentFactory(scope)
}
