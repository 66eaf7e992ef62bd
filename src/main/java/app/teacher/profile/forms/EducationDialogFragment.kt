/*
 * Sets the label of the teacher education dialog's save button from the "status" argument: "Save"
 * when it equals "Add" ignoring case, "Update" for anything else.
 */
package app.teacher.profile.forms

import android.os.Bundle
import android.view.View
import app.base2.BaseFragment2
import app.response.TeacherInfo
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton

class EducationDialogFragment : BaseFragment2() {
    override fun getLayout(): Int {
        return R.layout.dialog_teachereducation
    }

    override fun getMenu(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val status = arguments?.getString("status")
        val response = arguments?.getParcelable<TeacherInfo>("response")
        // A missing status is null, and a null receiver compared with a non-null string gives
        // false, so no arguments at all also means "Update".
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
