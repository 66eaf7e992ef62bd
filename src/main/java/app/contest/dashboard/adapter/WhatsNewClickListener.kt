/*
 * Opens WhatsNewActivity with no extras when the tile spelled exactly "Annoucements" is clicked.
 */
package app.contest.dashboard.adapter

import android.view.View
import com.brasaren.vpsjangipur.ui.whatsnew.WhatsNewActivity
import org.jetbrains.anko.startActivity

class WhatsNewClickListener(
    val holder: ContestAdapter.ContestViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.context.startActivity<WhatsNewActivity>()
    }
}
