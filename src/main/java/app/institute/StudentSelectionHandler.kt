package app.institute

import com.afollestad.materialdialogs.MaterialDialog

class StudentSelectionHandler(private val owner: EditLiveClassFragment) :
  Function3<MaterialDialog, Int, String, Unit> {
  override fun invoke(dialog: MaterialDialog, index: Int, type: String) {
    EditLiveClassFragment.applyRepeatMode(owner, index, type)
  }

}
