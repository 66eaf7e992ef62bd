/*
 * Runs a contest entry screen: it loads the user's earlier submission, marks which image, audio
 * and text attachments already exist, and wires the attach, subscribe and submit controls. The
 * order of calls matters. onCreate reads the product from the arguments and creates both view
 * models. onActivityCreated registers the observers. onStart starts the fetch whose result reaches
 * contentObserver. A valid result in couponObserver unlocks submission without a reload.
 * submitStory posts the entry, and its outcome reaches submitObserver.
 */
package app.contest.ui

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base2.ViewModelFragment
import app.classroom.activity.DashboardViewModel
import app.activity.model3.Dashboard
import app.contest.api.ContestViewModel
import app.contest.api.DetailsErrorConsumer
import app.contest.api.DetailsSuccessConsumer
import app.contest.api.SubmitErrorConsumer
import app.contest.api.SubmitSuccessConsumer
import app.result.Result
import app.subscription.CouponDialogFragment
import app.subscription.PaymentDialog
import app.subscription.SubscriptionManager
import app.submission.FileDetails
import app.submission.SubmissionResponse
import app.account.ProfilePrefs
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import okhttp3.ResponseBody

/**
 * mViewModel is inherited and must be assigned in onCreate before any observer or network call
 * touches it.
 */
class WriteStoryFragment : ViewModelFragment<ContestViewModel>() {

    /**
     * Assigned in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    var actionListener: OnActionSelectedListener?=null

    /**
     * These three fields are filled only by setAttachment. An empty string means no attachment of
     * that type has been reported yet.
     */
    var writtenText = ""
    var audioPath = ""
    var imagePath = ""

    /**
     * Rebuilt only when a successful response carries a non-empty list. An empty list leaves the
     * previous descriptions in place.
     */
    val fileDescriptions = ArrayList<String>()

    /**
     * lateinit, so reading it before onCreate throws. onCreate throws instead of leaving it unset
     * when arguments are missing.
     */
    private lateinit var mProduct: Dashboard
    lateinit var productHelper: PaymentDialog

    lateinit var mCommunicationViewModel: DashboardViewModel
    lateinit var mCouponDialog: CouponDialogFragment

    override fun getLayout(): Int {
        return R.layout.fragment_writestory
    }

    /**
     * Handles coupon verification results from DashboardViewModel. A null value is ignored, and
     * Progress only toggles the dialog's busy state.
     */
    private val couponObserver = object : Observer<Result<String>?> {
        override fun onChanged(result: Result<String>?) {
            when (result) {
                null -> {}
                is Result.Progress -> {
                    mCouponDialog.isProcessing(result.loading)
                }
                is Result.Failure -> {
                    // Connection refusals and both kinds of timeout share the no-internet message.
                    // A host lookup failure gets its own message, and any other error falls back
                    // to a generic one.
                    when (result.e) {
                        is ConnectException -> ViewUtils2.showToast(this@WriteStoryFragment, com.brasaren.myelsalib.R.string.msg_no_internet)
                        is SocketTimeoutException -> ViewUtils2.showToast(this@WriteStoryFragment, com.brasaren.myelsalib.R.string.msg_no_internet)
                        is TimeoutException -> ViewUtils2.showToast(this@WriteStoryFragment, com.brasaren.myelsalib.R.string.msg_no_internet)
                        is UnknownHostException -> ViewUtils2.showToast(this@WriteStoryFragment, com.brasaren.myelsalib.R.string.err_server_host)
                        else -> ViewUtils2.showToast(this@WriteStoryFragment, R.string.err_update_teacher_school_detail)
                    }
                }
                is Result.Success -> {
                    // The data is matched against exact, case-sensitive strings. Any other value,
                    // including different casing, lands in the generic error branch.
                    when (result.data) {
                        "valid" -> {
                            ViewUtils2.showToast(this@WriteStoryFragment, "Coupon code verified. You are now subscribed to Young Ruskin Contest")
                            // context!! is reached only when the activity is present. The dialog
                            // is dismissed and the buttons are rearranged whether or not the
                            // activity is present.
                            if(activity!=null){
                                ViewUtils2.getDelegate(activity!!).isSubscriptionUpdated.postValue(true)
                                SubscriptionManager.ProductCode.YOUNG_RUSKIN_BOND_CONTEST.setEnabled(context!!,true)
                            }
                            mCouponDialog.dismiss()

                            // Puts the buttons in the subscribed layout: submit at full opacity
                            // and subscribe faded to 0.2.
                            val buttonSubscribe = requireView().findViewById<Button>(R.id.bt_subscribe)
                            ViewUtils2.show(buttonSubscribe);

                            val buttonSubmit = requireView().findViewById<Button>(R.id.bt_submit)
                            ViewUtils2.show((buttonSubmit))

                            buttonSubmit.setAlpha(1F);
                            buttonSubscribe.setAlpha(.2F);

                            buttonSubscribe.setOnClickListener(SilentClickListener);
                            buttonSubmit.setOnClickListener(FilePickerClickListener(this@WriteStoryFragment));

                        }
                        "used" -> {
                            ViewUtils2.showToast(this@WriteStoryFragment, R.string.err_used_coupon)
                        }
                        "invalid" -> {
                            ViewUtils2.showToast(this@WriteStoryFragment, R.string.err_invalid_coupon)
                        }
                        else -> {

                            ViewUtils2.showToast(this@WriteStoryFragment, R.string.err_update_teacher_school_detail)
                        }
                    }

                }
            }

        }
    }

