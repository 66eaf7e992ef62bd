/*
 * Builds a screen for writing a new mail, a reply or a forward, and sends it through
 * ManageViewModel. When the view is created it loads either groups (roles TA or A1) or teachers
 * (any other user), and pre-fills the subject and body from the fragment arguments. Four
 * observers, registered in onActivityCreated, copy LiveData maps into groupMap, studentsMap and
 * teachersMap. The click handlers and the companion-object pickers read those maps to offer
 * choices. The send menu item builds one MailMessage from the fields, the recipient strings and
 * the session profile; sendObserver then reacts to the server reply by toasting, removing this
 * fragment and going back.
 */
package app.mail.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.classroom.activity.MailMessage
import app.group.model.ClassStudent
import app.group.model.Group
import app.group.model.TeacherInfo
import app.util.hasRole
import app.util.hide
import app.util.isNetworkAvailable
import app.util.showToast
import app.util.show
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.communication.MailTypesActivity
import kotlinx.android.synthetic.main.activity_compose_mail.lblToGroup
import okhttp3.ResponseBody
import ui.manage.group.ManageViewModel

/**
 * Fragment to compose and send a mail.
 */

class ComposeMailFragment : ViewModelFragment<ManageViewModel>() {
    /**
     * Set in onCreateView and dereferenced there with !!, so this and the view fields below stay
     * null until the view has been inflated.
     */
    private var rootView: View? = null
    private var session: ProfilePrefs? = null
    private var toField: TextView? = null
    private var ccField: TextView? = null
    private var bccField: TextView? = null
    private var subjectField: EditText? = null
    private var bodyField: EditText? = null
    private var groupLayout: LinearLayout? = null
    private var spacer: Space? = null
    /**
     * Together with body and recipient, this is copied from the arguments and used only to build
     * the pre-filled subject and body text.
     */
    private var subject: String? = null
    private var body: String? = null
    private var recipient: String? = null
    /**
     * At send time this string goes into MailMessage.to, and ccEmails and bccEmails go into cc and
     * bcc as they are. The empty-recipient check reads toField's text, not these strings.
     */
    internal var senderEmail = ""
    internal var ccEmails = ""
    internal var bccEmails = ""
    /**
     * Keys are the labels shown in the group dialog. The selection handler finds a group by
     * position in keys.toList(), so the dialog and the lookup use the same key order.
     */
    internal var groupMap: MutableMap<String, Group> = HashMap()
    internal var studentsMap: MutableMap<String, ClassStudent> = HashMap()
    internal var teachersMap: MutableMap<String, TeacherInfo> = HashMap()
    /**
     * Each emission replaces the whole map. A null emission leaves it empty, and the student
     * picker then shows msg_fetch_students instead of opening.
     */
    private val studentsObserver =
        Observer<Map<String, ClassStudent>> {
            studentsMap.clear()
            it?.let { students -> studentsMap.putAll(students) }
        }
    /**
     * Same replace-on-emit rule as studentsObserver; here the map type itself is declared
     * nullable.
     */
    private val teachersObserver =
        Observer<Map<String, TeacherInfo>?> {
            teachersMap.clear()
            it?.let { teachers -> teachersMap.putAll(teachers) }
        }

    /**
     * Fires with the result of sendMailDetails, which is only called from the send menu action.
     */
    private val sendObserver =
        Observer<ResponseBody> {
            // A null emission means the send failed: the mail stays open to send again.
            if (it == null) {
                showToast("Send failed")
                return@Observer
            }
            Toast.makeText(activity, "Message Sent", Toast.LENGTH_SHORT).show()
            // The fragment in R.id.container is removed only when it is a ComposeMailFragment.
            // After that, onBackPressed runs in every non-null case.
            val composeMailFragment = activity
                ?.supportFragmentManager
                ?.findFragmentById(R.id.container)
            if (composeMailFragment is ComposeMailFragment)
                activity?.supportFragmentManager?.beginTransaction()?.remove(composeMailFragment)?.commit()
            onBackPressed()
        }

    /**
     * Any message routed here shows a toast and then pops the back stack at once, which closes
     * this screen.
     */
    override fun showMessage(@StringRes messageResId: Int) {
        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show()
        fragmentManager?.popBackStackImmediate()
    }

    /**
     * Zero is returned because the layout is inflated directly in onCreateView rather than from
     * this value.
     */
    override fun getLayout(): Int {
        return 0
    }

    override fun getMenu(): Int {
        return R.menu.menu_send
    }

    private val groupsObserver =
        Observer<Map<String, Group>> {
            groupMap.clear()
            it?.let { groups -> groupMap.putAll(groups) }
        }

    override fun isProcessing(processing: Boolean) {}
    override fun getView(): View? {
        return super.getView()
    }

