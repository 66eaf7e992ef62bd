/*
 * Sets the label of the teacher experience dialog's save button from the "status" argument: "Save"
 * when it equals "Add" in any case, "Update" for anything else.
 */
package app.teacher.profile.forms

import android.os.Bundle
import android.view.View
import app.base2.BaseFragment2
import app.response.TeacherInfo
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton

class ExperienceDialogFragment : BaseFragment2() {


    override fun getLayout(): Int {
        return R.layout.dialog_teacherexperience
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val status = arguments?.getString("status")
        val response = arguments?.getParcelable<TeacherInfo>("response")
        // A null status, as when no arguments were set, compares unequal to "Add", so the button
        // then reads "Update".
        if (status.equals(other = "Add", true)) {
            requireView().findViewById<MaterialButton>(R.id.btnSave).setText("Save")
        } else {
            requireView().findViewById<MaterialButton>(R.id.btnSave).setText("Update")

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
