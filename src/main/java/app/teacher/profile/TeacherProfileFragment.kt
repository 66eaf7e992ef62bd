/*
 * Shows a teacher profile: avatar, full name and username from ProfilePrefs, plus Education and
 * Experience sections inflated into ll_parentView from the TeacherInfo entries in sections. A tap
 * on the avatar opens a photo-source dialog. The camera and gallery paths each pass a runtime
 * permission request (codes 48 and 49), then an activity result (REQUEST_CAMERA or
 * REQUEST_STORAGE), then compression, then uploadProfileImage, which queues the upload and shows a
 * spinner. Outcomes land in the ImageUploadListener callbacks; a local broadcast receiver built
 * with this fragment is registered only from onStart to onStop. The options menu handles logout,
 * password change and settings.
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
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.profile.reset.ResetPasswordActivity
import com.brasaren.vpsjangipur.ui.profile.services.ProfileImageUpdateService
import com.brasaren.vpsjangipur.ui.profile.ui.ProfileSettingActivity

import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.util.ViewUtils2
import app.util.compressFile
import app.util.compressUri
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.showToast
import app.profileimage.receiver.ProfileImageReceiver
import app.response.EducationDetails
import app.response.ResponseWrapper
import app.response.TeacherInfo
import app.response.WorkExperience
import app.ui.register.select.ProfileView
import app.ui.register.select.SchoolSelectViewModel
import app.ui.register.select.showClassOptions
import app.util.showSnackbar
import app.assignment.picker.PermissionRequests
import permissions.dispatcher.PermissionUtils

import app.util.clearSession
import app.util.getElsaApplication
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

import java.io.File
import java.util.ArrayList

class TeacherProfileFragment : ViewModelFragment<SchoolSelectViewModel>(), ProfileImageUpdateService.ImageUploadListener, ProfileView,
    SwipeRefreshLayout.OnRefreshListener {
    companion object {

        /**
         * Activity-result request codes, kept apart from the permission request codes 48 and 49
         * that onRequestPermissionsResult handles.
         */
        const val REQUEST_CAMERA = 1001
        const val REQUEST_STORAGE = 2002
    }

    /**
     * Throws if first read while the fragment has no activity; once read, lazy keeps that value
     * even if the fragment later detaches.
     */
    val ctx: Context by lazy { activity!! }

    /**
     * Built on first show, so context!! is evaluated only once the avatar is tapped. With
     * waitForPositiveButton = false a tap on a list item reports the choice to
     * ParentImagePickerAction at once, with no confirm step.
     */
    private val mTakePhotoOptionDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.dialog_title_select_photo)
            listItems(
                R.array.choose_photo_options,
                waitForPositiveButton = false,
                selection = ParentImagePickerAction(this@TeacherProfileFragment)
            )

            negativeButton(R.string.cancel)
        }
    }

    /**
     * Lazy because a fragment has no context at construction; holds the image URL, student id,
     * full name and username used throughout.
     */
    private val mProfileManager by lazy { ProfilePrefs(context!!) }

    /**
     * Reacts to boardsLiveData: a "success" status empties sections, while a null wrapper or
     * attributes gives a null status and leaves it alone. sections is declared further down but is
     * only read when the observer fires, long after construction.
     */
    private val profileObserver = Observer<ResponseWrapper> {
        val status: String? = it?.attributes?.status
        if (status == "success") {
            sections.clear()
        }
    }

    /**
     * Set by openCamera before the camera starts. It is a plain field, so it is null again if the
     * fragment is recreated while the camera is open; onActivityResult rebuilds the same path for
     * that case.
     */
    private var photoFile: File? = null

    override fun getLayout() = R.layout.fragment_teacher_profile

    override fun getMenu(): Int = R.menu.menu_teacher_profile
    private lateinit var mProfileImageUploadReceiver: ProfileImageReceiver
    private lateinit var mProfileImageUploadIntentFilter: IntentFilter

    override fun setBoardAndClass(board: String, whichClass: String) {
    }

    /**
     * Saves the URL first so a later onViewCreated loads the new avatar, then hides the spinner
     * shown by uploadProfileImage, reloads the avatar from the URL and shows the message on it.
     * Must run while the view exists, since requireView throws otherwise.
     */
    override fun onUploadSuccess(imageURL: String, message: String) {
        mProfileManager.imageUrl = imageURL
        val progressBar = requireView().findViewById<ProgressBar>(R.id.avatarProgressBar)
        ViewUtils2.hide(progressBar)
        val imgUserAvatar =
            requireView().findViewById<de.hdodenhof.circleimageview.CircleImageView>(R.id.imgUserAvatar)
        ViewUtils2.clearImage(imgUserAvatar)
        val imageUserAvatar =
            requireView().findViewById<de.hdodenhof.circleimageview.CircleImageView>(R.id.imgUserAvatar)
        ViewUtils2.smallImage(imageUserAvatar, imageURL, R.dimen.iconLarge, R.drawable.ic_account_circle_white_24dp)
        val requireView =
            requireView().findViewById<de.hdodenhof.circleimageview.CircleImageView>(R.id.imgUserAvatar)
        ViewUtils2.showMessage(requireView, message)
    }

    /**
     * Hides the same spinner but keeps the stored URL and the current image.
     */
    override fun onUploadError(message: String) {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.avatarProgressBar)
        ViewUtils2.hide(progressBar)
        val requireView =
            requireView().findViewById<de.hdodenhof.circleimageview.CircleImageView>(R.id.imgUserAvatar)
        ViewUtils2.showMessage(requireView, message)
    }

    override fun showBoard(board: String) {

        showClassOptions(context!!, this@TeacherProfileFragment, board)
    }

    override fun isProcessing(it: Boolean) {
    }


    /**
     * The spinner goes up before queuing and stays until onUploadSuccess or onUploadError hides
     * it; imagePath is the compressed copy made in onActivityResult.
     */
    fun uploadProfileImage(imagePath: String) {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.avatarProgressBar)
        ViewUtils2.show(progressBar)
        ProfileImageUpdateService.enqueueImageUpload(context!!, imagePath)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing stops a repeated call from leaving the observer attached under
        // an older owner; LiveData rejects adding one observer under two different lifecycle
        // owners. The owner is the fragment itself, not its view.
        mViewModel.boardsLiveData.run {
            removeObserver(profileObserver)
            observe(this@TeacherProfileFragment, profileObserver)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera wrote to the EXTRA_OUTPUT file, so data is not read. If photoFile was
                // lost, the path is rebuilt from the student id exactly as openCamera builds it,
                // e.g. id 42 gives JPEG_42.jpg in the app's external Pictures folder.
                val filePath = compressFile(photoFile ?: File(context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "JPEG_" + mProfileManager.studentId.toString() + ".jpg"))
                uploadProfileImage(filePath)
            }
        } else if (requestCode == REQUEST_STORAGE) {
            // This branch checks for a returned URI rather than resultCode; the upload runs only
            // when both data and its URI are non-null.
            if (data != null) {
                val uri = data.data
                if (uri != null)
                    uploadProfileImage(compressUri(context!!, uri, mProfileManager.studentId.toString()))
            }
        }
    }

    /**
     * Filled in onViewCreated and read by its rendering loop; each TeacherInfo's name picks the
     * kind of section: "1" is education, any other value experience.
     */
    private val sections = java.util.ArrayList<TeacherInfo>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.run {
            // Scoped to the host activity, so the view model and its LiveData are shared with that
            // activity and outlive a recreation of this fragment.
            mViewModel = ViewModelProviders.of(this).get(SchoolSelectViewModel::class.java)
        }
        mProfileImageUploadReceiver = ProfileImageReceiver(this)
        // Only local broadcasts carrying exactly this action reach the receiver, which is given
        // this fragment.
        mProfileImageUploadIntentFilter = IntentFilter("com.brasaren.vpsjangipur:BROADCAST_UPDATE_PROFILE_IMAGE")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_logout -> {
                // Clears the session and re-runs initComponents off the main thread, then on the
                // UI thread finishes the host activity and those below it in the task with the
                // same affinity; inside uiThread, it is this fragment.
                doAsync {

                    activity?.run {

                        clearSession()
                        getElsaApplication()?.initComponents()
                    }
                    uiThread {
                        it.activity?.finishAffinity()
                    }
                }
            }
            R.id.change_password -> {
                context?.startActivity<ResetPasswordActivity>()
                // Returning true marks the item handled, so super is not consulted.
                return true
            }
            R.id.settings -> {
                context?.startActivity<ProfileSettingActivity>()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 48 and 49 are the codes sent by openCameraWithPermissionCheck and
        // openGalleryWithPermissionCheck. verifyPermissions is true only when every result is
        // granted; an empty array, as on an interrupted request, counts as denied.
        when (requestCode) {
            // camera permission
            48 -> {
                if (PermissionUtils.verifyPermissions(*grantResults))
                //open camera
                    openCamera()
            }
            // gallery permission
            49 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    // If no app handles ACTION_PICK for external images, startActivityForResult
                    // throws ActivityNotFoundException; the catch turns that into a toast.
                    try {
                        val intent = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        startActivityForResult(intent, REQUEST_STORAGE)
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

        // Runs on every start, so returning to the screen requests the data again, keyed by the
        // stored student id; offline, only a toast is shown.
        if (activity?.isNetworkAvailable()!!) {
            mViewModel.loadSchools2(ProfilePrefs.getStudentId(activity!!).toString())
        } else {
            showToast("Please Check your Internet Connection")
        }
        val instance = LocalBroadcastManager.getInstance(context!!)
        // Paired with onStop, so upload broadcasts reach this fragment only while it is started;
        // any sent while it is stopped are not delivered to it.
        instance.registerReceiver(mProfileImageUploadReceiver, mProfileImageUploadIntentFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(mProfileImageUploadReceiver)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // sections is a field that outlives the view, so without this a recreated view would
        // render every section twice.
        sections.clear()

        // The experience entry is added first with name "2", the education entry second with name
        // "1"; the loop below branches on those names.
        val shart = ArrayList<WorkExperience>()
        val workexpreince = WorkExperience()
        workexpreince.company = "South point High School"
        workexpreince.startDate = "2014"
        workexpreince.endDate = "Present"
        workexpreince.description = "Co-ordinator"
        workexpreince.location = "Kolkata"
        shart.add(workexpreince)
        val workExpreince = WorkExperience()
        workExpreince.company = "Delhi Public School"
        workExpreince.startDate = "2009"
        workExpreince.endDate = "2014"
        workExpreince.description = "Assistant Teacher"
        workExpreince.location = "Kolkata"
        shart.add(workExpreince)
        val teacherInfoExperience = TeacherInfo()
        teacherInfoExperience.name = "2"
        teacherInfoExperience.experiences = shart
        sections.add(teacherInfoExperience)

        val educationList = ArrayList<EducationDetails>()
        val educationDetails = EducationDetails()
        educationDetails.degree = "B.ED"
        educationDetails.startDate = "2007"
        educationDetails.endDate = "2009"
        educationDetails.school = "IGNOU"
        educationList.add(educationDetails)

        val educationDetails1 = EducationDetails()
        educationDetails1.degree = "MCA"
        educationDetails1.startDate = "2005"
        educationDetails1.endDate = "2007"
        educationDetails1.school = "National Institute of Technology, Durgapur"
        educationList.add(educationDetails1)

        val educationDetails2 = EducationDetails()
        educationDetails2.degree = "BCA"
        educationDetails2.startDate = "2002"
        educationDetails2.endDate = "2005"
        educationDetails2.school = "National Institute of Technology, Durgapur"
        educationList.add(educationDetails2)

        val teacherInfo = TeacherInfo()
        teacherInfo.name = "1"
        teacherInfo.educations = educationList
        sections.add(teacherInfo)

        // Each TeacherInfo gets one inserted row, and its items go into that row's ll_childLayout.
        for (response in sections) {

            val layoutParent =
                requireView().findViewById<LinearLayout>(R.id.ll_parentView)
            val rowView =
                layoutParent.inflate(R.layout.teacherprofileparentlayout)
            // Inserts before the current last child, keeping rows in list order above it. With
            // children [A, B], experience goes to index 1 giving [A, Exp, B], then education to
            // index 2 giving [A, Exp, Edu, B]. With no children the index is -1, which ViewGroup
            // treats as append.
            requireView().findViewById<LinearLayout>(R.id.ll_parentView)
                .addView(rowView, requireView().findViewById<LinearLayout>(R.id.ll_parentView).childCount - 1)
            // The edit icon's listener carries the whole TeacherInfo, whose name reaches the
            // listing screen as the "layout" extra.
            if (response.name == "1") {
                val textTitle = rowView.findViewById<TextView>(R.id.tv_title)
                textTitle.text = "Education"
                val imageEdit = rowView.findViewById<ImageView>(R.id.imv_edit)
                imageEdit.setOnClickListener(EducationClickListener(response, this))

            } else {
                val textTitle = rowView.findViewById<TextView>(R.id.tv_title)
                textTitle.text = "Experience"
                val image = rowView.findViewById<ImageView>(R.id.imv_edit)
                image.setOnClickListener(ExperienceClickListener(response, this))
            }

            // The name check repeats to choose item fields: education shows degree, school and
            // years; experience shows company, then description and location on two lines, then
            // years.
            if (response.name == "1") {
                if (response.educations != null) {
                    for (educationModel in response.educations!!) {
                        val layoutParent =
                            requireView().findViewById<LinearLayout>(R.id.ll_parentView)
                        val childView = layoutParent.inflate(R.layout.item_experience)
                        val textDesignation = childView.findViewById<TextView>(R.id.tv_designation)
                        textDesignation.text = educationModel.degree
                        val textInstitue = childView.findViewById<TextView>(R.id.tv_instituteName)
                        textInstitue.text = educationModel.school
                        val textviewYear = childView.findViewById<TextView>(R.id.tv_year)
                        // Years read as start, spaced dash, end, e.g. "2007 - 2009".
                        val append = StringBuilder()
                            .append(educationModel.startDate)
                            .append(" - ")
                            .append(educationModel.endDate)
                        textviewYear.text = append.toString()
                        ViewUtils2.glideWith(activity!!)
                            .load(R.drawable.university)
                            .into(childView.findViewById<ImageView>(R.id.imv_institute))
                        rowView.findViewById<LinearLayout>(R.id.ll_childLayout).addView(childView)
                        val parentLayout = childView.findViewById<LinearLayout>(R.id.ll_parent)
                        // The item's ll_parent gets a listener holding this fragment, the
                        // containing row and the section's TeacherInfo.
                        parentLayout.setOnClickListener(TeacherEducationClickListener(this, rowView, response))

                    }
                }
            } else {
                if (response.experiences != null) {
                    // Here educationModel is a WorkExperience from the experiences list.
                    for (educationModel in response.experiences!!) {
                        val layoutParent =
                            requireView().findViewById<LinearLayout>(R.id.ll_parentView)
                        val childView = layoutParent.inflate(R.layout.item_experience)
                        val textDesignation = childView.findViewById<TextView>(R.id.tv_designation)
                        textDesignation.text = educationModel.company
                        val textInstitue = childView.findViewById<TextView>(R.id.tv_instituteName)
                        // Description and location go on separate lines, e.g.
                        // "Co-ordinator\nKolkata".
                        textInstitue.text = StringBuilder()
                            .append(educationModel.description)
                            .append("\n")
                            .append(educationModel.location)
                            .toString()
                        val textviewYear = childView.findViewById<TextView>(R.id.tv_year)
                        val append = StringBuilder()
                            .append(educationModel.startDate)
                            .append(" - ")
                            .append(educationModel.endDate)
                        textviewYear.text = append.toString()
                        ViewUtils2.glideWith(activity!!)
                            .load(R.drawable.company)
                            .into(childView.findViewById<ImageView>(R.id.imv_institute))
                        rowView.findViewById<LinearLayout>(R.id.ll_childLayout).addView(childView)
                        val parentLayout = childView.findViewById<LinearLayout>(R.id.ll_parent)
                        // Experience items get TeacherLayoutClickListener, with the same three
                        // arguments as education items.
                        parentLayout.setOnClickListener(TeacherLayoutClickListener(this, rowView, response))

                    }
                }
            }

        }


        // An empty stored URL shows the default account icon instead of loading; onUploadSuccess
        // stores the URL read here.
        val hasImage = mProfileManager.imageUrl.isNotEmpty()
        if (hasImage) {
            val requireView1 =
                requireView().findViewById<de.hdodenhof.circleimageview.CircleImageView>(R.id.imgUserAvatar)
            ViewUtils2.smallImage(
                requireView1,
                mProfileManager.imageUrl,
                R.dimen.iconLarge,
                R.drawable.ic_account_circle_white_24dp
            )
        } else {
            val requireView1 =
                requireView().findViewById<ImageView>(R.id.imgUserAvatar)
            requireView1.setImageResource(R.drawable.ic_account_circle_white_24dp)
        }

        val profileManager = mProfileManager

        val requireView =
            requireView().findViewById<TextView>(R.id.userFullName)
        // full name on the first line, user name below it at 80% size
        val fullName_username = SpannableStringBuilder().apply {
            append(profileManager.fullName)
            append("\n")
            // The span covers only the username: with a full name "abc", start is 4 (after
            // "abc\n") and the span runs to the final length.
            val start = length
            append(profileManager.username)
            setSpan(RelativeSizeSpan(0.8f), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        requireView.text = fullName_username

        val image =
            requireView().findViewById<de.hdodenhof.circleimageview.CircleImageView>(R.id.imgUserAvatar)
        image.run {
            // The chosen option from this dialog is handled by ParentImagePickerAction.
            setOnClickListener { mTakePhotoOptionDialog.show() }
        }

    }

    override fun showMessage(messageRes: Int) {
        val requireView =
            requireView().findViewById<de.hdodenhof.circleimageview.CircleImageView>(R.id.imgUserAvatar)
        // The snackbar is anchored on the avatar view; requireView throws if this is called after
        // the view is gone.
        requireView.showSnackbar(messageRes)
    }


    fun openCamera() {
        var takePhoto = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val resolveActivity = takePhoto.resolveActivity(context!!.packageManager)
        // Goes on only if some app can handle image capture; otherwise a toast.
        if (resolveActivity != null) {
            // Create the File where the photo should go.
            val fileNamePrefix = "JPEG_" + mProfileManager.studentId.toString() + ".jpg"
            val dir = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            // The file name depends only on the student id, so each capture overwrites the
            // previous photo.
            photoFile = File(dir, fileNamePrefix)
            val photoURI: Uri =
                FileProvider.getUriForFile(context!!, "com.brasaren.vpsjangipur.fileprovider", photoFile!!)
            // With EXTRA_OUTPUT the camera writes the full image to photoURI, and onActivityResult
            // reads it back through photoFile.
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(takePhoto, REQUEST_CAMERA)
        } else {
            showToast(R.string.err_no_camera)
        }
    }

    /** Asks for the camera; the answer (at once when already granted) opens it in onRequestPermissionsResult. */
    fun openCameraWithPermissionCheck() = requestPermissions(PermissionRequests.CAMERA, 48)

    /** Asks for the storage; the answer (at once when already granted) opens the gallery in onRequestPermissionsResult. */
    fun openGalleryWithPermissionCheck() = requestPermissions(PermissionRequests.STORAGE, 49)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh() {


    }


}
