/*
 * Opens YoungRuskinBondActivity for "bond" tiles, using its createIntent factory and the fixed
 * value "21" instead of the tile's contest id.
 */
package app.contest.dashboard.adapter

import android.view.View
import com.brasaren.vpsjangipur.ui.contest.young_ruskin.YoungRuskinBondActivity
import org.jetbrains.anko.startActivity

class YoungRuskinClickListener(
    val holder: ContestAdapter.ContestViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.context.startActivity(YoungRuskinBondActivity.createIntent(holder.adapter.context, "21"))
    }
}
