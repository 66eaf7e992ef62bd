/*
 * Bottom-sheet callback that answers each state change by setting the sheet's behavior back to
 * STATE_COLLAPSED, so the sheet never settles in another state; slide events are ignored.
 */
package app.bugreport.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final AttendanceViewModel sheet;

    public SheetStateCallback(final AttendanceViewModel chatsHeadsBottomSheet) {
        this.sheet = chatsHeadsBottomSheet;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // keep the sheet collapsed
        sheet.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        // do nothing
    }
}
