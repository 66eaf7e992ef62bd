/*
 * Shows one student's profile, loaded by the ID passed to newInstance. onCreate takes the
 * SchoolSelectViewModel from the host activity, so fragments of that activity share it.
 * onActivityCreated subscribes profileObserver to its profileLiveData. onStart asks the view model
 * to load the profile, or shows a toast when offline. The observer then fills the text views,
 * avatar and school fields, while isProcessing shows or hides a progress view that lives in the
 * host activity.
 */
package app.teacher.profile

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base2.ViewModelFragment
import app.response.detail.ResponseEnvelope
import app.ui.register.select.SchoolSelectViewModel
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.profile.ui.StudentProfileActivity
import de.hdodenhof.circleimageview.CircleImageView

class StudentProfileFragment2 : ViewModelFragment<SchoolSelectViewModel>() {


    override fun getLayout(): Int {
        return R.layout.fragment_teacherstudent_profile
    }

    /**
     * The progress view is looked up in the activity layout, not the fragment's, and only when the
     * host is a StudentProfileActivity; any other host makes this a no-op.
     */
    override fun isProcessing(processing: Boolean) {
        (activity as? StudentProfileActivity)?.apply {
            val mProgress = findViewById<View>(R.id.categoryProgress)
            if (processing) {
                ViewUtils2.show(mProgress)
            } else {
                ViewUtils2.hide(mProgress)
            }
        }
    }

    override fun getMenu(): Int = 0


    /**
     * Only a status exactly equal to "success" updates the screen; a null response, a null status
     * or any other value leaves every view as it was.
     */
    private val profileObserver = object : Observer<ResponseEnvelope?> {
        override fun onChanged(response: ResponseEnvelope?) {
            val status = response?.attributes?.status
            if (status == "success") {
                val profile = response?.attributes?.studentDetails
                requireView().findViewById<TextView>(R.id.userFullName).apply {
                    text = "${profile?.firstName} ${profile?.lastName}"
                }
                requireView().findViewById<TextView>(R.id.mobileNumber).setText(profile?.primaryContactNumber)
                requireView().findViewById<TextView>(R.id.emailId).setText(profile?.emailId)
                requireView().findViewById<TextView>(R.id.address).setText(profile?.streetAddress)
                requireView().findViewById<TextView>(R.id.city).setText(profile?.city)
                requireView().findViewById<TextView>(R.id.gender).setText(profile?.gender)
                requireView().findViewById<TextView>(R.id.dob).setText(profile?.dateOfBirth)
                // The avatar is requested only for a non-null, non-empty URL, with the user
                // drawable both as placeholder and on load error; otherwise the image view keeps
                // whatever the layout gave it.
                profile?.imageUrl.takeIf { it.isNullOrEmpty() == false }?.let {
                    ViewUtils2.glideWith(activity!!).load(it).placeholder(R.drawable.user).error(R.drawable.user).into(requireView().findViewById<CircleImageView>(R.id.imgUserAvatar))
                }

                // Only the "S1" role entry fills the school details
                profile?.institutionUserRoles?.forEach {
                    // Every "S1" entry writes the same four views, so when several are present the
                    // last one in the list is what stays shown; other role IDs are ignored.
                    when (it.roleId) {
                        "S1" -> {
                            requireView().findViewById<TextView>(R.id.board).setText(it.board)
                            requireView().findViewById<TextView>(R.id.school).setText(it.institutionName)
                            requireView().findViewById<TextView>(R.id.whichClass).setText(it.studentClass)
                            requireView().findViewById<TextView>(R.id.parentName).setText(it.fathersName)
                        }
                    }
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // Scoping to the activity makes this instance outlive a recreated fragment and be
            // shared with sibling fragments, so a profile already held in profileLiveData can be
            // delivered as soon as the observer subscribes.
            mViewModel = ViewModelProviders.of(it).get(SchoolSelectViewModel::class.java)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.profileLiveData.apply {
            // Removing first keeps profileObserver registered only once if this callback runs
            // again for the same fragment; observing with the fragment as owner stops deliveries
            // once its lifecycle is destroyed.
            removeObserver(profileObserver)
            observe(this@StudentProfileFragment2,profileObserver)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        if (ViewUtils2.isConnected(activity!!)) {
            // Runs on every start, so the profile is requested again each time the fragment
            // becomes visible; the "studentID" argument must exist, otherwise the !! throws a
            // NullPointerException.
            mViewModel.setProfileLiveData(arguments?.getString("studentID")!!)
        } else {
            ViewUtils2.showToast(this, "Please check your internet connection")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showMessage(messageRes: Int) {
        ViewUtils2.showMessage(requireView().findViewById<CircleImageView>(R.id.imgUserAvatar), messageRes)
    }

    companion object {
        @JvmStatic
        fun newInstance(studentID: String) = StudentProfileFragment2().apply {
            // The key "studentID" must match the one onStart reads.
            arguments = bundleOf("studentID" to studentID)
        }
    }
}
