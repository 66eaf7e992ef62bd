/*
 * Shows product modules in a list fed by the moduleActivities LiveData of a view model shared with
 * the hosting activity, and passes a tapped module to that activity. onAttach requires the host to
 * implement OnModuleSelectedListener and keeps it until onDetach. onCreateView builds the
 * RecyclerView, whose adapter click lambda calls that listener. onActivityCreated then subscribes
 * moduleObserver, which refills the adapter on a non-empty Success or shows an empty-data message;
 * the observer reads the views set in onCreateView, so it must not run before that.
 */
package app.communication.timeline2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assistant.data.Module as ProductModule
import app.communication.data.NewCommunicationViewModel
import app.result.Result
import app.ui.ColorPalette as ColorGenerator
import app.util.hide
import app.util.inflate
import app.util.setSpannedText
import app.util.show
import coil.api.load
import com.brasaren.communicationlib.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Shows the list of modules and tells the hosting context which one was selected.
 */
class ModuleFragment : Fragment() {
    /**
     * Koin's sharedViewModel() scopes the instance to the activity, so fragments of the same
     * activity see the same LiveData.
     */
    private val comViewModel: NewCommunicationViewModel by sharedViewModel()

    /**
     * These are assigned in onCreateView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var lblMessage: TextView

    /**
     * Non-null only between onAttach and onDetach; the click lambda uses a safe call, so a tap
     * while detached does nothing.
     */
    private var listener: OnModuleSelectedListener? = null

    interface OnModuleSelectedListener {
        fun onModuleSelected(module: ProductModule)
    }

    /**
     * The list is mutable and refilled in place by moduleObserver; itemClick is handed to every
     * holder created.
     */
    class ModuleAdapter(
        val modules: ArrayList<ProductModule> = arrayListOf(),
        val itemClick: (ProductModule) -> Unit
    ) : RecyclerView.Adapter<ModuleAdapter.ModuleViewHolder>() {
        /**
         * One palette instance serves every row, and nextColor() is called on each bind.
         */
        var mColors = ColorGenerator.DEFAULT

        /**
         * Views are looked up once per holder, so later binds reuse the references instead of
         * searching the layout again.
         */
        inner class ModuleViewHolder(v: android.view.View, val itemClick: (ProductModule) -> Unit) :
            RecyclerView.ViewHolder(v) {
            val moduleImage: ImageView =
                v.findViewById<ImageView>(R.id.img_module) as ImageView
            val nameLabel: TextView =
                v.findViewById<TextView>(R.id.lbl_module_name) as TextView
            val categoryLabel: TextView =
                v.findViewById<TextView>(R.id.lbl_module_category) as TextView
            val detailLabel: TextView =
                v.findViewById<TextView>(R.id.lbl_module_detail) as TextView
            val detailContainer: FrameLayout =
                v.findViewById<FrameLayout>(R.id.container_module_detail) as FrameLayout
            val lockedImage: ImageView =
                v.findViewById<ImageView>(R.id.img_module_locked) as ImageView
        }

        override fun getItemCount() = modules.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ModuleViewHolder =
            ModuleViewHolder(parent.inflate(R.layout.item_angrez_module), itemClick)

        override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
            val module = modules[position]

            // Holders are recycled, so visibility is reset on every bind: category and detail
            // shown, lock image hidden.
            holder.moduleImage.load(module.filePath)
            holder.categoryLabel.show()
            holder.detailLabel.show()
            holder.lockedImage.hide()

            holder.nameLabel.text = module.desc
            holder.categoryLabel.text = module.header
            // The body must be non-null; a null body throws here.
            holder.detailLabel.setSpannedText(module.body!!)
            holder.detailContainer.setBackgroundColor(mColors.nextColor())
            holder.itemView.setOnClickListener { holder.itemClick(module) }
        }
    }

    /**
     * Results other than Success are ignored, so the list keeps its previous contents.
     */
    private val moduleObserver = object : Observer<Result<List<ProductModule>>> {
        override fun onChanged(t: Result<List<ProductModule>>?) {
            if (t is Result.Success) {
                with(t.data as List<ProductModule>) {
                    if (!this.isEmpty()) {
                        recyclerView.show()

                        // The adapter set in onCreateView is reused; its list is replaced and
                        // notifyDataSetChanged rebinds every row. For example, a Success with
                        // three modules shows three rows and hides the message.
                        val adapter = recyclerView.adapter as ModuleAdapter
                        adapter.modules.clear()
                        adapter.modules.addAll(this)
                        adapter.notifyDataSetChanged()

                        lblMessage.hide()
                    } else {
                        // An empty Success hides the list and shows the err_empty_data text
                        // instead.
                        recyclerView.hide()
                        lblMessage.show()
                        lblMessage.setText(R.string.err_empty_data)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.recycler_view_with_progress, container, false).apply {
            recyclerView = this.findViewById<RecyclerView>(R.id.recycler_view) as RecyclerView
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = LinearLayoutManager(this@ModuleFragment.context)
            // The trailing lambda is itemClick; modules starts as the default empty list until the
            // observer fills it.
            recyclerView.adapter = ModuleAdapter {
                listener?.onModuleSelected(it)
            }

            lblMessage = this.findViewById<TextView>(R.id.lbl_message) as TextView

            val progressBar = this.findViewById<ProgressBar>(R.id.progress_bar) as ProgressBar
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observing with viewLifecycleOwner ends delivery when the view is destroyed and starts it
        // only after the views above exist.
        comViewModel.moduleActivities.observe(viewLifecycleOwner, moduleObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement the listener fails at attach time rather than on the
        // first tap.
        if (context is OnModuleSelectedListener) {
            listener = context
        } else throw RuntimeException("$context must implement OnModuleSelectedListener")
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
