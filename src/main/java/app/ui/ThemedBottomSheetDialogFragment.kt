/*
 * Bottom sheet fragment that applies BottomSheetDialogTheme both as the theme it reports and when
 * it builds its dialog.
 */
package app.ui

import android.app.Dialog
import android.os.Bundle
import com.brasaren.myelsalib.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

// Themed BottomSheetDialogFragment using BottomSheetDialogTheme
open class ThemedBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style is passed straight to the BottomSheetDialog constructor rather than read back
        // through getTheme.
        return BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
