/*
 * Shows a dashboard's activities as a vertical list of cards and reports a tapped card to the
 * hosting activity. newInstance stores the dashboard id in the arguments. onCreate reads it back
 * and gets the view model from the activity. onViewCreated builds the RecyclerView and asks the
 * view model to load the data, and the observer registered in onActivityCreated turns each Result
 * into list content, a progress state or an error message. ActivityAdapter binds cards with Glide
 * and also supplies the preloader with image requests, so the same request manager serves both
 * binding and preloading.
 */
package app.mail.ui

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.activity.model3.Dashboard
import app.base2.MvvmFragment
import app.classroom.activity.DashboardViewModel
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.setHtml
import app.util.setDrawable
import app.util.showSnackbar
import app.util.show
import app.request.AppRequestManager
import app.request.GlideApp
import app.result.Result
import app.ui.ColorPalette
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.mibt.BenchmarkActivity
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_commucation_activity.view.*
import org.jetbrains.anko.intentFor
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Collections
import java.util.concurrent.TimeoutException

class ActivityListFragment : MvvmFragment<DashboardViewModel>() {

    private lateinit var mDashboardId: String

    private lateinit var mImageRequest: AppRequestManager

    private var listener: OnActivitySelectedListener? = null


    companion object {

        @JvmStatic
        fun newInstance(dashboardId: String): ActivityListFragment {
            val fragment = ActivityListFragment()
            // onCreate reads the id back under this exact key, so the two strings must stay
            // identical.
            fragment.arguments = bundleOf("com.brasaren.vpsjangipur.BUNDLE_DASHBOARD_ID" to dashboardId)
            return fragment
        }

    }

    interface OnActivitySelectedListener {
        fun onActivitySelected(dashboard: Dashboard)
    }

