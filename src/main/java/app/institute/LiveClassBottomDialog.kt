/*
 * Shows a bottom sheet of actions for one live class and passes the user's choice to the host
 * through Callback. onViewCreated reads the room id, url, status and details parcel from the
 * fragment arguments. It then sets which options are visible from the stored user role and the
 * class status, and wires a click listener for each option. Most taps call one Callback method and
 * dismiss the sheet. Joining a room whose platform string matches the checked substring first
 * shows a password panel, and the join only happens when the copy row in that panel is tapped.
 */
package app.institute

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.account.ProfilePrefs
import app.auth.Institute
import app.liveclass.model.Detail
import app.liveclass.model.LiveClassStatus
import app.ui.ThemedBottomSheetDialogFragment
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.google.android.material.textfield.TextInputEditText

class LiveClassBottomDialog : ThemedBottomSheetDialogFragment() {

    /**
     * Implemented by the context the sheet attaches to; every call carries the room id taken from
     * the arguments.
     */
    interface Callback {
        fun onJoinRoom(url: String?,liveRoomId: String)
        fun onViewContent(liveRoomId: String, status: LiveClassStatus)
        fun onViewAssessment(liveRoomId: String, status: LiveClassStatus)
        fun onEditLiveClass(liveClass: Detail)
    }

