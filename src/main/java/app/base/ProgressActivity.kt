/*
 * Forwards a BaseViewModel's loading flag to isProcessing and its statusCode values to showMessage
 * as message ids, while the activity's lifecycle is active.
 */
package app.base

import android.os.Bundle
import androidx.lifecycle.Observer
import app.core.viewmodel.BaseViewModel

abstract class ProgressActivity<V : BaseViewModel> : BaseActivity() {

    /**
     * Must be assigned by the end of initView, which runs inside super.onCreate before the observe
     * calls. Otherwise the lateinit read throws.
     */
    lateinit var viewModel: V

    private val processingObserver: Observer<Boolean> = Observer { isProcessing(it) }

    private val messageObserver: Observer<Int> = Observer { showMessage(it) }

    abstract fun showMessage(messageId: Int)
    abstract fun isProcessing(loading: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.statusCode.observe(this, messageObserver)
        viewModel.loading.observe(this, processingObserver)
    }
}
