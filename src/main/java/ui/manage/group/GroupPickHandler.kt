package ui.manage.group

import android.widget.TextView
import com.brasaren.vpsjangipur.R
import n.a.b.b.g.k

internal class GroupPickHandler(
        private val owner: SendPostFragment)
    : (d.c.a.a, Int, String) -> Unit {

    override fun invoke(dialog: d.c.a.a, pos: Int, key: String) {
        // The key must be present in mGroupMap; a missing key throws here instead of showing a
        // blank group.
        val group = owner.mGroupMap[key]!!
        owner.requireView().findViewById<TextView>(R.id.lblToGroup).text = group.name
        k.b(owner.requireView().findViewById<TextView>(R.id.lblToGroupMessage))
        // The picked group rides on the label's tag so later code can read it back from the view.
        owner.requireView().findViewById<TextView>(R.id.lblToGroup).tag = group
        dialog.dismiss()
    }

}
