/*
 * Hosts the module list for one user and communication read from the intent, and then that
 * module's dashboard once a module is chosen. onCreate observes two view-model streams, adds the
 * list fragment on first creation and publishes the (user, communication) pair as the module
 * request. Both observers only drive a shared progress container and an error toast. The two
 * listener callbacks, overloaded by module type, move from the list to the dashboard and from a
 * level module to ModuleDetailActivity.
 */
package com.brasaren.communicationlib.ui.communication.ui

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.add
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import androidx.lifecycle.Observer
import com.brasaren.communicationlib.R
import app.assistant.data.Activity2
import app.assistant.data.Level
import app.communication.timeline2.ModuleFragment as ModuleListFragment
import app.assistant.data.Module as ProductModule
import app.communication.data.NewCommunicationViewModel
import com.brasaren.communicationlib.ui.communication.ui.module.ModuleDetailActivity
import app.result.Result
import org.koin.androidx.fragment.android.setupKoinFragmentFactory
import org.koin.androidx.viewmodel.ext.android.viewModel
import di.android.scopeOf
import timber.log.Timber
import org.jetbrains.anko.internals.AnkoInternals as IntentBuilder
import app.util.hide
import app.util.show

class CommunicationActivity : AppCompatActivity(), ModuleListFragment.OnModuleSelectedListener,
    LevelFragment.OnLevelModuleSelectedListener {

    companion object {}

    private val comViewModel by viewModel<NewCommunicationViewModel>()

    private lateinit var userId: String
    private lateinit var communicationId: String
    private lateinit var progressBarContainer: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate so that restored fragments are created through the Koin
        // scope.
        setupKoinFragmentFactory(scopeOf(this))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_container_with_app_bar_logo)

        // Both extras are required; a missing one throws here.
        userId = intent.getStringExtra("user_id")!!
        communicationId = intent.getStringExtra("communication_id")!!

        progressBarContainer = findViewById(R.id.circular_progress_bar)
        comViewModel.moduleActivities.observe(this, moduleListObserver)
        comViewModel.moduleLevels.observe(this, dashboardObserver)

        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add<ModuleListFragment>(R.id.fragment_container)
            }
        }

        // Request the modules for this user and communication
        comViewModel.moduleRequest.value = Pair(userId, communicationId)

    }

    /**
     * Success only hides the progress; the module list itself is not read here.
     */
    private val moduleListObserver = Observer<Result<List<ProductModule>>> { result ->
        when (result) {
            is Result.Progress -> setProgressVisible(result.loading)
            is Result.Failure -> showError(result.e)
            is Result.Success -> setProgressVisible(false)
        }
    }

    private val dashboardObserver = Observer<Result<Triple<List<Level>, List<Activity2.ActivityProgress>, List<Level.Progress>>>> { result ->
        when (result) {
            is Result.Progress -> setProgressVisible(result.loading)
            is Result.Failure -> showError(result.e)
            is Result.Success -> setProgressVisible(false)
        }
    }

    /**
     * Logs the full throwable, but the user sees the same generic message for every failure.
     */
    private fun showError(error: Throwable) {
        Timber.e(error)
        Toast.makeText(this, getString(R.string.err_something_wrong), Toast.LENGTH_SHORT).show()
    }

    private fun setProgressVisible(visible: Boolean) {
        if (visible) progressBarContainer.show()
        else progressBarContainer.hide()
    }

    /**
     * Stores the pair (userId, module) in the view model, then swaps the list for the dashboard.
     */
    override fun onModuleSelected(module: ProductModule) {
        val comViewModel = this.comViewModel
        val selection = comViewModel.moduleSelection.value
        // Only update the selection when the user or the module changed
        if (!(selection != null && selection.first == userId
                    && selection.second.id == module.id)) {
            // With the selection (userId, module 5), picking module 5 again leaves the value
            // untouched, so its observers are not notified again; picking module 7 replaces it.
            comViewModel.moduleSelection.value = Pair(userId, module)
        }
        supportFragmentManager.commit {
            replace<DashboardFragment>(R.id.fragment_container)
            // The back-stack entry lets Back return from the dashboard to the module list.
            addToBackStack(null)
        }
    }

    override fun onModuleSelected(module: Level.Module) {

        // The id comes from the module chosen in the list, not from the level module passed in.
        val moduleId = comViewModel.moduleSelection.value?.second?.id
        if (moduleId == null) {

            // Reached when no list module has been selected yet.
            Toast.makeText(this, R.string.err_module_id_not_found, Toast.LENGTH_SHORT).show()

        } else {

            // Anko's builder turns each pair into an intent extra, so the level module must be a
            // type an Intent extra can hold.
            startActivity(IntentBuilder.createIntent(this, ModuleDetailActivity::class.java, arrayOf(
                "selected_module"        to module,
                "module_id"              to moduleId,
                "user_id"                to userId
            )))

        }

    }
}
