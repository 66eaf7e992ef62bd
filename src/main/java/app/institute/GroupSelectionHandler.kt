package app.institute

import com.afollestad.materialdialogs.MaterialDialog

class GroupSelectionHandler(private val owner: EditLiveClassFragment) :
  Function3<MaterialDialog, Int, String, Unit> {
  override fun invoke(dialog: MaterialDialog, index: Int, type: String) {
    EditLiveClassFragment.applyNotifyType(owner, index, type)
  }

}