    /**
     * Runs for every emission, including null. Attachments are applied only when the status equals
     * "success" ignoring case. The view wiring below runs for any status.
     */
    private val contentObserver = Observer<SubmissionResponse?> {
        val status = it?.attributes?.status
        if ("success".equals(status, ignoreCase = true)) {

            // With a success status, a null responseList or activityDetails throws
            // NullPointerException here.
            val detailsList = it?.responseList?.activityDetails!!
            if (detailsList.isNotEmpty()) {
                fileDescriptions.clear()
                for (details in detailsList) {
                    fileDescriptions.add(details.fileTypeDesc)
                }

                // Applies at most three entries. For example, a list of size 5 applies indices 0,
                // 1 and 2 and ignores the rest, although fileDescriptions still receives all five.
                when (detailsList.size) {
                    1 -> {
                        setAttachment(detailsList[0].fileTypeDesc, detailsList[0].filePath)
                    }
                    2 -> {
                        setAttachment(detailsList[0].fileTypeDesc, detailsList[0].filePath)
                        setAttachment(detailsList[1].fileTypeDesc, detailsList[1].filePath)
                    }
                    else -> {
                        setAttachment(detailsList[0].fileTypeDesc, detailsList[0].filePath)
                        setAttachment(detailsList[1].fileTypeDesc, detailsList[1].filePath)
                        setAttachment(detailsList[2].fileTypeDesc, detailsList[2].filePath)
                    }
                }


            }
        }

        // requireView throws IllegalStateException if this runs while the fragment has no view.
        val recordingLayout = requireView().findViewById<LinearLayout>(R.id.ll_writeStory)
        ViewUtils2.show(recordingLayout!!)


        val imageView =  requireView().findViewById<ImageView>(R.id.ll_chooseImage)
        imageView!!.setOnClickListener { v -> ImageOptionDialog.display(v, this) }

        val recordView =  requireView().findViewById<ImageView>(R.id.ll_chooseRecordSpeech)
        recordView!!.setOnClickListener { v -> RecorderOptionDialog.display(v, this) }

        val fileView =  requireView().findViewById<ImageView>(R.id.ll_chooseWritten)
        fileView!!.setOnClickListener { v -> FileOptionDialog.display(v, this) }


        // Subscription state is re-read on every response, so a subscription enabled elsewhere is
        // picked up the next time details arrive.
        val subscriptionRequired = !SubscriptionManager.ProductCode.YOUNG_RUSKIN_BOND_CONTEST.isEnabled(context!!)

        if(subscriptionRequired){

            val buttonSubscribe = requireView().findViewById<Button>(R.id.bt_subscribe)
            buttonSubscribe.setText("Subscribe")

            ViewUtils2.show(buttonSubscribe)

            val buttonSubmit = requireView().findViewById<Button>(R.id.bt_submit)
            ViewUtils2.show((buttonSubmit))

            // In the unsubscribed layout, submit is faded to 0.2 and subscribe is shown at full
            // opacity.
            buttonSubmit.setAlpha(.2F);
            buttonSubscribe.setAlpha(1F);

            buttonSubmit.setOnClickListener(NoOpClickListener)
            buttonSubscribe.setOnClickListener(PaymentDialogClickListener(this));

        }else{

            val buttonSubscribe = requireView().findViewById<Button>(R.id.bt_subscribe)
            ViewUtils2.show(buttonSubscribe);

            val buttonSubmit = requireView().findViewById<Button>(R.id.bt_submit)
            ViewUtils2.show((buttonSubmit))

            buttonSubmit.setAlpha(1F);
            buttonSubscribe.setAlpha(.2F);

            buttonSubscribe.setOnClickListener(BlankClickListener);
            buttonSubmit.setOnClickListener(ImagePickerClickListener(this));


        }



    }

    /**
     * Every emission shows the success toast, including a null body.
     */
    private val submitObserver = Observer<ResponseBody?> {

        ViewUtils2.showToast(this,"Successfully Submitted");
    }


