/*
 * Lists every level module of the selected module as a row showing its level and progress. The
 * rows come from the NewCommunicationViewModel this fragment shares with its host activity. The
 * view model's moduleLevels result is observed once the activity is created, and each successful
 * result flattens the levels into modules and replaces the adapter's whole list. Taps on unlocked
 * rows go through the adapter's itemClick lambda to the listener that the host activity supplies
 * by implementing OnLevelModuleSelectedListener.
 */
package com.brasaren.communicationlib.ui.communication.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assistant.data.Activity2.ActivityProgress
import app.assistant.data.Level
import app.assistant.data.Level.Progress
import app.communication.data.NewCommunicationViewModel
import app.result.Result
import app.util.hide
import app.util.inflate
import app.util.show
import com.brasaren.communicationlib.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The levels page of the module dashboard: every level module of the selected module, with its
 * progress; an unlocked one opens through [OnLevelModuleSelectedListener].
 */
class LevelFragment : Fragment() {

    interface OnLevelModuleSelectedListener {
        fun onModuleSelected(module: Level.Module)
    }

    private lateinit var levelListView: RecyclerView
    private lateinit var lblMessage: TextView
    private var listener: OnLevelModuleSelectedListener? = null

    /**
     * sharedViewModel resolves the instance scoped to the host activity, so other fragments of
     * that activity see the same moduleLevels.
     */
    private val commViewModel by sharedViewModel<NewCommunicationViewModel>()

    private val levelsObserver =
        Observer<Result<Triple<List<Level>, List<ActivityProgress>, List<Progress>>>> { result ->
            if (result is Result.Success) {
                // Only Success results change the views; other results leave the last list or
                // message in place. Levels whose modules are null add nothing, so levels holding
                // 2, null and 3 modules give 5 rows.
                val modules = result.data!!.first.flatMap { it.modules ?: emptyList() }
                if (modules.isNotEmpty()) {
                    levelListView.show()
                    lblMessage.hide()
                    // Relies on onCreateView having set a LevelAdapter; the adapter's list is
                    // cleared and refilled rather than replaced.
                    val adapter = levelListView.adapter as LevelAdapter
                    adapter.modules.clear()
                    adapter.modules.addAll(modules)
                    adapter.notifyDataSetChanged()
                } else {
                    levelListView.hide()
                    lblMessage.show()
                    lblMessage.setText(R.string.err_empty_data)
                }
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is null when the host activity does not implement the interface, and then row taps
        // do nothing.
        listener = context as? OnLevelModuleSelectedListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.recycler_view_with_progress, container, false)
        lblMessage = view.findViewById(R.id.lbl_message)
        levelListView = view.findViewById(R.id.recycler_view)
        levelListView.layoutManager = LinearLayoutManager(context)
        levelListView.adapter = LevelAdapter(itemClick = { module -> listener?.onModuleSelected(module) })
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tied to viewLifecycleOwner, so the observer is removed with the view and a recreated
        // view does not add a second one.
        commViewModel.moduleLevels.observe(viewLifecycleOwner, levelsObserver)
    }

    class LevelAdapter(
        private val itemClick: (Level.Module) -> Unit,
        val modules: ArrayList<Level.Module> = arrayListOf()
    ) : RecyclerView.Adapter<LevelAdapter.LevelViewHolder>() {

        override fun getItemCount(): Int = modules.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelViewHolder =
            LevelViewHolder(parent.inflate(R.layout.item_comm_level_module))

        override fun onBindViewHolder(holder: LevelViewHolder, position: Int) {
            val module = modules[position]
            // A module with level 3 and progress 40 shows as "Level 3" and "40%".
            holder.itemView.findViewById<TextView>(R.id.lblLevelModuleName).text = "Level ${module.level}"
            holder.itemView.findViewById<TextView>(R.id.lblLevelModuleProgress).text = "${module.progress}%"
            val lock = holder.itemView.findViewById<ImageView>(R.id.imgLevelModuleLock)
            // A locked module shows its lock and does not open.
            if (module.isLocked) {
                lock.show()
                // Cleared on every bind because a recycled holder may still carry the click
                // listener of an unlocked module.
                holder.itemView.setOnClickListener(null)
            } else {
                lock.hide()
                holder.itemView.setOnClickListener { itemClick(module) }
            }
        }

        class LevelViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }
}
