/*
 * Displays a list of mail messages and routes the fragment's buttons to the hosting activity.
 * onAttach captures the activity as three listeners, onCreate obtains the ManageViewModel,
 * onCreateView wires the views and requests the inbox, and onActivityCreated subscribes one
 * observer to both the mails and teachers LiveData. Each emission replaces the contents of
 * mailList, which the adapter holds by reference, so the list shows whichever source emitted last.
 * Tab taps recolour the tabs and request inbox or sent mail, while the floating buttons pass
 * compose and message-type choices through the listeners, which onDetach clears.
 */
package app.mail.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.classroom.activity.MailMessage2
import app.classroom.activity.MessageType
import app.util.resString
import app.util.hide
import app.util.isNetworkAvailable
import app.util.setDrawable
import app.util.show
import app.util.showToast
import app.core.viewmodel.BaseViewModel
import com.brasaren.vpsjangipur.R
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import ui.manage.group.ManageViewModel

/**
 * Shows inbox and sent mail in one list and hosts the compose and post/alert/announcement buttons.
 * The hosting activity must implement both compose listener interfaces and the mail type one,
 * or attaching throws.
 */
class MailTypeFragment : ViewModelFragment<ManageViewModel>() {
    internal var rootView: View? = null
    internal var progressBar: ProgressBar? = null
    internal var recyclerView: RecyclerView? = null
    internal var mContext: Context? = null

    internal var postButton: FloatingActionButton? = null
    internal var alertButton: FloatingActionButton? = null
    internal var inboxTab: TextView? = null
    internal var sentTab: TextView? = null
    internal var announcementButton: FloatingActionButton? = null
    internal var composeButton: FloatingActionButton? = null
    /**
     * This is a Material library button, unlike the other buttons, and it fires the same compose
     * callback as composeButton.
     */
    internal var composeMailButton: com.google.android.material.floatingactionbutton.FloatingActionButton? = null

    /**
     * Set in onAttach from the host activity and nulled in onDetach, so calls through it use ?.
     * and do nothing once detached.
     */
    internal var mailTypeListener: OnMailTypeSelectedListener? = null
    interface OnMailTypeSelectedListener {
        fun onMailTypeSelected(type: MessageType)
    }
    internal var clickListener: OnComposeClickListener? = null
    interface OnComposeClickListener {
        fun onComposeClicked()
    }
    internal var composeSubmitListener: OnComposeSubmitListener ? = null
    interface OnComposeSubmitListener {
        fun onComposeSubmitted(subject: String?, body: String?, recipient: String?, sender: String?)
    }

    internal var adapter: MailListAdapter? = null

    // Shared by both mail lists; a null list shows the empty-data hint instead
    private val observer = object : Observer<List<MailMessage2>> {
        // Lists are copied into mailList rather than handed to the adapter, so the adapter keeps
        // its one list instance; an empty but non-null list still takes this branch and shows an
        // empty RecyclerView.
        override fun onChanged(list: List<MailMessage2>?) {
            if (list != null) {
                recyclerView?.show()
                requireView().findViewById<TextView>(R.id.commonMail).hide()
                mailList.clear()
                mailList.addAll(list)
                adapter?.notifyDataSetChanged()
            } else {
                recyclerView?.hide()
                requireView().findViewById<TextView>(R.id.commonMail).show()
                requireView().findViewById<TextView>(R.id.commonMail).text =
                    resString(R.string.err_empty_data)//here set no data available text
                requireView().findViewById<TextView>(R.id.commonMail).setDrawable(R.drawable.ic_email_white_24dp)
            }
        }
    }
    /**
     * Owned by the fragment and passed to MailListAdapter in onCreateView; only the observer
     * rewrites its contents.
     */
    internal val mailList = ArrayList<MailMessage2>()

    /**
     * The post, alert and announcement buttons send POST, ALERT and NOTIFICATION respectively;
     * nothing is sent after onDetach.
     */
    private fun dispatchMailType(type: MessageType) {
        mailTypeListener?.onMailTypeSelected(type)
    }
    /**
     * Before onCreateView assigns progressBar, the safe calls make this a no-op.
     */
    override fun isProcessing(show: Boolean) {
        if (show) progressBar?.show() else progressBar?.hide()
    }

    override fun getLayout(): Int {
        return 0
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing first keeps a repeated onActivityCreated from registering the shared observer
        // twice on the same LiveData. Because both sources feed one observer, a teachers update
        // overwrites mail already on screen and the reverse.
        mViewModel.mailsLiveData.apply {
            removeObserver(observer)
            observe(this@MailTypeFragment, observer)
        }
        mViewModel.teachersLiveData.apply {
            removeObserver(observer)
            observe(this@MailTypeFragment, observer)
        }
    }

