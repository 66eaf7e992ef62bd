/*
 * Offers a choice of message type and reports the picked type to the host context through
 * NotificationTypeListener, which onAttach requires and onDetach releases. The mail button starts
 * MailTypesActivity directly and does not use the listener.
 */
package ui.manage.group

import android.content.Context
import android.os.Bundle
import android.view.View

import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.communication.MailTypesActivity

import app.base2.BaseFragment2
import app.classroom.activity.MessageType
import kotlinx.android.synthetic.main.fragment_notification_type.*
import org.jetbrains.anko.startActivity

class NotificationTypeFragment : BaseFragment2() {

    var listener: NotificationTypeListener? = null

    interface NotificationTypeListener {
        fun onNotificationTypeSelected(type: MessageType)
    }

    override fun getLayout(): Int =
        R.layout.fragment_notification_type

    override fun getMenu(): Int =
        0

    private fun selectType(type: MessageType) {
        listener?.onNotificationTypeSelected(type)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement NotificationTypeListener fails here with a
        // RuntimeException, so every host must implement the interface.
        if (context !is NotificationTypeListener) {
            throw RuntimeException(context.toString() + " must implement OnClickNotificationListener")
        }
        listener = context
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that no selection reaches a detached host; selectType then does nothing.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnSendPost.setOnClickListener { selectType(MessageType.POST) }
        btnSendAlert.setOnClickListener { selectType(MessageType.ALERT) }
        // The announcement button reports MessageType.NOTIFICATION.
        btnSendAnnouncement.setOnClickListener { selectType(MessageType.NOTIFICATION) }
        btnSendMail.setOnClickListener { activity?.startActivity<MailTypesActivity>() }
    }
}
