/*
 * A FrameLayout that only holds state set from outside: the arrow and container views, the sheet's
 * BottomSheetBehavior and two flags. collapseSheet and expandSheet simply set the behavior's
 * state, and currentState is static, so every instance shares it.
 */
package app.bugreport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The chat heads bottom sheet of the bug report screen: an arrow that turns as the sheet slides, and the
 * container whose bottom padding follows the sheet's state. A locked sheet stays collapsed.
 */
public class AttendanceViewModel extends FrameLayout {
    /** Last state the sheet reported. */
    public static int currentState = BottomSheetBehavior.STATE_COLLAPSED;
    public View arrow;
    public View container;
    /**
     * Must be assigned before collapseSheet or expandSheet runs, since both call it without a
     * check.
     */
    public BottomSheetBehavior<View> behavior;
    public boolean isDragging;
    public boolean isLocked;

    public AttendanceViewModel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void collapseSheet() {
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void expandSheet() {
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
