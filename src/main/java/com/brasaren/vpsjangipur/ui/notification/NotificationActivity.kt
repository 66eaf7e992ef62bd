/*
 * Shows the signed-in student's notifications in a pull-to-refresh list covering a date window
 * that ends today. The activity hosts NotificationFragment, which takes its NotificationViewModel
 * from the activity. The fragment asks the view model for notifications by student id and date
 * range, and it redraws its adapter each time the view model's notifications LiveData emits.
 * Picking a range from the menu sets a delegated interval property, and that property triggers a
 * reload. Opening the screen stores "0" through ProfilePrefs.setAppNotification.
 */
package com.brasaren.vpsjangipur.ui.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseActivity
import app.base2.ViewModelFragment
import app.account.ProfilePrefs
import app.notification.ElsaNotification
import app.notification.NotificationViewModel
import app.request.GlideApp
import app.util.dimenPx
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2
import app.util.resString
import app.util.hide
import app.util.inflate
import app.util.screenWidth
import app.util.setDrawable
import app.util.show
import app.util.showSnackbar
import java.util.Calendar
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlinx.android.synthetic.main.common_list.*
import kotlinx.android.synthetic.main.item_notification.view.*

class NotificationActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.toolbar_app_icon).hide()
        supportActionBar?.title = resString(R.string.title_activity_notification)
        // Runs only on first creation, so the stored value is reset and the fragment is added
        // once. After a rotation, the fragment manager restores the fragment that already exists.
        if (savedInstanceState == null) {
            ProfilePrefs.setAppNotification(this@NotificationActivity, "0")
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, NotificationFragment())
                .commit()
        }
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    class NotificationFragment : ViewModelFragment<NotificationViewModel>(),
        SwipeRefreshLayout.OnRefreshListener {


        /**
         * On each emission, the adapter's list is cleared and refilled, and every row is redrawn.
         * An empty list hides the RecyclerView and shows the placeholder text and icon in its
         * place.
         */
        private val observer = Observer<List<ElsaNotification>> { notifications ->
            if (notifications.isNotEmpty()) {
                commonList.show()
                commonMessage.hide()
                with(commonList.adapter as NotificationAdapter) {
                    this.notifications.apply {
                        clear()
                        addAll(notifications)
                    }
                    notifyDataSetChanged()
                }
            } else {
                commonList.hide()
                commonMessage.show()
                commonMessage.text = "No notification yet"
                commonMessage.setDrawable(R.drawable.ic_notifications_white_24dp)

            }
        }

        /**
         * Number of days added to today to get the start date, so -7 covers the last seven days.
         * Each assignment calls onRefresh through IntervalObservableProperty, but the initial
         * value does not.
         */
        private var interval: Int by IntervalObservableProperty(-7, this)
        private lateinit var layoutManager: LinearLayoutManager

        override fun getMenu(): Int {
            return R.menu.activity_menu_notification
        }

        override fun getLayout(): Int {
            return R.layout.common_list
        }


        override fun isProcessing(processing: Boolean) {
            commonSwipeRefresh.isRefreshing = processing
        }

        override fun showMessage(message: Int) {
            commonSwipeRefresh.showSnackbar(message)
        }

        override fun onPause() {
            super.onPause()
        }

        override fun onResume() {
            super.onResume()
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            // Removing the observer before adding it leaves only one registration if this runs
            // again for the same fragment instance. The fragment is the lifecycle owner, so
            // updates stop once it is destroyed.
            mViewModel.notifications.apply {
                removeObserver(observer)
                observe(this@NotificationFragment, observer)
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            commonSwipeRefresh.setOnRefreshListener(this)
            // The fragment stores "0" again and sends it as the "message" extra on the local
            // "custom-event-name" action, for any receiver registered for that action in this
            // process.
            val intent = Intent("custom-event-name")
            intent.putExtra("message", "0")

            ProfilePrefs.setAppNotification(context!!, "0")
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)

            // Kept in a field so the scroll listener can read visible positions.
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            commonList.setLayoutAnimation(
                AnimationUtils.loadLayoutAnimation(
                    context,
                    R.anim.anim_layout_fade_in
                )
            )
            commonList.layoutManager = layoutManager
            commonList.adapter = NotificationAdapter(context!!)
            //scroller receiver
            commonList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                }
            })


        }

        /**
         * The view model comes from the hosting activity, so the activity can share it and it
         * outlives recreation of this fragment. onRefresh runs here, before any view exists, so
         * the first load starts during creation. Its result reaches the list through the observer
         * registered in onActivityCreated.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            activity?.run {
                mViewModel = ViewModelProviders.of(this).get(NotificationViewModel::class.java)
            }
            onRefresh()
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        /**
         * Both range items assign interval, and that assignment reloads immediately. Picking the
         * current range again still reloads, because the delegate reacts to every assignment.
         */
        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_last_7_days -> interval = -7
                R.id.action_last_30_days -> interval = -30
            }
            return super.onOptionsItemSelected(item)
        }

        /**
         * The calendar is formatted as the end date before it is moved by interval days to produce
         * the start date. With interval -7, the start date is seven days before today, and both
         * dates use the yyyy-MM-dd format.
         */
        override fun onRefresh() {
            val studentId = ProfilePrefs.getStudentId(context!!)
            val calendar = Calendar.getInstance()
            val endDate = ViewUtils2.formatDate(calendar, "yyyy-MM-dd")
            calendar.add(Calendar.DATE, interval)
            val startDate = ViewUtils2.formatDate(calendar, "yyyy-MM-dd")
            mViewModel.getNotifications(userId = studentId.toString(), startDate = startDate, endDate = endDate)

        }


        /**
         * afterChange runs after the new value is stored and has no veto. As a result, onRefresh
         * already reads the new interval, even when the value has not changed.
         */
        private class IntervalObservableProperty(
            initialValue: Int, private val fragment: NotificationFragment
        ) : ObservableProperty<Int>(initialValue) {

            override fun afterChange(
                property: KProperty<*>,
                oldValue: Int,
                newValue: Int
            ) {
                fragment.onRefresh()
            }
        }

        /**
         * Owns the mutable list that the fragment's observer clears and refills. The image target
         * size is read once, at construction, from the screen width and a fixed dimension.
         */
        private class NotificationAdapter(
            context: Context,
            val notifications: ArrayList<ElsaNotification> = arrayListOf()
        ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            private val imageWidth = context.screenWidth
            private val imageHeight = context.dimenPx(R.dimen._140sdp)

            override fun getItemCount(): Int {
                return notifications.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val notification = notifications[position]
                with((holder as NotificationViewHolder)) {
                    // A null title or message falls back to placeholder text instead of leaving
                    // the recycled row's old text.
                    itemView.notificationTitle.text = notification.title ?: "No title"
                    itemView.notificationMessage.text = notification.message ?: "No message"
                    itemView.notificationTime.text = notification.formattedDate
                    val imageUrl = notification.imageURL
                    // Rows are recycled, so the image view is hidden explicitly when a row has no
                    // URL. Otherwise a view shown for an earlier row would stay visible.
                    if (imageUrl.isNullOrEmpty()) {
                        itemView.imgNotification.hide()
                    } else {
                        itemView.imgNotification.show()
                        GlideApp.with(this@with.itemView)
                            .load(imageUrl)
                            .override(imageWidth, imageHeight)
                            .into(itemView.imgNotification)
                    }
                }
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                return NotificationViewHolder(parent.inflate(R.layout.item_notification))
            }


            inner class NotificationViewHolder(itemView: View) :
                RecyclerView.ViewHolder(itemView) {

            }
        }

        companion object
    }
}
