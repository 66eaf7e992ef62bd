/*
 * Besides the arrow and padding, every state change is saved in the static
 * AttendanceViewModel.currentState, which all sheets share, and ends with a call to either
 * collapseSheet or expandSheet on the sheet.
 */
package app.bugreport.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.instabug.library.view.ViewUtils;

/**
 * A {@link BottomSheetBehavior.BottomSheetCallback} that rotates the sheet's arrow while sliding
 * and updates the bottom padding of the container on state changes.
 */
public class SheetSlideCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final AttendanceViewModel sheet;

    public SheetSlideCallback(final AttendanceViewModel chatsHeadsBottomSheet) {
        this.sheet = chatsHeadsBottomSheet;
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        // Example: an offset of 0 sets 180 degrees, 0.5 sets 90 and 1 sets 0.
        sheet.arrow.setRotation((1 - slideOffset) * 180);
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        AttendanceViewModel.currentState = newState;

        // Collapsed uses 0 dp of bottom padding and expanded 130 dp, converted to pixels for the
        // sheet's context; any other state leaves the padding unchanged.
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            sheet.container.setPadding(
                    0,
                    0,
                    0,
                    ViewUtils.convertDpToPx(sheet.getContext(), 0));

        } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            sheet.container.setPadding(
                    0,
                    0,
                    0,
                    ViewUtils.convertDpToPx(sheet.getContext(), 130));
        }
        // A drag while the sheet's isDragging flag is set, or any state while isLocked is set,
        // collapses the sheet; failing that, every state other than collapsed expands it and
        // collapsed collapses it again.
        if ((newState == BottomSheetBehavior.STATE_DRAGGING && sheet.isDragging)
                || sheet.isLocked) {
            sheet.collapseSheet();
        } else if (newState != BottomSheetBehavior.STATE_COLLAPSED) {
            sheet.expandSheet();
        } else {
            sheet.collapseSheet();
        }

    }
}
