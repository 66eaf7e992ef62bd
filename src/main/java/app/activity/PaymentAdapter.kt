/*
 * Lists Dashboard items as payment rows, with the same creation, preload and click path as
 * ActivityAdapter. The rows differ only in their detail text, which bind builds as HTML from the
 * product description and price. onCreateViewHolder registers each row's detail container with the
 * shared size provider so Glide can size preload requests. The activities list belongs to the
 * caller, who fills it and notifies the adapter.
 */
package app.activity

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.activity.model3.Dashboard
import app.request.AppRequestManager
import app.ui.ColorPalette
import app.util.ViewUtils2
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.item_commucation_activity.view.*
import java.util.Collections

class PaymentAdapter(
        private val imageRequest: AppRequestManager,
        private val sizeProvider: ViewPreloadSizeProvider<Dashboard>,
        val activities: ArrayList<Dashboard> = ArrayList(),
        private val itemClick: (Dashboard) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListPreloader.PreloadModelProvider<Dashboard> {

    /**
     * Asked for a new color on every bind, so row colors follow bind order rather than position.
     */
    private var mColors: ColorPalette = ColorPalette.DEFAULT

    override fun getPreloadRequestBuilder(item: Dashboard): RequestBuilder<*> = imageRequest.load(item.imageURL).diskCacheStrategy(DiskCacheStrategy.DATA)

    /**
     * An empty list gives the preloader nothing to load, which avoids an index error.
     */
    override fun getPreloadItems(position: Int): MutableList<Dashboard> = if (activities.isEmpty()) Collections.emptyList() else Collections.singletonList(activities[position])

    override fun getItemCount(): Int = activities.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PaymentViewHolder).bind(activities[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = PaymentViewHolder(ViewUtils2.inflate(parent, R.layout.item_commucation_activity), itemClick)
        sizeProvider.setView(viewHolder.itemView.commActivityDetailContainer)
        return viewHolder
    }

    inner class PaymentViewHolder(v: View, val itemClick: (Dashboard) -> Unit) : RecyclerView.ViewHolder(v) {

        @SuppressLint("SetTextI18n")
        fun bind(activity: Dashboard) {
            // The click listener is rebuilt on each bind, so recycled rows report their current
            // item.
            itemView.setOnClickListener(PaymentClickListener(this, activity))
            itemView.lblCommActivityName.text = activity.desc
            itemView.lblCommActivityTitle.text = activity.header
            // productDesc must be non-null. For productDesc "Fee" and price 500, the result is
            // "Fee", two breaks, then the payment string formatted with 500, centered in bold
            // large text.
            val detailString = StringBuilder().append(activity.productDesc!!)
                    .append("<br> <br><center><b><big>")
                    .append(ViewUtils2.getContext(itemView).getString(R.string.payment, activity.price))
                    .append("</big></b></center>").toString()
            // The detail view renders the built string as HTML, so the tags above become markup.
            ViewUtils2.setHtml(itemView.lblCommActivityDetail, detailString)
            itemView.commActivityDetailContainer.setBackgroundColor(mColors.nextColor())
            ViewUtils2.hide(itemView.imgCommLocked)
            imageRequest.load(activity.filePath).into(itemView.imgCommActivity)
        }

    }

}
