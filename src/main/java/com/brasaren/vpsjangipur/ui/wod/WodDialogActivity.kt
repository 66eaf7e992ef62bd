/*
 * Dialog-sized screen that shows one Wod image and offers sharing. createIntent packs the Wod as
 * an extra, and initView sizes the window, reads the Wod back and asks Glide to load its imagePath
 * into imageTarget. When the bitmap arrives, imageTarget records today's date, writes the bitmap
 * to a JPEG file, stores its Uri in sharedImageUri and reveals the share buttons. The share click
 * handler reads that Uri, so sharing works only after a load has finished and the file write has
 * succeeded.
 */
package com.brasaren.vpsjangipur.ui.wod

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton
import app.base.BaseActivity
import app.account.ProfilePrefs
import app.account.SessionPrefs
import app.wod.ShareWodListener
import app.wod.Wod
import org.jetbrains.anko.intentFor
import app.request.GlideApp
import app.util.ViewUtils2
import app.util.hide
import app.util.toDateString
import app.util.show
import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * Activity for showing the Word of the Day in a dialog.
 */
class WodDialogActivity : BaseActivity() {

    companion object {
        const val EXTRA_WOD = "com.brasaren.vpsjangipur:EXTRA_WOD"

        /**
         * The word travels whole under EXTRA_WOD; initView reads it back.
         */
        fun createIntent(context: Context, wod: Wod?): Intent =
                context.intentFor<WodDialogActivity>(EXTRA_WOD to wod)
    }

    /**
     * Lazy, so SessionPrefs gets the activity as Context only on first use, after the activity is
     * attached.
     */
    private val mSessionManager: SessionPrefs by lazy { SessionPrefs(this) }

    /**
     * Filled from the intent extra in initView; if the extra is missing it stays null and the
     * activity finishes.
     */
    var wod: Wod? = null

    /**
     * Null until imageTarget saves the JPEG and still null if that write fails; the share handler
     * then shows the "Unable to build share image" toast.
     */
    private var sharedImageUri: Uri? = null

    /**
     * The only place that sets sharedImageUri and shows the share buttons, so everything after a
     * successful load happens here.
     */
    private val imageTarget = object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

            // Records the shown date at load time rather than on open, so a load that never
            // completes leaves the previous date in place.
            ViewUtils2.setPreference(mSessionManager, "prefs::session", "prefKeyWodLastShownDate", Date().toDateString("dd-MM-yyyy"))

            // A fixed name in the app-specific pictures directory, so each load overwrites the
            // last image.
            val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_wod.jpg")
            var output: FileOutputStream? = null
            // Set only after compress returns, so an exception while opening or compressing leaves
            // it null and no Uri is published.
            var savedDir: String? = null
            try {
                output = FileOutputStream(file)
                resource.compress(Bitmap.CompressFormat.JPEG, 90, output)
                savedDir = file.path
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                output?.close()
            }

            sharedImageUri = if (savedDir != null) Uri.parse(savedDir) else null

            findViewById<ImageView>(R.id.imgWod).setImageBitmap(resource)
            findViewById<View>(R.id.wodProgress).hide()
            findViewById<MaterialButton>(R.id.imgBtnShareFacebook).show()
            findViewById<MaterialButton>(R.id.imgBtnShareWhatsApp).show()
            findViewById<TextView>(R.id.shareNow).show()

            // Only this button receives the bitmap itself through ShareWodListener; the other
            // share button uses the saved file.
            findViewById<MaterialButton>(R.id.imgBtnShareFacebook).setOnClickListener(
                ShareWodListener(this@WodDialogActivity, resource)
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        val intent = intent
        if (intent != null) {

            // On a 1080×2340 pixel screen the window becomes 972×1638, and the same size goes to
            // Glide's override so the bitmap is decoded at dialog size.
            val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
            val height = (resources.displayMetrics.heightPixels * 0.70).toInt()

            window.setLayout(width, height)

            // The spinner stays until imageTarget hides it when the bitmap is ready.
            findViewById<View>(R.id.wodProgress).show()

            wod = intent.getParcelableExtra(EXTRA_WOD)
            if (wod == null) {
                // Without a Wod there is nothing to load, so the dialog closes.
                finish()
            } else {
                val appRequestBuilder = GlideApp.with(this).asBitmap()
                appRequestBuilder.load(wod!!.imagePath)
                appRequestBuilder
                    .override(width, height)
                    .into(imageTarget)
            }
        }

        // Registered even when loading fails; it checks sharedImageUri at click time.
        findViewById<MaterialButton>(R.id.imgBtnShareWhatsApp).setOnClickListener {
            val imageUri: Uri? = sharedImageUri
            if (imageUri != null) {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                // Limits the send to one package; if that app is absent, startActivity throws
                // ActivityNotFoundException, which the catch below turns into a toast.
                shareIntent.setPackage("com.whatsapp")
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    StringBuilder("Learn a new word everyday. Download Riverbend Academy app. ")
                        .append(getString(R.string.app_link))
                        .append(", use referral code: ")
                        .append(ProfilePrefs.getReferral(this@WodDialogActivity))
                        .toString()
                )
                shareIntent.type = "image/jpeg"
                // Lets the receiving app read the stream Uri.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    startActivity(shareIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this@WodDialogActivity,
                        "WhatsApp application not found",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    this@WodDialogActivity,
                    "Unable to build share image",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        findViewById<ImageButton>(R.id.imgBtnCloseWod).setOnClickListener { finish() }
    }

    override fun getLayout(): Int = R.layout.activity_wod_dialog

    override fun getMenuRes(): Int = 0
}
