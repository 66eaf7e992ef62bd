/*
 * A step-by-step form in which the user names a teacher, adds contact details, chooses how they
 * know the teacher and writes remarks, then sends the vote. Each step button checks that step's
 * fields, hides the other sections and slides the next section in from the right. Submitting
 * builds a TemplateUserInfo and passes it to the VotingViewModel. Its teacherVote LiveData,
 * observed from onActivityCreated, either finishes the activity or re-enables the submit button.
 * mViewModel must be set in onCreate before the observer is attached, and mRequest must be read
 * from the arguments in onViewCreated before any button is pressed.
 */
package app.vote.teacher

import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base2.ViewModelFragment
import app.gratitude.model.GratitudeResult
import app.gratitude.model.TemplateUserInfo
import app.gratitude.template.TemplateInfo
import app.voting.live.data.VotingViewModel
import com.brasaren.vpsjangipur.R
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import app.account.ProfilePrefs
import app.util.ViewUtils2
import app.util.isNetworkAvailable
import app.request.GlideApp

class VoteTeacherFragment : ViewModelFragment<VotingViewModel>() {
	/**
	 * Read from the "selectedTemplates" argument in onViewCreated; the remarks step uses its
	 * templatePath for the image and submit uses its templateId.
	 */
	lateinit var mRequest: TemplateInfo
	// 0 = not chosen, 1 = school teacher, 2 = private tutor
	var relationType:Int=0
	override fun getLayout(): Int = R.layout.fragment_voteteacher
	override fun isProcessing(processing: Boolean) {

	}

	override fun showMessage(resId: Int) {
		ViewUtils2.showToast(this, resId)
	}

	override fun getMenu(): Int = 0

