/*
 * Lets a teacher pick a notification type and then compose a post of that type.
 * NotificationTypeFragment is added first and reports the choice through
 * `onNotificationTypeSelected`. That call hides the app icon and swaps in SendPostFragment, which
 * receives the type's enum name. Back undoes the swap and restores the title and icon.
 */
package com.brasaren.vpsjangipur.ui.teachercommunication

import android.os.Bundle
import com.brasaren.vpsjangipur.R
import app.base.BaseActivity
import app.classroom.activity.MessageType
import ui.manage.group.NotificationTypeFragment
import ui.manage.group.SendPostFragment

class TeacherCommunicationActivity : BaseActivity(), NotificationTypeFragment.NotificationTypeListener {

    override fun onNotificationTypeSelected(type: MessageType) {
        hideAppIcon()

        val sendMessageFragment = SendPostFragment().apply {
            arguments = Bundle().apply {
                // The enum name, not the object, is passed, so the receiving fragment has to map
                // the string back to a MessageType.
                putString("bundle_key_notification_type", type.name)
            }
        }

        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.common_container, sendMessageFragment)
        // The back stack entry lets back return to the type list instead of leaving the activity.
        ft.addToBackStack(null)
        ft.commit()
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first fragment is added here rather than in the empty `initView`, and only on first
        // creation so recreation does not stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.common_container, NotificationTypeFragment())
                    .commit()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun onBackPressed() {
        // The super call pops the SendPostFragment entry or finishes the activity. The title reset
        // and icon restore run in both cases.
        super.onBackPressed()
        setActionBarTitle("")
        showAppIcon()
    }

    override fun getMenuRes(): Int {
        return 0
    }
}
