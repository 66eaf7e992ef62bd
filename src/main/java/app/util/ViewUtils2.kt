/*
 * Gathers the app's shared UI helpers under one object, usually several names per helper, and most
 * of them only forward to the extensions in app.util. A change in behaviour therefore belongs in
 * the extension, which every alias then follows. The object holds no state of its own: preferences
 * live in the named SharedPreferences files, and getRefreshState returns the same RefreshState for
 * every context. Its own logic covers typed preference reads and writes, tinted drawables, date
 * formatting, the keyboard and an after-change text watcher.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import app.account.ProfilePrefs
import app.account.User
import app.result.Result
import app.scheduler.SchedulerProvider
import app.ui.mvp.DisposableHolder
import app.ui.mvp.Presenter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The shared helpers that screens call as `ViewUtils2.x(...)`.
 */
object ViewUtils2 {

    /** Reads a typed value of the SharedPreferences file [prefsName]; [default] gives the type. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getPreference(context: Context, prefsName: String, key: String, default: T): T {
        // Within one process the same name gives the same preferences instance, so a read sees an
        // earlier apply() at once, even before it reaches disk.
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // The runtime type of default picks the getter: a default of 0 reads getInt and 0L reads
        // getLong. A key stored under another type makes the getter throw ClassCastException, and
        // a Double default falls to the String branch, where the cast fails the same way.
        return when (default) {
            is Boolean -> prefs.getBoolean(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            else -> prefs.getString(key, default as String?)
        } as T
    }

    /** Writes a typed value to the SharedPreferences file [prefsName]. */
    fun <T> setPreference(context: Context, prefsName: String, key: String, value: T) {
        // Writes go through an editor and take effect only when apply() runs below.
        val editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
        // Dispatch works as in getPreference; a null value reaches putString(key, null), which
        // removes the key.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value as String?)
        }
        // apply() updates memory at once and writes to disk in the background, so a failed write
        // is never reported back.
        editor.apply()
    }

    /** [View.show]. */
    fun show(view: View) = view.show()

    /** [View.show]. */
    fun showView(view: View) = view.show()

    /** [View.show]. */
    fun visible(view: View) = view.show()

    /** [View.show]. */
    fun showHide(view: View) = view.show()

    /** [View.hide]. */
    fun hide(view: View) = view.hide()

    /** [View.hide]. */
    fun hideView(view: View) = view.hide()

    /** [View.hide]. */
    fun gone(view: View) = view.hide()

    /** [View.hide]. */
    fun setVisibleGone(view: View) = view.hide()

    /** [View.invisible]. */
    fun invisible(view: View) = view.invisible()

    /** [ViewGroup.inflate]. */
    fun inflate(parent: ViewGroup, @LayoutRes layoutRes: Int): View = parent.inflate(layoutRes)

    /** [Fragment.inflate]. */
    fun inflate(fragment: Fragment, @LayoutRes layoutRes: Int): View = fragment.inflate(layoutRes)

    /** The context of [view]. */
    fun getContext(view: View): Context = view.context

    /** The context of [view]. */
    fun contextOf(view: View): Context = view.context

    /** [Context.isNetworkAvailable]. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = context.isNetworkAvailable()

    /** [Context.isNetworkAvailable]. */
    fun isConnected(context: Context): Boolean = context.isNetworkAvailable()

    /** [Context.isNetworkAvailable]. */
    fun isNetworkConnected(context: Context): Boolean = context.isNetworkAvailable()

    /** [Context.isNetworkAvailable]. */
    fun isOnline(context: Context): Boolean = context.isNetworkAvailable()

    /** [Fragment.showToast]. */
    @JvmStatic
    fun showToast(context: Fragment, message: String?) = context.showToast(message)

    /** [Fragment.showToast]. */
    @JvmStatic
    fun showToast(context: Fragment, @StringRes messageRes: Int) = context.showToast(messageRes)

    /** [Context.showToast]. */
    @JvmStatic
    fun showToast(context: Context, message: String?) = context.showToast(message)

    /** [Context.showToast]. */
    @JvmStatic
    fun showToast(context: Context, @StringRes messageRes: Int) = context.showToast(messageRes)

    /** [Fragment.showToast]. */
    fun toast(fragment: Fragment, message: String?) = fragment.showToast(message)

    /** [Fragment.showToast]. */
    fun toast(fragment: Fragment, @StringRes messageRes: Int) = fragment.showToast(messageRes)

    /** [Fragment.showToast]. */
    fun makeToast(fragment: Fragment, message: String?) = fragment.showToast(message)

    /** [Fragment.showToast]. */
    fun showToastText(fragment: Fragment, message: String?) = fragment.showToast(message)

    /** [Fragment.showToast]. */
    fun showMessage(fragment: Fragment, message: String?) = fragment.showToast(message)

    /** [Fragment.showToast]. */
    fun showMessage(fragment: Fragment, @StringRes messageRes: Int) = fragment.showToast(messageRes)

    /** [Fragment.showToast]. */
    fun showError(fragment: Fragment, @StringRes messageRes: Int) = fragment.showToast(messageRes)

    /** [View.showSnackbar]. */
    fun showMessage(view: View, message: String) = view.showSnackbar(message)

    /** [View.showSnackbar]. */
    fun showMessage(view: View, @StringRes messageRes: Int) = view.showSnackbar(messageRes)

    /** [View.showSnackbar]. */
    fun showSnackbar(view: View, message: String) = view.showSnackbar(message)

    /** [View.showSnackbar]. */
    fun snackbar(view: View, @StringRes messageRes: Int) = view.showSnackbar(messageRes)

    /** [Fragment.resString]. */
    fun getString(fragment: Fragment, @StringRes resId: Int): String = fragment.resString(resId)

    /** [Context.resString]. */
    fun getString(context: Context, @StringRes resId: Int): String = context.resString(resId)

    /** [Fragment.resString]. */
    fun getStringResource(fragment: Fragment, @StringRes resId: Int): String = fragment.resString(resId)

    /** [Fragment.resString]. */
    fun getFragmentString(fragment: Fragment, @StringRes resId: Int): String = fragment.resString(resId)

    /** [Fragment.resString]. */
    fun stringOf(fragment: Fragment, @StringRes resId: Int): String = fragment.resString(resId)

    /** [Fragment.resString]. */
    fun getText(fragment: Fragment, @StringRes resId: Int): String = fragment.resString(resId)

    /** [TextView.textValue]. */
    fun getText(view: TextView): String = view.textValue()

    /** [TextView.textValue]. */
    fun textOf(view: TextView): String = view.textValue()

    /** [TextView.textValue]. */
    fun takeText(view: TextView): String = view.textValue()

    /** [TextView.textValue]. */
    fun text(view: TextView): String = view.textValue()

    /** Shows [text] as it is. */
    fun setText(view: TextView, text: CharSequence) {
        // A String argument resolves to the more specific String overload below, so setText(view,
        // "a<b") is parsed as HTML; only other CharSequence types, such as spanned text, arrive
        // here.
        view.text = text
    }

    /** [TextView.setHtml]: the text may hold HTML tags. */
    fun setText(view: TextView, html: String) = view.setHtml(html)

    /** [TextView.setHtml]. */
    fun setHtml(view: TextView, html: CharSequence) = view.setHtml(html)

    /** [TextView.setHtml]. */
    fun setFormattedText(view: TextView, html: String) = view.setHtml(html)

    /** [TextView.setSpannedText]. */
    fun setSpannedText(view: TextView, text: CharSequence) = view.setSpannedText(text)

    /** [TextView.setSpannedText]. */
    fun applyText(view: TextView, text: CharSequence) = view.setSpannedText(text)

    /** [TextView.setDrawable]. */
    fun setDrawable(view: TextView, @DrawableRes drawableId: Int) = view.setDrawable(drawableId)

    /** [TextView.setDrawable]. */
    fun setDrawableRes(view: TextView, @DrawableRes drawableId: Int) = view.setDrawable(drawableId)

    /** [TextView.setDrawable]. */
    fun setTopDrawable(view: TextView, @DrawableRes drawableId: Int) = view.setDrawable(drawableId)

    /** Shows [drawableId] before the text; 0 removes the icon. */
    fun setDrawableStart(view: TextView, @DrawableRes drawableId: Int) {
        // Relative bounds put the icon on the left in left-to-right layouts and on the right in
        // right-to-left ones; the other three icons are cleared.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableId, 0, 0, 0)
    }

    /** Same as [setDrawableStart]. */
    fun setDrawableLeft(view: TextView, @DrawableRes drawableId: Int) = setDrawableStart(view, drawableId)

    /** Shows [drawableId] after the text; 0 removes the icon. */
    fun setEndDrawable(view: TextView, @DrawableRes drawableId: Int) {
        // End is the right side in left-to-right layouts; the start, top and bottom icons are
        // cleared.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawableId, 0)
    }

    /** The drawable of [drawableRes]. */
    fun getDrawable(context: Context, @DrawableRes drawableRes: Int): Drawable? =
        ContextCompat.getDrawable(context, drawableRes)

    /** The drawable of [drawableRes] tinted with the colour of [colorRes]. */
    fun getTintedDrawable(context: Context, @ColorRes colorRes: Int, @DrawableRes drawableRes: Int): Drawable {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource; the !! turns a null drawable into a
        // NullPointerException.
        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes)!!.mutate())
        // The tint goes on the wrapped drawable, which is the one returned.
        DrawableCompat.setTint(drawable, context.getColorCompat(colorRes))
        return drawable
    }

    /** [Context.getColorCompat]. */
    fun getColor(context: Context, @ColorRes colorRes: Int): Int = context.getColorCompat(colorRes)

    /** [Fragment.getColorCompat]. */
    fun getColor(fragment: Fragment, @ColorRes colorRes: Int): Int = fragment.getColorCompat(colorRes)

    /** [Fragment.getColorCompat]. */
    fun colorOf(fragment: Fragment, @ColorRes colorRes: Int): Int = fragment.getColorCompat(colorRes)

    /** The pixel size of [dimenRes]. */
    fun dimensionPixelSize(fragment: Fragment, @DimenRes dimenRes: Int): Int =
        fragment.resources.getDimensionPixelSize(dimenRes)

    /** The width of the screen in pixels. */
    fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

    /** Opens the soft keyboard for [view]. */
    fun showKeyboard(activity: Activity, view: View) {
        // Nothing here gives the view focus, so the caller should focus it first for the keyboard
        // to attach.
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT marks the request as not coming directly from the user, so the system may
        // leave the keyboard closed.
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Shows [dialog] in [activity], under [tag]. */
    fun showDialog(dialog: DialogFragment, activity: FragmentActivity, tag: String? = null) {
        // Unlike DialogFragment.showDialog, the default tag is null, so findFragmentByTag cannot
        // find a dialog shown this way.
        dialog.show(activity.supportFragmentManager, tag)
    }

    /** [TextView.isEmpty]. */
    fun isEmpty(view: TextView): Boolean = view.isEmpty()

    /** True when [text] is null or empty. */
    fun isEmptyText(text: String?): Boolean = text.isNullOrEmpty()

    /** [TextView.isEmpty] showing [errorRes]. */
    fun isEmptyWithError(view: TextView, @StringRes errorRes: Int): Boolean = view.isEmpty(errorRes)

    /** [TextView.isEmpty] showing [errorRes]. */
    fun validate(view: TextView, @StringRes errorRes: Int): Boolean = view.isEmpty(errorRes)

    /** [TextView.isEmpty] showing [errorRes]. */
    fun validateNotEmpty(view: TextView, @StringRes errorRes: Int): Boolean = view.isEmpty(errorRes)

    /** [TextView.isEmpty] showing [errorRes]. */
    fun hasError(view: TextView, @StringRes errorRes: Int): Boolean = view.isEmpty(errorRes)

    /** Shows [errorRes] as the field's error. */
    fun showError(view: TextView, @StringRes errorRes: Int) {
        // Always sets the error, like TextView.showError; the isEmpty-style helpers above set it
        // only when the field is empty.
        view.error = view.context.getString(errorRes)
    }

    /** [Observable.applySchedulers]. */
    fun <T> applySchedulers(observable: Observable<T>, schedulerProvider: SchedulerProvider): Observable<T> =
        observable.applySchedulers(schedulerProvider)

    /** [Single.applySchedulers]. */
    fun <T> applySchedulers(single: Single<T>, schedulerProvider: SchedulerProvider): Single<T> =
        single.applySchedulers(schedulerProvider)

    /** [Observable.applySchedulers]. */
    fun <T> schedule(observable: Observable<T>, schedulerProvider: SchedulerProvider): Observable<T> =
        observable.applySchedulers(schedulerProvider)

    /** [Single.applySchedulers]. */
    fun <T> schedule(single: Single<T>, schedulerProvider: SchedulerProvider): Single<T> =
        single.applySchedulers(schedulerProvider)

    /** [Observable.applySchedulers]. */
    fun <T> toAsync(observable: Observable<T>, schedulerProvider: SchedulerProvider): Observable<T> =
        observable.applySchedulers(schedulerProvider)

    /** [Single.applySchedulers]. */
    fun <T> toAsync(single: Single<T>, schedulerProvider: SchedulerProvider): Single<T> =
        single.applySchedulers(schedulerProvider)

    /** [Disposable.addTo]. */
    fun addTo(disposable: Disposable, disposables: CompositeDisposable): Disposable = disposable.addTo(disposables)

    /** [Disposable.addTo]. */
    fun addDisposable(disposable: Disposable, disposables: CompositeDisposable): Disposable =
        disposable.addTo(disposables)

    /** [Disposable.addTo]. */
    fun registerTo(disposable: Disposable, disposables: CompositeDisposable): Disposable =
        disposable.addTo(disposables)

    /** [Observable.toLiveData]. */
    fun <T> toLiveData(observable: Observable<T>, disposables: CompositeDisposable): LiveData<T> =
        observable.toLiveData(disposables)

    /** [date] written with [pattern]. */
    fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** The date of [calendar] written with [format]. */
    fun formatDate(calendar: Calendar, format: String): String = formatDate(calendar.time, format)

    /** Same as [formatDate]. */
    fun format(date: Date, pattern: String): String = formatDate(date, pattern)

    /** [Calendar.month]. */
    fun getMonth(calendar: Calendar): Int = calendar.month

    /** [Calendar.year]. */
    fun getYear(calendar: Calendar): Int = calendar.year

    /** Ends the subscriptions [holder] keeps. */
    fun clearDisposables(holder: DisposableHolder) {
        // When the holder gives null, nothing happens.
        holder.getDisposable()?.clear()
    }

    /** [User.loadProfile]. */
    fun copyProfile(user: User, prefs: ProfilePrefs) = user.loadProfile(prefs)

    /** Clears the presenter's pending requests. */
    fun dispose(presenter: Presenter) = presenter.getDisposable().clear()

    /** Glide's request manager for [context]. */
    fun requestManager(context: Context): com.bumptech.glide.RequestManager = com.bumptech.glide.Glide.with(context)

    /** Glide's request manager for [fragment]. */
    fun requestManager(fragment: Fragment): com.bumptech.glide.RequestManager = com.bumptech.glide.Glide.with(fragment)

    /** Glide's request manager for [activity]. */
    fun glideWith(activity: FragmentActivity): com.bumptech.glide.RequestManager = com.bumptech.glide.Glide.with(activity)

    /** Glide's request manager for [fragment]. */
    fun glideWith(fragment: Fragment): com.bumptech.glide.RequestManager = com.bumptech.glide.Glide.with(fragment)

    /** Loads [url] with [placeholder] while loading and [error] when it fails. */
    fun loadImage(requestManager: com.bumptech.glide.RequestManager, url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int) =
        requestManager.load(url).placeholder(placeholder).error(error)

    /** [Context.notificationManager]. */
    fun notificationManager(context: Context) = context.notificationManager

    /** [Context.database]. */
    fun database(context: Context) = context.database

    /**
     * This and the next two forward to the same-named extensions on subject, passing their
     * arguments unchanged.
     */
    fun <T> loading(subject: Subject<Result<T>>, loading: Boolean) = subject.loading(loading)

    fun <T> success(subject: Subject<Result<T>>, data: T) = subject.success(data)

    fun <T> failed(subject: Subject<Result<T>>, error: Throwable) = subject.failed(error)

    /** What the screens must load again; the same for every [context] of the app. */
    fun getRefreshState(context: Context): RefreshState = RefreshState

    /** [View.showSnackbar]. */
    fun showSnackbar(view: View, @StringRes messageRes: Int) = view.showSnackbar(messageRes)

    /** Calls [action] with the text of [view] after each change, until the returned subscription is disposed. */
    fun onTextChanged(view: TextView, action: (String) -> Unit): Disposable {
        // Unlike the TextView.onTextChanged extension, this watcher calls action from
        // afterTextChanged, once the Editable already holds the change.
        val watcher = object : android.text.TextWatcher {
            // text.toString() passes the full current text, not only the edited range.
            override fun afterTextChanged(text: android.text.Editable?) = action(text.toString())

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        // Each call adds a new watcher, so two calls run two actions per change until each
        // returned subscription is disposed.
        view.addTextChangedListener(watcher)
        // Disposing removes only this watcher; fromAction runs its action once, so a second
        // dispose does nothing.
        return io.reactivex.disposables.Disposables.fromAction { view.removeTextChangedListener(watcher) }
    }
    /** [android.app.Activity.toggleSystemBars]. */
    fun toggleSystemUi(activity: Activity) = activity.toggleSystemBars()

    /** Leaves the player's full screen: the action bar shows again. */
    fun exitFullScreen(fragment: Fragment) = fragment.showActionBar()
    /** The first character of [text], for avatar initials. */
    fun firstLetter(text: String?): Char = text?.firstOrNull() ?: ' '

    /**
     * Forwards to the Context dimenSize extension with the same id.
     */
    fun dimension(context: Context, @DimenRes id: Int): Int = context.dimenSize(id)

    /**
     * Glide.with(view) ties loads to the lifecycle of the fragment or activity that holds the
     * view.
     */
    fun imageLoader(view: View): com.bumptech.glide.RequestManager = com.bumptech.glide.Glide.with(view)

    /** Enters the player's full screen: the action bar hides (counterpart of [exitFullScreen]). */
    fun enterFullScreen(fragment: Fragment) = fragment.hideActionBar()

    /** The subscription state shared by the screens of [activity]. */
    fun getDelegate(activity: FragmentActivity): app.subscription.SubscriptionDelegate =
        androidx.lifecycle.ViewModelProviders.of(activity).get(app.subscription.SubscriptionDelegate::class.java)

    /** [loadImage] of the profile avatar. */
    fun smallImage(imageView: android.widget.ImageView, url: String?, @androidx.annotation.DimenRes sizeRes: Int, @DrawableRes placeholderRes: Int) =
        app.util.loadImage(imageView, url, sizeRes, placeholderRes)

    /** Cancels Glide's pending load into [imageView] and clears it. */
    fun clearImage(imageView: android.widget.ImageView) = com.bumptech.glide.Glide.with(imageView).clear(imageView)

    /** The catalogue content of a downloaded [item]: its content id, name and image path. */
    fun toProductContent(item: app.data.download.ContentItem) =
        app.activity.model2.Activity2.Content(item.name, item.contentId, null, null, null, item.imagePath)

    /** Closes the soft keyboard of [context]'s focused view when [context] is an activity. */
    fun hideKeyboard(context: Context) {
        (context as? Activity)?.currentFocus?.let { context.hideKeyboard(it) }
    }
}
