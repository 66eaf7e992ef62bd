// Small working replacement for stepstone's app-rating dialog (com.stepstone.apprating is not
// served): only the members this app calls; written from the callers. A dialog built from the "data" argument: title, description, a rating
// bar with the note for the chosen rating under it, an optional comment field and up to three
// buttons. The positive button hands the rating and comment to the target fragment.
package com.stepstone.apprating

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.stepstone.apprating.listener.RatingDialogListener

class AppRatingDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val data = requireArguments().getSerializable("data") as AppRatingDialog.Builder.Data
        val context = requireActivity()
        val note = TextView(context)
        val ratingBar = RatingBar(context).apply {
            numStars = data.numberOfStars
            stepSize = 1f
            rating = data.defaultRating.toFloat()
            if (data.starColorResId != 0) {
                progressTintList = ColorStateList.valueOf(ContextCompat.getColor(context, data.starColorResId))
            }
            setOnRatingBarChangeListener { _, rating, _ -> note.text = data.noteDescriptions?.getOrNull(rating.toInt() - 1) }
        }
        val comment = EditText(context)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            text(context, data.description)?.let { addView(TextView(context).apply { text = it }) }
            addView(ratingBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(note)
            if (data.commentInputEnabled) addView(comment)
        }
        isCancelable = data.cancelable
        val builder = AlertDialog.Builder(context).setTitle(text(context, data.title)).setView(content)
        text(context, data.positiveButtonText)?.let {
            builder.setPositiveButton(it) { _, _ ->
                (targetFragment as? RatingDialogListener)?.onPositiveButtonClicked(ratingBar.rating.toInt(), comment.text.toString())
            }
        }
        // The negative and neutral buttons only close the dialog here; the library also tells its
        // listener of them.
        text(context, data.negativeButtonText)?.let { builder.setNegativeButton(it, null) }
        text(context, data.neutralButtonText)?.let { builder.setNeutralButton(it, null) }
        return builder.create().apply { setCanceledOnTouchOutside(data.canceledOnTouchOutside) }
    }

    private fun text(context: Context, value: AppRatingDialog.Builder.StringValue): String? = when {
        !value.text.isNullOrEmpty() -> value.text
        value.textResId != 0 -> context.getString(value.textResId)
        else -> null
    }
}
