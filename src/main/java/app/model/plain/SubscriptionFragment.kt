/*
 * Sets up a swipe-refreshable vertical list for ExamRecord rows, using the common list layout and
 * the item_transaction row layout. onViewCreated attaches the refresh listener and an empty
 * SubscriptionAdapter, so the list starts with no rows. Rows appear only after ExamRecord objects
 * are added to the adapter's items and the adapter is notified.
 */
package app.model.plain

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.BaseFragment2
import app.exam.response.ExamRecord
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2

class SubscriptionFragment : BaseFragment2(), SwipeRefreshLayout.OnRefreshListener {

    var itemList: ArrayList<ExamRecord> = arrayListOf()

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
        requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh)
            .setOnRefreshListener(this)
        val list = requireView().findViewById<RecyclerView>(R.id.commonList)
        // The RecyclerView's own size does not depend on the adapter's contents, so item changes
        // do not force a relayout of the list itself.
        list.setHasFixedSize(true)
        list.layoutManager = LinearLayoutManager(context)
        // Each new view gets a new adapter with a fresh empty items list, so rows from an earlier
        // view are not carried over.
        list.adapter = SubscriptionAdapter()
    }

    override fun onRefresh() {

    }

    class SubscriptionAdapter(val items: ArrayList<ExamRecord> = arrayListOf()) :
        RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder>() {
        override fun getItemCount(): Int {
            // The row count follows items directly, so the default empty list gives zero rows.
            return items.size
        }

        override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
            val item = items[position]

        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SubscriptionViewHolder {
            return SubscriptionViewHolder(ViewUtils2.inflate(parent, R.layout.item_transaction))
        }

        class SubscriptionViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