    override fun getLayout() = R.layout.common_list_horizontal_progress

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the host activity rather than to this fragment, so the state
        // it holds is shared with anything else in that activity.
        mViewModel = ViewModelProviders.of(activity ?: throw RuntimeException("Invalid id"))
            .get(DashboardViewModel::class.java)
        // The !! throws when the key is absent, for example if the fragment was created without
        // newInstance.
        mDashboardId = (arguments ?: throw RuntimeException("Invalid dashboard Id"))
            .getString("com.brasaren.vpsjangipur.BUNDLE_DASHBOARD_ID")!!
        mImageRequest = GlideApp.with(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commonHorizontalList.setHasFixedSize(true)
        commonHorizontalList.layoutAnimation = AnimationUtils.loadLayoutAnimation(
            context, R.anim.anim_layout_fade_in
        )
        commonHorizontalList.layoutManager = LinearLayoutManager(context)

        val sizeProvider = ViewPreloadSizeProvider<Dashboard>()
        val adapter = ActivityAdapter(mImageRequest, sizeProvider) {
            listener?.onActivitySelected(it)
        }

        // Glide preloads the image requests for the next 5 items as the user scrolls, sized by
        // sizeProvider.
        val preloader = RecyclerViewPreloader<Dashboard>(
            this, adapter, sizeProvider, 5
        )
        commonHorizontalList.adapter = adapter
        commonHorizontalList.addOnScrollListener(preloader)
        // With no view cache, views that scroll off go straight to the recycled pool. That
        // triggers the recycler listener below, so their Glide requests are cleared promptly.
        commonHorizontalList.setItemViewCacheSize(0)
        commonHorizontalList.setRecyclerListener {
            it as ActivityAdapter.ActivityViewHolder

            // Make sure Glide doesn't load anything into this view until told otherwise
            val image = it.itemView.imgCommActivity
            mImageRequest.clear(image)
        }

        // When offline, no load is requested and the list stays hidden behind the no-internet
        // message until the view is created again.
        if (context!!.isNetworkAvailable) {
            mViewModel.loadDashboardActivities(mDashboardId)
        } else {
            showError(
                R.string.err_no_internet,
                R.drawable.ic_portable_wifi_off_white_24dp
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_mibt_test -> {
                startActivity(
                    context!!.intentFor<BenchmarkActivity>(
                        "com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID" to 1
                    )
                )
            }
        }
        // Returns true for every item, including ids not handled above, so those never reach the
        // default handling.
        return true
    }

    /**
     * Hides the list and shows the message view with the given icon and text. Success in the
     * observer reverses this.
     */
    private fun showError(messageRes: Int, iconRes: Int) {
        commonHorizontalList.hide()
        commonHorizontalMessage.show()
        commonHorizontalMessage.setDrawable(iconRes)
        commonHorizontalMessage.setText(messageRes)
    }

    /**
     * A single instance is kept so that onActivityCreated can remove it and add it again without
     * registering twice.
     */
    private val activitiesObserver = Observer<Result<List<Dashboard>>> {
        when (it) {
            is Result.Success -> {
                // The adapter's own list is cleared and refilled in place, because the adapter
                // reads from activities. A null data value throws here.
                val newActivities = it.data!!
                commonHorizontalList.show()
                commonHorizontalMessage.hide()
                val adapter = commonHorizontalList.adapter as ActivityAdapter
                with(adapter) {
                    activities.clear()
                    activities.addAll(newActivities)
                    notifyDataSetChanged()
                }
            }
            is Result.Progress -> isProcessing(it.loading)
            is Result.Failure -> {
                // For example, an UnknownHostException gives err_server_host with the
                // error-outline icon. A ConnectException or either timeout gives msg_no_internet
                // with the wifi-off icon, and any other exception gives err_empty_data.
                val messageRes = when (it.e) {
                    is ConnectException -> R.string.msg_no_internet
                    is SocketTimeoutException -> R.string.msg_no_internet
                    is TimeoutException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_empty_data
                }
                val iconRes = when (it.e) {
                    is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
                    is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                    is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                    is UnknownHostException -> R.drawable.ic_error_outline_white_24dp
                    else -> R.drawable.ic_error_outline_white_24dp
                }
                showError(messageRes, iconRes)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing first keeps this observer registered only once, even if onActivityCreated runs
        // again for the same instance.
        mViewModel.dashboardMenuOutcome2.removeObserver(activitiesObserver)
        mViewModel.dashboardMenuOutcome2.observe(
            this,
            activitiesObserver
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener, otherwise attaching fails immediately
        // with a RuntimeException.
        listener = if (context is OnActivitySelectedListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnActivitySelectedListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Once cleared, card taps after detach are dropped by the null-safe call in the adapter's
        // click lambda.
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showMessage(message: Int) {
        // The snackbar is anchored on the progress view.
        commonHorizontalProgress.showSnackbar(message)
    }

    override fun isProcessing(loading: Boolean) {
        if (loading) {
            commonHorizontalProgress.show()
        } else {
            commonHorizontalProgress.hide()
        }
    }

    /**
     * This returns the same menu resource that onCreateOptionsMenu inflates.
     */
    override fun getMenu() = R.menu.activity_menu_communication

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.activity_menu_communication, menu)
        // The benchmark entry is only shown for user level 0
        menu.findItem(R.id.action_mibt_test)?.let {
            // If the item is missing from the menu, let is skipped and no level is read.
            val level = ProfilePrefs.getUserLevel(context!!)
            it.isVisible = (level == 0)
        }
    }

    /**
     * Holds the list that the observer mutates directly, and also acts as Glide's preload model
     * provider.
     */
    class ActivityAdapter(
        private val imageRequest: AppRequestManager,
        private val sizeProvider: ViewPreloadSizeProvider<Dashboard>,
        val activities: ArrayList<Dashboard> = arrayListOf(),
        private val itemClick: (Dashboard) -> Unit
    ) :
        RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder>(),
        ListPreloader.PreloadModelProvider<Dashboard> {

        private var mColors = ColorPalette.DEFAULT

        /**
         * Glide's preloader and the RecyclerView both rely on this count.
         */
        override fun getItemCount() = activities.size

        inner class ActivityViewHolder(v: View, val itemClick: (Dashboard) -> Unit) :
            RecyclerView.ViewHolder(v)

        override fun getPreloadRequestBuilder(item: Dashboard): RequestBuilder<*> {
            /**
             * Preloaded images use imageURL with full disk caching.
             */
            return imageRequest
                .load(item.imageURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        }

        override fun getPreloadItems(position: Int): List<Dashboard> {
            // The preloader may ask for items while the list is still empty, so an empty list
            // avoids an index error.
            return if (activities.isEmpty()) {
                Collections.emptyList()
            } else Collections.singletonList(activities[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
            val view = parent.inflate(R.layout.item_commucation_activity)
            val holder = ActivityViewHolder(view, itemClick)
            // The size provider takes its dimensions from this image view, and those dimensions
            // size the preload requests.
            sizeProvider.setView(holder.itemView.imgCommActivity)
            return holder
        }

        override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
            val album = activities[position]
            with(holder.itemView) {
                lblCommActivityName.text = album.desc
                lblCommActivityTitle.text = album.header
                // A null body throws here.
                lblCommActivityDetail.setHtml(album.body!!)
                commActivityDetailContainer.setBackgroundColor(mColors.nextColor())
                imageRequest
                    .load(album.filePath)
                    .error(R.drawable.img_communication)
                    .into(imgCommActivity)

                // Views are recycled, so both branches must set the lock icon's visibility, or a
                // reused card could keep the previous row's state. When enabled is true, the title
                // becomes productDesc and the detail becomes a centered price line. For example,
                // the payment string with album.price is followed by "/Month".
                if (album.enabled) {
                    lblCommActivityTitle.text = album.productDesc!!
                    lblCommActivityDetail.setHtml(
                        "<br><br><br><br><br><center><b><big>${context.getString(R.string.payment, album.price)}/Month</big></b></center>"
                    )
                    imgCommLocked.show()
                } else {
                    lblCommActivityDetail.show()
                    lblCommActivityTitle.show()
                    imgCommLocked.hide()
                }
            }

            // A new click listener is created for the holder on every bind, carrying the current
            // row's record.
            holder.itemView.setOnClickListener(
                RecordClickListener(
                    holder,
                    album
                )
            )
        }

    }

}
