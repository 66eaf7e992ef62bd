package app.mail.ui

import android.widget.TextView
import com.brasaren.vpsjangipur.R

internal class GroupSelectAction(private val fragment: ComposeMailFragment) : (d.c.a.a, Int, String) -> Unit {
    override fun invoke(dialog: d.c.a.a, index: Int, text: String) {
        val selectedGroup = fragment.groupMap[text]!!
        val tvToGroup = fragment.requireView().findViewById<TextView>(R.id.lblToGroup)
        tvToGroup.text = selectedGroup.name
        val tvToGroupMessage = fragment.requireView().findViewById<TextView>(R.id.lblToGroupMessage)
        n.a.b.b.g.k.b(tvToGroupMessage)
        val lblToGroup = fragment.requireView().findViewById<TextView>(R.id.lblToGroup)
        lblToGroup.tag = selectedGroup
        // Load the group's students only when a network connection is available
        if (fragment.activity?.let { n.a.b.b.g.k.h(it) }!!) {
            fragment.mViewModel.getGroupStudents(selectedGroup.id.toString())
        } else {
            n.a.b.b.g.k.a(fragment, "Please check your internet connection")
        }
        dialog.dismiss()
    }
}
