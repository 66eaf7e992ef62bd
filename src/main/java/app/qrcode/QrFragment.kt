/*
 * Screen that shows the stored profile's name, contact number, avatar and a QR code fetched from
 * the server. Every start and every swipe-refresh calls onRefresh, which sends the request through
 * the shared QrViewModel. The success and error consumers then update the view model's live data,
 * and qrObserver parses the JSON response and loads the code's image URL with Glide. The view
 * model is taken from the activity in onCreate, so it has to exist before onActivityCreated
 * subscribes the observer.
 */
package app.qrcode

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.ProfilePrefs
import app.account.UserID
import app.base2.ViewModelFragment
import app.request.GlideApp
import app.util.ViewUtils2
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.brasaren.vpsjangipur.R
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.ResponseBody
import org.json.JSONObject

class QrFragment : ViewModelFragment<QrViewModel>(), SwipeRefreshLayout.OnRefreshListener {
    //region Fragment LifeCycle
    override fun getLayout(): Int {
        return R.layout.fragment_user_qr
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Removing the observer before observing again keeps it from being registered twice if
        // this runs more than once against the same view model.
        mViewModel.qrResult.removeObserver(qrObserver)
        mViewModel.qrResult.observe(this, qrObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).setOnRefreshListener(this)

        val textViewUserDetails = view.findViewById<TextView>(R.id.tv_userDetails)
        val spannableStringBuilder = StringBuilder()
        spannableStringBuilder.append(ProfilePrefs.getFullName(activity!!)).append("\n")
        spannableStringBuilder.append(ProfilePrefs.getPrimaryContactNumber(activity!!))

        textViewUserDetails.text = spannableStringBuilder.toString()
        // Placeholder and error both use the default user drawable, so a missing or failing image
        // URL falls back to it.
        GlideApp.with(activity!!).load(ProfilePrefs.getImageUrl(activity!!)).placeholder(R.drawable.user)
                .error(R.drawable.user)
                .into(view.findViewById<CircleImageView>(R.id.imgUserAvatar))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.let {
            // Scoped to the activity, so the view model and its last qrResult outlive this
            // fragment being recreated.
            mViewModel = ViewModelProviders.of(it).get(QrViewModel::class.java)
        }
    }

    override fun onStart() {
        super.onStart()
        // Fetches a fresh code each time the fragment starts, not only when the user pulls to
        // refresh.
        onRefresh()
    }
    //endregion

    //region Implemented Methods
    override fun onRefresh() {
        val userId = UserID()
        // The student id from preferences is sent as a string in the request body.
        userId.user_id = ProfilePrefs.getStudentId(activity!!).toString()
        // When offline, no request is made and the loading state is left as it was.
        if (ViewUtils2.isConnected(context!!)) {
            mViewModel.setLoading(true)
            // The subscription is handed to the view model's disposables, so it is held with the
            // view model rather than with the fragment.
            ViewUtils2.applySchedulers(mViewModel.qrApi.generateQrCode(userId), mViewModel.disposables2)
                    .subscribe(QrSuccessConsumer(mViewModel), QrErrorConsumer(mViewModel))
                    .run { ViewUtils2.addDisposable(this, mViewModel.disposables) }
        } else {
            ViewUtils2.toast(this, "Check your internet connection")
        }
    }

    override fun isProcessing(processing: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).run {
            // Drives the swipe indicator; requireView throws if this is called while the fragment
            // has no view.
            isRefreshing = processing
        }
    }

    override fun showMessage(msg: Int) {
        ViewUtils2.showToast(this, msg)
    }
    //endregion

    //region Listeners
    private val qrObserver = Observer<ResponseBody> {
        it?.run {
            // Read through a peek so the body stays readable when the live data delivers it again.
            val jsonObject = JSONObject(source().peek().readUtf8())
            // Any other Status value, or none, leaves the current QR image as it is.
            if (jsonObject.optString("Status") == "SUCCESS") {
                val userObject = jsonObject.optJSONObject("user")
                val qrCode = userObject.optString("qr_code")
                // An empty qr_code is skipped; for a response such as
                // {"Status":"SUCCESS","user":{"qr_code":"<url>"}} the image at that URL is loaded.
                if (qrCode?.isNotEmpty() == true) {
                    // The image is cached on disk but bypasses the memory cache.
                    GlideApp.with(activity!!).load(qrCode).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(requireView().findViewById<ImageView>(R.id.imv_qrcode))
                }
            }
        }
    }
    //endregion
}
