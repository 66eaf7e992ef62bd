/*
 * Shows one mail message taken from the fragment arguments and passes button taps on to the host
 * activity. The host must implement OnClickNotificationListener. This is checked in onAttach, and
 * the listener is cleared in onDetach. onCreateView inflates the layout, copies the "Subject",
 * "To", "Body" and "ProfileImage" arguments into fields, fills the text views and loads the
 * profile image. It then wires the forward, reply and reply-all buttons. Each button sends the
 * same four values plus its own action string through notifyListener.
 */
package app.mail.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.base2.BaseFragment2
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.communication.MailTypesActivity
import com.github.clans.fab.FloatingActionButton
import app.util.ViewUtils2

class ReadMailFragment : BaseFragment2() {
    var rootView: View? = null
    private var subjectView: TextView?= null
    private var toView: TextView?= null
    private var bodyView: TextView?= null
    /**
     * Copies of the arguments. They are read in onCreateView and reused later by the button
     * handlers.
     */
    private var subject     :String? = null
    private var to          :String? = null
    private var body        :String? = null
    private var profileImageUrl         :String? = null
    private var forwardButton           :FloatingActionButton? = null
    private var replyButton             :FloatingActionButton? = null
    private var replyAllButton          :FloatingActionButton? = null
    private var profileImageView        :ImageView? = null
    /**
     * The attached host activity. It is null before onAttach and after onDetach, so taps in that
     * window go nowhere.
     */
    private var listener: OnClickNotificationListener? = null

    override fun getView(): View? = super.getView()

    companion object {
        // Shared by all three buttons. The call is skipped silently when no listener is attached.
        private fun notifyListener(
                fragment: ReadMailFragment,
                subject: String,
                to: String,
                body: String,
                imageUrl: String,
                action: String
        ) {
            fragment.listener?.onNotificationClicked(
                    subject,
                    to,
                    body,
                    imageUrl,
                    action
            )
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with a RuntimeException, so a host that cannot receive button events shows up
        // on attach rather than on the first tap.
        if (context !is OnClickNotificationListener)
            throw RuntimeException(context.toString() + " must implement OnClickNotificationListener")
        else
            listener = context
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            bundle: Bundle?
    ): View? {
        rootView =  inflater.inflate(R.layout.fragment_read_mail, container, false)
        // Without arguments, or when a key is missing, the matching field stays null.
        arguments?.run {
            subject         = getString("Subject").also { subject = it }
            to              = getString("To").also { to = it }
            body            = getString("Body").also { body = it }
            profileImageUrl = getString("ProfileImage").also { profileImageUrl = it }
        }

        subjectView         = rootView!!.findViewById<TextView>(R.id.tv_MailSubject) as TextView
        toView              = rootView!!.findViewById<TextView>(R.id.tv_MailTO) as TextView
        val ccView          = rootView!!.findViewById<TextView>(R.id.tv_MailCC) as TextView
        bodyView            = rootView!!.findViewById<TextView>(R.id.tv_MailBody) as TextView
        profileImageView    = rootView!!.findViewById<ImageView>(R.id.imv_mail) as ImageView
        forwardButton       = rootView!!.findViewById<FloatingActionButton>(R.id.fabMenuForward) as FloatingActionButton
        replyButton         = rootView!!.findViewById<FloatingActionButton>(R.id.fabMenuReply) as FloatingActionButton
        replyAllButton      = rootView!!.findViewById<FloatingActionButton>(R.id.fabMenuReplyAll) as FloatingActionButton


        // A null field leaves its TextView showing empty text.
        toView!!.text        = to
        bodyView!!.text      = body
        subjectView!!.text   = subject


        // Glide shows the placeholder while loading and the broken-image drawable if loading
        // fails. activity!! requires the fragment to be attached at this point.
        ViewUtils2.glideWith(activity!!).load(profileImageUrl)
                .placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_broken_placeholder)
                .into(profileImageView!!)

        setTitle("")


        // Each handler needs all four arguments to have been present, because a missing one makes
        // the !! throw on tap. The action string "Forward", "Reply" or "ReplyAll" tells the
        // listener which button was pressed.
        forwardButton?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                notifyListener(
                        this@ReadMailFragment,
                        subject!!,
                        to!!,
                        body!!,
                        profileImageUrl!!,
                        "Forward"
                )
            }
        })
        replyButton?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                notifyListener(
                        this@ReadMailFragment,
                        subject!!,
                        to!!,
                        body!!,
                        profileImageUrl!!,
                        "Reply"
                )
            }
        })
        replyAllButton?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                notifyListener(
                        this@ReadMailFragment,
                        subject!!,
                        to!!,
                        body!!,
                        profileImageUrl!!,
                        "ReplyAll"
                )
            }
        })
        return rootView
    }


    /**
     * Dropping the reference keeps a detached fragment from holding or notifying its former host.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Requires the host to be a MailTypesActivity; any other host makes this cast throw.
     */
    @SuppressLint("RestrictedApi")
    override fun onStart() {
        super.onStart()
        (activity as MailTypesActivity).let {

        }
    }

    @SuppressLint("RestrictedApi")
    override fun onStop() {
        super.onStop()
        (activity as MailTypesActivity).let {

        }
    }


    /**
     * Returns 0 because onCreateView inflates fragment_read_mail itself.
     */
    override fun getLayout(): Int {
        return 0
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Contract the host activity implements. It receives the mail fields and the chosen action.
     * The parameters are nullable, but the calls in this fragment always pass non-null values.
     */
    interface OnClickNotificationListener {
        fun onNotificationClicked(
                subject: String?,
                to: String?,
                body: String?,
                imageUrl: String?,
                action: String?
        )
    }
}
