/*
 * Form for one work-experience entry, used both to add and to edit. The "status" argument chooses
 * the mode. In edit mode the inputs and the "currently work here" check box are filled from the
 * WorkExperience passed as "response". The save button goes through submitForm.
 */
package app.teacher.profile.forms

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import app.base2.BaseFragment2
import app.response.WorkExperience
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class ExperienceFormFragment : BaseFragment2() {


    override fun getLayout(): Int {
        return R.layout.dialog_teacherexperience
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val status = arguments?.getString("status")
        val response = arguments?.getParcelable<WorkExperience>("response")
        // Matches "Add" ignoring case; null or any other status fills the form for editing.
        if (status.equals(other = "Add", true)) {
            requireView().findViewById<MaterialButton>(R.id.btnSave).setText("Save")
        } else {

            requireView().findViewById<TextInputEditText>(R.id.txtCompany)
                .setText(response?.company)
            requireView().findViewById<TextInputEditText>(R.id.txtTitle).setText(response?.title)
            requireView().findViewById<TextInputEditText>(R.id.txtLocation)
                .setText(response?.location)
            requireView().findViewById<TextInputEditText>(R.id.txtStartdate)
                .setText(response?.startDate)
            // An end date of "Present" in any case only ticks the check box and leaves the end
            // date input as the layout set it. Any other value, null included, goes into the input
            // and clears the box; for example "2019" shows as "2019" with the box unchecked.
            if (response?.endDate.equals("Present", true)) {
                requireView().findViewById<AppCompatCheckBox>(R.id.chkCurrentlyWork)
                    .setChecked(true)
            } else {
                requireView().findViewById<TextInputEditText>(R.id.txtEndDate)
                    .setText(response?.endDate)
                requireView().findViewById<AppCompatCheckBox>(R.id.chkCurrentlyWork)
                    .setChecked(false)
            }

            requireView().findViewById<TextInputEditText>(R.id.txtDescription)
                .setText(response?.description)
            requireView().findViewById<MaterialButton>(R.id.btnSave).setText("Update")
        }
        requireView().findViewById<MaterialButton>(R.id.btnSave).setOnClickListener {
            submitForm()
        }
    }

    /**
     * Submitting only finishes the host activity; none of the entered values are read here.
     */
    private fun submitForm() {
        activity?.finish()
    }
}
