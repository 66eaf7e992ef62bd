/*
 * Shows a swipe-refreshable vertical list of records in the common list layout. Once the view
 * exists, onViewCreated hooks up the refresh listener, gives the list a linear layout manager and
 * an empty HistoryAdapter, and then calls loadItems to fill that adapter with a single built-in
 * record. The adapter owns the list it displays, so loadItems changes the rows by editing
 * adapter.items in place and then notifying the adapter.
 */
package app.model.plain

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.BaseFragment2
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2

class RedeemFragment : BaseFragment2(), SwipeRefreshLayout.OnRefreshListener {

    var itemList: ArrayList<PlainRecord> = arrayListOf()

    override fun getLayout(): Int = R.layout.common_list

    override fun getMenu(): Int = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onStart() {
        super.onStart()



    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView only works between onViewCreated and onDestroyView, and here the view has
        // just been created.
        requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh)
            .setOnRefreshListener(this)
        val list = requireView().findViewById<RecyclerView>(R.id.commonList)
        list.setHasFixedSize(true)
        list.layoutManager = LinearLayoutManager(context)
        // The adapter must be set before loadItems runs, because loadItems casts list.adapter to
        // HistoryAdapter and that cast throws on a null adapter.
        list.adapter = HistoryAdapter()
        loadItems()
    }

    private fun loadItems() {
        val record = PlainRecord().apply {
            note = "Add student"
            label = "+500"
            text = "20.01.2020 03.00 p.m."
        }
        val data = arrayListOf<PlainRecord>()
        data.add(record)


        val list = requireView().findViewById<RecyclerView>(R.id.commonList)
        val adapter = (list.adapter as HistoryAdapter)
        // Clearing before addAll replaces the rows instead of appending, so calling loadItems
        // again still leaves one row, not two.
        adapter.items.clear()
        adapter.items.addAll(data)
        // Nothing finer-grained is reported, so every visible row is rebound.
        adapter.notifyDataSetChanged()

    }

    override fun onRefresh() {

    }

    class HistoryAdapter(val items: ArrayList<PlainRecord> = arrayListOf()) :
        RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            val item = items[position]
            // Maps note to activityName, text to date and label to activity_amount; for the
            // built-in record these are "Add student", the time text and "+500".
            holder.itemView.findViewById<TextView>(R.id.activityName).text =item.note

            holder.itemView.findViewById<TextView>(R.id.date).text = item.text

            holder.itemView.findViewById<TextView>(R.id.activity_amount).text =item.label

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            // Every row uses the same item_transaction layout, so viewType plays no part.
            return HistoryViewHolder(ViewUtils2.inflate(parent, R.layout.item_transaction))
        }

        class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
