/*
 * Shows redeemable items with their name, coin cost, star cost and image. Tapping a row opens the
 * redeem request screen when the balance suffices. The adapter's context is public so that
 * RedeemClickListener can reach it through the holder to read balances and start the activity.
 */
package app.address.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.response.ContentItem
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.android.synthetic.main.redeemitem.view.*

class RedeemAdapter (context: Context, contest: ArrayList<ContentItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Also read by the image request in onBindViewHolder through holder.adapter.
    val context: Context = context
    private val contests: ArrayList<ContentItem>

    override fun getItemCount(): Int {
        return contests.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as RedeemViewHolder
        val contest = contests[position]

        with(holder.itemView) {
            tv_itemname.text =contest.contentFileName
            tv_itemcoins.text = contest.coins.toString()
            tv_itemStars.text = contest.star.toString()
            // Glide's DiskCacheStrategy.ALL keeps both the downloaded source and the resized
            // result on disk, so re-bound rows avoid fetching the image again.
            ViewUtils2.requestManager(holder.adapter.context)
                .load(contest.contentFilePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imv_item)

            // A fresh listener per bind ties the tap to this row's item even after view recycling.
            rl_redeemrewards.setOnClickListener(
                RedeemClickListener(
                    holder,
                    contest
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RedeemViewHolder(ViewUtils2.inflate(parent, R.layout.redeemitem))
    }

    inner class RedeemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val adapter = this@RedeemAdapter

    }

    init {
        this.contests = contest
    }
}
