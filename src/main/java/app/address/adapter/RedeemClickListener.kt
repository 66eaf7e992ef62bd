/*
 * On a redeem tap, compares the stored coin and star balances with the item's costs. If both
 * suffice, it opens RedeemRequestActivity with the item's details as string extras; otherwise it
 * shows a short insufficient-balance toast.
 */
package app.address.adapter

import android.view.View
import android.widget.Toast
import app.account.ProfilePrefs
import app.model.response.ContentItem
import com.brasaren.vpsjangipur.ui.contest.redeemrewards.RedeemRequestActivity
import org.jetbrains.anko.startActivity

class RedeemClickListener (private val holder: RedeemAdapter.RedeemViewHolder, private val contest: ContentItem) : View.OnClickListener {
    override fun onClick(view: View?) {
        val coin: Int = ProfilePrefs.getCoins(holder.adapter.context).toInt()
        // Both costs must be met. For example, 50 coins and 3 stars against an item costing 40
        // coins and 5 stars fails on stars and shows the toast.
        if (coin >= contest.coins && ProfilePrefs.getStars(holder.adapter.context).toInt() >= contest.star) {
            // The extras keys are coins, stars, name, path and Id. Every value is passed as a
            // string, and no balance is deducted here.
            holder.adapter.context.startActivity<RedeemRequestActivity>(
                "coins" to contest.coins.toString(),
                "stars" to contest.star.toString(),
                "name" to contest.contentFileName,
                "path" to contest.contentFilePath, "Id" to contest.redeemId.toString()
            )
        }else{
            val toast = Toast.makeText(
                holder.adapter.context,
                "You have insufficient balance",
                Toast.LENGTH_SHORT
            )
            toast.show()

        }
    }
}
