/*
 * Shows a feedback dialog where the user picks a smiley rating and must type a comment before the
 * result is handed to the host activity. The static show method stores the type, reference id and
 * subject in the companion, so every instance reads them at submit time and the latest call wins.
 * The host must implement OnFeedbackSelectedListener, or attaching fails. onCreateDialog builds
 * the view with empty button listeners, and onShow then installs the real listeners, so submitting
 * an empty comment keeps the dialog open instead of closing it.
 */
package app.history

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.widget.SmileRating
import kotlin.properties.Delegates

class FeedbackRatingDialog : DialogFragment(), DialogInterface.OnShowListener {

    private var mRatingBar: SmileRating by Delegates.notNull()
    private var ratingBox: EditText? = null
    private var feedbackListener: OnFeedbackSelectedListener? = null
    /**
     * Sent as the rating when no smiley callback has fired; a smiley index outside 0 to 4 leaves
     * it unchanged.
     */
    private var selectedRatingLabel = "Okay"

    companion object {
        var feedbackType = ""
        var referenceId = ""
        var subject = ""
        val TAG: String = FeedbackRatingDialog::class.java.simpleName

        /**
         * article and title are forced non-null, so passing null for either throws after the
         * dialog has already been requested.
         */
        fun show(ctx: FragmentActivity, type: String, article: String?, title: String?) {
            ViewUtils2.showDialog(FeedbackRatingDialog(), ctx, TAG)
            feedbackType = type
            referenceId = article!!
            subject = title!!
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host context is the only place submitted feedback goes, so a context without the
        // listener is rejected with a RuntimeException.
        if (context is OnFeedbackSelectedListener) {
            feedbackListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFeedbackSelectedListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val nonNullContext = context!!
        val builder = AlertDialog.Builder(nonNullContext, R.style.MaterialDialogTheme)
        val view = LayoutInflater
            .from(nonNullContext)
            .inflate(R.layout.dialog_feedback, null, false)

        mRatingBar = view.findViewById<SmileRating>(R.id.smileyRatingBar) as SmileRating
        ratingBox = view.findViewById<View>(R.id.review_box) as EditText?
        mRatingBar.setSelectedSmile(-1)
        // Null listeners here avoid the builder's automatic dismiss on click; onShow replaces them
        // once the buttons exist.
        builder.setPositiveButton(R.string.submit, null)
        builder.setNegativeButton(R.string.Cancel, null)
        builder.setView(view)

        val dialog = builder.create()
        dialog.setOnShowListener(this)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // After detach the null check in the submit handler skips the callback instead of reaching
        // the old host.
        feedbackListener = null
    }

    override fun onShow(dialogInterface: DialogInterface?) {
        val dialog = dialogInterface as AlertDialog
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        val nonNullContext = context!!

        positiveButton.setTextColor(ViewUtils2.getColor(nonNullContext, R.color.colorAccent2))
        negativeButton.setTextColor(ViewUtils2.getColor(nonNullContext, R.color.colorAccent2))
        positiveButton.setBackgroundColor(Color.TRANSPARENT)
        negativeButton.setBackgroundColor(Color.TRANSPARENT)

        mRatingBar.setOnSmileySelectionListener(object : SmileRating.OnSmileySelectionListener {
            override fun onSmileySelected(smiley: Int, reselected: Boolean) {
                when (smiley) {
                    0 -> selectedRatingLabel = "Terrible"
                    1 -> selectedRatingLabel = "Bad"
                    2 -> selectedRatingLabel = "Okay"
                    3 -> selectedRatingLabel = "Good"
                    4 -> selectedRatingLabel = "Great"
                }

            }
        })

        positiveButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty comment only shows a toast and leaves the dialog open for editing.
                if (ratingBox?.text?.isEmpty()!!) {
                    ViewUtils2.showToast(
                        this@FeedbackRatingDialog,
                        "Please write your feedback"
                    )
                } else {
                    // For the YRBContest type the dialog closes without reporting anything to the
                    // listener. Every other type reports the reference id, rating label, comment
                    // text and subject, then closes.
                    if (feedbackType != "YRBContest") {
                        if (feedbackListener != null) {
                            feedbackListener!!.onFeedbackSelected(
                                referenceId,
                                selectedRatingLabel,
                                ratingBox?.text.toString(),
                                subject
                            )
                        }
                        dismiss()
                    } else {
                        dismiss()
                    }
                }
            }
        })
        negativeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    internal interface OnFeedbackSelectedListener {
        fun onFeedbackSelected(feedback: String, rating: String, comment: String, subject: String)
    }
}
