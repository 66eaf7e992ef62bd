/*
 * Shows a list of templates from the activity-scoped VotingViewModel and reports a tapped template
 * to the host activity. onAttach stores the host as listener, onCreate gets the shared view model,
 * and onViewCreated sets up the RecyclerView with an adapter that holds that listener.
 * onActivityCreated subscribes the observer to teacherVoteDetails, and onStart requests the data
 * when the network is up. A successful, non-empty response replaces the adapter's list, and each
 * bound row gets a TemplateClickListener that passes its template to the listener.
 */
package app.vote.teacher

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.ViewModelFragment
import app.gratitude.template.TemplateInfo
import app.gratitude.template.TemplateListResponse
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.show
import app.util.showSnackbar
import app.util.showToast
import app.voting.live.data.VotingViewModel
import com.bumptech.glide.Glide
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.item_template.view.*
import kotlinx.android.synthetic.main.view_common_list.*

class TemplateFragment : ViewModelFragment<VotingViewModel>() {

    interface TemplateListener {
        fun onTemplateSelected(templates: TemplateInfo)
    }
    var listener: TemplateListener? = null

    override fun getMenu():Int {
            return 0
        }
    override fun getLayout():Int {
            return R.layout.view_common_list
           }

    /**
     * Observer for the template list
     */
    private val templateObserver = object : Observer<TemplateListResponse> {
        override fun onChanged(response: TemplateListResponse?) {
            // Only a "success" status with a non-empty list changes the screen; any other response
            // leaves the list and empty message as they were, and the non-empty check is what
            // backs the !! below.
            if (response?.attributes?.status == "success" && !response?.responseList.isNullOrEmpty()) {
                commonList.show()
                commonEmptyMessage.hide()
                (commonList.adapter as TemplateAdapter).let {
                    it.templetes.clear()
                    it.templetes.addAll(response?.responseList!!)
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    override fun isProcessing(loading: Boolean) {
        if (loading) {
            commonProgressBar.show()
        } else {
            commonProgressBar.hide()
        }
    }

    override fun showMessage(template: Int) {
        commonList.showSnackbar(template)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * The host must implement [TemplateListener].
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        //Reference the Callback interface in the context
        if (context is TemplateListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement Callback")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.apply {
            // Scoped to the activity rather than the fragment, so fragments of the same activity
            // share one view model and its LiveData.
            mViewModel = ViewModelProviders.of(this)
                    .get(VotingViewModel::class.java)
        }
    }

    /**
     * Called when the Fragment is visible to the user.
     */
    override fun onStart() {
        super.onStart()
        val context = activity!!
        if (context.isNetworkAvailable()) {
            // Runs on every start, so the request repeats each time the fragment becomes visible
            // again; without a network only a toast is shown.
            mViewModel.teachersVotingDetails()
        } else {
            showToast("Please check your internet connection")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
            // Removing first makes sure the observer is registered only once, bound to this
            // fragment's lifecycle, even when this method runs again.
            mViewModel.teacherVoteDetails.removeObserver(templateObserver)
            mViewModel.teacherVoteDetails.observe(this, templateObserver)
    }

    /**
     * Called immediately after [.onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        banner.show()
        commonList.setHasFixedSize(true)
        commonList.itemAnimator = DefaultItemAnimator()
        commonList.layoutManager = LinearLayoutManager(context)
        // The !! relies on onAttach having set listener, which it always does or else throws.
        commonList.adapter = TemplateAdapter(listener!!)
    }
    class TemplateAdapter(val mlistner: TemplateListener,val templetes: ArrayList<TemplateInfo> = ArrayList()) : RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {


        class TemplateViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
            return TemplateViewHolder(parent.inflate(R.layout.item_template))
        }

        override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
            var template = templetes[position]
            holder.itemView.apply {
                Glide.with(context)
                        .load(template.templatePath)
                        .placeholder(R.drawable.pleasewait)
                        .into(imv_templates)
                // A new click listener is set on each bind, so a recycled row reports the template
                // now at its position and not the one it showed before.
                ll_templates.setOnClickListener(TemplateClickListener(mlistner,template))
             }
        }

        override fun getItemCount(): Int {
            // The count reads templetes directly, so any change to that list must be followed by a
            // notify call, as the observer does.
            return templetes.size
        }
    }


}
