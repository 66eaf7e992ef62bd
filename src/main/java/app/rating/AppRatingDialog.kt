/*
 * Shows a smiley rating picker in an AlertDialog and passes the result to the hosting context,
 * which must implement Callback. onShow takes over both button clicks, so a submit with no rating
 * can keep the dialog open. A submitted rating clears shouldShowOnDestroy before dismissing. Any
 * other exit leaves it set, and onDestroyView then rewrites the prefs_rating values.
 */
package app.rating

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.widget.SmileRating
import app.util.ViewUtils2
import kotlin.properties.Delegates

class AppRatingDialog : DialogFragment(), DialogInterface.OnShowListener {

    /**
     * Set in onCreateDialog; reading it earlier throws IllegalStateException from the notNull
     * delegate.
     */
    var mRatingBar: SmileRating by Delegates.notNull()
    /**
     * Cleared only by a submitted rating, so cancel, back press or an outside tap still lead to
     * the prefs reset in onDestroyView.
     */
    private var shouldShowOnDestroy = true

    private var callback: Callback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is Callback) {
            throw RuntimeException(context.toString() + " must implement AppRatingDialog.Callback")
        }

        callback = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!, R.style.MaterialDialogTheme)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_rating, null, false)
        mRatingBar = view.findViewById(R.id.smileyRatingBar)
        // Starts with nothing selected, so submitting without a tap shows the snackbar rather than
        // firing a callback.
        mRatingBar.setSelectedSmile(-1)
        // Null listeners here; onShow attaches the real ones once the buttons exist.
        builder.setPositiveButton(R.string.rate_now, null)
        builder.setNegativeButton(R.string.Cancel, null)
        builder.setView(view)
        val dialog = builder.create()
        dialog.setOnShowListener(this)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stores the current time as date_firstlaunch, zeroes launch_count and sets remindmelater,
        // so the stored state reads as a fresh reminder.
        if (shouldShowOnDestroy) {
            val preferences = context!!.getSharedPreferences("prefs_rating", Context.MODE_PRIVATE)
            val edit = preferences.edit()
            edit.putLong("date_firstlaunch", System.currentTimeMillis())
            edit.putLong("launch_count", 0L)
            edit.putBoolean("remindmelater", true)
            edit.putBoolean("dontshowagain", false)
            edit.apply()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference; later callback?. calls become no-ops.
        callback = null
    }


    override fun onShow(dialogInterface: DialogInterface) {

        val dialog = dialogInterface as AlertDialog

        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)

        positiveButton.setTextColor(ViewUtils2.getColor(context!!, com.brasaren.myelsalib.R.color.colorAccent2))
        negativeButton.setTextColor(ViewUtils2.getColor(context!!, com.brasaren.myelsalib.R.color.colorAccent2))

        positiveButton.setBackgroundColor(Color.TRANSPARENT)
        negativeButton.setBackgroundColor(Color.TRANSPARENT)


        // Setting the button's own listener replaces AlertDialog's handler, which would otherwise
        // dismiss on every click, so an empty selection can leave the dialog open.
        positiveButton.setOnClickListener { onRatingSubmit() }
        negativeButton.setOnClickListener { dismiss() }

    }

    // -1 means no smile was selected; 4 leads to the positive callback
    private fun onRatingSubmit() {
        when {
            mRatingBar.selectedSmile == -1 -> ViewUtils2.showSnackbar(mRatingBar, R.string.rating_not_selected)
            mRatingBar.selectedSmile == 4 -> {
                shouldShowOnDestroy = false
                callback?.onRatingPositive()
                dismiss()
            }
            else -> {
                shouldShowOnDestroy = false
                callback?.onRatingNegative()
                dismiss()
            }
        }
    }

    interface Callback {
        fun onRatingPositive()
        fun onRatingNegative()
    }

    companion object {
        val TAG: String = AppRatingDialog::class.java.simpleName
    }
}
