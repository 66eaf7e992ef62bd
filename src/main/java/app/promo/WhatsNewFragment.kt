/*
 * Shows promo messages in a swipe-to-refresh list, each with text, an optional image and its age
 * in days. onRefresh runs once from onCreate and again on each swipe. It requests messages for the
 * stored student id and today's date, maps them through DaysAgoTransformer, and hands the results
 * to consumers bound to the PromoViewModel shared across the activity. The fragment then renders
 * whatever the view model's promos LiveData emits: adapter rows when the list is non-empty, a
 * fixed come-back-later message with an icon otherwise.
 */
package app.promo

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.request.GlideApp
import app.util.addTo
import app.util.applySchedulers
import app.util.dimenPx
import app.util.hide
import app.util.inflate
import app.util.screenWidth
import app.util.setDrawable
import app.util.show
import app.util.showSnackbar
import com.brasaren.vpsjangipur.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.item_promo.view.*

class WhatsNewFragment : ViewModelFragment<PromoViewModel>(), SwipeRefreshLayout.OnRefreshListener {

    // Relies on onViewCreated having installed a PromoAdapter. Each emission replaces every row,
    // so a list of 4 arriving after 6 leaves 4.
    private val promosObserver = Observer<List<Promo>> { items ->
        if (items.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.commonMessage).hide()
            requireView().findViewById<RecyclerView>(R.id.commonList).show()
            requireView().findViewById<RecyclerView>(R.id.commonList).adapter.apply {
                this as PromoAdapter
                promos.clear()
                promos.addAll(items)
                notifyDataSetChanged()
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.commonList).hide()
            requireView().findViewById<TextView>(R.id.commonMessage).show()

            requireView().findViewById<TextView>(R.id.commonMessage).text =
                "We are working on making\n your app experience better.\n Please come back later."

            requireView().findViewById<TextView>(R.id.commonMessage)
                .setDrawable(drawableId = R.drawable.ic_new_releases_white_24dp)
        }
    }

    override fun getLayout() = R.layout.common_list
    override fun getMenu() = 0
    // Mirrors the processing flag onto the swipe indicator, so it also spins for loads that no
    // swipe started.
    override fun isProcessing(processing: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).isRefreshing =
            processing
    }

    override fun showMessage(message: Int) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).showSnackbar(message)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing first keeps the single observer from being added twice when this runs again for
        // the same fragment.
        mViewModel.promos.removeObserver(promosObserver)
        mViewModel.promos.observe(this, promosObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no activity attached this throws instead of leaving mViewModel unset.
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(PromoViewModel::class.java)
        } ?: throw RuntimeException("Invalid activity")
        // onRefresh touches only the context and the view model, not views, so it can run here
        // before onViewCreated.
        onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh() {
        // Locale.US keeps the digits and dashes of the year-month-day text fixed whatever the
        // device locale is.
        val sf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val studentId = ProfilePrefs.getStudentId(context!!)
        val dateText = sf.format(Date())
        // Loading is flagged before subscribing, and the subscription is kept in the view model's
        // disposables.
        mViewModel.setLoading(true)
        mViewModel.repository.getPromoMessages(studentId.toString(), dateText)
            .applySchedulers(mViewModel.clock).map(DaysAgoTransformer(mViewModel)).subscribe(
                PromoSuccessConsumer(mViewModel),
                PromoErrorConsumer(mViewModel)
            ).addTo(mViewModel.disposables)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh)
            .setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.commonList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = PromoAdapter(context!!)
        }
    }

    class PromoAdapter(context: Context, val promos: ArrayList<Promo> = arrayListOf()) :
        RecyclerView.Adapter<PromoAdapter.PromoViewHolder>() {
        inner class PromoViewHolder(v: View) : RecyclerView.ViewHolder(v)

        override fun getItemCount() = promos.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PromoViewHolder(parent.inflate(R.layout.item_promo))

        /**
         * Computed once per adapter, then used in override to size every image to the full screen
         * width by the _170sdp height in pixels.
         */
        private val imageWidth = context.screenWidth
        private val imageHeight = context.dimenPx(com.intuit.sdp.R.dimen._170sdp)
        override fun onBindViewHolder(holder: PromoViewHolder, position: Int) {
            val item = promos[position]
            holder.itemView.promoTitle.text = item.message
            // Rows are recycled, so a missing URL hides the image and a present one shows it
            // again.
            if (item.imageUrl.isNullOrEmpty()) {
                holder.itemView.imgWhatsNew.hide()
            } else {
                holder.itemView.imgWhatsNew.show()
                GlideApp.with(holder.itemView).load(item.imageUrl)
                    .override(imageWidth, imageHeight)
                    .into(holder.itemView.imgWhatsNew)
            }
            // For example, daysAgo 3 shows "3d" above "ago".
            holder.itemView.promoTimeTrack.text =
                ("${item.daysAgo}d\nago")
        }
    }
}
