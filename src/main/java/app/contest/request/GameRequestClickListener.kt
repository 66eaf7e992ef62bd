/*
 * Opens the game screen for a tapped game request: game id 1 starts TorsaNoContestActivity, id 2
 * starts QuizActivity, and any other id does nothing.
 */
package app.contest.request

import android.view.View
import com.brasaren.vpsjangipur.ui.contest.torsano.TorsaNoContestActivity
import com.brasaren.vpsjangipur.ui.quiz.QuizActivity
import org.jetbrains.anko.startActivity

class GameRequestClickListener(
    private val gameRequest: WorkshopGames.Result,
    viewHolder: GameRequestListFragment.GameRequestAdapter.GameRequestViewHolder,
    private val otherGameRequest: WorkshopGames.Result
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (gameRequest.gameId == 1) {
            // Both ids are passed as strings under snake_case keys, while the quiz branch uses
            // camelCase keys.
            v.context.startActivity<TorsaNoContestActivity>(
                "session_id" to gameRequest.sessionId.toString(),
                "game_id" to gameRequest.gameId.toString()
            )
        } else if (gameRequest.gameId == 2) {

            // Reads from otherGameRequest; the adapter passes the same object for both request
            // arguments.
            v.context.startActivity<QuizActivity>(
                "gameId" to otherGameRequest.gameId.toString(),
                "sessionId" to otherGameRequest.sessionId.toString()
            )
        }
    }

}
