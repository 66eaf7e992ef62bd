/*
 * Form for one education entry, used both to add and to edit. The "status" argument picks the
 * mode. In edit mode the inputs are filled from the EducationDetails passed as "response". In both
 * modes the save button closes the host activity.
 */
package app.teacher.profile.forms

import android.os.Bundle
import android.view.View
import app.base2.BaseFragment2
import app.response.EducationDetails
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class EducationFormFragment : BaseFragment2() {
    override fun getLayout(): Int {
        return R.layout.dialog_teachereducation
    }

    override fun getMenu(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val status = arguments?.getString("status")
        val response = arguments?.getParcelable<EducationDetails>("response")
        // The match ignores case, so "add" or "ADD" also picks add mode; a null or any other
        // status picks edit mode.
        if (status.equals(other = "Add", true)) {
            requireView().findViewById<MaterialButton>(R.id.btnSave).setText("Save")
        } else {
            // With a null response every field receives null, which a text view shows as empty
            // text.
            requireView().findViewById<TextInputEditText>(R.id.txtInstitute)
                .setText(response?.school)
            requireView().findViewById<TextInputEditText>(R.id.txtDegree).setText(response?.degree)
            requireView().findViewById<TextInputEditText>(R.id.txtFieldOfStudy)
                .setText(response?.fieldOfStudy)
            requireView().findViewById<TextInputEditText>(R.id.txtStartdate)
                .setText(response?.startDate)
            requireView().findViewById<TextInputEditText>(R.id.txtEndDate)
                .setText(response?.endDate)
            requireView().findViewById<TextInputEditText>(R.id.txtGrade).setText(response?.grade)
            requireView().findViewById<MaterialButton>(R.id.btnSave).setText("Update")
        }
        // The click handler reads none of the inputs; it only finishes the host activity.
        requireView().findViewById<MaterialButton>(R.id.btnSave).setOnClickListener {
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
