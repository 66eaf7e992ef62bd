package app.assessment.questionpaper

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.model2.Media
import app.base2.MvvmFragment
import app.curriculum.repository.QuestionBankViewModel
import app.util.showSnackbar
import app.util.hide
import app.util.inflate
import app.util.resString
import app.util.setDrawable
import app.util.show
import app.result.Result
import com.brasaren.vpsjangipur.R
import com.brasaren.myelsalib.R as LibR
import kotlinx.android.synthetic.main.item_suggestion.view.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * Shows the suggested media for the selected item. The view model is shared with the host
 * activity, and the host must implement OnSuggestionContentSelectedListener.
 */
class SuggestionFragment : MvvmFragment<QuestionBankViewModel>() {
    private var listener: OnSuggestionContentSelectedListener? = null

    class MediaAdapter(val contents:ArrayList<Media> = ArrayList(), val itemClick:(Media)->Unit) : RecyclerView.Adapter<MediaAdapter.MediaViewHolder>(){
        override fun getItemCount(): Int = contents.size
        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            val item = contents[position]
            holder.itemView.lblSuggestionContentName.text = item.contentType
            // The file type is compared ignoring case, so "PDF" and "pdf" both match. An
            // unrecognised type passes 0, meaning no icon.
            holder.itemView.lblSuggestionContentName.setDrawable(
                if (item.fileType.equals("pdf", true))
                    R.drawable.ic_picture_as_pdf_white_24dp
                else if (item.fileType.equals("video", true))
                    R.drawable.ic_play_circle_filled_white_24dp
                else if (item.fileType.equals("image", true))
                    R.drawable.ic_image_white_24dp
                else
                    0)
            // The click uses the item captured at bind time, so rebinding a recycled row updates
            // the target.
            holder.itemView.setOnClickListener { holder.itemClick.invoke(item) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder =  MediaViewHolder(parent.inflate(R.layout.item_suggestion), itemClick)

        class MediaViewHolder(v:View, val itemClick:(Media)->Unit) : RecyclerView.ViewHolder(v)
    }

    private val contentObserver : Observer<Result<List<Media>>> = Observer {
        when(it){
            is Result.Success -> {
                // An empty success hides the list and shows the "no suggestion" message in its
                // place.
                if (it.data.isNotEmpty()) {
                    val lstMediaContents = requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
                    lstMediaContents.show()
                    val lblMessage = requireView().findViewById<TextView>(R.id.commonHorizontalMessage)
                    lblMessage.hide()
                    // The adapter's list is mutated in place here rather than replaced.
                    val adapterList = lstMediaContents.adapter as MediaAdapter
                    // The whole list is replaced with the new result and every row is rebound.
                    adapterList.contents.clear()
                    adapterList.contents.addAll(it.data)
                    adapterList.notifyDataSetChanged()
                } else {
                    val lstMediaContents = requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
                    lstMediaContents.hide()
                    val lblMessage = requireView().findViewById<TextView>(R.id.commonHorizontalMessage)
                    lblMessage.show()
                    lblMessage.text = resString(R.string.err_no_suggestion)
                    lblMessage.setDrawable(R.drawable.ic_mode_edit_white_24dp)
                }
            }
            is Result.Progress -> {
                isProcessing(it.loading)
            }
            is Result.Failure -> {
                // Connection failures and both kinds of timeout share the no-internet message. An
                // unknown host gets its own message, and any other error falls back to the
                // empty-data message.
                val message = when(it.error) {
                    is ConnectException -> LibR.string.msg_no_internet
                    is SocketTimeoutException -> LibR.string.msg_no_internet
                    is TimeoutException -> LibR.string.msg_no_internet
                    is UnknownHostException -> LibR.string.err_server_host
                    else -> LibR.string.err_empty_data
                }
                val progressBar = requireView().findViewById<View>(R.id.commonHorizontalProgress)
                progressBar.showSnackbar(message)
            }
        }
    }

    override fun isProcessing(loading: Boolean) {
        if (loading) {
            val progressBar = requireView().findViewById<View>(R.id.commonHorizontalProgress)
            progressBar.show()
        }
        else {
            val progressBar = requireView().findViewById<View>(R.id.commonHorizontalProgress)
            progressBar.hide()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fixed size holds because the list's own size does not follow its content.
        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).setHasFixedSize(true)

        (requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)).layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)

        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).adapter = MediaAdapter(itemClick = {
            listener?.onSuggestionContentSelected(media = it)
        })

        // Suggestions are requested each time the view is created, and the result is delivered
        // through suggestionsData.
        mViewModel.repository.loadContents(mViewModel.mStudentId.toString(), "12", mViewModel.disposables)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing the observer first keeps it from being registered twice if this callback runs
        // again for the same fragment. Each registration would otherwise deliver every result once
        // more.
        mViewModel.suggestionResponse.removeObserver(contentObserver)
        // The fragment is the lifecycle owner, so delivery stops when the fragment is destroyed.
        // This runs after onViewCreated, so the adapter cast in the observer finds a MediaAdapter.
        mViewModel.suggestionResponse.observe(this, contentObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the view model to the activity lets sibling fragments share the same data. There
        // is no activity before attachment, so this throws instead of creating an unscoped model.
        mViewModel = ViewModelProviders.of(activity?: throw RuntimeException("Invalid activity")).get(QuestionBankViewModel::class.java)
    }

    override fun getMenu(): Int = 0

    override fun getLayout(): Int = R.layout.common_list_horizontal_progress

    override fun showMessage(messageId: Int) {
        val progressBar = requireView().findViewById<View>(R.id.commonHorizontalProgress)
        progressBar.showSnackbar(messageId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching fails fast unless the host implements the listener, so a missing callback
        // shows up at attach time rather than on the first tap.
        listener = if (context is OnSuggestionContentSelectedListener) {
            context
        } else {
            throw RuntimeException(context.toString() + " must implement OnSuggestionContentSelectedListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Once this is cleared, item taps after detach reach nobody, because the click lambda uses
        // a safe call.
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnSuggestionContentSelectedListener {
        fun onSuggestionContentSelected(media: Media)
    }

}