    /**
     * The arguments must hold a parcelable Dashboard under the key below. A missing bundle throws
     * RuntimeException, and a missing entry throws NullPointerException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both providers are scoped to this fragment, so DashboardViewModel here is its own
        // instance and not one shared with the activity.
        mViewModel = ViewModelProviders.of(this).get(ContestViewModel::class.java)
        mCommunicationViewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)

        if ((arguments != null)) {
            mProduct = arguments!!.getParcelable<Dashboard>("com.brasaren.vpsjangipur:BUNDLE_KEY_ACTIVIES")!!
        } else {
            throw RuntimeException("Invalid product detail")
        }

        mCouponDialog = CouponDialogFragment()
        // Depends on mProduct, so it must come after the arguments are read.
        productHelper = PaymentDialog.newInstance(mProduct)

    }

    /**
     * Runs on every start, so the details are fetched again each time the fragment becomes
     * visible.
     */
    override fun onStart() {
        super.onStart()

        if (ViewUtils2.isNetworkAvailable(context!!)) {
            val userId = ProfilePrefs.getUserId(activity!!)
            // Loading is set before subscribing. The success and error consumers receive the view
            // model to report back through it.
            mViewModel.setLoading(true)
            val disposable = ViewUtils2.schedule(mViewModel.api.fetchYoungRbDetails(userId),mViewModel.logger)
                    .subscribe(DetailsSuccessConsumer<SubmissionResponse>(mViewModel), DetailsErrorConsumer<Throwable>(mViewModel)
                    )
            // Registering the disposable with the view model ties its lifetime to the view model
            // rather than to this call.
            ViewUtils2.addTo(disposable,mViewModel.disposables)
        } else {
            ViewUtils2.showToast(this, "Please check your internet connection")
        }
    }

    /**
     * Shows or hides the pb_writing progress bar. Like the observers, it needs the view to exist.
     */
    override fun isProcessing(processing: Boolean) {
     if(processing){
         val progress = requireView().findViewById<ProgressBar>(R.id.pb_writing)
         ViewUtils2.show(progress)
     }else{
         ViewUtils2.hide( requireView().findViewById<ProgressBar>(R.id.pb_writing))

     }
    }

    override fun showMessage(messageId: Int) {
        ViewUtils2.showToast(this, messageId)
    }


    /**
     * Returns 0 as the menu resource.
     */
    override fun getMenu(): Int {
        return 0
    }

    /**
     * The observers use the fragment itself as the lifecycle owner, so registering them after
     * onCreate means mViewModel and mCommunicationViewModel already exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)



        mViewModel.youngRbDetails.observe(this, contentObserver)
        mViewModel.submitResult.observe(this, submitObserver)

        mCommunicationViewModel.couponCodeOutcome2.observe(this, couponObserver)

    }

    /**
     * The hosting context must implement OnActionSelectedListener, or attachment fails with
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        when(context){
            is OnActionSelectedListener -> actionListener = context
            else -> throw RuntimeException("$context must implement OnActionSelectedListener")
        }
    }

    override fun onDetach() {
        super.onDetach()

        actionListener = null
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }


    /**
     * Types are matched ignoring case, and any type other than Image, Audio or Text is ignored.
     * For Text, the path value itself is stored as writtenText.
     */
    fun setAttachment(type: String, path: String) {


        if (type.equals("Image", ignoreCase = true)) {
            val view = requireView().findViewById<ImageView>(R.id.checkImage)
            ViewUtils2.show(view!!)
            imagePath = path
        } else if (type.equals("Audio", ignoreCase = true)) {
            val view = requireView().findViewById<ImageView>(R.id.checkAudio)
            ViewUtils2.show(view!!)
            audioPath = path
        } else if (type.equals("Text", ignoreCase = true)) {
            writtenText = path
            val view = requireView().findViewById<ImageView>(R.id.checkWritten)
            ViewUtils2.show(view!!)
        }

    }


    /**
     * The host activity implements this interface. onAttach enforces it.
     */
    interface OnActionSelectedListener {

        fun onActionSelected(type: String?, path: String?)
    }

    companion object {

        /**
         * Builds a FileDetails with activeSubmission "1" and the user id, then posts it through
         * the fragment's view model. The outcome flows to SubmitSuccessConsumer or
         * SubmitErrorConsumer.
         */
        fun submitStory(fragment: WriteStoryFragment, fileTypeDesc: String) {

            val details = FileDetails()
            details.activeSubmission = "1"
            details.fileTypeDesc = fileTypeDesc
            // fragment.activity!! throws before the network check if the fragment is detached.
            details.studentId = ProfilePrefs.getUserId(fragment.activity!!)


            if (ViewUtils2.isNetworkAvailable(fragment.context!!)) {
                fragment.mViewModel.setLoading(true)

                val disposable = ViewUtils2.schedule(fragment.mViewModel.api.updateYoungRbDetails(details),fragment.mViewModel.logger)
                        .subscribe(SubmitSuccessConsumer<ResponseBody>(fragment.mViewModel), SubmitErrorConsumer<Throwable>(fragment.mViewModel))
                ViewUtils2.addTo(disposable,fragment.mViewModel.disposables)
            } else {
                // When offline, the request is never made and loading is not set.
                ViewUtils2.showToast(fragment, "Please check your internet connection")
            }

        }
    }



}
