/*
 * Shows Dashboard plans in a RecyclerView and also serves as Glide's preload model provider, so
 * images of rows about to scroll in are fetched early. The owner fills activities directly and
 * must notify the adapter itself. Each bound row takes a background colour from one palette, so
 * colours follow the order of binding, not the plans themselves.
 */
package app.activity

import android.view.View
import android.view.ViewGroup
import app.activity.model3.Dashboard
import app.request.AppRequestManager
import app.ui.ColorPalette
import app.util.ViewUtils2
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.util.ViewPreloadSizeProvider
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.item_commucation_activity.view.*
import java.util.Collections

/**
 * The plans of a dashboard, each with its image, name and description; a tap reports the plan.
 */
class SubscriptionActivityAdapter(
        private val imageRequest: AppRequestManager,
        private val sizeProvider: ViewPreloadSizeProvider<Dashboard>,
        private val itemClick: (Dashboard) -> Unit) : RecyclerView.Adapter<SubscriptionActivityAdapter.ViewHolder>(), ListPreloader.PreloadModelProvider<Dashboard> {

    /**
     * Only read here; the adapter never adds, removes or notifies on its own.
     */
    val activities: ArrayList<Dashboard> = ArrayList()

    /**
     * Starts as the default palette and is never replaced in this class.
     */
    private var mColors: ColorPalette = ColorPalette.DEFAULT

    /**
     * DATA keeps the downloaded bytes as they came, so a preloaded image can be decoded again at
     * another size without a second download.
     */
    override fun getPreloadRequestBuilder(item: Dashboard): RequestBuilder<*> = imageRequest.load(item.imageURL).diskCacheStrategy(DiskCacheStrategy.DATA)

    /**
     * One preload item per position; the empty check keeps an index lookup off an empty list.
     */
    override fun getPreloadItems(position: Int): MutableList<Dashboard> = if (activities.isEmpty()) Collections.emptyList() else Collections.singletonList(activities[position])

    override fun getItemCount(): Int = activities.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(activities[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = ViewHolder(ViewUtils2.inflate(parent, R.layout.item_commucation_activity))
        // Every new row's detail container goes to the size provider, which Glide uses for the
        // size of preload requests.
        sizeProvider.setView(viewHolder.itemView.commActivityDetailContainer)
        return viewHolder
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(activity: Dashboard) {
            // Set again on every bind, so a recycled row reports the plan it now shows, not the
            // one it showed before.
            itemView.setOnClickListener { itemClick(activity) }
            itemView.lblCommActivityName.text = activity.desc
            itemView.lblCommActivityTitle.text = activity.header
            // body must be non-null; a plan without one throws here.
            ViewUtils2.setHtml(itemView.lblCommActivityDetail, activity.body!!)
            // Called on every bind, including rebinds of rows that scroll back into view.
            itemView.commActivityDetailContainer.setBackgroundColor(mColors.nextColor())
            // The lock icon is hidden for every plan.
            ViewUtils2.hide(itemView.imgCommLocked)
            imageRequest.load(activity.filePath).into(itemView.imgCommActivity)
        }
    }
}