    /**
     * Calling removeObserver before observe keeps exactly one registration of each observer if
     * onActivityCreated runs again on the same instance.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.groupsLiveData.apply {
            removeObserver(groupsObserver)
            observe(this@ComposeMailFragment, groupsObserver)
        }
        mViewModel.mailDetailLiveData.apply {
            removeObserver(sendObserver)
            observe(this@ComposeMailFragment, sendObserver)
        }
        mViewModel.studentMapLiveData.apply {
            removeObserver(studentsObserver)
            observe(this@ComposeMailFragment, studentsObserver)
        }
        mViewModel.teacherMapLiveData.apply {
            removeObserver(teachersObserver)
            observe(this@ComposeMailFragment, teachersObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this fragment, so the loaded maps and the send result live as
        // long as the fragment does.
        mViewModel = ViewModelProviders.of(this).get(ManageViewModel::class.java)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.activity_compose_mail, container, false)
        session = ProfilePrefs(activity!!)
        toField = rootView!!.findViewById<View>(R.id.editTextToParent) as TextView
        bodyField = rootView!!.findViewById<View>(R.id.editTextMailBody) as EditText
        subjectField = rootView!!.findViewById<View>(R.id.editTextMailSubject) as EditText
        ccField = rootView!!.findViewById<View>(R.id.editTextCcTeacher) as TextView
        bccField = rootView!!.findViewById<View>(R.id.editTextBccTeacher) as TextView
        groupLayout = rootView!!.findViewById<View>(R.id.mailGroupRow) as LinearLayout
        spacer = rootView!!.findViewById<View>(R.id.space) as Space
        // The institution id is read from the saved profile and passed as a string to whichever
        // loader runs below.
        val institutionId = ProfilePrefs.getInstitutionId(context!!)
        // Role decides the recipient source. For example, a user with neither TA nor A1 gets the
        // group row and spacer hidden, and the teacher list loaded instead of groups.
        when {
            hasRole(activity!!, "TA")
            || hasRole(activity!!, "A1") -> {
                groupLayout?.show()
                spacer?.show()
                if (activity?.isNetworkAvailable()!!)
                    mViewModel.loadGroups(institutionId.toString())
                else
                    showToast("Please check your internet connection")
            }
            else -> {
                // When the network is up, takeIf returns true, apply runs loadTeachers, and the
                // non-null result skips the elvis branch. When it is down, takeIf yields null and
                // only the toast runs.
                activity?.isNetworkAvailable()!!.takeIf { it }?.apply {
                    mViewModel.loadTeachers(institutionId.toString())
                } ?: showToast("Please check your internet connection")

                groupLayout?.hide()
                spacer?.hide()
            }
        }

        // With no arguments bundle the title is Compose. A bundle whose Action matches none of the
        // three branches sets no title and no text.
        arguments?.apply {
            subject = getString("Subject")
            recipient = getString("To")
            body = getString("Body")
            getString("ProfileImage")

            // Example: Action Reply with Subject Hi and To x gives subject Re:Hi, fills the To
            // field with x, and makes the body start with a newline followed by x wrote:.
            if (getString("Action") == "Forward") {
                setTitle("Forward")
                subjectField?.setText("Fwd:$subject")
                bodyField?.setText("\n--------Forwarded Message-------\n$body")
            } else if (getString("Action") == "Reply") {
                setTitle("Reply")
                subjectField?.setText("Re:$subject")
                toField?.text = recipient
                bodyField?.setText("\n$recipient wrote:\n$body")
            } else if (getString("Action") == "ReplyAll") {
                setTitle("Reply all")
                subjectField?.setText("Re:$subject")
                toField?.text = recipient
                bodyField?.setText("\n--------Forwarded Message-------\n$body")
                // This second setText overwrites the forwarded-message text set just above, so a
                // ReplyAll body ends up the same as a Reply body.
                bodyField?.setText("\n$recipient wrote:\n$body")
            }
        } ?: run { setTitle("Compose") }

        groupLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The dialog opens only after groups have arrived. Until then groupMap is empty
                // and the user gets msg_fetch_activity instead.
                if (groupMap.isEmpty()) {
                    this@ComposeMailFragment.showToast(R.string.msg_fetch_activity)
                    return
                }
                MaterialDialog(
                    context!!
                ).show {
                    title(R.string.dialog_title_select_groups)
                    listItems(
                        items = groupMap.keys.toList(),
                        waitForPositiveButton = false,
                        selection = { _, index, _ ->
                            val group = groupMap[groupMap.keys.toList()[index]]
                            GroupSelectAction(this@ComposeMailFragment)(this, index, group!!.groupDescription)
                        }
                    )
                    negativeButton(R.string.cancel)
                }
            }
        })
        // The To, Cc and Bcc fields all use the same role test to choose between the student and
        // teacher pickers, passing the tag to, cc or bcc.
        toField?.setOnClickListener {
            if(hasRole(activity!!, "TA")
                || hasRole(activity!!, "A1"))
                showStudentPicker(this@ComposeMailFragment, toField!!, "to")
            else
                showTeacherPicker(this@ComposeMailFragment, toField!!, "to")
        }
        ccField?.setOnClickListener {
            if(hasRole(activity!!, "TA")
                || hasRole(activity!!, "A1"))
                showStudentPicker(this@ComposeMailFragment, ccField!!, "cc")
            else
                showTeacherPicker(this@ComposeMailFragment, ccField!!, "cc")
        }
        bccField?.setOnClickListener {
            if(hasRole(activity!!, "TA")
                || hasRole(activity!!, "A1"))
                showStudentPicker(this@ComposeMailFragment, bccField!!, "bcc")
            else
                showTeacherPicker(this@ComposeMailFragment, bccField!!, "bcc")
        }
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_send) {
            // Sending is blocked only by an empty To field; subject and body may be empty.
            if (toField!!.text.toString() == "") {
                Toast.makeText(activity, "Add at least one recipient", Toast.LENGTH_SHORT).show()
            } else {
                // The mail travels as a list holding exactly one message.
                val mailList: MutableList<MailMessage> = ArrayList()
                val mailMessage = MailMessage()
                mailMessage.attachment = ""
                mailMessage.bcc = bccEmails
                mailMessage.body = bodyField!!.text
                    .toString()
                mailMessage.cc = ccEmails
                mailMessage.groupId = ""
                mailMessage.to  = senderEmail
                // Both from and teacherId take the session's studentId.
                mailMessage.from = session!!.studentId.toString()
                mailMessage.subject = subjectField!!.text
                    .toString()
                mailMessage.groupType = ""
                mailMessage.type = 0
                mailMessage.institutionId = session!!.institutionId.toString()
                mailMessage.teacherId = session!!.studentId.toString()
                mailMessage.createdBy = session!!.email
                mailList.add(mailMessage)
                // The send goes out only when the network is available, and its result arrives
                // later through sendObserver.
                if (activity?.isNetworkAvailable()!!)
                    mViewModel.sendMailDetails(mailList)
                else
                    showToast("Please check your Internet connection")
            }
            // The send item reports the event as handled whether or not a mail was actually sent.
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onStart() {
        super.onStart()
    }

    @SuppressLint("RestrictedApi")
    override fun onStop() {
        super.onStop()
        // This cast requires the host activity to be a MailTypesActivity.
        val currentActivity = activity as MailTypesActivity
    }

    companion object {
        /**
         * Before anything else, a group must be chosen, judged by lblToGroup's text differing from
         * Select group. After that, students must already be loaded into studentsMap.
         */
        fun showStudentPicker(fragment: ComposeMailFragment, field: TextView, recepient: String) {
            val groupName = fragment.lblToGroup
            if (groupName.text != "Select group") {
                if (fragment.studentsMap.isEmpty()) {
                    fragment.showToast(R.string.msg_fetch_students)
                    return
                }
                val dialog = MaterialDialog(fragment.context!!)
                dialog.show {
                    listItems(
                        items = fragment.studentsMap.keys.toList(),
                        waitForPositiveButton = false,
                        selection = { _, index, _ ->
                            val user = fragment.studentsMap[fragment.studentsMap.keys.toList()[index]]

                            //set email address of the user
                            RecipientFromStudentAction(fragment, field, recepient)(this, index, fragment.studentsMap.keys.toList()[index])
                            fragment.showToast("$recepient $field")
                        }
                    )
                    negativeButton(R.string.cancel) { it.dismiss() }
                }
            } else {
                fragment.showToast("Please select a group")
            }
        }

        /**
         * Unlike the student picker, this one needs no group to be selected; it only requires
         * teachersMap to be filled.
         */
        fun showTeacherPicker(fragment: ComposeMailFragment, field: TextView, recepient: String) {
            if (fragment.teachersMap.isEmpty()) {
                fragment.showToast(R.string.msg_fetch_teachers)
                return
            }
            val dialog = MaterialDialog(fragment.context!!)
            dialog.show {
                listItems(
                    items = fragment.teachersMap.keys.toList(),
                    waitForPositiveButton = false,
                    selection = { _, index, _ ->
                        val user = fragment.teachersMap[fragment.teachersMap.keys.toList()[index]]

                        //set email address of the user
                        RecipientFromTeacherAction(fragment, field, recepient)(this, index, fragment.teachersMap.keys.toList()[index])
                        fragment.showToast("$recepient $field")
                    }
                )
                negativeButton(R.string.cancel) { it.dismiss() }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
