package app.contest.ui

import android.view.View
import com.brasaren.vpsjangipur.R

class ImagePickerClickListener(private val owner: WriteStoryFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        // An empty fileDescriptions list shows a message instead of the chooser.
        if (owner.fileDescriptions.size > 0) {
            val dialog = d.c.a.a(owner.activity!!)
            d.c.a.a.a(dialog, R.string.choose_item, null, 2)
            n.a.b.b.g.k.a(dialog, null, owner.fileDescriptions, null, false, { d, _, text ->
                owner.submitStory(text)

                d.dismiss()
            }, 5)
            // Back cannot dismiss the dialog, but touching outside it can.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(true)
            dialog.h = false
            dialog.show()
        } else {
            n.a.b.b.g.k.a(owner, "You have not upload any file.")
        }
    }
}
