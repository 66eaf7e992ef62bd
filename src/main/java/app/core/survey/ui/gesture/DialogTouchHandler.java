/*
 * Moves a view vertically to follow one finger and animates it back when the gesture ends. All
 * state is static and shared by every caller: ACTION_DOWN records the pointer and its offset,
 * ACTION_MOVE uses them, and every other action resets them.
 */
package app.core.survey.ui.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user drag a survey dialog up and down with a finger; the dialog goes back in place when released.
 */
public class DialogTouchHandler {
    /** Pointer being followed, -1 when none. */
    public static int lastTouchIndex = -1;
    /** Vertical offset of the finger from the dialog's top when the drag began, -1 when none. */
    public static float lastTouchOffset = -1.0F;

    public static void handleTouch(View view, MotionEvent event, boolean rotationExempt, boolean locked, Callback callback) {
        // While locked, no event changes anything, not even the stored pointer.
        if (locked) {
            return;
        }
        // a dialog turned for right-to-left moves the other way
        float direction = !rotationExempt && view.getRotation() == 180 ? -1 : 1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchIndex = event.getPointerId(0);
                // Example with direction 1: a down at raw y 500 on an untranslated view stores
                // 500; a move to 560 then sets the translation to 60.
                lastTouchOffset = event.getRawY() - view.getTranslationY() * direction;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastTouchIndex == event.getPointerId(0) && lastTouchOffset != -1.0F) {
                    view.setTranslationY((event.getRawY() - lastTouchOffset) * direction);
                }
                break;
            default:
                view.animate().translationY(0).start();
                lastTouchIndex = -1;
                lastTouchOffset = -1.0F;
                break;
        }
    }

    public interface Callback {
        void reloadQuestion();

        void finishSurvey();
    }
}
