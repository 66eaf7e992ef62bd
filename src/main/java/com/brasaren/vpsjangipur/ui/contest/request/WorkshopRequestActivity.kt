/*
 * Shows game requests in tabs, one page per GameStatus. initView sets the title, stores the
 * student id and the activity-scoped GameViewModel, and links the tabs to the pager. Each onStart
 * then calls showMessage with that id, so both lateinit fields must be set by initView before it
 * runs.
 */
package com.brasaren.vpsjangipur.ui.contest.request

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.result.Result
import app.base.BaseActivity
import app.account.ProfilePrefs
import app.contest.request.WorkshopGames
import app.contest.request.GameRequestListFragment
import app.contest.request.GameStatus
import app.contest.request.GameViewModel
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.activity_workshop_game_request.*

class WorkshopRequestActivity : BaseActivity() {

    lateinit var userId: String

    lateinit var viewModel: GameViewModel


    override fun initView(savedInstanceState: Bundle?) {

        hideAppIcon()

        supportActionBar?.setTitle("Game requests")

        userId = ProfilePrefs.getStudentId(this).toString()

        viewModel = ViewModelProviders.of(this).get(GameViewModel::class.java)

        viewModel.gameRequestOutcome.observe(this, statusObserver)

        // Linking the tabs before the adapter is set works because TabLayout listens for the
        // pager's adapter change and rebuilds its tabs from getPageTitle.
        gameRequestTabs.setupWithViewPager(gameRequestPager)
        gameRequestPager.adapter = StatusPagerAdapter(supportFragmentManager)
    }

    override fun onStart() {
        super.onStart()
        viewModel.repository.showMessage(userId)
    }


    // Outcomes are observed but not acted on here
    val statusObserver = Observer<Result<WorkshopGames.Data>> { }

    class StatusPagerAdapter(
        manager: FragmentManager,
        val status: List<GameStatus> = GameStatus.values().toList()
    ) : FragmentStatePagerAdapter(manager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * The when has to cover every GameStatus constant, so a new constant fails to compile
         * until it gets a branch here.
         */
        override fun getItem(position: Int): Fragment = when (status[position]) {
            GameStatus.INCOMPLETE -> GameRequestListFragment.newInstance(GameStatus.INCOMPLETE)
            GameStatus.COMPLETE -> GameRequestListFragment.newInstance(GameStatus.COMPLETE)
        }

        /**
         * Titles are the raw constant names, such as INCOMPLETE, in enum declaration order.
         */
        override fun getPageTitle(position: Int): CharSequence? =
            status[position].name

        override fun getCount(): Int = status.size
    }


    override fun getLayout(): Int = R.layout.activity_workshop_game_request

    override fun getMenuRes(): Int = 0

}
