/*
 * Top-level helpers for views, text fields, fragment transactions, dialogs, the soft keyboard and
 * Glide image loads. Most of them are Kotlin extensions, and each @JvmName twin exposes the same
 * helper as a plain static function for Java callers. The TextView tag is shared state: timeText
 * reads it, and reset clears it along with the text and the click listener, so a recycled field
 * starts with no time. onTextChanged keeps a watcher on the view until its Disposable is disposed.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * The shared view helpers: visibility, inflation, compound icons and text.
 */

/** Makes the view VISIBLE. */
fun View.show() {
    visibility = View.VISIBLE
}

/** Makes the view GONE, so it takes no space. */
fun View.hide() {
    visibility = View.GONE
}

/** Makes the view INVISIBLE, so it keeps its space. */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Plain form of [View.show]. */
@JvmName("showView")
fun show(view: View) = view.show()

/** Plain form of [View.hide]. */
@JvmName("hideView")
fun hide(view: View) = view.hide()

/** Inflates [layoutRes] with this group's layout params, without attaching it. */
infix fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this, false)

/** Plain form of [ViewGroup.inflate]. */
@JvmName("inflateInto")
fun inflate(parent: ViewGroup, @LayoutRes layoutRes: Int): View = parent.inflate(layoutRes)

/** Shows [drawableId] above the text; 0 removes the icon. */
fun TextView.setDrawable(@DrawableRes drawableId: Int) {
    // The four arguments are left, top, right and bottom, so this also clears any left, right or
    // bottom icon set earlier; intrinsic bounds draw the icon at its own size.
    setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0)
}

/** Plain form of [TextView.setDrawable]. */
@JvmName("setDrawableOf")
fun setDrawable(textView: TextView, @DrawableRes drawableId: Int) = textView.setDrawable(drawableId)

/** Sets styled text, keeping its spans. */
fun TextView.setSpannedText(text: CharSequence) {
    // With BufferType.SPANNABLE the view stores its text as a Spannable, so spans on the stored
    // text can still be added or removed after this call.
    setText(text, TextView.BufferType.SPANNABLE)
}

/** The text as a String. */
fun TextView.textValue(): String = text.toString()

