/*
 * Shows a product's rating summary and like state, lets the user like, unlike or star-rate it, and
 * opens the address screen to buy it. onStart hands the student id and product code to the view
 * model, and the observers attached in onActivityCreated fill the views from detailsLiveData and
 * ratingLiveData while caching likeCount and rating. The rate button opens an
 * AppRatingDialogFragment whose Submit callback, like the like button's callbacks, builds a
 * RatingShort and sends it through submitRatingDetails. Network actions first check connectivity
 * and show a toast when offline.
 */
package app.redeem

import app.account.ProfilePrefs
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base2.ViewModelFragment
import app.rating.model.RatingEnvelope
import app.rating.model.summary.RatingResponseData
import app.rating.model.summary.RatingShort
import app.util.hide
import app.util.isNetworkAvailable
import app.util.show
import app.util.showToast
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.worksheet.WorkSheetAddressActivity
import com.like.LikeButton
import com.like.OnLikeListener
import kotlinx.android.synthetic.main.fragment_worksheet2nd.view.*
import org.jetbrains.anko.startActivity
import java.util.Arrays

class RatingFragment : ViewModelFragment<RedeemViewModel>(), com.stepstone.apprating.listener.RatingDialogListener{
    /**
     * Set to 1 on the first star submit and not reset in this class; ratingStatusObserver updates
     * the views only once it is 1.
     */
    var submitState:Int=0
    /**
     * Like total shown in tv_Like: loaded from the summary, then moved by one on each like or
     * unlike before any server reply.
     */
    var likeCount: Int = 0
    /**
     * The user's own rating, taken from the summary or the last successful submit; it seeds the
     * dialog's starting stars.
     */
    var rating: Float = 0.0f
    /**
     * Builds the dialog's data by hand and shows it. The checks on literal, non-empty strings
     * always pass, so only the default-rating check can fail.
     */
    fun showRatingDialog(fragment : RatingFragment){
        val data = com.stepstone.apprating.AppRatingDialog.Builder.Data()
        com.stepstone.apprating.common.Preconditions.checkArgument(!TextUtils.isEmpty("Submit"), "text cannot be empty")
        data.positiveButtonText.text = "Submit"
        data.positiveButtonText.textResId = 0
        com.stepstone.apprating.common.Preconditions.checkArgument(!TextUtils.isEmpty("Cancel"), "text cannot be empty")
        data.negativeButtonText.text = "Cancel"
        data.negativeButtonText.textResId = 0
        com.stepstone.apprating.common.Preconditions.checkArgument(!TextUtils.isEmpty("Later"), "text cannot be empty")
        data.neutralButtonText.text = "Later"
        data.neutralButtonText.textResId = 0
        // Five labels; the checks below require the list to be non-empty and hold at most 6
        // entries.
        val ratingTexts = Arrays.asList("Very Bad" , "Not good" , "Quite ok" , "Very Good" , "Excellent !!!")
        com.stepstone.apprating.common.Preconditions.checkNotNull(ratingTexts, "list cannot be null")
        com.stepstone.apprating.common.Preconditions.checkArgument(!ratingTexts.isEmpty(), "list cannot be empty")
        com.stepstone.apprating.common.Preconditions.checkArgument(ratingTexts.size <= 6, "size of the list can be maximally 6")
        data.noteDescriptions = ArrayList(ratingTexts)
        // toInt() truncates, so a stored 3.7 opens the dialog at 3. The value must lie in
        // 0..data.numberOfStars or the check fails.
        val defaultRating = fragment.rating.toInt()
        com.stepstone.apprating.common.Preconditions.checkArgument(defaultRating >= 0 && defaultRating <= data.numberOfStars,
            "default rating value should be between 0 and " + data.numberOfStars)
        data.defaultRating = defaultRating
        com.stepstone.apprating.common.Preconditions.checkArgument(!TextUtils.isEmpty("Rate this product"), "title cannot be empty")
        data.title.text = "Rate this product"
        data.title.textResId = 0
        com.stepstone.apprating.common.Preconditions.checkArgument(!TextUtils.isEmpty("Overall rating"), "description cannot be empty")
        data.description.text = "Overall rating"
        data.description.textResId = 0
        // Comment input is off, so the comment argument in onPositiveButtonClicked carries nothing
        // used.
        data.commentInputEnabled = false
        data.starColorResId = com.brasaren.myelsalib.R.color.colorAccent
        // With both flags false, back press and outside touches do not close the dialog; only its
        // buttons do.
        data.cancelable = false
        data.canceledOnTouchOutside = false
        // The !! throws first when the fragment has no activity, so the checkNotNull after it
        // never sees null.
        val activity = fragment.activity!!
        com.stepstone.apprating.common.Preconditions.checkNotNull(activity, "FragmentActivity cannot be null")
        val dialog = com.stepstone.apprating.AppRatingDialogFragment()
        val bundle = Bundle()
        // Sent through fragment arguments, which Android restores if the dialog fragment is
        // recreated.
        bundle.putSerializable("data", data)
        dialog.arguments = bundle
        // The dialog gets this fragment as its target. onPositiveButtonClicked(rating, comment) below is
        // this fragment's override of RatingDialogListener.
        dialog.setTargetFragment(fragment, 0)
        dialog.show(activity.supportFragmentManager, "")

    }
    /**
     * Acts only on a "success" status; any other status or a null response leaves the views and
     * cached fields unchanged.
     */
    private val ratingSummaryObserver = Observer<RatingResponseData?> {


        if(it?.attributes?.status=="success"){
            val data=it?.responseList
            // With likesCount above zero the button shows liked unless userVote is "" or "D": "L"
            // gives liked, "D" gives unliked, and a null userVote also gives liked. With zero
            // likes it always shows unliked.
            if(data!!.likesCount!!>0){
                val status=data.userVote
                var bool:Boolean=false
                if(status!="" && status!="D"){
                    bool=true
                }
                requireView().bt_faviourite
                    .setLiked(bool)
            }
            else{
                requireView().bt_faviourite
                    .setLiked(false)
            }
            // avgRating, likesCount and userRating are unwrapped with !!, so a success response
            // missing any of them throws.
            requireView().rating.rating = data.avgRating!!.toFloat()
            requireView().tv_totalRating.text = data.noOfRating.toString() + " ratings"
            requireView().tv_avgRating.text = data.avgRating.toString()

            likeCount = data.likesCount!!
            requireView().tv_Like.text = likeCount.toString()

            // Cached so the next dialog opens at this value, truncated to whole stars.
            rating = data.userRating!!.toFloat()

        }
    }
    /**
     * Handles the reply to submitRatingDetails; likes and unlikes share this LiveData, so once
     * submitState is 1 their replies also show the toast.
     */
    private val ratingStatusObserver=Observer<RatingEnvelope?>{
        if(it?.attributes?.status=="success"){
            if(submitState==1){
                showToast("Thanks for the rating!")

                val data=it?.responseList?.ratingDetails
                requireView().tv_totalRating.text = data?.noOfRating.toString() + " ratings"
                // Keeps the submitted rating so reopening the dialog starts from it; a null rating
                // or avgRating throws on !!.
                this.rating = data?.rating!!.toFloat()
                requireView().tv_avgRating.text = data?.avgRating.toString()
                requireView().rating.rating = data?.avgRating!!.toFloat()
            }

        }
    }


