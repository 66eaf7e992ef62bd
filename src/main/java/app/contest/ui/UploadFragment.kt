package app.contest.ui

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base2.BaseFragment2
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.bumptech.glide.Glide

/**
 * Shows the story entry the host picked on the story screen: the "action" argument names it
 * (Image, Speech or Write) and "filePath" holds the image path, the recording path or the written
 * text.
 */
class UploadFragment : BaseFragment2() {

    var mediaPlayer: MediaPlayer? = null

    override fun getLayout() = R.layout.fragment_upload

    override fun getMenu() = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filePath = arguments?.getString("filePath").orEmpty()
        when (arguments?.getString("action")) {
            "Image" -> if (filePath.isNotEmpty()) {
                Glide.with(this).load(filePath).placeholder(R.drawable.img_placeholder)
                    .error(R.drawable.img_broken_placeholder).into(view.findViewById<ImageView>(R.id.imv_photo))
            }
            "Speech" -> if (filePath.isNotEmpty()) {
                mediaPlayer = MediaPlayer().apply {
                    setDataSource(filePath)
                    prepare()
                }
                view.findViewById<ImageView>(R.id.ButtonTestPlayPause).setOnClickListener(PlayClickListener(this))
                ViewUtils2.show(view.findViewById<ImageView>(R.id.ButtonTestPlayPause))
            }
            "Write" -> view.findViewById<TextView>(R.id.uploadText).text = filePath
        }
    }

    override fun onDestroyView() {
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroyView()
    }
}
