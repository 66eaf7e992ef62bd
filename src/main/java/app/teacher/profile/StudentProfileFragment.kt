/*
 * Shows the signed-in user's profile from ProfilePrefs and lets them change the avatar, school
 * board and class, or open related screens from the menu. An avatar change runs as a chain: the
 * edit button opens a dialog, the chosen option asks for camera or storage permission, and a
 * granted permission launches a camera or gallery activity. That activity's result is compressed
 * and handed to ProfileImageUpdateService. The outcome comes back as a local broadcast to
 * ProfileImageReceiver, which is registered only between onStart and onStop and calls
 * onUploadSuccess or onUploadError. Board and class edits go through the shared
 * SchoolSelectViewModel, whose user LiveData drives profileObserver to store and show the new
 * values.
 */
package app.teacher.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.view.MenuItem
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.text.bold
import androidx.core.text.color
import androidx.core.text.scale
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.ProfilePrefs
import app.account.User
import app.profileimage.receiver.ProfileImageReceiver
import app.base2.ViewModelFragment
import app.assignment.picker.PermissionRequests
import app.util.clearSession
import app.util.clearUserData
import app.util.ViewUtils2
import app.util.getColorCompat
import app.util.getElsaApplication
import app.util.getPreference
import app.util.hide
import app.util.loadImage
import app.request.GlideApp
import app.util.show
import app.ui.register.select.showBoardOptions
import app.ui.register.select.showClassOptions
import app.util.showSnackbar
import app.util.showToast
import app.ui.register.select.ProfileView
import app.ui.register.select.SchoolSelectViewModel
import app.util.compressFile
import app.util.compressUri
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.myelsalib.R as MyElsaR
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.profile.reset.ResetPasswordActivity
import com.brasaren.vpsjangipur.ui.profile.services.ProfileImageUpdateService
import com.brasaren.vpsjangipur.ui.profile.ui.AddParentActivity
import com.brasaren.vpsjangipur.ui.profile.ui.ProfileActivity
import com.brasaren.vpsjangipur.ui.profile.ui.ProfileSettingActivity
import kotlinx.android.synthetic.main.fragment_student_profile.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.startActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import permissions.dispatcher.PermissionUtils

/**
 * Implements ProfileView so the board and class pickers can call back into showBoard and
 * setBoardAndClass, and ImageUploadListener so the receiver built in onCreate can report upload
 * results here.
 */