    /**
     * The checks run in the order compose click, compose submit, mail type; the first interface
     * the context lacks throws RuntimeException and leaves the later listeners unset.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnComposeClickListener) {
            clickListener = context
        } else {
            throw RuntimeException(
                "$context must implement OnClickNotificationListenerCompose"
            )
        }
        if (context is OnComposeSubmitListener) {
            composeSubmitListener = context
        } else {
            throw RuntimeException(
                "$context must implement OnClickNotificationListenerCompose"
            )
        }
        mailTypeListener = context as? OnMailTypeSelectedListener
            ?: throw RuntimeException("$context must implement OnMailTypeSelectedListener")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this fragment, so it is not shared with the activity or with
        // other fragments.
        mViewModel = ViewModelProviders.of(this).get(ManageViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the fragment framework adds the returned view to container.
        rootView = inflater.inflate(R.layout.fragment_mailtype_action, container, false)
        mContext = activity

        // ProfilePrefs reads each value from the preferences when asked, so nothing is loaded up front.

        progressBar = rootView!!.findViewById(R.id.progress_bar)
        recyclerView = rootView!!.findViewById(R.id.rv_mailList)

        val menu = rootView!!.findViewById<FloatingActionMenu>(R.id.fabMenu)

        alertButton = rootView!!.findViewById(R.id.fabMenuAlert)
        announcementButton = rootView!!.findViewById(R.id.fabMenuAnnocement)
        postButton = rootView!!.findViewById(R.id.fabMenuPost)
        composeButton = rootView!!.findViewById(R.id.fabCompose)
        composeMailButton = rootView!!.findViewById(R.id.fb_composemail)
        sentTab = rootView!!.findViewById<TextView>(R.id.tv_sent)
        inboxTab = rootView!!.findViewById<TextView>(R.id.tv_inbox)

        val linearLayoutManager = LinearLayoutManager(activity)
        recyclerView!!.layoutManager = linearLayoutManager
        // The adapter receives mailList itself, so the observer's clear and addAll followed by
        // notifyDataSetChanged are what refresh the rows.
        adapter = MailListAdapter(mailList, this)
        recyclerView!!.adapter = adapter

        // The inbox is the default view: it is requested once here when online, otherwise only a
        // toast appears and the list stays empty until a tab is tapped.
        val isOnline = activity?.isNetworkAvailable()!!
        if (isOnline){
            mViewModel?.loadMails(ProfilePrefs.getStudentId(activity!!).toString())
        }else{
            showToast("Please check your internet connection")
        }

        composeButton?.setOnClickListener() {
            clickListener?.onComposeClicked()
        }
        composeMailButton?.setOnClickListener() {
            clickListener?.onComposeClicked()
        }

        postButton?.setOnClickListener() {
            dispatchMailType(MessageType.POST)
        }
        alertButton?.setOnClickListener() {
            dispatchMailType(MessageType.ALERT)
        }
        announcementButton?.setOnClickListener() {
            dispatchMailType(MessageType.NOTIFICATION)
        }


        // The tapped tab gets the filled background with white text and the other tab the reverse,
        // and sentTab's handler mirrors this. The inbox is fetched again on every tap rather than
        // reused from an earlier load.
        inboxTab?.setOnClickListener() {
            inboxTab?.setBackgroundColor(Color.parseColor("#6132C0"));
            sentTab?.setBackgroundColor(Color.parseColor("#ffffff"));
            inboxTab?.setTextColor(Color.parseColor("#ffffff"));
            sentTab?.setTextColor(Color.parseColor("#6132C0"));
            val isOnline = activity?.isNetworkAvailable()!!
            if (isOnline){
                mViewModel?.loadMails(ProfilePrefs.getStudentId(activity!!).toString())
            }else{
                showToast("Please check your internet connection")
            }

        }

        sentTab?.setOnClickListener() {
            sentTab?.setBackgroundColor(Color.parseColor("#6132C0"));
            inboxTab?.setBackgroundColor(Color.parseColor("#ffffff"));
            sentTab?.setTextColor(Color.parseColor("#ffffff"));
            inboxTab?.setTextColor(Color.parseColor("#6132C0"));
            val isOnline = activity?.isNetworkAvailable()!!
            if (isOnline){
                onGetSentMail()
            }else{
                showToast("Please check your internet connection")
            }

        }


        return rootView
    }
    /**
     * Returns nothing, so the list changes only if the ViewModel posts the result to a LiveData
     * that the shared observer watches.
     */
    private fun onGetSentMail() {
        this.mViewModel?.loadSentMails(
            ProfilePrefs.getStudentId(activity!!).toString()
        )
    }



    /**
     * Clears the listeners so the fragment keeps no reference to the detached activity.
     */
    override fun onDetach() {
        super.onDetach()
        mailTypeListener = null
        clickListener = null
        composeSubmitListener = null
    }
    override fun onStart() {
        super.onStart()
    }
    /**
     * messageId is treated as a string resource id and shown as a toast.
     */
    override fun showMessage(messageId: Int) {
        showToast(messageId)
    }
}
