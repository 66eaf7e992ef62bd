/*
 * Top-level helpers on Context, Fragment, View and Activity for connectivity, toasts, snackbars,
 * resources, inflation, preferences, system services, system bars and session reset. Fragment
 * versions get their context through requireContext or requireActivity, so they throw when the
 * fragment is not attached. Plain-function forms serve Java callers. They carry JvmName where
 * their JVM signature would match an extension of the same name and parameters. Preference reads
 * and writes go through ViewUtils2, and clearSession empties three SharedPreferences files.
 */
package app.util

import android.app.SearchManager
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.work.WorkManager
import com.google.android.material.snackbar.Snackbar

/**
 * The shared context helpers: network state, toasts, snackbars and resources.
 */

/** True when the device has a connected network. */
fun Context.isNetworkAvailable(): Boolean {
    // The connectivity service is always a ConnectivityManager, so the cast holds.
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // No active network gives a null info, and comparing with true turns that null into false.
    return manager.activeNetworkInfo?.isConnected == true
}

/** Property form of [Context.isNetworkAvailable]. */
val Context.isNetworkAvailable: Boolean
    /**
     * A property named isNetworkAvailable gets a getter of the same JVM name and signature as the
     * function above. Renaming the getter avoids the clash.
     */
    @JvmName("networkAvailable")
    get() = isNetworkAvailable()

/** [Context.isNetworkAvailable] of the fragment's context. */
fun Fragment.isNetworkAvailable(): Boolean = requireContext().isNetworkAvailable()

/** Plain form of [Context.isNetworkAvailable]. */
@JvmName("isNetworkAvailableFor")
fun isNetworkAvailable(context: Context): Boolean = context.isNetworkAvailable()