class StudentProfileFragment : ViewModelFragment<SchoolSelectViewModel>(),
		ProfileView,
		ProfileImageUpdateService.ImageUploadListener {

	/**
	 * Lazy, so context is first read on first use, which must come after attach; context!! throws
	 * if the fragment is detached at that moment.
	 */
	private val mProfileManager by lazy {
		ProfilePrefs(context!!)
	}
	private lateinit var mProfileImageUploadReceiver: ProfileImageReceiver
	private lateinit var mProfileImageUploadIntentFilter: IntentFilter
	/**
	 * Set in onAttach and cleared in onDetach, so the edit menu action does nothing while no
	 * activity is attached.
	 */
	private var callbacks: Callbacks? = null
	/**
	 * Camera target file; it survives recreation under the "photoFile" key written in
	 * onSaveInstanceState and read back in onCreate.
	 */
	private var photoFile: File? = null
	val ctx: Context by lazy {
		activity!!
	}
	/**
	 * Built once and reused on every avatar tap; item index 0 leads to the camera and index 1 to
	 * the gallery, and any other index does nothing. Picking an item acts at once, without a
	 * positive button.
	 */
	private val mTakePhotoOptionDialog by lazy {
		MaterialDialog(context!!).apply {
			title(R.string.dialog_title_select_photo)
			listItems(R.array.choose_photo_options, waitForPositiveButton = false) { dialog, index, itemText ->
				when (index) {
					0 -> askForPermission(PERMISSION_REQUEST_CODE_TAKE_PHOTO)
					1 -> askForPermission(PERMISSION_REQUEST_CODE_CHOOSE_PHOTO)
				}
			}
			negativeButton(R.string.cancel)
		}
	}

	/**
	 * Only called after camera permission is granted. The file name depends only on the student
	 * id, so student id 42 always gets JPEG_42.jpg and each capture overwrites the last one. The
	 * camera writes to the URI passed as EXTRA_OUTPUT, so onActivityResult reads photoFile rather
	 * than the result intent. If no app can take the picture, a toast is shown instead.
	 */
	fun takePhoto() {
		val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
		takePictureIntent.resolveActivity(context!!.packageManager)?.also {
			// Create the File where the photo should go
			photoFile = File(context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
					"JPEG_" + mProfileManager.studentId.toString() + ".jpg")
			val photoURI: Uri = FileProvider.getUriForFile(
					context!!,
					"com.brasaren.vpsjangipur.fileprovider",
					photoFile!!
			)
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
			startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
		} ?: showToast(R.string.err_no_camera)
	}

	/**
	 * Activity-result codes and permission-request codes use separate values, so onActivityResult
	 * and onRequestPermissionsResult can each route by code alone.
	 */
	companion object {
		private const val REQUEST_TAKE_PHOTO = 1001
		private const val REQUEST_CHOOSE_PHOTO = 2002
		private const val PERMISSION_REQUEST_CODE_TAKE_PHOTO = 37
		private const val PERMISSION_REQUEST_CODE_CHOOSE_PHOTO = 38
	}

	/** Asks for the camera (take photo) or the storage (choose photo); the answer comes to onRequestPermissionsResult. */
	private fun askForPermission(requestCode: Int) = requestPermissions(
			if (requestCode == PERMISSION_REQUEST_CODE_TAKE_PHOTO) PermissionRequests.CAMERA else PermissionRequests.STORAGE, requestCode)

	/**
	 * Runs on each userLiveData emission and skips null. Board and class are written to prefs
	 * before the views are updated, so later reads such as getUserBoard for the class picker see
	 * the new board. It then flags the repository to refresh and confirms with a snackbar.
	 */
	private val profileObserver = Observer<User> {
		it?.apply {
			mProfileManager.userBoard = school.board
			mProfileManager.className = school.whichClass
			board.text = school.board
			whichClass.text = school.whichClass
			activity?.getElsaApplication()?.apply { getRepository().setRefreshing(true) }
			imgUserAvatar.showSnackbar(R.string.msg_school_class_set)
		}
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		// Removing before observing keeps a single registration if this runs again for the same
		// fragment instance, so one emission does not update the views or show the snackbar twice.
		mViewModel.userLiveData.run {
			removeObserver(profileObserver)
			observe(this@StudentProfileFragment, profileObserver)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			REQUEST_TAKE_PHOTO -> {
				if (resultCode == Activity.RESULT_OK) {
					// photoFile is set in takePhoto and kept in the saved instance state, so it is
					// still held when the result arrives; a cancelled capture (not RESULT_OK)
					// skips the upload.
					uploadProfileImage(compressFile(photoFile!!))
				}
			}
			// A null result intent or URI, as on cancel, skips the upload; the student id is
			// passed to compressUri along with the URI.
			REQUEST_CHOOSE_PHOTO -> {
				data?.data?.let { uri ->
					uploadProfileImage(compressUri(context!!, uri, mProfileManager.studentId.toString()))
				}
			}
		}
	}

	/**
	 * The progress bar shown here is hidden only by onUploadSuccess or onUploadError. The argument
	 * is the string returned by compressFile or compressUri.
	 */
	fun uploadProfileImage(fileToUpload: String) {
		avatarProgressBar.show()
		ProfileImageUpdateService.enqueueImageUpload(context!!,
				fileToUpload)
	}

	override fun showMessage(messageRes: Int) {
		imgUserAvatar.showSnackbar(messageRes)
	}

	/**
	 * Forwards only when hosted by ProfileActivity; under any other activity the call is ignored.
	 */
	override fun isProcessing(processing: Boolean) {
		if (activity is ProfileActivity) {
			(activity as ProfileActivity).isProcessing(processing)
		}
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Fails fast at attach time if the host activity cannot receive onEditRequested.
		callbacks = context as? Callbacks
				?: throw RuntimeException(context.toString() + " must implement StudentProfileFragment.Callbacks")
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		activity?.run {
			// Scoped to the activity, so the ViewModel is shared with it. It must be set before
			// onActivityCreated observes userLiveData.
			mViewModel = ViewModelProviders.of(this).get(SchoolSelectViewModel::class.java)
		}
		mProfileImageUploadReceiver = ProfileImageReceiver(this)
		// Only local broadcasts carrying exactly this action reach the receiver.
		mProfileImageUploadIntentFilter = IntentFilter("com.brasaren.vpsjangipur:BROADCAST_UPDATE_PROFILE_IMAGE")
		savedInstanceState?.getString("photoFile")?.let { photoFile = File(it) }
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		photoFile?.let { outState.putString("photoFile", it.absolutePath) }
	}

	override fun onDetach() {
		super.onDetach()
		callbacks = null
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			R.id.action_edit -> {
				callbacks?.onEditRequested ()
				return true
			}
			R.id.action_logout -> {
				// Clearing the session and user data runs off the main thread, followed by the
				// application's logout.
				doAsync {
					activity?.let {
						clearSession(it)
						clearUserData(it.getElsaApplication())
						it.getElsaApplication()?.logout()
					}
					uiThread {
					}
				}
			}
			R.id.change_password -> {
				context?.startActivity<ResetPasswordActivity>()
				return true
			}
			R.id.settings -> {
				context?.startActivity<ProfileSettingActivity>()
				return true
			}
			R.id.action_add_parent -> {
				context?.startActivity<AddParentActivity>()
				return true
			}
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		when (requestCode) {
			PERMISSION_REQUEST_CODE_TAKE_PHOTO -> {
				// If the permission is denied, nothing happens and no message is shown.
				if (PermissionUtils.verifyPermissions(*grantResults)) {
					takePhoto()
				}
			}
			PERMISSION_REQUEST_CODE_CHOOSE_PHOTO -> {
				if (PermissionUtils.verifyPermissions(*grantResults)) {
					// The catch turns a failed launch, such as no app handling ACTION_PICK, into a
					// toast.
					try {
						startActivityForResult(Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
								REQUEST_CHOOSE_PHOTO)
					} catch (e: Exception) {
						showToast(R.string.err_no_gallery)
					}
				}
			}
		}
	}

	override fun onStart() {
		super.onStart()
		setTitle(" ")

		// Pairs with the unregister in onStop, so results that arrive while the fragment is
		// stopped are not delivered to it; the listener methods touch views.
		LocalBroadcastManager.getInstance(context!!).registerReceiver(mProfileImageUploadReceiver, mProfileImageUploadIntentFilter)
	}

	override fun onStop() {
		super.onStop()
		LocalBroadcastManager.getInstance(context!!).unregisterReceiver(mProfileImageUploadReceiver)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Non-teachers get board and class shown; teachers get the teacher section, and only
		// non-teachers can change board or class through the click listeners below.
		if (mProfileManager.userRole != app.auth.Institute.Role.TEACHER.id) {
			board.show()
			whichClass.show()
		}else{
			ll_teacher.show()
		}

		// An empty stored URL falls back to the default user drawable.
		if (mProfileManager.imageUrl.isNotEmpty())
			loadImage(
					imgUserAvatar,
					mProfileManager.imageUrl,
					R.dimen.iconLarge,
					R.drawable.user
			)
		else
			imgUserAvatar.setImageResource(R.drawable.user)

		// Builds three lines: the full name, the username at 80% size, and "Level : N" with an
		// enlarged "L" and the level in bold accent colour. The level defaults to 0 when unset.
		val fullName = SpannableStringBuilder().apply {
			append(mProfileManager.fullName)
			append("\n")
			scale(.8f) { append(mProfileManager.username) }
			append("\n")
			scale(1.2f) { append("L") }
			append("evel : ")
			color(ctx.getColorCompat(MyElsaR.color.colorAccent)) {
				bold {
					append(mProfileManager.getPreference("preference::profile",
							"prefKeyUserLevel",
							0).toString())
				}
			}
		}
		userFullName.text = fullName
		mobileNumber.text = mProfileManager.primaryContactNumber
		emailId.text = mProfileManager.email

		experience.text = mProfileManager.teacherExperience
		education.text = mProfileManager.teacherEducation

		parentName.text = mProfileManager.getPreference("preference::profile",
				"prefKeyFatherName",
				"")
		address.text = mProfileManager.getPreference("preference::profile",
				"prefKeyStreetAddress",
				"")
		city.text = mProfileManager.getPreference("preference::profile",
				"prefKeyCity",
				"")
		board.text = mProfileManager.userBoard
		school.text = mProfileManager.getPreference("preference::profile",
				"prefKeySchool",
				"")
		whichClass.text = mProfileManager.className
		gender.text = mProfileManager.gender
		// The stored date is parsed as yyyy-MM-dd and shown as dd MMM yyyy; any parse failure or
		// null result leaves the field blank.
		dob.text = try {
			SimpleDateFormat("yyyy-MM-dd", Locale.US)
					.parse(mProfileManager.dateOfBirth)!!
					.let {
						ViewUtils2.formatDate(it, "dd MMM yyyy")
					}
		} catch (ex: Exception) {
			""
		}

		board.setOnClickListener {
			if (mProfileManager.userRole != app.auth.Institute.Role.TEACHER.id) {
				showBoardOptions(this@StudentProfileFragment)
			}
		}
		whichClass.setOnClickListener {
			if (mProfileManager.userRole != app.auth.Institute.Role.TEACHER.id) {
				// Class options are filtered by the board read fresh from prefs, which
				// profileObserver keeps current.
				showClassOptions(this@StudentProfileFragment, ProfilePrefs.getUserBoard(context!!))
			}
		}

		//Avatar
		imgEditAvatar.setOnClickListener {
			mTakePhotoOptionDialog.show()
		}
	}

	override fun getLayout() = R.layout.fragment_student_profile

	interface Callbacks {
		fun onEditRequested()
	}

	override fun getMenu() = R.menu.menu_student_profile

	/**
	 * Called once a board is picked, it opens the class picker for that board, chaining the two
	 * dialogs.
	 */
	override fun showBoard(board: String) {
		showClassOptions(this, board)
	}

	/**
	 * Copies the whole stored profile into a new User so the update carries the existing fields
	 * and replaces only board and class. On success the result returns through userLiveData to
	 * profileObserver; the string resource is the error message for a failure.
	 */
	override fun setBoardAndClass(board: String, whichClass: String) {
		val schoolDetail = User()
		ViewUtils2.copyProfile(schoolDetail, mProfileManager)
		schoolDetail.school.apply {
			this.board = board
			this.whichClass = whichClass
		}
		mViewModel.updateUser(schoolDetail, R.string.err_school_detail)
	}

	/**
	 * The new URL is saved before loading, so later view builds use it. Glide's pending request on
	 * the avatar is cleared first, so an earlier load cannot overwrite the new image.
	 */
	override fun onUploadSuccess(imageURL: String, message: String) {
		mProfileManager.imageUrl = imageURL
		avatarProgressBar.hide()
		GlideApp.with(imgUserAvatar).clear(imgUserAvatar)
		loadImage(
				imgUserAvatar,
				imageURL,
				R.dimen.iconLarge,
				R.drawable.ic_account_circle_white_24dp
		)
		imgUserAvatar.showSnackbar(message)
	}

	/**
	 * Only hides the progress bar and reports the message; the saved URL and the shown avatar stay
	 * unchanged.
	 */
	override fun onUploadError(message: String) {
		avatarProgressBar.hide()
		imgUserAvatar.showSnackbar(message)
	}
}
