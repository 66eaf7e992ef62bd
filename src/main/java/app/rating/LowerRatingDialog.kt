/*
 * Offers the host, which must implement Callback, a write-review action, and records the answer in
 * prefs_rating. Pressing the positive button goes through AlertDialog's handler into onClick;
 * onShow wires the negative button straight to dismiss. Only onClick's positive branch sets
 * dontshowagain and clears shouldShowOnDestroy, so any other exit leads onDestroyView to store a
 * fresh reminder state.
 */
package app.rating

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2

class LowerRatingDialog : DialogFragment(), DialogInterface.OnClickListener, DialogInterface.OnShowListener {

    /**
     * True until the positive button is handled; onDestroyView reads it to decide on the prefs
     * reset.
     */
    private var shouldShowOnDestroy = true
    var callback: Callback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is Callback) {
            throw RuntimeException(context.toString() + " must implement LowerRatingDialog.Callback")
        }
        callback = context
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The negative button never gets here, because onShow gives it its own listener.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Set before dismiss, so the later onDestroyView skips the reset and dontshowagain
            // stays true.
            shouldShowOnDestroy = false
            val prefEditor = context!!.getSharedPreferences("prefs_rating", Context.MODE_PRIVATE).edit()
            prefEditor.putBoolean("dontshowagain", true)
            prefEditor.apply()
            callback?.onWriteReview()
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!, R.style.MaterialDialogTheme)
        builder.setView(R.layout.dialog_lower_rating)
        builder.setPositiveButton(R.string.write_review, this)
        builder.setNegativeButton(R.string.Cancel, this)
        val dialog = builder.create()
        dialog.setOnShowListener(this)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        // Blocks dismissal by outside taps only; back press can still cancel and take the reset
        // path.
        dialog?.setCanceledOnTouchOutside(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (shouldShowOnDestroy) {
            // Runs after cancel, back press or the negative button, putting the prompt back into a
            // remind-later state.
            val prefEditor = context!!.getSharedPreferences("prefs_rating", Context.MODE_PRIVATE).edit()
            prefEditor.putLong("date_firstlaunch", System.currentTimeMillis())
            prefEditor.putLong("launch_count", 0L)
            prefEditor.putBoolean("remindmelater", true)
            prefEditor.putBoolean("dontshowagain", false)
            prefEditor.apply()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the host reference so the fragment does not keep it after detaching.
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


        // Has its own listener, so onClick is not called and shouldShowOnDestroy stays true.
        negativeButton.setOnClickListener { dismiss() }

    }

    interface Callback {
        fun onWriteReview()
    }

}
