/*
 * Screen that loads today's word-of-the-day image and lets the user share it to WhatsApp or
 * Facebook. onCreate takes the activity-scoped WodViewModel, requests today's Wod and posts it, or
 * null, to wodLiveData. The observer stores it in wod and has Glide load the image into
 * WodBitmapTarget. When the bitmap arrives, the target writes it as a JPEG, records that path in
 * shareUri, shows the image and wires the Facebook button. Both share paths therefore depend on
 * this load order.
 */
package app.wod

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.request.GlideApp
import app.util.applySchedulers
import app.util.addTo
import app.util.toDateString
import app.util.hide
import app.util.showToast
import app.util.show
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.brasaren.vpsjangipur.R
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.material.button.MaterialButton
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.util.Date

class WodFragment : ViewModelFragment<WodViewModel>() {
    override fun getLayout() = R.layout.fragment_wod

    override fun getMenu(): Int = 0

    override fun showMessage(msgRes: Int) {
        showToast(msgRes)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.wodLiveData.apply {
            // Removing before observing keeps a single registration of wodObserver for this
            // fragment.
            removeObserver(wodObserver)
            observe(this@WodFragment, wodObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity =
            activity ?: throw RuntimeException("Invalid activity")

        // Scoped to the activity, so the ViewModel and its disposables outlive this fragment.
        mViewModel = ViewModelProviders.of(activity).get(WodViewModel::class.java)
        val todayDate = Date().toDateString("dd-MM-yyyy")
        // Loading is set back to false in both the success and error branches.
        mViewModel.setLoading(true)
        mViewModel.wodService
            .getWordOfTheDay(todayDate)
            .map {
                // A null from handWodResponse is not a legal RxJava 2 value, so that case ends in
                // the error branch, which also posts null.
                mViewModel.handWodResponse(it)
            }
            .applySchedulers(mViewModel.schedulerProvider)
            .subscribe(
                {
                    mViewModel.loading.value = false
                    mViewModel.wodLiveData.value = it
                },
                {
                    Timber.e(it)
                    mViewModel.loading.value = false
                    // Posting null makes the observer show the empty-data toast.
                    mViewModel.wodLiveData.value = null
                }
            )
            .addTo(mViewModel.disposables)
    }

    /**
     * Saved JPEG path parsed as a Uri; null until WodBitmapTarget writes the file, and null again
     * if writing fails.
     */
    private var shareUri: Uri? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sends the saved image plus promo text through ACTION_SEND limited to the WhatsApp
        // package, granting read access on the Uri; a missing app is caught and toasted.
        requireView().findViewById<MaterialButton>(R.id.shareWhatsApp).setOnClickListener {
            val uri = shareUri
            if (uri != null) {
                val share = Intent()
                with(share) {
                    action = Intent.ACTION_SEND
                    setPackage("com.whatsapp")
                    putExtra(Intent.EXTRA_STREAM, uri)
                    putExtra(
                        Intent.EXTRA_TEXT,
                        "Learn a new word everyday. Download Maple Grove Academy app. ${getString(
                            R.string.app_link
                        )}, use referral code: ${ProfilePrefs.getReferral(activity!!)}"
                    )
                    type = "image/jpeg"
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                try {
                    startActivity(share)
                } catch (e: ActivityNotFoundException) {
                    showToast("WhatsApp application not found")
                }
            } else {
                showToast(
                    "Unable to create share image"
                )
            }
        }
    }

    private val wodObserver = object : Observer<Wod?> {
        override fun onChanged(value: Wod?) {
            wod = value
            if (value != null) {
                // Glide is asked for 90% of screen width by 70% of height; a 1080x1920 screen
                // gives 972x1344.
                val width = resources.displayMetrics.widthPixels.toDouble()
                val height = resources.displayMetrics.heightPixels.toDouble()
                GlideApp.with(this@WodFragment)
                    .asBitmap()
                    .load(value.imagePath)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .override(
                        (width * 0.9).toInt(),
                        (height * 0.7).toInt()
                    )
                    .into(bitmapTarget)

                // The share label and buttons appear as soon as a Wod exists, before the bitmap
                // has loaded.
                requireView().findViewById<TextView>(R.id.shareWith).show()
                requireView().findViewById<MaterialButton>(R.id.shareWhatsApp).show()
                requireView().findViewById<MaterialButton>(R.id.shareFacebook).show()
            } else {
                this@WodFragment.showToast(
                    R.string.err_empty_data
                )
            }
        }
    }

    /**
     * Inner class so that share listeners can reach the fragment through getFragment.
     */
    inner class WodBitmapTarget : SimpleTarget<Bitmap>() {
        fun getFragment(): WodFragment {
            return this@WodFragment
        }

        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            // Every load writes the same file name, replacing the previous image.
            val wallpaperDirectory = File(
                context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_wod.jpg"
            )

            // Write the image to the app's pictures folder so it can be shared
            var fos: FileOutputStream? = null
            // The try yields the file path on success or null on failure; finally closes the
            // stream in both cases.
            val savedImagePath = try {
                fos = FileOutputStream(wallpaperDirectory)
                resource.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                wallpaperDirectory.path
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                fos?.close()
            }

            shareUri = if (savedImagePath != null) {
                Uri.parse(savedImagePath)
            } else null

            requireView().findViewById<SubsamplingScaleImageView>(R.id.imgWordOfDay)
                .setImage(ImageSource.bitmap(resource))

            requireView().findViewById<MaterialButton>(R.id.shareWhatsApp).show()
            requireView().findViewById<MaterialButton>(R.id.shareFacebook).show()

            // The Facebook listener is attached here only, so it always receives a loaded bitmap.
            requireView().findViewById<MaterialButton>(R.id.shareFacebook).setOnClickListener(
                ShareWodFacebookListener(this, resource)
            )
        }
    }

    /**
     * One target instance is reused for every image load.
     */
    private val bitmapTarget = WodBitmapTarget()


    /**
     * Set by wodObserver and checked by ShareWodFacebookListener before sharing.
     */
    var wod: Wod? = null

    /**
     * Shows or hides the progress view according to the flag.
     */
    override fun isProcessing(flag: Boolean) {
        if (flag) {
            requireView().findViewById<View>(R.id.wodProgress).show()
        } else {
            requireView().findViewById<View>(R.id.wodProgress).hide()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
