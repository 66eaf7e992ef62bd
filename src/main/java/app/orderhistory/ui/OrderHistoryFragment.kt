/*
 * Shows the student's order history in a swipe-to-refresh list, with an empty-state message when
 * there is nothing to show. The view model is created in onCreate, the list and adapter are set up
 * in onViewCreated, and the orders LiveData is observed from onActivityCreated. Because onStart
 * triggers a refresh, a request goes out each time the fragment starts. Responses reach the
 * observer, which either refills the adapter's list or falls back to the empty message.
 */
package app.orderhistory.ui

import app.account.ProfilePrefs
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.content.Context
import app.api.order.OrderItem
import app.api.order.OrderResponse
import app.base2.ViewModelFragment
import app.ui.avatar.AvatarGenerator
import app.ui.ColorPalette
import app.util.ViewUtils2
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.setDrawable
import app.util.show
import app.util.resString
import app.util.showToast
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.brasaren.vpsjangipur.R

class OrderHistoryFragment : ViewModelFragment<OrderHistoryViewModel>(), SwipeRefreshLayout.OnRefreshListener{
    override fun getLayout(): Int = R.layout.common_list
    private val colors = ColorPalette.DEFAULT

    override fun getMenu() = 0

    /**
     * Mirrors the loading state onto the swipe-refresh spinner.
     */
    override fun isProcessing(loading: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).isRefreshing = loading
    }

    /**
     * A single observer instance is kept so the same object can be removed and re-added.
     */
    private val orderObserver = object: Observer<OrderResponse> {
        override fun onChanged(it: OrderResponse?) {
            // A null response, which the error path sets, and an empty or null response list both
            // lead to the empty message.
            it?.also { response ->
                if(!response.responseList.isNullOrEmpty()){
                    requireView().findViewById<RecyclerView>(R.id.commonList).show()
                    requireView().findViewById<TextView>(R.id.commonMessage).hide()
                    requireView().findViewById<RecyclerView>(R.id.commonList).run {
                        (adapter as OrderHistoryAdapter).run {
                            // The adapter's backing list is replaced in place and the whole list
                            // is redrawn.
                            orderHistory.clear()
                            orderHistory.addAll(response.responseList!!)
                            notifyDataSetChanged()
                        }
                    }
                }else showEmptyMessage()

            } ?: run {
                showEmptyMessage()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.commonList).run {
            setHasFixedSize(true)
            layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
            layoutManager = LinearLayoutManager(this@OrderHistoryFragment.context)
            // The adapter captures the fragment's context, which must be attached here or the !!
            // throws.
            adapter = OrderHistoryAdapter(this@OrderHistoryFragment.context!!)

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps a single registration if onActivityCreated runs again.
        mViewModel.orders.apply {
            removeObserver(orderObserver)
            observe(this@OrderHistoryFragment, orderObserver)
        }
    }
    override fun showMessage(messageRes: Int) = showToast(messageRes)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned here because onActivityCreated and onStart both run later and use mViewModel.
        mViewModel = ViewModelProviders.of(this).get(OrderHistoryViewModel::class.java)
    }

    override fun onRefresh() {
        // With no network, no request is made and the empty message is shown; otherwise the stored
        // student id, as a string, is sent as the institution user id.
        if (context!!.isNetworkAvailable) mViewModel.getOrderHistory(ProfilePrefs.getStudentId(activity!!).toString()) else showEmptyMessage()
    }

    override fun onStart() {
        super.onStart()
        // Refreshing on every start reloads orders whenever the screen returns to view.
        onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Renders orders from a mutable list that the observer replaces; the list starts empty, so no
     * rows appear before the first response.
     */
    class OrderHistoryAdapter(
        var context: Context,
         val orderHistory: ArrayList<OrderItem> = arrayListOf<OrderItem>()
    ) : RecyclerView.Adapter<OrderHistoryAdapter.ItemViewHolder>() {

        var mColors = ColorPalette.DEFAULT

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(parent.inflate(R.layout.item_order))
        }

         /**
          * Inner, so a holder can give its adapter, and through it the context, to the click
          * listener.
          */
         inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view){
             val adapter: OrderHistoryAdapter
                 get() = this@OrderHistoryAdapter
        }

        override fun getItemCount() = orderHistory.size

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            with(holder) {
                val orderList = orderHistory[position]
                 itemView.findViewById<TextView>(R.id.itemName).setText(orderList.productDesc)
                // Only transaction status "C" shows delivery progress: "C" with an empty delivery
                // status reads "Preparing your order", and any other transaction status reads
                // "Cancelled".
                if(orderList.transactionStatus.equals("C")){
                    if(!orderList.deliveryStatus.equals("")) {
                        itemView.findViewById<TextView>(R.id.item_purchasedate).text = orderList.deliveryStatus
                    }
                    else {
                        itemView.findViewById<TextView>(R.id.item_purchasedate).text = "Preparing your order"
                    }
                }
                else {
                    itemView.findViewById<TextView>(R.id.item_purchasedate).text = "Cancelled"

                }

                // The upper-cased first letter, drawn on the palette's next color, becomes the
                // avatar used as placeholder and error image.
                val initial = orderList.productDesc.first().toString().toUpperCase()
                AvatarGenerator
                    .builder()
                    .build(initial, adapter.mColors.nextColor(), 2).run {
                        // A non-empty image path is loaded with memory and disk caching off, so
                        // every bind fetches it again; without a path the worksheet drawable is
                        // loaded instead.
                        if(orderList.productImagePath != null && orderList.productImagePath != "")
                            ViewUtils2.requestManager(itemView.context).load(orderList.productImagePath)
                                .placeholder(this)
                                .error(this)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(itemView.findViewById<ImageView>(R.id.itemAvatar))
                        else
                            ViewUtils2.requestManager(itemView.context).load(R.drawable.worksheet)
                                .error(this)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(itemView.findViewById<ImageView>(R.id.itemAvatar))
                    }
                // The listener is reset on every bind, so a recycled card opens the order it
                // currently shows.
                itemView.findViewById<CardView>(R.id.activityCard).setOnClickListener(OrderClickListener(this, orderList))
            }
        }
    }
    /**
     * Swaps the list for the message view, showing the shopping drawable and the empty-orders
     * text.
     */
    fun showEmptyMessage() {
        requireView().findViewById<RecyclerView>(R.id.commonList).hide()
        requireView().findViewById<TextView>(R.id.commonMessage).apply {
            show()
            setDrawable(R.drawable.shopping)
            text = resString(R.string.err_empty_order)
        }
    }


}
