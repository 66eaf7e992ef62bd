/*
 * Bottom sheet offering two actions for one student on one assignment: entering marks and remarks,
 * or viewing the attachment. The ids come from the fragment arguments in onCreate. The host must
 * implement Callback, which is bound in onAttach and cleared in onDetach. Viewing the attachment
 * closes the sheet and reports the ids. Marking opens a dialog whose ApplyMarksAction writes
 * results and result here, then calls onMarksSaved.
 */
package app.assignment.detail2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.assignment.data.AssignmentResult
import app.assignment.model.AssignmentViewModel
import app.ui.ThemedBottomSheetDialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2
import app.util.hide
import app.util.show

class AssignedToOptionBottomDialog : ThemedBottomSheetDialogFragment() {

    /**
     * Implemented by the hosting context; both methods are called from this sheet or from its
     * marks dialog.
     */
    interface Callback {
        fun onAttachmentClicked(assignmentId: String, studentId: String)
        fun onMarksSaved(results: List<AssignmentResult>)
    }

    internal lateinit var assignmentId: String
    internal lateinit var studentId: String
    /**
     * Written only by ApplyMarksAction; stays null until an Apply with both fields filled.
     */
    internal var results:ArrayList<AssignmentResult>? =null
    internal var callback: Callback? = null
    internal var result:AssignmentResult?=null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement Callback fails at attach time with a RuntimeException,
        // before any view is built.
        if (context is Callback) {
            callback = context
        } else {
            throw RuntimeException(
                context.toString()
                        + " must implement AssignedToOptionBottomDialog.Callback"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments, or a missing assignment_id or student_id, throw here, so the sheet
        // cannot run without both ids.
        val arguments = arguments ?: throw RuntimeException("Invalid parameters")

        val viewModel = ViewModelProviders.of(activity!!).get(AssignmentViewModel::class.java)

        assignmentId = arguments.getString("assignment_id")!!
        studentId = arguments.getString("student_id")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_dialog_assigned_to_options, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that no callback reaches a detached host; callers use ?. and skip the call
        // afterwards.
        callback = null
    }

    @SuppressLint("ResourceAsColor")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = arguments
        // Optional argument; if it is null or empty, the marks action stays visible.
        val remarks=arguments?.getString("remarks")
        // Hide the marks action when remarks were already given
     if (!remarks.isNullOrEmpty()){
         requireView().findViewById<TextView>(R.id.assignMarks).hide()
     }
        else{
         requireView().findViewById<TextView>(R.id.assignMarks).show()
     }

        // Both actions get a leading icon tinted with the shared accent colour.
        requireView().findViewById<TextView>(R.id.assignMarks).setCompoundDrawablesWithIntrinsicBounds (ViewUtils2.getTintedDrawable(requireContext(), com.brasaren.myelsalib.R.color.colorAccent2, R.drawable.ic_mode_edit_white_24dp),null,null,null)
        requireView().findViewById<TextView>(R.id.viewAttachment).setCompoundDrawablesWithIntrinsicBounds (ViewUtils2.getTintedDrawable(requireContext(), com.brasaren.myelsalib.R.color.colorAccent2, R.drawable.ic_attach_file_white_24dp),null,null,null)
        requireView().findViewById<TextView>(R.id.assignMarks).setOnClickListener {
            showMarksDialog()
        }
        requireView().findViewById<TextView>(R.id.viewAttachment).setOnClickListener {
            // The sheet is dismissed before the host is told, so the host reacts while the sheet
            // is already closing.
            dismiss()
            callback?.onAttachmentClicked(assignmentId, studentId)
        }

    }

    private fun showMarksDialog(){


        val marksDialog=MaterialDialog(activity!!)
            .title(R.string.marks_remarks)
            .customView(R.layout.dialog_teacher_marks_remarks)
            .apply {
                // The same dialog instance is passed in so the action can dismiss it after saving.
                positiveButton(R.string.action_apply, click = ApplyMarksAction(this, this@AssignedToOptionBottomDialog))

                negativeButton(R.string.cancel)
            }
        marksDialog.show()


    }



}
