/*
 * Bottom-sheet dialog fragment tied to a BaseViewModel. After the activity is created it observes
 * statusCode, toasting each value through ViewUtils2, and loading, forwarding each flag to the
 * abstract isProcessing. Both the dialog and getTheme use BottomSheetDialogTheme.
 */
package app.base2

import android.app.Dialog
import android.os.Bundle
import androidx.lifecycle.Observer
import app.core.viewmodel.BaseViewModel
import com.brasaren.vpsjangipur.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.util.ViewUtils2

abstract class ViewModelBottomSheet<V : BaseViewModel> : BottomSheetDialogFragment() {

    /**
     * Must be assigned before onActivityCreated, which reads it.
     */
    lateinit var mViewModel: V

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.statusCode.apply {
            // Removing first keeps one registration per LiveData if onActivityCreated runs again.
            removeObserver(messageObserver)
            observe(this@ViewModelBottomSheet, messageObserver)
        }
        mViewModel.loading.apply {
            removeObserver(loadingObserver)
            observe(this@ViewModelBottomSheet, loadingObserver)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built directly with the style, so the sheet's look does not rest on
        // getTheme alone. requireContext throws if this is called while detached.
        return BottomSheetDialog(
            requireContext(),
            R.style.BottomSheetDialogTheme
        )
    }


    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }


    abstract fun isProcessing(value: Boolean)

    /**
     * Registered in [onActivityCreated].
     */
    val messageObserver: Observer<Int> = object : Observer<Int> {
        override fun onChanged(message: Int) {
            ViewUtils2.toast(this@ViewModelBottomSheet, message)

        }
    }

    /**
     * Registered in [onActivityCreated].
     */
    val loadingObserver: Observer<Boolean> = object : Observer<Boolean> {
        override fun onChanged(inLoadingMode: Boolean) {
            // Each true or false value is passed straight to the subclass.
            isProcessing(inLoadingMode)

        }
    }
}