/** Shows [html] as styled text. */
fun TextView.setHtml(html: CharSequence) {
    // The HTML is parsed into styling spans, so tags such as <b> show as bold instead of appearing
    // as text.
    text = HtmlCompat.fromHtml(html.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/** True when the field holds no text. */
fun TextView.isEmpty(): Boolean = text.isEmpty()

/** True when the field holds no text; the field then shows [errorRes] as its error. */
fun TextView.isEmpty(@StringRes errorRes: Int): Boolean {
    // The error is only ever set, never cleared, so a field that was empty and is now filled keeps
    // its old error until other code clears it.
    if (text.isEmpty()) {
        error = context.getString(errorRes)
        return true
    }
    return false
}

/** The time kept in the tag ("HH:mm:ss") while the text shows it for reading; empty while no time is set. */
fun TextView.timeText(): String = tag?.toString() ?: ""

/** Runs [block] on a new transaction of this manager and commits it. */
inline fun FragmentManager.commitTransaction(block: FragmentTransaction.() -> Unit) {
    // commit() only schedules the transaction on the main thread and does not run it before
    // returning; committing after the activity has saved its state throws IllegalStateException.
    beginTransaction().apply(block).commit()
}

/** Shows the dialog in [activity], tagged with its class name. */
fun DialogFragment.showDialog(activity: FragmentActivity) {
    // The class name is the tag, so findFragmentByTag with that name finds the dialog; two dialogs
    // of the same class get the same tag.
    show(activity.supportFragmentManager, javaClass.simpleName)
}

/** Sets the visibility of [view] to [visibility] (View.VISIBLE, View.INVISIBLE or View.GONE). */
fun changeVisibility(view: View, visibility: Int) {
    view.visibility = visibility
}

/** Closes the soft keyboard opened for [view]. */
fun Activity.hideKeyboard(view: View) {
    // The view's window token says which window's keyboard to close, so the view must be attached
    // to that window.
    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flag 0 closes the keyboard even when the user opened it explicitly.
    manager.hideSoftInputFromWindow(view.windowToken, 0)
}

/** Sets [drawableId] as the view's start icon. */
fun TextView.setDrawableStart(@DrawableRes drawableId: Int) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawableId, 0, 0, 0)

/** The text, without leading and trailing blanks. */
val TextView.trimmedText: String
    get() = text.toString().trim()

/** Colours the progress indicator with [colorRes]. */
fun android.widget.ProgressBar.tint(@androidx.annotation.ColorRes colorRes: Int) {
    // Only the indeterminate drawable is tinted, so determinate progress keeps its colour; valueOf
    // gives the same colour for every state.
    indeterminateTintList = android.content.res.ColorStateList.valueOf(
        androidx.core.content.ContextCompat.getColor(context, colorRes))
}

/** Stops the view taking clicks. */
fun View.disable() {
    isEnabled = false
}

/** Shows the drawable [drawableId] in the image view. */
fun android.widget.ImageView.setImageRes(@DrawableRes drawableId: Int) = setImageResource(drawableId)

/** Shows the string [errorRes] as the view's error. */
fun TextView.showError(@StringRes errorRes: Int) {
    // Unlike isEmpty(errorRes), this sets the error whatever the field holds.
    error = context.getString(errorRes)
}

/** The text, or null when it is empty. */
fun TextView.getTextOrNull(): String? = textValue().takeIf { it.isNotEmpty() }
/** Opens the soft keyboard for [view]. */
fun Activity.showKeyboard(view: View) = ViewUtils2.showKeyboard(this, view)

/** Runs [action] with the new text each time the text changes, until the returned Disposable is disposed. */
fun TextView.onTextChanged(action: (String) -> Unit): io.reactivex.disposables.Disposable {
    // The watcher holds action, and through it whatever action captures, for as long as it stays
    // on the view.
    val watcher = object : android.text.TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

        // Runs during each edit, before afterTextChanged, and also on setText calls; action gets
        // the whole text, not just the changed part.
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = action(text.toString())

        override fun afterTextChanged(text: android.text.Editable?) {}
    }
    addTextChangedListener(watcher)
    // Disposing removes this one watcher and leaves any other watchers on the view; fromAction
    // runs its action once, so a second dispose does nothing.
    return io.reactivex.disposables.Disposables.fromAction { removeTextChangedListener(watcher) }
}

/** True when [text] holds at least one character. */
fun hasText(text: String?): Boolean = !text.isNullOrEmpty()

/** Sets styled text that [build] appends to a new builder, keeping its spans. */
fun TextView.setSpannedText(build: android.text.SpannableStringBuilder.() -> Unit) = setSpannedText(android.text.SpannableStringBuilder().apply(build))

/** Loads [url] into [imageView] at the [sizeRes] size, showing [placeholderRes] until it arrives or when it fails. */
fun loadImage(imageView: android.widget.ImageView, url: String?, @androidx.annotation.DimenRes sizeRes: Int, @DrawableRes placeholderRes: Int) {
    // The dimension is rounded to whole pixels; override(size) sets both width and height, so a
    // 48px size loads a 48x48 image.
    val size = imageView.resources.getDimensionPixelSize(sizeRes)
    // Glide.with(imageView) ties the load to the lifecycle of the view's fragment or activity, and
    // the same drawable serves as both placeholder and error image.
    com.bumptech.glide.Glide.with(imageView).load(url).override(size).placeholder(placeholderRes).error(placeholderRes).into(imageView)
}

/** Clears what an earlier binding left on the view: its text, tag and click listener. */
fun TextView.reset() {
    // Meant for views that are bound again and again: clearing the tag makes timeText return an
    // empty string, and dropping the listener stops an old click handler from running.
    text = null
    tag = null
    setOnClickListener(null)
}