/** Shows a short toast. */
fun Context.showToast(message: String?) {
    // A toast needs no view, so any context works, including the application's.
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/** Shows a short toast with the text of [messageRes]. */
fun Context.showToast(@StringRes messageRes: Int) {
    // The resource id is resolved by Toast itself.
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
    // Snackbar.make searches up from this view for a parent to attach to, so the view must be in a
    // laid-out hierarchy.
    Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show()
}

/** Shows the text of [messageRes] in a short snackbar on this view. */
fun View.showSnackbar(@StringRes messageRes: Int) {
    // Same as the text form, with the message read from resources.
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

/** The screen's width in pixels. */
val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

/** True when the signed-in user's role is [role] (the role code the profile keeps, e.g. "TA"). */
fun Context.hasRole(role: String): Boolean = app.account.ProfilePrefs.getUserRole(this) == role

/** Plain form of [Context.hasRole]. */
@JvmName("hasRoleOf")
fun hasRole(context: Context, role: String): Boolean = context.hasRole(role)

/** The signed-in user's id, as the schedule service takes it for the teacher. */
val Context.authorization: String
    get() = app.account.ProfilePrefs.getStudentId(this).toString()

/** The WorkManager of this context's application. */
val Context.workManager: androidx.work.WorkManager
    get() = androidx.work.WorkManager.getInstance(this)

/** The WorkManager of the fragment's context. */
val Fragment.workManager: androidx.work.WorkManager
    get() = requireContext().workManager

/** Reads a typed value of the SharedPreferences file [prefsName]; [default] gives the type. */
fun <T> Context.getPreference(prefsName: String, key: String, default: T): T =
    ViewUtils2.getPreference(this, prefsName, key, default)

/** Writes a typed value to the SharedPreferences file [prefsName]. */
fun <T> Context.setPreference(prefsName: String, key: String, value: T) =
    ViewUtils2.setPreference(this, prefsName, key, value)

/** The size in pixels of the dimension [dimenRes]. */
fun Context.dimenPx(@androidx.annotation.DimenRes dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)

/** The size in pixels of the dimension [dimenRes], from the fragment's resources. */
fun Fragment.dimenPx(@androidx.annotation.DimenRes dimenRes: Int): Int = requireContext().dimenPx(dimenRes)

/** The application as the app's own class; null under any other application class. */
fun android.app.Activity.getElsaApplication(): com.brasaren.vpsjangipur.base.ElsaApplication? =
    application as? com.brasaren.vpsjangipur.base.ElsaApplication

/** Shows [message] in a dialog whose OK button closes it. */
fun Fragment.showOkAlertDialog(message: String) {
    // A null button listener means OK only closes the dialog.
    android.app.AlertDialog.Builder(requireContext())
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

/** The block's result, or null when it throws. */
inline fun <T> tryOrNull(block: () -> T): T? = try {
    // Inline, so the block may return from its caller.
    block()
} catch (e: Exception) {
    // Only Exception is caught: errors still propagate. A block that returns null cannot be told
    // apart from one that failed.
    null
}

/** Shows [messageRes] in a long toast. */
fun Fragment.longToast(@StringRes messageRes: Int) {
    // Unlike showToast, this stays for the long duration.
    Toast.makeText(requireContext(), messageRes, Toast.LENGTH_LONG).show()
}

/** The system notification manager. */
val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

/** The decor view flags of the immersive full screen: status and navigation bars hidden. */
private const val IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
        /**
         * The sticky flag lets a swipe show the bars for a moment, after which they hide again.
         */
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

/** Hides the status and navigation bars (immersive full screen). */
fun android.app.Activity.hideSystemBars() {
    // Assigns rather than adds, so any other visibility flags are replaced.
    window.decorView.systemUiVisibility = IMMERSIVE_FLAGS
}

/** Hides the status and navigation bars of the fragment's activity. */
fun Fragment.hideSystemBars() = requireActivity().hideSystemBars()

/** Shows the status and navigation bars again. */
fun android.app.Activity.showSystemUI() {
    // The visible flag is zero, so this clears every visibility flag, not just the three immersive
    // ones.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
}

/** Switches the immersive full screen on when it is off, and off when it is on. */
fun android.app.Activity.toggleSystemBars() {
    // Each of the three bits flips on its own. With none set all three turn on, and with all set
    // all turn off. A partly set mix, such as only the sticky bit, flips bit by bit into the other
    // mix.
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility xor IMMERSIVE_FLAGS
}

/** Hides the action bar of the fragment's activity. */
fun Fragment.hideActionBar() {
    (activity as? androidx.appcompat.app.AppCompatActivity)?.supportActionBar?.hide()
}

/** Shows the action bar of the fragment's activity. */
fun Fragment.showActionBar() {
    (activity as? androidx.appcompat.app.AppCompatActivity)?.supportActionBar?.show()
}

/** The app's Room database of downloaded content. */
val Context.database: com.brasaren.vpsjangipur.ui.downloads.AppDatabase
    get() = com.brasaren.vpsjangipur.ui.downloads.AppDatabase.getInstance(applicationContext as android.app.Application)

/** The system search manager, for a search view's searchable info. */
fun Context.getSearchManager(): SearchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
/** The size of a dimension resource in whole pixels. */
fun Context.dimenSize(@DimenRes dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)

/** Forgets the signed-in user: the session, profile and purchase preferences are emptied. */
fun Context.clearSession() {
    // apply writes in the background, so reads right after return the cleared state while the disk
    // write may still be pending.
    getSharedPreferences("prefs::session", Context.MODE_PRIVATE).edit().clear().apply()
    // Emptied the same way as the session file.
    getSharedPreferences("preference::profile", Context.MODE_PRIVATE).edit().clear().apply()
    // The third file is cleared last, like the other two.
    getSharedPreferences("com.brasaren.vpsjangipur:PREFS_SUBS", Context.MODE_PRIVATE).edit().clear().apply()
}

/** Plain form of [Context.clearSession]. */
@JvmName("clearSessionOf")
fun clearSession(context: Context) = context.clearSession()

/** Drops what the app keeps of the signed-in user (its cached repositories, database and subscriptions). */
fun clearUserData(app: com.brasaren.vpsjangipur.base.ElsaApplication?) {
    // Nothing happens when app is null.
    app?.initComponents()
}
/** Glide's request manager tied to the fragment's lifecycle. */
val Fragment.requestManager: com.bumptech.glide.RequestManager
    get() = com.bumptech.glide.Glide.with(this)

/** Spins [view] round its centre without end, to show that work runs on its behalf. */
fun Context.loadingAnimation(view: android.view.View?) {
    // Pivots at half the view's width and height, that is, its centre. A null view is skipped.
    view?.startAnimation(android.view.animation.RotateAnimation(0f, 360f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f).apply {
        // One full turn per second.
        duration = 1000
        // Repeats until the view's animation is cleared or replaced.
        repeatCount = android.view.animation.Animation.INFINITE
    })
}

/** The colour [colorRes] as [context] resolves it. */
fun getColor(context: Context, @ColorRes colorRes: Int): Int = context.getColorCompat(colorRes)

/** Asks for [permission]; the answer comes to onRequestPermissionsResult with [requestCode]. */
fun android.app.Activity.requestPermission(permission: String, requestCode: Int) =
    androidx.core.app.ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
