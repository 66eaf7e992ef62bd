/*
 * Hosts a single ContestDashboardFragment inside the common_container layout, adding it as a child
 * fragment only the first time the view is created.
 */
package com.brasaren.vpsjangipur.ui.common.contest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.contest.dashboard.ContestDashboardFragment
import com.brasaren.vpsjangipur.R

/**
 * The dashboard's contest tab: holds the contest tiles of [ContestDashboardFragment], as
 * MyContestDashboardActivity does on its own screen.
 */
class ContestFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.common_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored by the child fragment manager after recreation.
        if (savedInstanceState == null) {
            // Adding it again on recreation would stack a second dashboard over the restored one,
            // since both go into R.id.container.
            childFragmentManager.beginTransaction()
                .add(R.id.container, ContestDashboardFragment())
                .commit()
        }
    }
}