    override fun showMessage(@StringRes message: Int) {
        showToast(message)
    }

    /**
     * Called with true to show the pb_workshet progress bar and false to hide it.
     */
    override fun isProcessing(processing: Boolean) {
        if (processing) {
            requireView().pb_workshet.show()
        } else {
            requireView().pb_workshet.hide()

        }
    }


    /**
     * Submit callback from the rating dialog, with the chosen star count. The current like state
     * travels with it: "L" if the button is liked, else "D".
     */
    override fun onPositiveButtonClicked(rating: Int, comment: String) {
        if(getActivity()!!.isNetworkAvailable()){
            val body= RatingShort()
            // A missing argument gives the string "null" here, since toString() is called on a
            // nullable String.
            body.productCode= arguments?.getString("product_code").toString()
            body.userId= ProfilePrefs.getStudentId(activity!!)
            body.rating = rating
            // From here on, success replies refresh the rating views and show the thanks toast.
            submitState=1
            body.status = if(requireView().bt_faviourite.isLiked) "L" else "D"

            mViewModel.submitRatingDetails(body)
        }
        else{
            showToast("Please check your internet connection")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model lasts as long as the fragment itself.
        mViewModel=ViewModelProviders.of(this).get(RedeemViewModel::class.java)
    }

    /**
     * Fills product fields from the arguments and wires the rate, like and buy buttons.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(requireView()){

            tv_amount.text="\u20B9" + arguments?.getString("amount")
            tv_boardDetails.text="Board: " + arguments?.getString("board") +
                "\n" +
                "Class: " +
                ProfilePrefs.getClassName(activity!!)
        }

        requireView().bt_rate.setOnClickListener { showRatingDialog(this) }
        // Like and unlike each send a record with rating 0 and status "L" or "D"; offline, no
        // request is sent and likeCount stays unchanged.
        requireView().bt_faviourite.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
                if(getActivity()!!.isNetworkAvailable()){
                    val body= RatingShort()
                    body.productCode= arguments?.getString("product_code").toString()
                    body.userId= ProfilePrefs.getStudentId(activity!!)
                    body.rating = 0
                    body.status="L"
                    likeCount++
                    requireView().tv_Like.text = likeCount.toString()
                    mViewModel.submitRatingDetails(body)
                }
                else{
                    showToast("Please check your internet connection")
                }


            }

            override fun unLiked(likeButton: LikeButton) {
                if(getActivity()!!.isNetworkAvailable()){
                    val body= RatingShort()
                    body.productCode= arguments?.getString("product_code").toString()
                    body.userId= ProfilePrefs.getStudentId(activity!!)
                    body.rating = 0
                    body.status="D"
                    likeCount--
                    requireView().tv_Like.text = likeCount.toString()
                    mViewModel.submitRatingDetails(body)
                }
                else{
                    showToast("Please check your internet connection")
                }


            }
        })
        requireView().productDesc.text = arguments?.getString("product_desc").toString()

        // Forwards the product arguments to WorkSheetAddressActivity and finishes the host
        // activity, so back does not return to this screen.
        requireView().tv_buy.setOnClickListener {
            activity?.startActivity<WorkSheetAddressActivity>(
                "amount" to arguments?.getString("amount"),
                "Id" to arguments?.getString("Id"),
                "product_code" to arguments?.getString("product_code"),
                "product_name" to arguments?.getString("product_name"))
            activity?.finish()
        }

    }

    override fun onStart() {
        super.onStart()
        if(getActivity()!!.isNetworkAvailable()){
            // Runs on every start, including returns from other screens, with the student id and
            // product code as strings.
            mViewModel.setDetailsParams(ProfilePrefs.getStudentId(activity!!).toString(),arguments?.getString("product_code").toString())
        }
        else{
            showToast("Please check your internet connection")
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    fun onLoadStart() {

    }

    fun onLoadEnd() {


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)



        // Each observer is removed before it is added again, so repeated calls do not stack
        // registrations; both follow the fragment's lifecycle, not its view's.
        mViewModel.detailsLiveData.run {
            removeObserver(ratingSummaryObserver)
            observe(this@RatingFragment,ratingSummaryObserver)
        }
        mViewModel.ratingLiveData.run {
            removeObserver(ratingStatusObserver)
            observe(this@RatingFragment,ratingStatusObserver)
        }

    }

    override fun getLayout(): Int {
        return R.layout.fragment_worksheet2nd
    }

    override fun getMenu(): Int {
        return 0
    }
}
