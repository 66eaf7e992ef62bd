/*
 * Shows one tab of game requests, either incomplete or complete, in a RecyclerView. newInstance
 * stores the status as an argument, and onCreate reads it back and fetches the GameViewModel
 * shared by the host activity. onViewCreated then installs an empty GameRequestAdapter, and
 * onActivityCreated subscribes to gameRequestOutcome. Each successful result supplies the list
 * that matches this tab's status, or a status-specific message when that list is empty, while
 * progress results toggle the horizontal progress bar.
 */
package app.contest.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.result.Result
import app.util.hide
import app.util.inflate
import app.util.show
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_game_request.view.*

class GameRequestListFragment : Fragment() {


    // Scoped to the activity, so every fragment of that activity observes the same outcome; it is
    // set in onCreate, which runs before onActivityCreated reads it.
    private lateinit var workshopViewModel: GameViewModel
    // Chooses which list of a loaded result this tab shows, which empty-state text appears and how
    // rows are bound.
    private lateinit var requestStatus: GameStatus

    // Failure only shows a generic error and leaves the current rows as they are.
    private val gameRequestObserver = Observer<Result<WorkshopGames.Data>> {
        when (it) {
            is Result.Progress -> {
                if (it.loading) {
                    commonHorizontalProgress.show()
                } else {
                    commonHorizontalProgress.hide()
                }
            }
            is Result.Failure -> {
                ViewUtils2.showError(this, R.string.err_message)
            }

            is Result.Success -> {
                when (requestStatus) {
                    // A Success whose data or chosen list is null throws at the !! operators.
                    GameStatus.INCOMPLETE -> showGameRequests(it.data!!.incompleteGames!!)

                    GameStatus.COMPLETE -> showGameRequests(it.data!!.completeGames!!)
                }
            }
        }
    }


    companion object {

        @JvmStatic
        fun newInstance(status: GameStatus): GameRequestListFragment {
            return GameRequestListFragment().apply {
                // Stores the enum name, which onCreate turns back into a GameStatus with valueOf.
                arguments = bundleOf(
                    "request_status" to status.name
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commonHorizontalList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // The adapter starts empty and receives rows from showGameRequests once data arrives.
            adapter = GameRequestAdapter(requestStatus)
        }
    }

    fun showGameRequests(requests: List<WorkshopGames.Result>) {
        // An empty list hides the RecyclerView and shows text chosen by requestStatus in its
        // place.
        if (requests.isEmpty()) {
            commonHorizontalMessage.show()
            commonHorizontalMessage.text = when (requestStatus) {
                GameStatus.INCOMPLETE -> "No active request"
                GameStatus.COMPLETE -> "Result of completed games will show here"
            }
            commonHorizontalList.hide()
        } else {
            commonHorizontalList.show()
            commonHorizontalMessage.hide()

            // The cast holds because onViewCreated installs a GameRequestAdapter; the rows are
            // replaced wholesale and fully redrawn.
            commonHorizontalList.adapter.apply {
                this as GameRequestAdapter
                this.request.clear()
                this.request.addAll(requests)
                notifyDataSetChanged()
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.common_list_horizontal_progress, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing leaves gameRequestObserver registered once, even if this
        // callback runs more than once for the same fragment.
        workshopViewModel.gameRequestOutcome.let {
            it.removeObserver(gameRequestObserver)
            it.observe(this, gameRequestObserver)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when the fragment has no activity, because activity is then null.
        workshopViewModel = activity?.run {
            ViewModelProviders.of(this).get(GameViewModel::class.java)
        } ?: throw RuntimeException("Invalid activity")


        // The elvis branch fires only when arguments is null, because the block itself yields
        // Unit. A missing key fails at !!, and an unknown name fails in valueOf.
        arguments?.run {
            requestStatus = GameStatus.valueOf(getString("request_status")!!)
        } ?: throw RuntimeException("Invalid arguments")
    }

    // requestStatus is fixed for each adapter, so every row in one list binds the same way;
    // request is the mutable backing list that showGameRequests refills.
    class GameRequestAdapter(
        private val requestStatus: GameStatus,
        val request: ArrayList<WorkshopGames.Result> = ArrayList()
    ) :
        RecyclerView.Adapter<GameRequestAdapter.GameRequestViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameRequestViewHolder {
            return GameRequestViewHolder(parent.inflate(R.layout.item_game_request))
        }

        override fun getItemCount(): Int {
            return request.size
        }

        override fun onBindViewHolder(holder: GameRequestViewHolder, position: Int) {
            val gameRequest = request[position]

            holder.itemView.gameName.text = gameRequest.desc

            when (requestStatus) {
                // Pending rows show the accept label and "Invited", hide the trophy, and open the
                // game when tapped.
                GameStatus.INCOMPLETE -> {
                    holder.itemView.lblAcceptGame.show()
                    holder.itemView.gamePoint.text = "Invited"
                    holder.itemView.gameTrophyContainer.hide()
                    holder.itemView.setOnClickListener(
                        GameRequestClickListener(
                            gameRequest,
                            holder,
                            gameRequest
                        )
                    )
                }
                GameStatus.COMPLETE -> {
                    holder.itemView.apply {
                        // For example, a score of 40 is shown as "40 points".
                        gamePoint.text = "${gameRequest.score} points"
                        lblAcceptGame.hide()
                        // The trophy appears for "yes" in any letter case, such as "YES", and is
                        // hidden for any other value.
                        if (gameRequest.result.equals("yes", ignoreCase = true)) {
                            holder.itemView.gameTrophyContainer.show()
                        } else {
                            holder.itemView.gameTrophyContainer.hide()
                        }
                    }
                }
            }

        }


        inner class GameRequestViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }
}
