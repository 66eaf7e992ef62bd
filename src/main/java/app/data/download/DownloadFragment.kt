/*
 * Shows the downloaded contents in a swipe-to-refresh list, backed by a ProgressViewModel shared
 * with the host activity. contentObserver maps each Result from downloadedContentResponse to the
 * spinner, the empty message or a refreshed adapter. A swipe refresh or a local download broadcast
 * calls mViewModel.dispose(). Tapping a row hands the item to the host through
 * OnContentSelectedListener. The order is fixed: onAttach checks the host, and onCreate gets the
 * view model and receiver. onViewCreated builds the list before onActivityCreated starts
 * observing. The receiver is registered only between onStart and onStop.
 */
package app.data.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.activity.model2.ProgressViewModel
import app.base2.MvvmFragment
import app.result.Result
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.resString
import app.util.setDrawable
import app.util.show
import app.util.showSnackbar
import com.brasaren.vpsjangipur.R
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.common_list.*
import kotlinx.android.synthetic.main.item_suggestion.view.*

class DownloadFragment : MvvmFragment<ProgressViewModel>(),
    SwipeRefreshLayout.OnRefreshListener {

    // Set only between onAttach and onDetach. A click that arrives outside that window is dropped.
    private var listener: OnContentSelectedListener? = null
    private lateinit var downloadFilter: IntentFilter
    private lateinit var downloadReceiver: DownloadReceiver

    // Kept as a field so the same instance can be removed and re-added in onActivityCreated.
    private val contentObserver :Observer<Result<List<ContentItem>>>
        = object : Observer<Result<List<ContentItem>>>{
            override fun onChanged(result: Result<List<ContentItem>>) {
               when(result){
                   is Result.Failure -> showEmptyState()
                   is Result.Progress -> commonSwipeRefresh.isRefreshing = result.loading
                   is Result.Success ->{
                       // An empty successful list shows the same message as a failure. The !!
                       // throws if a Success carries null data.
                       if(result.data!!.isEmpty()){
                           showEmptyState()
                       }else{
                           commonList.show()
                           commonMessage.hide()
                           // The cast holds because onViewCreated installs a ContentAdapter before
                           // onActivityCreated starts observing. The list is replaced wholesale,
                           // not diffed.
                           with(commonList.adapter as ContentAdapter){
                               items.clear()
                               items.addAll(result.data!!)
                               notifyDataSetChanged()
                           }
                       }
                   }
               }
            }
        }

    override fun getLayout(): Int =
        R.layout.common_list
    override fun getMenu(): Int =
        0

    override fun showMessage(messageResId: Int) {
        requireView().showSnackbar(messageResId)
    }

    override fun isProcessing(processing: Boolean) {
        commonSwipeRefresh.isRefreshing = processing
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val downloadedContents = mViewModel.downloadedContentResponse
        // Detaching first leaves a single registration of contentObserver if this runs again for
        // the same fragment.
        downloadedContents.removeObserver(contentObserver)
        downloadedContents
            .observe(this,contentObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast on attach when the host cannot receive selections, rather than dropping
        // clicks later.
        when{
            context is OnContentSelectedListener -> listener = context
            else -> throw RuntimeException("$context must implement OnDownloadContentSelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is shared with the hosting activity
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(ProgressViewModel::class.java)
        }?:throw RuntimeException("Invalid activity")
        // Only broadcasts whose action equals this string reach downloadReceiver.
        downloadFilter = IntentFilter("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD")
        downloadReceiver = DownloadReceiver(this)
        // Called once at creation, before any view or observer exists.
        mViewModel.dispose()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onRefresh() {
         // Runs only while an activity is attached.
         activity?.isNetworkAvailable()?.run {
             mViewModel.dispose()
         }
    }

    override fun onStart() {
        super.onStart()
        val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        // Registered here and removed in onStop, so download broadcasts refresh the list only
        // while the fragment is started.
        broadcastManager.registerReceiver(downloadReceiver, downloadFilter)
    }

    override fun onStop() {
        super.onStop()
        val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        broadcastManager.unregisterReceiver(downloadReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(commonSwipeRefresh){
            setOnRefreshListener(this@DownloadFragment)
        }
        val list = commonList
        with(list){
            setHasFixedSize(true)
            layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
            layoutManager = LinearLayoutManager(context)
            // The adapter's callback goes through the nullable listener, so clicks after onDetach
            // do nothing.
            adapter = ContentAdapter{ item->
                listener?.onContentSelected(item)
            }
        }
    }

    // Shared by the Failure and empty-Success paths. It hides the list and fills commonMessage
    // with the empty-download text and icon.
    fun showEmptyState(){
        commonList.hide()
        with(commonMessage){
            show()
            text = resString(R.string.err_empty_download)
            setDrawable(R.drawable.ic_file_download_white_24dp)
        }
    }

    // Reloads the list whenever a download broadcast arrives
    class DownloadReceiver(downloadFragment: DownloadFragment) : BroadcastReceiver() {
        /**
         * A weak reference keeps a pending receiver from holding a destroyed fragment in memory.
         */
        private val fragment = WeakReference(downloadFragment)
        override fun onReceive(context: Context?, intent: Intent?) {
          intent?.run {
              // If the fragment has already been collected, the broadcast is ignored.
              fragment.get()?.run {
                  onRefresh()
              }
          }
        }
    }

    // items is mutated in place by contentObserver, which then calls notifyDataSetChanged itself.
    class ContentAdapter(
        val items:ArrayList<ContentItem> =arrayListOf(),
        val itemClick:(item: ContentItem)->Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            with(holder as ContentViewHolder){
                with(items[position]){
                    itemView.lblSuggestionContentName.let { name->
                        name.text = this.name
                        // The type match ignores case. Any other type passes 0, which clears a
                        // previously bound icon on a recycled row.
                        when{
                            this.contentType.equals("pdf", true) -> name.setDrawable(R.drawable.ic_picture_as_pdf_white_24dp)
                            this.contentType.equals("video", true) -> name.setDrawable(R.drawable.ic_play_circle_filled_white_24dp)
                            this.contentType.equals("image", true) -> name.setDrawable(R.drawable.ic_image_white_24dp)
                            else -> name.setDrawable(0)
                        }
                    }
                    // A fresh listener on each bind ties a recycled row's click to the item it
                    // currently shows.
                    itemView.setOnClickListener(
                        ContentClickListener(
                            holder,
                            this
                        )
                    )
                }

            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ContentViewHolder(
                parent.inflate(R.layout.item_suggestion),
                itemClick
            )
        }
        /**
         * Carries the adapter's click callback so ContentClickListener can reach it through the
         * holder.
         */
        class ContentViewHolder
            ( view: View,
               val itemClick: (item: ContentItem) -> Unit
            ) : RecyclerView.ViewHolder(view)
    }

    // Implemented by the host activity, as enforced in onAttach.
    interface OnContentSelectedListener {
        fun onContentSelected(item: ContentItem)
    }
}