	/**
	 * Starts one full parent width to the right (fromX 1f) and ends at its laid-out position over
	 * 800 ms, speeding up as it goes, with no vertical movement; a new instance is built for every
	 * section shown.
	 */
	private fun createSlideAnimation(): Animation {
		val slideAnimation =
			TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.0f)
		slideAnimation.duration = 800
		slideAnimation.interpolator = AccelerateInterpolator()
		return slideAnimation
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Binding to viewLifecycleOwner removes the observer when the view is destroyed, so a late
		// result cannot touch a view that no longer exists.
		mViewModel.teacherVote.observe(viewLifecycleOwner, voteObserver)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// ViewModelProviders.of(this) scopes the ViewModel to this fragment, so it is not shared
		// with the hosting activity or other fragments.
		mViewModel=ViewModelProviders.of(this).get(VotingViewModel::class.java)
	}

	/**
	 * Null results and any status other than "success" show no message to the user; they only
	 * re-enable the submit button.
	 */
	private val voteObserver=Observer<GratitudeResult> {
		// The safe calls make a null result, a null attributes object and a null status all fall
		// through to the else branch.
		if(it?.attributes?.status=="success")
		{
			activity?.finish()
			ViewUtils2.showToast(this,"Thank you for voting ")
		}
		else {
			view?.findViewById<Button>(R.id.btnsubmit)?.isEnabled=true
		}

	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onStart() {
		super.onStart()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Fails fast if there are no arguments; a missing "selectedTemplates" entry then fails at
		// the non-null assertion on the next line.
		arguments?:throw RuntimeException("Invalid parameters")
		mRequest=arguments?.getParcelable<TemplateInfo>("selectedTemplates")!!
		requireView().findViewById<Button>(R.id.btnVote).setOnClickListener {

			// The checks run in order, so only the first empty field is reported: first name, then
			// last name.
			if (ViewUtils2.isEmpty(requireView().findViewById<TextInputEditText>(R.id.txtFirstname)))
				ViewUtils2.showToast(context = this, message = "Please Enter your teacher's first name")
			else if (ViewUtils2.isEmpty(requireView().findViewById<TextInputEditText>(R.id.txtLastName)))
				ViewUtils2.showToast(context = this, message = "Please Enter your teacher's last name")
			else {
				// Moves from the name step to the contact step (ll_teacher) and hides every other
				// section.
				ViewUtils2.hideView(requireView().findViewById<TextView>(R.id.tv_nextdetails))
				ViewUtils2.showView(requireView().findViewById<LinearLayout>(R.id.ll_teacher))
				requireView().findViewById<LinearLayout>(R.id.ll_teacher).startAnimation(createSlideAnimation())
				ViewUtils2.hideView(requireView().findViewById<LinearLayout>(R.id.ll_teacherName))
				ViewUtils2.hideView(requireView().findViewById<LinearLayout>(R.id.ll_teacherprofesson))
				ViewUtils2.hideView(requireView().findViewById<LinearLayout>(R.id.ll_remarks))

			}

		}

		requireView().findViewById<Button>(R.id.btnsubmit).setOnClickListener {

			if (ViewUtils2.isEmpty(requireView().findViewById<EditText>(R.id.txtRemarks)))
				ViewUtils2.showToast(context = this, message = "Please enter your remarks 'why your teacher is the best.'")

			else {
				val btnSubmit=requireView().findViewById<Button>(R.id.btnsubmit)
				// The button is disabled before the network check and is re-enabled when offline
				// or when the result status is not "success".
				btnSubmit.isEnabled=false
				// Offline, the vote is not sent: the else branch turns the button back on and
				// shows the no-internet message.
				if (activity?.isNetworkAvailable()!!) {
					val teacher = TemplateUserInfo()

					teacher.emailId = ViewUtils2.getText(requireView().findViewById<TextInputEditText>(R.id.txtEmailId))
					teacher.firstName = ViewUtils2.getText(requireView().findViewById<TextInputEditText>(R.id.txtFirstname))
					teacher.lastName = ViewUtils2.getText(requireView().findViewById<TextInputEditText>(R.id.txtLastName))
					teacher.gratitudeNote = ViewUtils2.getText(requireView().findViewById<EditText>(R.id.txtRemarks))
					teacher.mobileNo = ViewUtils2.getText(requireView().findViewById<TextInputEditText>(R.id.txtMobile))
					teacher.schoolName = ViewUtils2.getText(requireView().findViewById<TextInputEditText>(R.id.txtSchoolName))
					teacher.templateId  = mRequest.templateId
					// toInt needs the stored user id to be a decimal integer string; any other
					// value throws NumberFormatException.
					teacher.userId=ProfilePrefs.getUserId(activity!!).toInt()

					// The result does not come back here; it arrives through teacherVote, which
					// voteObserver handles.
					mViewModel.sendTeacherVote(teacher)
					Log.e("Response",Gson().toJson(teacher))

				} else {
					btnSubmit.isEnabled=true
					showMessage(R.string.err_no_internet)
				}
			}
		}

		requireView().findViewById<Button>(R.id.btnNext2).setOnClickListener {

			// A school teacher with an empty school name stops here, while a private tutor (2)
			// never needs one.
			if (relationType==1
				&& ViewUtils2.isEmpty(requireView().findViewById<TextInputEditText>(R.id.txtSchoolName)))
			{
				ViewUtils2.showToast(this,"Please enter the school name")
				return@setOnClickListener
			}
			// 0 means no radio button has been checked since the contact step was passed.
			if(relationType==0)
			{
				ViewUtils2.showToast(this,"Please select How do you know your teacher?")
			}
			else {
					ViewUtils2.hideView(requireView().findViewById<TextView>(R.id.tv_nextdetails))
					ViewUtils2.hideView(requireView().findViewById<LinearLayout>(R.id.ll_teacher))
					ViewUtils2.hideView(requireView().findViewById<LinearLayout>(R.id.ll_teacherName))
					ViewUtils2.hideView(requireView().findViewById<LinearLayout>(R.id.ll_teacherprofesson))
					ViewUtils2.showView(requireView().findViewById<LinearLayout>(R.id.ll_remarks))
					requireView().findViewById<EditText>(R.id.txtRemarks).requestFocus()
					requireView().findViewById<EditText>(R.id.txtRemarks).isFocusableInTouchMode = true

				// Loads the chosen template's image into the remarks step.
				GlideApp.with(activity!!).load(mRequest.templatePath).into(requireView().findViewById<ImageView>(R.id.imv_templates))
				// The keyboard is asked to show because the remarks field has just taken focus.
				activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
				ViewUtils2.hideView(requireView().findViewById<ImageView>(R.id.banner))
				requireView().findViewById<LinearLayout>(R.id.ll_remarks).startAnimation(createSlideAnimation())

			 }

		}

		requireView().findViewById<Button>(R.id.btnNext).setOnClickListener {

			// At least one of email or mobile is required. Mobile is checked only for a minimum
			// length, so "98765" (5 characters) is rejected, but any 10 or more characters pass.
			// Email is matched against Patterns.EMAIL_ADDRESS only when it is non-empty.
			if (ViewUtils2.isEmpty(requireView().findViewById<TextInputEditText>(R.id.txtEmailId))
				&& ViewUtils2.isEmpty(requireView().findViewById<TextInputEditText>(R.id.txtMobile)))
				ViewUtils2.showToast(context = this, message = "Please enter your teacher's email id or mobile no for send a token of gratitude to the teacher")
			else if(!ViewUtils2.isEmpty(requireView().findViewById<TextInputEditText>(R.id.txtMobile))
				&&ViewUtils2.getText(requireView().findViewById<TextInputEditText>(R.id.txtMobile)).length<10)
			{
				ViewUtils2.showToast(context = this, message = "Please enter valid 10 digit mobile number")
			}
			else if(!ViewUtils2.isEmpty(requireView().findViewById<TextInputEditText>(R.id.txtEmailId))
				&&!Patterns.EMAIL_ADDRESS.matcher(ViewUtils2.getText(requireView().findViewById<TextInputEditText>(R.id.txtEmailId))).matches())
				ViewUtils2.showToast(context = this, message = "Please enter valid email id")
			else {

				ViewUtils2.hideView(requireView().findViewById<TextView>(R.id.tv_nextdetails))
				ViewUtils2.hideView(requireView().findViewById<LinearLayout>(R.id.ll_teacher))
				ViewUtils2.hideView(requireView().findViewById<LinearLayout>(R.id.ll_teacherName))
				ViewUtils2.showView(requireView().findViewById<LinearLayout>(R.id.ll_teacherprofesson))

				ViewUtils2.hideView(requireView().findViewById<LinearLayout>(R.id.ll_remarks))
				requireView().findViewById<LinearLayout>(R.id.ll_teacherprofesson).startAnimation(createSlideAnimation())

				// This listener is set each time this step passes. setOnCheckedChangeListener
				// replaces any earlier listener, so handlers do not pile up, and relationType
				// changes only when a radio button is actually checked.
				requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
					when(checkedId) {
						R.id.radioSchoolTeacher-> {
							ViewUtils2.showView(requireView().findViewById<LinearLayout>(R.id.llSchoolName))
							relationType=1
						}
						R.id.radioPrivateTutor-> {
							ViewUtils2.hideView(requireView().findViewById<LinearLayout>(R.id.llSchoolName))
							relationType=2
						}
					}
				}
			}
		}


	}

}