    /**
     * Set in onAttach and cleared in onDestroy; listeners call it with ?. so a tap after clearing
     * calls nothing but still dismisses.
     */
    private var callback: Callback? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) {
            callback = context
        } else {
            // Fails at attach time, so a host without Callback never reaches the listeners below.
            throw RuntimeException("$context must implement LiveClassBottomDialogFragment.Callback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val root =
            inflater.inflate(R.layout.bottom_dialog_liveclass, container, false)
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        callback = null
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The post-content option starts hidden, and none of the role or status branches below
        // makes it visible.
        ViewUtils2.hide(requireView().findViewById(R.id.optionPostContent))
        // The id and status arguments are required, and a missing one throws here. The url and
        // the details parcel may be null.
        val liveRoomId = this.arguments!!.getString("live_room_id")!!
        val liveRoomUrl = this.arguments!!.getString("live_room_url")
        val liveRoomStatus = this.arguments!!.getString("live_room_status")!!
        val classDetails = this.arguments?.getParcelable<Detail>("live_room_details")
        // valueOf matches constant names exactly and case-sensitively; any other string throws
        // IllegalArgumentException before a listener is set.
        val status = LiveClassStatus.valueOf(liveRoomStatus)

        requireView().findViewById<TextView>(R.id.optionPreContent).text= "View Contents"
        requireView().findViewById<TextView>(R.id.optionAssessment).text= "View Assessments"

        // A role that is neither the teacher nor the student id takes the non-teacher branch below
        // and gets the "Start Live Class" label.
        val role = ProfilePrefs.getUserRole(requireContext())

        // For teachers, COMPLETED hides both join and edit, UPCOMING hides join but shows edit,
        // and any other status shows edit and leaves join as the layout has it.
        if (role == Institute.Role.TEACHER.id) {
           ViewUtils2.show(requireView().findViewById(R.id.editLiveClass))

            if (status == LiveClassStatus.COMPLETED){
                ViewUtils2.hide(requireView().findViewById(R.id.optionGarriLor))
                ViewUtils2.hide(requireView().findViewById(R.id.editLiveClass))

            }
            else if (status == LiveClassStatus.UPCOMING) {
                ViewUtils2.hide(requireView().findViewById(R.id.optionGarriLor))
                ViewUtils2.show(requireView().findViewById(R.id.editLiveClass))
            }
            else{
                ViewUtils2.show(requireView().findViewById(R.id.editLiveClass))
            }
        }
        else{
            // Non-teachers never see edit; join is hidden only for COMPLETED and UPCOMING.
            ViewUtils2.hide(requireView().findViewById(R.id.editLiveClass))
            if (status == LiveClassStatus.COMPLETED) {
                ViewUtils2.hide(requireView().findViewById(R.id.optionGarriLor))
            }
            else if (status == LiveClassStatus.UPCOMING) {
                ViewUtils2.hide(requireView().findViewById(R.id.optionGarriLor))
            }
        }

        // An option is hidden only when its flag is exactly "N"; a null parcel or null flag
        // compares unequal, so the option shows. Example: assessmentFlag "N" and contentFlag "Y"
        // hide assessments, show contents and leave the title unchanged.
        if (role == Institute.Role.STUDENT.id
        ) {
            if (classDetails?.assessmentFlag == "N"){
                ViewUtils2.hide(requireView().findViewById(R.id.optionAssessment))
            }
            else{
                ViewUtils2.show(requireView().findViewById(R.id.optionAssessment))
            }
            if (classDetails?.contentFlag == "N"){
                ViewUtils2.hide(requireView().findViewById(R.id.optionPreContent))
            }
            else{
                ViewUtils2.show(requireView().findViewById(R.id.optionPreContent))
            }
            // The title is replaced only when both flags are "N", so a missing parcel never
            // triggers it.
            if (classDetails?.assessmentFlag == "N" && classDetails?.contentFlag == "N") {
                requireView().findViewById<TextView>(R.id.optionTitle).setText("No Content and assessment found for this live class")
            }
            requireView().findViewById<TextView>(R.id.optionGarriLor).text = "Join Live Class"
        } else {
            requireView().findViewById<TextView>(R.id.optionGarriLor).text = "Start Live Class"
        }

        requireView().findViewById<TextView>(R.id.optionGarriLor).setOnClickListener {
            // Webex rooms show the meeting password to copy before joining
            if (classDetails?.platform?.contains("webex") == true){
                // Swaps the option list for the password panel instead of joining and leaves the
                // sheet open; the ll_passwordCopy listener finishes the join. A null platform
                // fails the check and goes to the else branch.
                ViewUtils2.hide(requireView().findViewById<LinearLayout>(R.id.ll_bottomdialog))
                ViewUtils2.show(requireView().findViewById<LinearLayout>(R.id.ll_webexpassword))
                val txtNotes = requireView().findViewById<TextInputEditText>(R.id.txtPassword)
                txtNotes.setText(classDetails?.webex_meeting_pwd)
                requireView().findViewById<TextView>(R.id.optionTitle).setText("Please copy your Cisco Webex password")
            }
            else {
                // Joins at once with the live_room_url argument, which may be null.
                callback?.onJoinRoom(liveRoomUrl, liveRoomId)
                dismiss()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_passwordCopy).setOnClickListener {
            // If the clipboard service is null, the copy is skipped but the toast and join still
            // run.
            val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val txtNotes = requireView().findViewById<TextInputEditText>(R.id.txtPassword)
            val clip = ClipData.newPlainText("label", txtNotes.text.toString())
            clipboard?.setPrimaryClip(clip)
            ViewUtils2.showToast(this,"Copied")
            // Webex joins use the attendee url from the parcel, not the live_room_url argument.
            callback?.onJoinRoom(classDetails?.webex_attendeeurl,liveRoomId)
         dismiss()
        }

        requireView().findViewById<TextView>(R.id.optionPreContent).setOnClickListener {
            callback?.onViewContent(liveRoomId, status)
            dismiss()
        }

        // Calls the same onViewContent as the pre-content option; only the status passed along
        // tells the host which state the class is in.
        requireView().findViewById<TextView>(R.id.optionPostContent).setOnClickListener {
            callback?.onViewContent(liveRoomId, status)
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.optionAssessment).setOnClickListener {
            callback?.onViewAssessment(liveRoomId, status)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.editLiveClass).setOnClickListener {
            // Passes the whole details parcel rather than the id, so the host gets every field the
            // sheet was given.
            callback?.onEditLiveClass(classDetails!!)
            dismiss()
        }
    }

}
