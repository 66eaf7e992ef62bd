/*
 * Shows the module detail screen. It reads the user id, module id and selected Level.Module from
 * the launching intent and adds ModuleDetailFragment with those same three values. It also follows
 * the view model's moduleItems results to show or hide a progress overlay and an error toast. The
 * view model is built lazily from the intent values, so they must be set before it is first used.
 */
package com.brasaren.communicationlib.ui.communication.ui.module

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import app.assistant.data.Activity2 as Activity
import app.assistant.data.Level
import app.communication.module.ModuleDetailFragment
import app.communication.module.ModuleViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import app.result.Result
import app.util.hide
import app.util.show
import com.brasaren.communicationlib.R

class ModuleDetailActivity : AppCompatActivity() {

    private lateinit var progressBarContainer: FrameLayout
    private lateinit var moduleId: String
    private lateinit var userId: String
    private lateinit var levelModule: Level.Module

    /**
     * Lazy without locking, because it is only touched on the main thread. First access is in
     * onCreate, after the three lateinit fields are assigned; reading it any earlier would throw
     * an uninitialized-property error.
     */
    private val moduleViewModel: ModuleViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<ModuleViewModel> {
            parametersOf(
                userId, moduleId, levelModule
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_container_with_app_bar_logo)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        progressBarContainer = findViewById(R.id.circular_progress_bar)

        // Each !! makes a launch that lacks this extra fail with a NullPointerException.
        userId = intent.getStringExtra("user_id")!!
        moduleId = intent.getStringExtra("module_id")!!
        levelModule = intent.getParcelableExtra<Level.Module>("selected_module")!!

        moduleViewModel.moduleItems.observe(this, modulesObserver)
        // Only on first creation: after recreation the fragment manager restores the tagged
        // fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val args = bundleOf("module_id" to moduleId, "selected_module" to levelModule, "user_id" to userId)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, ModuleDetailFragment::class.java, args, "module_detail").commit()
        }
    }

    /**
     * Progress follows its loading flag and Success hides the overlay. Failure only shows a toast
     * and leaves the overlay as it was.
     */
    private val modulesObserver = Observer<Result<List<Activity>>> { result ->
        when (result) {
            is Result.Progress -> setProgressVisible(result.loading)
            is Result.Success -> {
                setProgressVisible(false)
            }
            is Result.Failure -> {
                showErrorToast(result.e)
            }
        }
    }

    private fun setProgressVisible(visible: Boolean) = if (visible) progressBarContainer.show() else progressBarContainer.hide()
    private fun showErrorToast(error: Throwable) = Toast.makeText(this, getString(R.string.err_something_wrong), Toast.LENGTH_SHORT).show()

}
