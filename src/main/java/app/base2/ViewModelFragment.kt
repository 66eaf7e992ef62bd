/*
 * Base fragment tied to a BaseViewModel. After the activity is created it observes statusCode and
 * loading, passing status codes to showMessage and loading flags to isProcessing, so each subclass
 * chooses how to display them.
 */
package app.base2

import android.os.Bundle
import androidx.lifecycle.Observer
import app.core.viewmodel.BaseViewModel

abstract class ViewModelFragment<V : BaseViewModel> : BaseFragment2() {

    /**
     * Must be assigned before onActivityCreated, which reads it.
     */
    lateinit var mViewModel: V

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mViewModel.statusCode.apply {
            // Removing first keeps one registration if onActivityCreated runs again.
            removeObserver(messageObserver)
            observe(this@ViewModelFragment, messageObserver)
        }
        mViewModel.loading.apply {
            removeObserver(loadingObserver)
            observe(this@ViewModelFragment, loadingObserver)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun showMessage(messageId: Int)

    abstract fun isProcessing(value: Boolean)

    /**
     * Registered in [onActivityCreated].
     */
    val messageObserver: Observer<Int> = object : Observer<Int> {
        override fun onChanged(message: Int) {
            // Each status code is passed unchanged as a message id.
            showMessage(message)

        }
    }

    /**
     * Registered in [onActivityCreated].
     */
    val loadingObserver: Observer<Boolean> = object : Observer<Boolean> {
        override fun onChanged(inLoadingMode: Boolean) {
            isProcessing(inLoadingMode)
        }
    }
}
