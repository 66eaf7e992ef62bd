package app.util

import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

/**
 * The shared context helpers: network state, toasts, snackbars and resources.
 */

/** True when the device has a connected network. */
fun Context.isNetworkAvailable(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}

/** Property form of [Context.isNetworkAvailable]. */
val Context.isNetworkAvailable: Boolean
    @JvmName("networkAvailable")
    get() = isNetworkAvailable()

/** [Context.isNetworkAvailable] of the fragment's context. */
fun Fragment.isNetworkAvailable(): Boolean = requireContext().isNetworkAvailable()

/** Plain form of [Context.isNetworkAvailable]. */
@JvmName("isNetworkAvailableFor")
fun isNetworkAvailable(context: Context): Boolean = context.isNetworkAvailable()

/** Shows a short toast. */
fun Context.showToast(message: String?) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/** Shows a short toast with the text of [messageRes]. */
fun Context.showToast(@StringRes messageRes: Int) {
    Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show()
}

/** Shows a short toast from the fragment's context. */
fun Fragment.showToast(message: String?) = requireContext().showToast(message)

/** Shows a short toast with the text of [messageRes] from the fragment's context. */
fun Fragment.showToast(@StringRes messageRes: Int) = requireContext().showToast(messageRes)

/** Plain form of [Fragment.showToast]. */
@JvmName("showToastFrom")
fun showToast(context: Fragment, message: String?) = context.showToast(message)

/** Plain form of [Fragment.showToast]. */
@JvmName("showToastFrom")
fun showToast(context: Fragment, @StringRes messageRes: Int) = context.showToast(messageRes)

/** Shows [message] in a short snackbar on this view. */
fun View.showSnackbar(message: String) {
    Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show()
}

/** Shows the text of [messageRes] in a short snackbar on this view. */
fun View.showSnackbar(@StringRes messageRes: Int) {
    Snackbar.make(this, messageRes, Snackbar.LENGTH_SHORT).show()
}

/** The text of the string resource [resId]. */
fun Context.resString(@StringRes resId: Int): String = getString(resId)

/** The text of the string resource [resId] from the fragment's context. */
fun Fragment.resString(@StringRes resId: Int): String = requireContext().resString(resId)

/** Plain form of [Context.resString]. */
@JvmName("resStringOf")
fun resString(context: Context, @StringRes resId: Int): String = context.resString(resId)

/** The colour of [colorRes]. */
fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/** The colour of [colorRes] from the fragment's context. */
fun Fragment.getColorCompat(@ColorRes colorRes: Int): Int = requireContext().getColorCompat(colorRes)

/** Inflates [layoutRes] without a parent, typed as the caller needs. */
@Suppress("UNCHECKED_CAST")
fun <T : View> Context.inflate(@LayoutRes layoutRes: Int): T =
    LayoutInflater.from(this).inflate(layoutRes, null) as T

/** Inflates [layoutRes] with the fragment's context. */
fun <T : View> Fragment.inflate(@LayoutRes layoutRes: Int): T = requireContext().inflate(layoutRes)

/** Shows [messageRes] in a long toast. */
fun Fragment.longToast(@StringRes messageRes: Int) {
    Toast.makeText(requireContext(), messageRes, Toast.LENGTH_LONG).show()
}

/** The system notification manager. */
val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
