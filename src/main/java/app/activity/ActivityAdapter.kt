/*
 * Shows a list of Dashboard items in a RecyclerView and supplies Glide's list preloader with one
 * image request per position. onCreateViewHolder inflates a row and registers its detail container
 * with the shared size provider. onBindViewHolder fills the row through ActivityViewHolder.bind,
 * and a click hands the bound item to itemClick through ActivityClickListener. The adapter only
 * reads the public activities list, so callers must change it and then notify the adapter.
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

class ActivityAdapter(
        private val imageRequest: AppRequestManager,
        private val sizeProvider: ViewPreloadSizeProvider<Dashboard>,
        val activities: ArrayList<Dashboard> = ArrayList(),
        private val itemClick: (Dashboard) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListPreloader.PreloadModelProvider<Dashboard> {

    /**
     * One palette per adapter, asked for a new color on every bind, so a row's background follows
     * how many binds came before it, not its position.
     */
    private var mColors: ColorPalette = ColorPalette.DEFAULT

    override fun getPreloadRequestBuilder(item: Dashboard): RequestBuilder<*> = imageRequest.load(item.imageURL).diskCacheStrategy(DiskCacheStrategy.DATA)

    /**
     * One item is preloaded per position, and an empty list returns no items instead of failing on
     * the index.
     */
    override fun getPreloadItems(position: Int): MutableList<Dashboard> = if (activities.isEmpty()) Collections.emptyList() else Collections.singletonList(activities[position])

    override fun getItemCount(): Int = activities.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ActivityViewHolder).bind(activities[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = ActivityViewHolder(ViewUtils2.inflate(parent, R.layout.item_commucation_activity), itemClick)
        // Each new holder hands its detail container to the size provider, which Glide measures to
        // size preload requests.
        sizeProvider.setView(viewHolder.itemView.commActivityDetailContainer)
        return viewHolder
    }

    inner class ActivityViewHolder(v: View, val itemClick: (Dashboard) -> Unit) : RecyclerView.ViewHolder(v) {

        @SuppressLint("SetTextI18n")
        fun bind(activity: Dashboard) {
            // The listener is replaced on every bind, so a recycled row reports the item it now
            // shows.
            itemView.setOnClickListener(ActivityClickListener(this, activity))
            itemView.lblCommActivityName.text = activity.desc
            itemView.lblCommActivityTitle.text = activity.header
            // body must be non-null here; a null body throws.
            ViewUtils2.setHtml(itemView.lblCommActivityDetail, activity.body!!)
            itemView.commActivityDetailContainer.setBackgroundColor(mColors.nextColor())
            ViewUtils2.hide(itemView.imgCommLocked)
            imageRequest.load(activity.filePath).into(itemView.imgCommActivity)
        }

    }

}
