/*
 * Shows mail and post screens in one container, starting from a MailTypeFragment and swapping in
 * other screens as its callbacks fire. Choosing a type opens a send-post screen, composing opens a
 * compose screen, a submitted message opens a read screen, and a tapped notification opens a
 * compose screen prefilled with its fields. Each swap hides the app icon and goes on the back
 * stack, and Back restores the icon and clears the title.
 */
package com.brasaren.vpsjangipur.ui.communication

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import app.base.BaseActivity
import app.classroom.activity.MessageType
import app.mail.ui.ComposeMailFragment
import app.mail.ui.MailTypeFragment
import app.mail.ui.ReadMailFragment
import com.brasaren.vpsjangipur.R
import ui.manage.group.SendPostFragment

class MailTypesActivity : BaseActivity(), View.OnClickListener,
    MailTypeFragment.OnComposeClickListener, MailTypeFragment.OnComposeSubmitListener,
    MailTypeFragment.OnMailTypeSelectedListener, ReadMailFragment.OnClickNotificationListener {


    override fun getLayout() = R.layout.activity_mailtype

    override fun getMenuRes() = 0

    override fun initView(savedInstanceState: Bundle?) {

        // The fragment manager restores the current screen after recreation, so the type list is
        // added only on a first launch.
        if (savedInstanceState == null) {
            val mailTypeFrag = MailTypeFragment()

            val mFragMgr = supportFragmentManager
            val mTrans = mFragMgr.beginTransaction()
            mTrans.add(R.id.container, mailTypeFrag)
            mTrans.commit()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onClick(v: View) {

    }

    /** Opens the post screen for the chosen type, as the teacher's communication screen does. */
    override fun onMailTypeSelected(type: MessageType) {
        hideAppIcon()
        val sendPostFragment = SendPostFragment().apply {
            // The type is passed by its enum name under the key that the post screen reads.
            arguments = Bundle().apply { putString("bundle_key_notification_type", type.name) }
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, sendPostFragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onComposeClicked() {
        hideAppIcon()
        val composeMailFragment = ComposeMailFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, composeMailFragment)
            .addToBackStack(null)
            .commit()
    }


    /**
     * The submitted subject, recipient, body and image URL are passed to the read screen under the
     * keys Subject, To, Body and ProfileImage. Any of them may be null.
     */
    override fun onComposeSubmitted(subject: String?, to: String?, message: String?, profileImageUrl:String?) {
        val readmailFragment = ReadMailFragment()
        val bundle = Bundle()
        bundle.putString("Subject", subject)
        bundle.putString("To", to)
        bundle.putString("Body", message)
        bundle.putString("ProfileImage", profileImageUrl)
        hideAppIcon()
        readmailFragment.arguments = bundle
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, readmailFragment).addToBackStack("")
            .commit()
    }

    /**
     * A notification opens the compose screen, not the read screen, with the same four keys plus
     * Action.
     */
    override fun onNotificationClicked(subject: String?, to: String?, body: String?,  profileImageUrl:String?, action:String?) {
        hideAppIcon()
        val readmailFragment = ComposeMailFragment()
        val bundle = Bundle()
        bundle.putString("Subject", subject)
        bundle.putString("To", to)
        bundle.putString("Body", body)
        bundle.putString("ProfileImage", profileImageUrl)
        bundle.putString("Action", action)
        readmailFragment.arguments = bundle
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, readmailFragment).addToBackStack("")
            .commit()
    }

    /**
     * The back stack is popped first, and then the title is cleared and the icon hidden by forward
     * navigation is shown again. This runs even when nothing is left to pop.
     */
    override fun onBackPressed() {
        super.onBackPressed()
            setActionBarTitle("")
        showAppIcon()

    }


}
