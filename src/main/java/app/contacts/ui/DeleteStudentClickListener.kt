/*
 * Asks for confirmation before removing one student from the institution. On confirm with a
 * network, it marks the view model as loading and calls deleteStudentFromInstitution with the
 * stored institution id and the student's id on the view model's schedulers. The reply goes to
 * SuccessConsumer or ErrorConsumer. Without a network it only shows a toast.
 */
package app.contacts.ui

import app.contacts.ui.StudentListFragment.StudentAdapter
import android.view.View
import android.widget.Toast
import app.account.ProfilePrefs
import app.contacts.model.StudentDetails
import app.institute.group.api.ErrorConsumer
import app.institute.group.api.SuccessConsumer
import app.institute.group.api.GroupStudentsViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2

class DeleteStudentClickListener(private val holder: StudentAdapter.StudentViewHolder,private val viewModel: GroupStudentsViewModel,private val student:StudentDetails) : View.OnClickListener {
    override fun onClick(view: View?) {
        val dialog = MaterialDialog(ViewUtils2.contextOf(holder.itemView))
        dialog.title(text = "Warning!!!")
        dialog.message(text = "Do you want delete this student from your institution?")
        dialog.setCanceledOnTouchOutside(false)
        // With setCanceledOnTouchOutside(false), this stops both outside touches and back from
        // closing the dialog, so only the two buttons end it.
        dialog.setCancelable(false)
        // noAutoDismiss leaves closing to the button handlers, which is why the confirm handler
        // and DismissDialogAction each call dismiss.
        dialog.noAutoDismiss()
        dialog.positiveButton(text = "Confirm"){d->
            d.dismiss()
            // network availability check
            if (ViewUtils2.isNetworkAvailable(ViewUtils2.contextOf(holder.itemView))) {
                val instituteId=ProfilePrefs.getInstitutionId(ViewUtils2.contextOf(holder.itemView)).toString()
                val studentId=student.studentId
                // Loading is set before subscribing so it covers the whole request.
                viewModel.loading.value = true
                val result = ViewUtils2.applySchedulers(viewModel.deleteService.deleteStudentFromInstitution(instituteId,studentId), viewModel.scheduler)
                    .subscribe(SuccessConsumer(viewModel),ErrorConsumer(viewModel))
                // The subscription is kept in the view model's disposables instead of being
                // dropped.
                ViewUtils2.addTo(result, viewModel.disposables)
            } else {
                Toast.makeText(ViewUtils2.contextOf(holder.itemView), R.string.err_no_internet, Toast.LENGTH_SHORT).show()
            }
        }
        dialog.negativeButton(click = DismissDialogAction)
        dialog.show()
    }
}
