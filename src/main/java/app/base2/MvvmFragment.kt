/*
 * Forwards a LoadingViewModel's LiveData to the fragment: counter values go to showMessage and
 * loading flags go to isProcessing. Both are observed with the fragment as lifecycle owner.
 */
package app.base2

import android.os.Bundle
import androidx.lifecycle.Observer
import app.viewmodel.LoadingViewModel

abstract class MvvmFragment<V : LoadingViewModel> : BaseFragment2() {


    /**
     * Subclasses must assign this before onActivityCreated, which reads it.
     */
    lateinit var mViewModel: V

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mViewModel.counter.apply {
            // Removing first leaves a single registration when onActivityCreated runs again for
            // the same fragment.
            removeObserver(mMessageObserver)
            observe(this@MvvmFragment, mMessageObserver)
        }
        mViewModel.loading.apply {
            removeObserver(mLoadingObserver)
            observe(this@MvvmFragment, mLoadingObserver)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun showMessage(messageId: Int)

    abstract fun isProcessing(value: Boolean)

    /**
     * Registered in [onActivityCreated]. Messages are posted via this
     */
    val mMessageObserver: Observer<Int> = object : Observer<Int> {
        override fun onChanged(message: Int) {
            // Each emitted Int is passed unchanged as a message id.
            showMessage(message)
        }
    }

    /**
     * Registered in [onActivityCreated].
     */
    val mLoadingObserver: Observer<Boolean> = object : Observer<Boolean> {
        override fun onChanged(inLoadingMode: Boolean) {
            isProcessing(inLoadingMode)

        }
    }
}
